package unnamed;

/**
 * A coupon or voucher of the loyalty server, issued to the customer or redeemed on a receipt: its
 * kind, the days it is valid, its name, how it discounts and by how much, and its code.
 */
class CouponData {

	private final CouponType type;
	private final DateFormatter validFrom;
	private final DateFormatter validTo;
	private final String name;
	private final CouponDiscountType discountType;
	private final Amount value;
	private final String code;

	/**
	 * No argument is checked. The fields are final, so the coupon keeps the same objects after
	 * construction.
	 */
	CouponData(CouponType type, DateFormatter validFrom, DateFormatter validTo, String name,
			CouponDiscountType discountType, Amount value, String code) {
		this.type = type;
		this.validFrom = validFrom;
		this.validTo = validTo;
		this.name = name;
		this.discountType = discountType;
		this.value = value;
		this.code = code;
	}

	CouponType getType() {
		return type;
	}

	DateFormatter getValidFrom() {
		return validFrom;
	}

	DateFormatter getValidTo() {
		return validTo;
	}

	String getName() {
		return name;
	}

	CouponDiscountType getDiscountType() {
		return discountType;
	}

	Amount getValue() {
		return value;
	}

	String getCode() {
		return code;
	}
}
