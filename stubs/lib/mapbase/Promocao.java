// Stand-in for a Play services maps internal interface (merged by R8; the project uses it only as a supertype).
package mapbase;

public interface Promocao {
}
