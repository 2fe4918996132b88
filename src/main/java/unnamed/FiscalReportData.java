package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Dane dla rapotu fiskalnego
 */
class FiscalReportData {
    /**
     * Kwota sprzedaży brutto
     */
    private Amount grossTotal;

    /**
     * Kwota sprzedaży netto
     */
    private Amount netTotal;

    /**
     * Blok informacji o sprzedaży brutto
     */
    private String[] grossLabels;

    /**
     * Blok informacji o sprzedaży netto
     */
    private String[] netLabels;

    /**
     * Wyemitowane kupony
     */
    private List<CouponSummary> coupons = new ArrayList<>(); 

    /**
     * Getter dla sprzedaży brutto
     * @return kwota sprzedaży brutto
     */
    public Amount getPointsBalance() {
        // May be null until setGrossTotal is called; the same holds for the other totals and label
        // arrays.
        return grossTotal;
    }

    public void setPointsBalance(Amount grossTotal) {
        this.grossTotal = grossTotal;
    }


    public Amount getPointsTransaction() {
        return netTotal;
    }

    public void setPointsTransaction(Amount netTotal) {
        this.netTotal = netTotal;
    }

    public String[] getCustomerMessages() {
        return grossLabels;
    }

    public void setCustomerMessages(String[] grossLabels) {
        this.grossLabels = grossLabels;
    }

    public String[] getPrintText() {
        return netLabels;
    }

    public void setPrintText(String[] netLabels) {
        this.netLabels = netLabels;
    }

    /**
     * Returns the live list, so changes by the caller show up in this report.
     */
    public List<CouponSummary> getCoupons() {
        return coupons;
    }

    public void addCoupon(CouponSummary coupon) {
        this.coupons.add(coupon);
    }
}
