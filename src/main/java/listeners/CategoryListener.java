package listeners;

/**
 * Marks a coupon screen (VerCupomActivity).
 */
public interface CategoryListener {
}
