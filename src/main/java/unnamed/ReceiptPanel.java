package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Tab with an open receipt and its lines. A receipt with no lines leaves its tab free for the next
 * sale. Below the lines, the code field takes what is scanned or typed (Enter), and the total of
 * the receipt is shown. The cashier's receipt-operation buttons act on the receipt of the selected
 * tab ({@link #runOperation}); a refused code or operation is shown with its message and leaves the
 * receipt as it was. The bill payments the bill buttons add are held on the tab and paid with the
 * receipt.
 *
 * The context, views, printer, dictionary and display services and the three flags are passed by
 * the caller; this tab does not use them.
 */
public class ReceiptPanel extends TabPanel {

    private static final String TITLE = "Paragon";

    private final BaseFrame owner;
    private final JTable lines = new JTable();
    private final JTextField code = new JTextField(20);
    private final JLabel total = new JLabel();
    private Receipt receipt;
    /** The bill payments held on the tab, paid with the receipt (see {@link BillPayments}). */
    final List<Bill> bills = new ArrayList<>();
    /** The PC-Loyalty coupons the server accepted for the receipt, paid with it. */
    private final List<SalePayment> coupons = new ArrayList<>();

    public ReceiptPanel(Frame owner, Receipt receipt, Object context, ProgressMonitor2 monitor, Object viewSettings,
            Object printerService, Object dictionaryService, boolean dirty, boolean editable, boolean readOnly, int tableIndex,
            Object displayService) {
        super();
        // The owner must be a BaseFrame, or construction fails with ClassCastException.
        this.owner = (BaseFrame) owner;
        setLayout(new BorderLayout());
        // A non-negative tableIndex names the tab after its table; below zero, it is "Paragon".
        setName(tableIndex >= 0 ? "Stolik " + tableIndex : TITLE);
        lines.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(lines), BorderLayout.CENTER);
        JPanel entry = new JPanel(new BorderLayout());
        code.setName("code");
        total.setName("total");
        code.addActionListener(e -> {
            String text = code.getText().trim();
            // Cleared before the code is entered, so the next scan starts empty even when this
            // code is refused.
            code.setText("");
            if (!text.isEmpty()) {
                enter(text);
            }
        });
        entry.add(new JLabel("Kod: "), BorderLayout.WEST);
        entry.add(code, BorderLayout.CENTER);
        entry.add(total, BorderLayout.EAST);
        add(entry, BorderLayout.SOUTH);
        setReceipt(receipt);
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
        lines.setModel(receipt.getLines());
        // The total is shown again on every change of the lines.
        receipt.getLines().addTableModelListener(e -> showTotal());
        showTotal();
    }

    /**
     * True while the receipt has no lines.
     */
    public boolean isFree() {
        // Held bills are not counted; a receipt with only bills is still free.
        return receipt.getLines().getRowCount() == 0;
    }

    /**
     * Ends the work on this receipt; with closeTab the tab leaves the window.
     */
    public void finish(boolean closeTab) {
        Container parent = getParent();
        // Without closeTab, or with no parent, nothing happens.
        if (closeTab && parent != null) {
            parent.remove(this);
            parent.revalidate();
            parent.repaint();
        }
    }

    /**
     * Enters the code on the receipt of the frame's selected receipt tab; with no receipt tab
     * selected, a new receipt is started first.
     */
    public static void enterCode(MainAppFrame frame, String code) {
        ReceiptPanel panel = selected(frame);
        if (panel == null) {
            frame.startNewReceipt(AppFlags.getFiscalService().isMultipleReceiptsAllowed(), null);
            // Read again after starting a receipt. If no receipt tab is selected even then, the
            // code is dropped.
            panel = selected(frame);
        }
        if (panel != null) {
            panel.enter(code);
        }
    }

    /** The frame's selected tab when it is a receipt tab; null otherwise. */
    public static ReceiptPanel selected(BaseFrame frame) {
        int index = frame.getCurrentPage();
        // A negative page means no tab is selected.
        TabPanel tab = index < 0 ? null : frame.getTabContainer().getTabAt(index);
        return tab instanceof ReceiptPanel ? (ReceiptPanel) tab : null;
    }

    /** Takes a scanned or typed code; a refused one is shown with its message. */
    public void enter(String text) {
        try {
            model().enterCode(text);
        } catch (ReceiptException e) {
            owner.showWarning(TITLE, e.getMessage());
        }
    }

    /**
     * Runs the receipt operation of a cashier's button on this receipt: a code or a customer card
     * asked for, the quantity of the selected line, the selected or the last line voided, the
     * receipt paid (saved) or cancelled; the price, discount and customer operations of
     * {@link ReceiptOperations}. False for an operation this tab doesn't do.
     */
    public boolean runOperation(ReceiptOperType operation) {
        // The selection is read once, before any dialog can change it.
        int selected = lines.getSelectedRow();
        try {
            switch (operation) {
                case RcptOperType_ItemAddByBarcode:
                    String text = JOptionPane.showInputDialog(this, "Kod towaru");
                    if (text != null && !text.trim().isEmpty()) {
                        model().enterCode(text.trim());
                    }
                    return true;
                case RcptOperType_AddCustomer:
                    String card = JOptionPane.showInputDialog(this, "Kod karty klienta");
                    if (card != null && !card.trim().isEmpty()) {
                        model().setCard(card.trim());
                    }
                    return true;
                case RcptOperType_ItemQuantity:
                    if (selected >= 0) {
                        String quantity = JOptionPane.showInputDialog(this, "Ilość");
                        if (quantity != null && !quantity.trim().isEmpty()) {
                            // A comma is accepted as the decimal point, e.g. "1,5" gives 1.5.
                            model().setQuantity(selected, Amounts.of(quantity.trim().replace(',', '.')));
                        }
                    }
                    return true;
                case RcptOperType_ItemDeleteSelected:
                    if (selected >= 0) {
                        model().voidLine(selected);
                    }
                    return true;
                case RcptOperType_ItemDeleteLast:
                    if (!isFree()) {
                        model().voidLine(receipt.getLines().getRowCount() - 1);
                    }
                    return true;
                case RcptOperType_ReceiptSave:
                    // A receipt without lines can still be paid when bills are held on the tab.
                    if (!isFree() || !bills.isEmpty()) {
                        pay();
                    }
                    return true;
                case RcptOperType_Fleet:
                    if (!isFree()) {
                        FleetPayments.pay(owner, (SaleReceipt) model(), ((SaleReceipts) ReceiptFactory.getInstance()).paymentForms(),
                                () -> finish(true));
                    }
                    return true;
                case RcptOperType_ReceiptCancel:
                    // Held bills are cancelled with the receipt, and this runs even on an empty
                    // receipt.
                    BillPayments.cancelAll(bills);
                    model().cancel();
                    finish(true);
                    return true;
                case RcptOperType_ShowLots:
                    if (!isFree()) {
                        showLots(selected >= 0 ? selected : receipt.getLines().getRowCount() - 1);
                    }
                    return true;
                case RcptOperType_ReceiptDeliverySave:
                case RcptOperType_PWSave:
                case RcptOperType_ReceiptExternalReleaseSave:
                case RcptOperType_StandardExternalReleaseSave:
                case RcptOperType_InvoiceVATSave:
                    if (!isFree()) {
                        saveAsDocument(ReceiptAsDocument.documentType(operation));
                    }
                    return true;
                case RcptOperType_ReceiptSplit:
                    if (selected >= 0) {
                        TableBills.split(owner, this, selected);
                    }
                    return true;
                case RcptOperType_BillbirdBill:
                case RcptOperType_BillShowInfoSelectedBill:
                case RcptOperType_BillbirdRemoveSelectedBill:
                case RcptOperType_BillbirdlRemoveAllBills:
                    BillPayments.run(this, owner, operation);
                    return true;
                case RcptOperType_LoyaltyCheck:
                case RcptOperType_LoyaltyTransactionsList:
                case RcptOperType_TransactionHistory:
                    LoyaltyOperations.run(this, owner, (SaleReceipt) model(), operation);
                    return true;
                case RcptOperType_PcLoyaltyCoupon:
                    if (!isFree()) {
                        LoyaltyOperations.addCoupon(this, owner, (SaleReceipt) model(), coupons);
                    }
                    return true;
                case RcptOperType_AddCardByPcLoyalty:
                    LoyaltyOperations.addCardByPcLoyalty(this, owner, (SaleReceipt) model());
                    return true;
                default:
                    // The remaining operations go to ReceiptOperations only for a SaleReceipt; any
                    // other receipt answers false.
                    return receipt instanceof SaleReceipt && ReceiptOperations.run(this, (SaleReceipt) receipt, selected, operation);
            }
        } catch (ReceiptException | DocumentException | OperationException | DatabaseException | DataException | NumberFormatException e) {
            // A refusal is shown and still counts as handled, so true is returned.
            owner.showWarning(TITLE, e.getMessage());
            return true;
        }
    }

    /**
     * The payment window over the receipt's total; a receipt the payments pay is finished and its
     * tab closed.
     */
    private void pay() throws ReceiptException {
        SaleReceipts engine = (SaleReceipts) ReceiptFactory.getInstance();
        // Due = receipt total + held bills − accepted coupons, e.g. 50.00 + 20.00 − 10.00 = 60.00.
        PaymentDialog payment = new PaymentDialog(owner, model().getTotal().add(BillPayments.total(bills)).subtract(LoyaltyOperations.total(coupons)),
                engine.paymentForms(), engine.currencies());
        payment.setVisible(true);
        // Null means the dialog was closed without paying, and nothing changes.
        if (payment.getPayments() != null) {
            SalePayment[] given = LoyaltyOperations.withCoupons(payment.getPayments(), coupons);
            // Runs before anything is paid, so if it throws, neither the receipt nor the bills
            // have been settled.
            BillPayments.checkPaid(bills, model().getTotal(), given);
            // A bills-only payment pays no receipt and redeems no coupon.
            if (!isFree()) {
                model().pay(given);
                // Coupons are redeemed only after the receipt is paid.
                LoyaltyOperations.redeem(owner, (SaleReceipt) model(), coupons);
            }
            BillPayments.settle(owner, bills);
            finish(true);
        }
    }

    /**
     * The receipt's lines saved as a warehouse document of the type (see {@link ReceiptAsDocument});
     * the receipt's tab is closed, or a refusal shown and the receipt kept.
     */
    private void saveAsDocument(int documentType) {
        try {
            String number = ReceiptAsDocument.save((SaleReceipt) model(), documentType);
            owner.showInfo(TITLE, "Zapisano dokument " + number);
            finish(true);
        } catch (Exception e) {
            owner.showWarning(TITLE, e.getMessage());
        }
    }

    /**
     * The lots of the line's product in the list window.
     */
    private void showLots(int index) {
        // Called only on a non-free receipt, so the index names an existing line.
        SaleLine line = ((SaleReceipt) receipt).getLine(index);
        owner.showWindow(new RecordListWindow(owner, new ProductLotTable(AppFlags.getLotService(),
                line.product.getScope("ProductId"), line.product.getString("Name")), true), true);
    }

    private ReceiptModel model() {
        return (ReceiptModel) receipt;
    }

    private void showTotal() {
        // Two decimals, e.g. 12.5 shows as "Razem: 12.50".
        total.setText("Razem: " + ((ReceiptModel) receipt).getTotal().format("0.00"));
    }
}
