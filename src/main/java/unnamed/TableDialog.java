package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for the table of a restaurant receipt: its number, a description and the customer's
 * delivery address.
 *
 * The panel model and keyboard layout are passed by the caller; this plain dialog does not use
 * them.
 */
public class TableDialog extends OkCancelDialog {

    /**
     * The spinner starts at 0 and allows -1, which the bill code treats as take-away. The upper
     * bound is Integer.MAX_VALUE.
     */
    private final JSpinner tableNumber = new JSpinner(new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1));
    private final JTextField description = new JTextField(30);
    private final JTextField address = new JTextField(30);

    public TableDialog(Frame owner, PanelModel panelModel, Object keyboardLayout) {
        super(owner, "Stolik");
        // Two columns: each label sits left of its field.
        JPanel content = new JPanel(new GridLayout(0, 2, 5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Numer stolika:"));
        content.add(tableNumber);
        content.add(new JLabel("Opis:"));
        content.add(description);
        content.add(new JLabel("Adres klienta:"));
        content.add(address);
        setContent(content, null, null);
    }

    public void setTableNumber(int number) {
        tableNumber.setValue(number);
    }

    public int getTableNumber() {
        // The model was built from ints and holds Integer values, so the cast holds.
        return (Integer) tableNumber.getValue();
    }

    public String getDescription() {
        return description.getText();
    }

    /**
     * The customer with the address entered and no name (the dialog asks for none); null when no
     * address was entered.
     */
    public Customer getCustomer() {
        String text = address.getText().trim();
        if (text.isEmpty()) {
            return null;
        }
        DataStruct record = new DataStruct();
        // Only Address is set, so getName gives null for this customer.
        record.put("Address", text);
        return new EnteredCustomer(record);
    }

    /**
     * A customer known only by the record the dialog filled in.
     */
    private static class EnteredCustomer implements Customer {

        /**
         * The field is not final because setRecord replaces the record.
         */
        private DataRecord record;

        EnteredCustomer(DataRecord record) {
            this.record = record;
        }

        @Override
        public String getAddress() {
            // Absent fields read as null instead of reaching getString.
            return record.hasField("Address") ? record.getString("Address") : null;
        }

        @Override
        public String getName() {
            return record.hasField("Name") ? record.getString("Name") : null;
        }

        @Override
        public DataRecord toRecord() {
            return record;
        }

        @Override
        public void setRecord(DataRecord record) {
            this.record = record;
        }

        @Override
        public Customer copy(boolean whole) {
            // The copy shares the same record object whatever whole says.
            return new EnteredCustomer(record);
        }

        @Override
        public boolean isTaxPayer() {
            return record.hasText("Nip");
        }
    }
}
