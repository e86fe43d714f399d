// Stand-in for a Play services maps internal type (merged by R8; the project uses it only as an array element type).
package layer;

public class Layer {
}
