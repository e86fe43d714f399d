// Stand-in for a Play services maps internal type (merged by R8; the project uses it only as a parameter type).
package discount;

public class DiscountTask {
}
