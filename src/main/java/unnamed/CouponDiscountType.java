package unnamed;

/**
 * How a loyalty coupon discounts: a percent (procent) or an amount (kwota) off.
 */
enum CouponDiscountType {
	/**
	 * The names are lower-case, and Enum.valueOf matches them case-sensitively.
	 */
	procent, kwota
}
