/*
 * Gson-filled price breakdown of amount, tax, integer VAT rate and total; nothing here computes
 * total or checks it against the other values.
 */
package unnamed;

import java.io.Serializable;

public class Price implements Serializable {
    private float amount;
    private float tax;
    private int vatRate;
    private float total;

    public float getAmount() {
        return amount;
    }

    public float getTax() {
        return tax;
    }

    public int getVatRate() {
        return vatRate;
    }

    public float getTotal() {
        return total;
    }
}
