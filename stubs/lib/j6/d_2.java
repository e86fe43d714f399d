// Stand-in for an obfuscated Play services connection callback interface (no public name known).
package j6;

public interface d_2 {
    void g(int cause);

    void j();
}
