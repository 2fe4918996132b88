package unnamed;

/**
 * Podsumowanie wyemitowanego kuponu/bonu na potrzeby raportu fiskalnego
 */
class CouponSummary {
    // přípustné hodnoty: "voucher", "coupon"
    String type = "";

    // formát datumu "dd-MM-yyyy"; může být prázdný string
    String validFrom = "";
    
    // formát datumu "dd-MM-yyyy"; může být prázdný string
    String validTo = "";
    
    // může být prázdný string
    String name = "";
    
    // přípustné hodnoty: "percent", "amount", "other"
    String discountKind = "";
    
    // formát "0.00"
    String value = "";
    
    // prázdný string indikuje žádný kód kuponu/voucheru
    String code = "";

    /**
     * Every field starts as an empty string, so a null or empty source value leaves "" rather than
     * null in the report.
     */
    CouponSummary(CouponData couponData) {
        // Only CouponType.bon maps to "voucher"; every other type, including null, becomes
        // "coupon".
        this.type = couponData.getType() == CouponType.bon ? "voucher" : "coupon";
        if (couponData.getValidFrom() != null) {
            this.validFrom = couponData.getValidFrom().format("dd-MM-yyyy");
        }
        if (couponData.getValidTo() != null) {
            this.validTo = couponData.getValidTo().format("dd-MM-yyyy");
        }
        
        if (couponData.getName() != null && couponData.getName().length() > 0) {
            this.name = couponData.getName();
        }
        
        // Any discount type other than procent or kwota, null included, is reported as "other".
        if (couponData.getDiscountType() == CouponDiscountType.procent) {
            this.discountKind = "percent";
        } else if (couponData.getDiscountType() == CouponDiscountType.kwota) {
            this.discountKind = "amount";
        } else {
            this.discountKind = "other";
        }
        
        // Like the other fields, a coupon without a value leaves value as an empty string.
        if (couponData.getValue() != null) {
            this.value = couponData.getValue().format("0.00");
        }

        if (couponData.getCode() != null && couponData.getCode().length() > 0) {
            this.code = couponData.getCode();
        }
    }
}
