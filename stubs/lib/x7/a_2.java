// Stand-in for an obfuscated Play services connection callback interface (no public name known).
package x7;

public interface a_2 {
    void g(int cause);

    void j();
}
