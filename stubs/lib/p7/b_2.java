// Stand-in for an obfuscated Play services callback interface (connection suspended; no public name known).
package p7;

public interface b_2 {
    void z();
}
