/*
 * Gson-filled shipment record holding status, type, date, reference, sender and receiver parties,
 * and label texts.
 */
package unnamed;

import java.io.Serializable;

public class ShipmentDetails implements Serializable {
    private String number;
    private String status;
    private String type;
    private String date;
    private String reference;

    private Party sender;
    private Party receiver;

    private ServiceLabel[] labels;

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getReference() {
        return reference;
    }

    public String getNumber() {
        return number;
    }

    public Party getSender() {
        return sender;
    }

    public Party getReceiver() {
        return receiver;
    }

    /**
     * Joins the label texts with commas and no spaces; for example, labels "A" and "B" give "A,B",
     * and an empty array gives "". labels must be non-null, because the loop dereferences it.
     */
    public String getLabelsText() {
        String s = "";

        for (ServiceLabel label : labels) {
            if (s.length() > 0)
                s += ",";
            s += label.toString();
        }

        return s;
    }
}
