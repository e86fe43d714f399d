/*
 * One method hands back a value of any type, as an Object.
 */
package workmodel;

public interface WorkTagSource {
    Object getValue();
}
