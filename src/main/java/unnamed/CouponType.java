package unnamed;

/**
 * The kind of a coupon the loyalty server issues or takes: a coupon (kupon) or a voucher (bon).
 */
enum CouponType {
	/**
	 * The names are lower-case, and Enum.valueOf matches them case-sensitively.
	 */
	kupon, bon
}
