/*
 * Four public constant int arrays, exposed as static fields; their values are fixed when the class
 * loads.
 */
package br.com.ralratro.mobitsplaza;

public abstract class AttrArrays {
    public static final int[] attrsPrimary = new int[]{2130969101};
    public static final int[] attrsSecondary = new int[]{2130969596};
    public static final int[] attrsTertiary = new int[]{2130968749, 2130968973};
    public static final int[] attrsQuaternary = new int[]{2130969924};
}
