/*
 * Keeps the item lines and header data of one document and derives its VAT-grouped and payment
 * totals from them. Lines sit in rows and header values in the ItemSnapshot held in items. Unless
 * showAll is false, recalculate clears the seven AmountCollectors and most running totals and
 * refills them from the selected rows. Row mutators take a recalculateNow flag and undo their own
 * change if that recalculation throws. The VAT flag setters first rebuild the collectors through
 * createCollectors, because the flags pick the collector variants. A separate list of row indices,
 * rowOrder, holds the display order that sortBy and updateRowOrder sort. Most methods after sortBy
 * only forward to the methods above or to DeliveryItem getters.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * DocumentOrigin is served through getFooterFormat, getLineFormat and getHeading. These return the
 * formats and heading given to the constructor or stored later by the setters, not values derived
 * from the lines.
 */
class DeliveryDocument implements DocumentOrigin {
    /**
     * The single listener told by setFiscalKind. Null means no notification is sent, and
     * setActionListener replaces any earlier listener rather than adding a second one.
     */
    private ActionListener actionListener = null;
    /**
     * Row indices in display order. It stays null until updateRowOrder or resetRowOrder first
     * builds it. updateRowOrder only ever appends the indices from the list's current size up to
     * the row count, so existing entries are kept as they are.
     */
    private ArrayList<Integer> rowOrder = null;
    /**
     * Starts as the converter's default scope. setScope replaces it, and copy does not carry it
     * over, so a copy always starts from the default.
     */
    private ConfigScope scope = DataConverter.defaultScope();
    /**
     * Holds the document's header values: number, type, fiscal kind, texts, addresses, contacts,
     * price group, type descriptions and payment plan. The constructor creates it and stores the
     * document type in it, and copy replaces the copy's snapshot with items.copy().
     */
    private ItemSnapshot items = null;
    /**
     * The next id handed to createItem and createInventoryItem. It is post-incremented, so the
     * first line made by a document gets 0 and each later one gets the next number.
     */
    private int sequence = 0;
    /**
     * The item lines themselves. The index taken by most per-item accessors is a position in this
     * list, and checkIndex validates it against the current size before the row is read.
     */
    private ArrayList<DeliveryItem> rows = null;
    /**
     * Only sized here and duplicated by copy; recalculate does not read these items, so they add
     * nothing to any total.
     */
    private ArrayList<DeliveryItem> secondaryItems = null;
    private ChangeApplier context = null;
    /**
     * The flags sit in mutable holders. showVat picks the discount collector variants and values.
     * vatDisplayEnabled picks the item and gross variants and the value summed per rate.
     * pricesIncludeVat switches the aggregate getters between per-row sums and collector sums and
     * changes the split-payment step. permanent chooses between two variants of the gross
     * collectors.
     */
    private BooleanHolder showVat = new BooleanHolder(false);
    private BooleanHolder vatDisplayEnabled = new BooleanHolder(false);
    private BooleanHolder pricesIncludeVat = new BooleanHolder(false);
    private BooleanHolder permanent = new BooleanHolder(true);
    /**
     * Passed by value to each new line. setTotal changes it and recalculates but does not rebuild
     * the collectors, because this value plays no part in choosing their variants.
     */
    private IntHolder total = new IntHolder();
    private String customerName = null;
    private String remarks = null;
    /**
     * Collectors that group values by VAT rate. createCollectors replaces all seven with new
     * instances, and recalculate resets and refills all seven from the selected rows. Getters hand
     * out the collector objects themselves.
     */
    private AmountCollector grossAmounts = null;
    private AmountCollector totalAmounts = null;
    private AmountCollector secondaryAmounts = null;
    private AmountCollector itemAmounts = null;
    private AmountCollector discountAmounts = null;
    private AmountCollector discountVatAmounts = null;
    private AmountCollector discountNetAmounts = null;
    /**
     * Running totals filled by recalculate. They start at zero, and while showAll is false they
     * keep whatever the last full recalculation left in them.
     */
    private Amount totalGross = Amounts.ZERO;
    private Amount totalPayable = Amounts.ZERO;
    private Amount totalNet = Amounts.ZERO;
    private Amount totalVat = Amounts.ZERO;
    private Amount totalDiscountVat = Amounts.ZERO;
    private Amount totalDiscountGross = Amounts.ZERO;
    private Amount totalRounding = Amounts.ZERO;
    private Amount totalCash = Amounts.ZERO;
    /**
     * totalCard, totalCredit, totalVoucher and totalOther are cleared and summed only for document
     * type 1001. On every other type they keep their last values, which stay zero unless the type
     * changed.
     */
    private Amount totalCard = Amounts.ZERO;
    private Amount totalCredit = Amounts.ZERO;
    private Amount totalVoucher = Amounts.ZERO;
    private Amount totalOther = Amounts.ZERO;
    /**
     * totalPrepaid and totalService are cleared on each recalculation and refilled only on the
     * split-payment path for types 31 and 1015. Their setters can also overwrite them between
     * recalculations.
     */
    private Amount totalPrepaid = Amounts.ZERO;
    private Amount totalService = Amounts.ZERO;
    /**
     * Both lists keep insertion order and allow duplicates. The find methods return the product of
     * the first entry whose quantity matches exactly.
     */
    private ArrayList<LabeledProduct> paymentEntries = new ArrayList<>();
    private ArrayList<LabeledProduct> discountEntries = new ArrayList<>();
    private String title = "";
    private String footer = "";
    /**
     * lineFormat, heading and headerFormat come from the constructor, and copy passes all three on
     * to the new document. footerFormat is set only through its setters and is not carried over by
     * copy.
     */
    private ConfigScope lineFormat;
    private ConfigScope footerFormat;
    /**
     * An optional number kept apart from the snapshot's number. It stays null until set, and copy
     * stores a separately boxed Integer with the same value.
     */
    private Integer documentNumber = null;
    private int lastProcessed;
    /**
     * Starts as an empty DataArray of structs. setAttributes swaps in the caller's list object
     * itself, and copy leaves the copy with a fresh empty list.
     */
    private DataList attributes = new DataArray(DataType.STRUCT);
    private String heading;
    private ConfigScope headerFormat;
    /**
     * -1 marks that no index is selected. Nothing in this class checks the stored value against
     * the row count.
     */
    private int selectedIndex = -1;
    private boolean locked = false;
    private int pageIndex = 0;
    /**
     * While false, recalculate returns without touching anything, so row changes leave every total
     * stale. setShowAll(true) then recalculates at once.
     */
    protected boolean showAll = true;
    private AttachedMeta attachment;
    private CardPayment selectedItem = null;
    private int sortOffset = 0;
    /**
     * Created with the document and never replaced; getSorter always hands out this same object.
     */
    private DescriptionTexts sorter = new DescriptionTexts();
    /**
     * Both fields stay null until the first sortBy, which then sets them together.
     */
    private ReceiptColumn sortKey = null;
    private SortOrder sortOrder = null;
    private String comment = "";
    private ConfigScope extraFormat = null;
    private boolean reversed = false;
    /**
     * recalculate reads this flag. With auto-packaging set to ASK, a true value leaves the flagged
     * packaging lines of types 31 and 1015 out of every total.
     */
    private boolean recalculated = false;
    private String reference = "";
    private boolean dirty = false;
    /**
     * -1 until setLastError stores a code; errorMessage stays null until set.
     */
    private int lastError = -1;
    private String errorMessage = null;

    String getNumber() {
        return this.items.code;
    }

    Integer getDocumentType() {
        return this.items.count;
    }

    int getFiscalKind() {
        return this.items.flags;
    }

    /**
     * Stores the kind in the snapshot, then notifies the listener, if one is set. The listener
     * gets an ActionEvent whose source is this document, whose id is the new kind and whose
     * command string is empty. recalculate calls this as its last step, so the listener sees the
     * finished totals.
     */
    void setFiscalKind(int fiscalKind) {
        this.items.flags = fiscalKind;
        if (this.actionListener != null) {
            this.actionListener.actionPerformed(new ActionEvent(this, fiscalKind, ""));
        }
    }

    public int getLastError() {
        return this.lastError;
    }

    public void setLastError(int lastError) {
        this.lastError = lastError;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRecalculated(boolean recalculated) {
        this.recalculated = recalculated;
    }

    public boolean isRecalculated() {
        return this.recalculated;
    }

    public String getReference() {
        return this.reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    void setNumber(String number) {
        this.items.code = number;
    }

    String getDescription() {
        return this.items.text;
    }

    void setDescription(String description) {
        this.items.text = description;
    }

    void setNote(String note) {
        this.items.note = note;
    }

    String getNote() {
        return this.items.note;
    }

    void setState(int state) {
        this.items.level = state;
    }

    int getState() {
        return this.items.level;
    }

    void setFooterFormat(ConfigScope footerFormat) {
        this.footerFormat = footerFormat;
    }

    void setAttributes(DataList attributes) {
        this.attributes = attributes;
    }

    DataList getAttributes() {
        return this.attributes;
    }

    void setLineFormat(ConfigScope lineFormat) {
        this.lineFormat = lineFormat;
    }

    public void setHeaderFormat(ConfigScope headerFormat) {
        this.headerFormat = headerFormat;
    }

    @Override
    public ConfigScope getFooterFormat() {
        return this.footerFormat;
    }

    DateFormatter getHeaderRemarks() {
        return this.items.totals;
    }

    /**
     * Stores the copy made by DateFormatter.copy, so later changes to the caller's object do not
     * reach the document. A null argument throws NullPointerException before anything is stored;
     * setFooterRemarks below follows the same rule.
     */
    void setHeaderRemarks(DateFormatter headerRemarks) {
        this.items.totals = headerRemarks.copy();
    }

    DateFormatter getFooterRemarks() {
        return this.items.totalsCopy;
    }

    void setFooterRemarks(DateFormatter footerRemarks) {
        this.items.totalsCopy = footerRemarks.copy();
    }

    /**
     * Counts every row, selected or not; the selected rows alone are counted by
     * getSelectedItemCount.
     */
    int getItemCount() {
        return this.rows.size();
    }

    /**
     * Deselected rows stay in the list and are only skipped by the totals, so this count can be
     * lower than getItemCount.
     */
    int getSelectedItemCount() {
        int count = 0;

        for (int index = 0; index < this.rows.size(); ++index) {
            if (this.rows.get(index).isSelected()) {
                ++count;
            }
        }

        return count;
    }

    int getSecondaryItemCount() {
        return this.secondaryItems.size();
    }

    /**
     * Appends the item at the end and returns its position. An item without a number gets its
     * position plus one, so on an empty document the first item lands at index 0 with number 1. If
     * recalculation throws, the row is removed again and the exception rethrown, leaving the row
     * list as it was before the call.
     */
    int addItem(DeliveryItem item, boolean recalculateNow) throws Exception {
        int index = this.rows.size();
        if (item.getNumber() == null) {
            item.setNumber(Integer.valueOf(index + 1));
        }

        this.rows.add(index, item);
        if (recalculateNow) {
            try {
                this.recalculate();
            } catch (Exception e) {
                this.rows.remove(index);
                throw e;
            }
        }

        return index;
    }

    // Appends indices of rows not yet in the display order and re-sorts it
    protected void updateRowOrder() {
        try {
            if (this.rowOrder == null) {
                this.rowOrder = new ArrayList<>();
            }

            int orderedCount = this.rowOrder.size();
            int rowCount = this.rows.size();
            boolean added = false;

            // Appends only the indices past the current order. For example, with rowOrder [1, 0]
            // and four rows, indices 2 and 3 are added before the sort runs.
            for (int index = orderedCount; index < rowCount; ++index) {
                this.rowOrder.add(Integer.valueOf(index));
                added = true;
            }

            if (added) {
                Collections.sort(this.rowOrder, new ItemIndexComparator(this));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Renumbers every row by its list position, starting at 0, and rebuilds rowOrder as the
     * identity order 0 to n-1, discarding any earlier sort. This numbering is 0-based, while
     * addItem numbers new items from 1.
     */
    public void resetRowOrder() {
        this.rowOrder = new ArrayList<>();

        for (int index = 0; index < this.rows.size(); ++index) {
            this.rows.get(index).setNumber(Integer.valueOf(index));
            this.rowOrder.add(Integer.valueOf(index));
        }
    }

    /**
     * Maps a display position to a row index after bringing rowOrder up to date. Positions past
     * the end of the ordered list come back unchanged. Example: with rowOrder [2, 0, 1], position
     * 0 maps to row 2, while position 5 is returned as 5.
     */
    protected int getOrderedIndex(int position) {
        this.updateRowOrder();
        if (position >= this.rowOrder.size()) {
            return position;
        }
        return this.rowOrder.get(position).intValue();
    }

    /**
     * Replaces an existing row, so this can never append. If recalculation throws, the previous
     * item is put back at the same index and the exception rethrown.
     */
    void setItem(int index, DeliveryItem item, boolean recalculateNow) throws Exception {
        this.checkIndex(index);
        DeliveryItem previous = this.rows.get(index);

        try {
            this.rows.set(index, item);
            if (recalculateNow) {
                this.recalculate();
            }
        } catch (Exception e) {
            this.rows.set(index, previous);
            throw e;
        }
    }

    /**
     * Builds a line with the next sequence id, the change context and the current flag values and
     * total. It does not add the line to the document; addItem does that.
     */
    DeliveryItem createItem() {
        return new DeliveryItem(this.sequence++, this.context, this.showVat.get(), this.vatDisplayEnabled.get(), this.pricesIncludeVat.get(), this.total.get());
    }

    /**
     * Works like createItem, but also hands this document to the inventory line it creates.
     */
    InventoryLineItem createInventoryItem() {
        return new InventoryLineItem(this.sequence++, this.context, this.showVat.get(), this.vatDisplayEnabled.get(), this.pricesIncludeVat.get(), this.total.get(), this);
    }

    boolean isItemSelected(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).isSelected();
    }

    /**
     * The per-item getters from here on validate the index first, so a bad index throws the
     * localized Exception from checkIndex. Each then reads a single value of the DeliveryItem at
     * that position.
     */
    int getItemQuantity(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getQuantity().intValue();
    }

    int getItemDecimals(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getDecimals();
    }

    boolean hasItemPrimaryMark(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).hasPrimaryMark();
    }

    boolean hasItemSecondaryMark(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).hasSecondaryMark();
    }

    /**
     * Clears the line's selected flag and replaces its components with an empty array, then
     * recalculates if asked. If that recalculation throws, the selected flag is set back to true
     * and the exception rethrown.
     */
    public void deselectItem(int index, boolean recalculateNow) throws Exception {
        this.checkIndex(index);

        try {
            this.rows.get(index).setSelected(false);
            this.rows.get(index).setComponents(new ComponentItem[0]);
            if (recalculateNow) {
                this.recalculate();
            }
        } catch (Exception e) {
            this.rows.get(index).setSelected(true);
            throw e;
        }
    }

    /**
     * Removes the row and recalculates if asked; if that throws, the same item is reinserted at
     * its old index. Rows after it shift down by one, so their indices change while their numbers
     * stay as they were.
     */
    void removeItem(int index, boolean recalculateNow) throws Exception {
        this.checkIndex(index);
        DeliveryItem removed = this.rows.get(index);

        try {
            this.rows.remove(index);
            if (recalculateNow) {
                this.recalculate();
            }
        } catch (Exception e) {
            this.rows.add(index, removed);
            throw e;
        }
    }

    public DeliveryItem getItem(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index);
    }

    /**
     * Searches linearly by item id and returns the first match, or null if none matches.
     * indexOfItemCode below runs the same search but returns the position, or -1.
     */
    public DeliveryItem findItemByCode(int code) {
        for (int index = 0; index < this.rows.size(); ++index) {
            if (this.rows.get(index).getId() == code) {
                return this.rows.get(index);
            }
        }

        return null;
    }

    int indexOfItemCode(int code) {
        for (int index = 0; index < this.rows.size(); ++index) {
            if (this.rows.get(index).getId() == code) {
                return index;
            }
        }

        return -1;
    }

    int getItemCode(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getId();
    }

    Amount getItemNetValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getGrossValue();
    }

    Amount getItemGrossValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getNetValue();
    }

    Amount getItemTaxValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getTaxValue();
    }

    Amount getItemDiscountNet(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getDiscountNet();
    }

    Amount getItemAmount(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAmount();
    }

    Amount getItemTotal(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getTotal();
    }

    Integer getItemNumber(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getNumber();
    }

    DeliveryProduct getItemProduct(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getProduct();
    }

    Amount getItemPrice(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getPrice();
    }

    Amount getItemUnitPrice(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getUnitPrice();
    }

    Amount getItemDiscountGross(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getDiscountGross();
    }

    Amount getItemPaidNet(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getPaidNet();
    }

    Amount getItemPaidGross(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getPaidGross();
    }

    Amount getItemPaidTax(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getPaidTax();
    }

    Amount getItemOriginalNet(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getOriginalNet();
    }

    Amount getItemOriginalGross(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getOriginalGross();
    }

    Amount getItemOriginalTax(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getOriginalTax();
    }

    Amount getItemRoundedNet(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getRoundedNet();
    }

    Amount getItemRoundedGross(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getRoundedGross();
    }

    Amount getItemRoundedTax(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getRoundedTax();
    }

    Amount getItemRoundedTotal(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getRoundedTotal();
    }

    Amount getItemDiscountTax(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getDiscountTax();
    }

    public Amount getItemBaseAmount(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getBaseAmount();
    }

    Amount getItemLineTotal(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getLineTotal();
    }

    /**
     * This getter does no checkIndex, so a bad index surfaces as ArrayList's
     * IndexOutOfBoundsException instead of the localized Exception.
     */
    String getItemText(int index) {
        return this.rows.get(index).getText();
    }

    AmountCollector getGrossAmounts() {
        return this.grossAmounts;
    }

    AmountCollector getSecondaryAmounts() {
        return this.secondaryAmounts;
    }

    AmountCollector getDiscountVatAmounts() {
        return this.discountVatAmounts;
    }

    Amount getTotalGross() {
        return this.totalGross;
    }

    Amount getTotalNet() {
        return this.totalNet;
    }

    Amount getTotalVat() {
        return this.totalVat;
    }

    /**
     * Both discount sums are read from discountNetAmounts, whose variant and input values depend
     * on showVat.
     */
    Amount getDiscountNetSum() {
        return this.discountNetAmounts.getNetSum();
    }

    Amount getDiscountGrossSum() {
        return this.discountNetAmounts.getGrossSum();
    }

    Amount getTotalRounding() {
        return this.totalRounding;
    }

    Amount getTotalCash() {
        return this.totalCash;
    }

    Amount getTotalPayable() {
        return this.totalPayable;
    }

    /**
     * For a positive document type with the prices-include-VAT flag off, this sums getGrossValue
     * of each selected row, rounded to 2 places per row before adding. Otherwise it returns the
     * net sum of grossAmounts as the last recalculation left it, so on that path it is only as
     * current as that recalculation.
     */
    Amount getNetTotal() {
        if (this.getDocumentType().intValue() > 0 && !this.isPricesIncludeVatFlag()) {
            Amount sum = Amounts.ZERO;

            for (int index = 0; index < this.rows.size(); ++index) {
                if (this.rows.get(index).isSelected()) {
                    sum = sum.add(this.rows.get(index).getGrossValue().round(2));
                }
            }

            return sum;
        }
        return this.grossAmounts.getNetSum();
    }

    /**
     * Works like getNetTotal but leaves out PREPAID and SERVICE products. A row whose product or
     * kind lookup throws is not skipped and is counted as goods. The collector path reads
     * secondaryAmounts, which recalculate fills with the same exclusion.
     */
    Amount getGoodsNetTotal() {
        if (this.getDocumentType().intValue() > 0 && !this.isPricesIncludeVatFlag()) {
            Amount sum = Amounts.ZERO;

            for (int index = 0; index < this.rows.size(); ++index) {
                try {
                    if (this.rows.get(index).getProduct().getKind() == ProductKind.PREPAID || this.rows.get(index).getProduct().getKind() == ProductKind.SERVICE) {
                        continue;
                    }
                } catch (Throwable e) {
                }

                if (this.rows.get(index).isSelected()) {
                    sum = sum.add(this.rows.get(index).getGrossValue().round(2));
                }
            }

            return sum;
        }
        return this.secondaryAmounts.getNetSum();
    }

    /**
     * Sums the selected rows. A row with a negative discount gross subtracts its rounded gross
     * value; every other row adds its rounded original gross. Example: rows (discount 0, original
     * gross 10.00) and (discount -1, gross value 3.00) give 7.00.
     */
    Amount getBalanceTotal() {
        Amount sum = Amounts.ZERO;

        for (int index = 0; index < this.rows.size(); ++index) {
            if (this.rows.get(index).isSelected()) {
                if (this.rows.get(index).getDiscountGross().isNegative()) {
                    sum = sum.subtract(this.rows.get(index).getGrossValue().round(2));
                } else {
                    sum = sum.add(this.rows.get(index).getOriginalGross().round(2));
                }
            }
        }

        return sum;
    }

    /**
     * These two change grossAmounts directly. The next recalculation resets that collector, which
     * discards such adjustments.
     */
    void increaseGrossAmounts(Amount amount) {
        this.grossAmounts.increase(amount);
    }

    void decreaseGrossAmounts(Amount amount) {
        this.grossAmounts.decrease(amount);
    }

    /**
     * Uses the same two paths as getNetTotal, but the per-row path sums getNetValue and the
     * collector path returns grossAmounts' gross sum.
     */
    Amount getGrossTotal() {
        if (this.getDocumentType().intValue() > 0 && !this.isPricesIncludeVatFlag()) {
            Amount sum = Amounts.ZERO;

            for (int index = 0; index < this.rows.size(); ++index) {
                if (this.rows.get(index).isSelected()) {
                    sum = sum.add(this.rows.get(index).getNetValue().round(2));
                }
            }

            return sum;
        }
        return this.grossAmounts.getGrossSum();
    }

    Amount getGoodsGrossTotal() {
        if (this.getDocumentType().intValue() > 0 && !this.isPricesIncludeVatFlag()) {
            Amount sum = Amounts.ZERO;

            for (int index = 0; index < this.rows.size(); ++index) {
                try {
                    if (this.rows.get(index).getProduct().getKind() == ProductKind.PREPAID || this.rows.get(index).getProduct().getKind() == ProductKind.SERVICE) {
                        continue;
                    }
                } catch (Throwable e) {
                }

                if (this.rows.get(index).isSelected()) {
                    sum = sum.add(this.rows.get(index).getNetValue().round(2));
                }
            }

            return sum;
        }
        return this.secondaryAmounts.getGrossSum();
    }

    Amount getItemNetSum() {
        return this.itemAmounts.getNetSum();
    }

    Amount getItemGrossSum() {
        return this.itemAmounts.getGrossSum();
    }

    Amount getDiscountAmountNetSum() {
        return this.discountAmounts.getNetSum();
    }

    Amount getDiscountAmountGrossSum() {
        return this.discountAmounts.getGrossSum();
    }

    /**
     * The per-row path sums each selected row's VAT amount rounded to 2 places; the collector path
     * returns grossAmounts' tax sum.
     */
    Amount getVatTotal() {
        if (this.getDocumentType().intValue() > 0 && !this.isPricesIncludeVatFlag()) {
            Amount sum = Amounts.ZERO;

            for (int index = 0; index < this.rows.size(); ++index) {
                if (this.rows.get(index).isSelected()) {
                    sum = sum.add(this.rows.get(index).getVatAmount().round(2));
                }
            }

            return sum;
        }
        return this.grossAmounts.getTaxSum();
    }

    /**
     * Applies the goods exclusion of getGoodsNetTotal to the VAT sums. Rows whose product lookup
     * throws are counted here as well.
     */
    Amount getGoodsVatTotal() {
        if (this.getDocumentType().intValue() > 0 && !this.isPricesIncludeVatFlag()) {
            Amount sum = Amounts.ZERO;

            for (int index = 0; index < this.rows.size(); ++index) {
                try {
                    if (this.rows.get(index).getProduct().getKind() == ProductKind.PREPAID || this.rows.get(index).getProduct().getKind() == ProductKind.SERVICE) {
                        continue;
                    }
                } catch (Throwable e) {
                }

                if (this.rows.get(index).isSelected()) {
                    sum = sum.add(this.rows.get(index).getVatAmount().round(2));
                }
            }

            return sum;
        }
        return this.secondaryAmounts.getTaxSum();
    }

    Amount getDiscountVatNetSum() {
        return this.discountVatAmounts.getNetSum();
    }

    Amount getDiscountVatGrossSum() {
        return this.discountVatAmounts.getGrossSum();
    }

    Amount getDiscountVatTaxSum() {
        return this.discountVatAmounts.getTaxSum();
    }

    String getItemSymbol(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getSymbol();
    }

    DateFormatter getItemRemarks(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getRemarks();
    }

    ItemState getItemState(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getItemState();
    }

    String getItemName(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getName();
    }

    Amount getItemPaymentNet(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getPaymentNet();
    }

    Amount getItemPaymentGross(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getPaymentGross();
    }

    DiscountType getItemDiscountType(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getDiscountType();
    }

    Integer getItemFlagCode(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getFlagCode();
    }

    VatRate getItemVatRate(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getVatRate();
    }

    public ConfigScope getExtraFormat() {
        return this.extraFormat;
    }

    public void setExtraFormat(ConfigScope extraFormat) {
        this.extraFormat = extraFormat;
    }

    /**
     * Builds a new document from the current flags, formats, heading and type, with total 0. It
     * then swaps in copies of the snapshot, of the showVat and vatDisplayEnabled holders and of
     * all seven collectors, so collector sums carry over while fields like totalGross start at
     * zero. Rows and secondary items are duplicated one by one. The row order, entries, texts and
     * most other fields start fresh.
     */
    DeliveryDocument copy() {
        DeliveryDocument copy = new DeliveryDocument(this.showVat.get(), this.vatDisplayEnabled.get(), this.pricesIncludeVat.get(), 0, this.lineFormat, this.heading, this.headerFormat, this.items.count.intValue(), this.permanent.get());
        copy.items = this.items.copy();
        copy.showVat = this.showVat.copy();
        copy.vatDisplayEnabled = this.vatDisplayEnabled.copy();
        copy.discountVatAmounts = this.discountVatAmounts.copy();
        copy.discountNetAmounts = this.discountNetAmounts.copy();
        copy.grossAmounts = this.grossAmounts.copy();
        copy.secondaryAmounts = this.secondaryAmounts.copy();
        copy.totalAmounts = this.totalAmounts.copy();
        copy.itemAmounts = this.itemAmounts.copy();
        copy.discountAmounts = this.discountAmounts.copy();

        for (int index = 0; index < this.rows.size(); ++index) {
            copy.rows.add(index, this.rows.get(index).duplicate());
        }

        for (int index = 0; index < this.secondaryItems.size(); ++index) {
            copy.secondaryItems.add(index, this.secondaryItems.get(index).duplicate());
        }

        copy.lastProcessed = this.lastProcessed;
        if (this.attachment != null) {
            copy.attachment = this.attachment.copy();
        }

        // selectedItem, sortKey and sortOrder are shared references, so the copy and the original
        // point to the same objects.
        copy.selectedItem = this.selectedItem;
        copy.sortKey = this.sortKey;
        copy.sortOrder = this.sortOrder;
        if (this.documentNumber != null) {
            copy.documentNumber = new Integer(this.documentNumber.intValue());
        }

        copy.recalculated = this.recalculated;
        copy.remarks = this.remarks;
        return copy;
    }

    /**
     * Accepts 0 to size minus 1. With three rows, index 3 or -1 throws a plain Exception whose
     * message is a localized text from MessagesBundle followed by ": " and the index.
     */
    private void checkIndex(int index) throws Exception {
        if (index >= 0 && index < this.rows.size()) {
            return;
        }
        throw new Exception(MessagesBundle.getInstance().getString("TDeliveryDocument.indeks_poza_zakresem") + ": " + index);
    }

    /**
     * A null value is stored as given but read back as an empty string; getCustomerName and
     * getFooter follow the same rule.
     */
    public String getRemarks() {
        return this.remarks == null ? "" : this.remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCustomerName() {
        return this.customerName == null ? "" : this.customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    String getFooter() {
        return this.footer == null ? "" : this.footer;
    }

    void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * Rebuilds the totals from the selected rows in a single pass, then applies per-type steps:
     * the fiscal kind for types 31 and 1015, and group-based payable totals for type 1005. With
     * showAll false the whole body is skipped. Callers that take recalculateNow undo their own
     * change if this throws.
     */
    void recalculate() throws Exception {
        // keys are product group codes, values the first item's paid gross amount
        HashMap groupTotals = new HashMap<>();
        // Every collector and most running totals are cleared first, so the pass below is a full
        // rebuild rather than an update.
        if (this.showAll) {
            this.grossAmounts.reset();
            this.totalAmounts.reset();
            this.secondaryAmounts.reset();
            this.itemAmounts.reset();
            this.discountAmounts.reset();
            this.discountVatAmounts.reset();
            this.discountNetAmounts.reset();
            this.totalGross = Amounts.ZERO;
            this.totalPayable = Amounts.ZERO;
            this.totalVat = Amounts.ZERO;
            this.totalNet = Amounts.ZERO;
            this.totalDiscountGross = Amounts.ZERO;
            this.totalDiscountVat = Amounts.ZERO;
            this.totalCash = Amounts.ZERO;
            this.totalRounding = Amounts.ZERO;
            this.totalPrepaid = Amounts.ZERO;
            this.totalService = Amounts.ZERO;
            // Card, credit, voucher and other totals are cleared only for type 1001, the one type
            // that adds to them in the loop below.
            if (this.getDocumentType().intValue() == 1001) {
                this.totalOther = Amounts.ZERO;
                this.totalVoucher = Amounts.ZERO;
                this.totalCredit = Amounts.ZERO;
                this.totalCard = Amounts.ZERO;
            }

            for (int index = 0; index < this.rows.size(); ++index) {
                DeliveryItem item = this.rows.get(index);
                // A selected row counts in the totals unless four things hold together. The type
                // is 31 or 1015; the product is a PACKAGE; its package flag is set; and
                // auto-packaging is YES, or ASK while the recalculated flag is set. Such packaging
                // lines are left out of every total, and unselected rows never count.
                if (item.isSelected() && (this.getDocumentType().intValue() != 31 && this.getDocumentType().intValue() != 1015 || item.getProduct().getKind() != ProductKind.PACKAGE
                        || !item.getProduct().getPackaging().isPackageFlag() || AppFlags.getParameterAccess().getSaleAutoPackaging() != PackagingSaleMode.YES
                        && (AppFlags.getParameterAccess().getSaleAutoPackaging() != PackagingSaleMode.ASK || !this.isRecalculated()))) {
                    VatRate vatRate = item.getVatRate();
                    ProductKind kind = item.getProduct().getKind();
                    // Type 1005 adds one VatLine per row to grossAmounts, built from the row's
                    // rate, gross value, VAT amount and net value. It skips secondaryAmounts and
                    // totalAmounts. Other types add a single value per rate instead.
                    if (this.getDocumentType().intValue() == 1005) {
                        this.grossAmounts.addLine(new VatLine(vatRate, item.getGrossValue(), item.getVatAmount(), item.getNetValue()));
                    } else {
                        Amount amount = Amounts.ZERO;
                        Amount value;
                        // The value summed per rate follows vatDisplayEnabled: the row's gross
                        // value when it is set, the net value otherwise.
                        if (this.vatDisplayEnabled.get()) {
                            value = item.getGrossValue();
                        } else {
                            value = item.getNetValue();
                        }

                        this.grossAmounts.add(vatRate, value);
                        // secondaryAmounts leaves out SERVICE and PREPAID products, and the goods
                        // getters read this collector on their collector path.
                        if (kind != ProductKind.SERVICE && kind != ProductKind.PREPAID) {
                            this.secondaryAmounts.add(vatRate, value);
                        }

                        // totalAmounts takes only payment-relevant products; the split-payment
                        // step below reads it line by line.
                        if (item.getProduct().isPaymentRelevant()) {
                            this.totalAmounts.add(vatRate, value);
                        }
                    }

                    // With showVat set, the two discount collectors take the rounded tax and
                    // getAbsoluteItem; otherwise they take the rounded total and getAbsoluteIndex.
                    if (this.showVat.get()) {
                        this.discountVatAmounts.add(vatRate, item.getRoundedTax());
                        this.discountNetAmounts.add(vatRate, item.getAbsoluteItem());
                    } else {
                        this.discountVatAmounts.add(vatRate, item.getRoundedTotal());
                        this.discountNetAmounts.add(vatRate, item.getAbsoluteIndex());
                    }

                    this.totalGross = this.totalGross.add(item.getPrice());
                    this.totalVat = this.totalVat.add(item.getValue());
                    this.totalNet = this.totalNet.add(item.getAltTotalValue());
                    // Only the first counted row of each product group records its paid gross.
                    // Later rows of the same group do not overwrite that value.
                    if (!groupTotals.containsKey(this.rows.get(index).getProduct().getGroup().getCode())) {
                        groupTotals.put(this.rows.get(index).getProduct().getGroup().getCode(), item.getPaidGross());
                    }

                    // For type 1005 the payable total is not summed per row; it is built from the
                    // group map after the loop.
                    if (this.getDocumentType() == null || this.getDocumentType().intValue() != 1005) {
                        this.totalPayable = this.totalPayable.add(item.getPaidGross());
                    }

                    if (this.vatDisplayEnabled.get()) {
                        this.itemAmounts.add(vatRate, item.getOriginalGross());
                    } else {
                        this.itemAmounts.add(vatRate, item.getOriginalTax());
                    }

                    if (this.vatDisplayEnabled.get()) {
                        this.discountAmounts.add(vatRate, item.getPaidTax());
                    } else {
                        this.discountAmounts.add(vatRate, item.getOriginalNet());
                    }

                    // Each row is rounded to 2 places before it is added, so these totals can
                    // differ from rounding the finished sum once.
                    this.totalDiscountGross = this.totalDiscountGross.add(item.getAltVatAmount().round(2));
                    this.totalDiscountVat = this.totalDiscountVat.add(item.getVatAmount().round(2));
                    this.totalRounding = this.totalRounding.add(item.getExtraValue());
                    this.totalCash = this.totalCash.add(item.getExtraTaxValue());
                    if (this.getDocumentType().intValue() == 1001) {
                        this.totalOther = this.totalOther.add(item.getTertiaryValue());
                        this.totalVoucher = this.totalVoucher.add(item.getSecondaryValue());
                        this.totalCredit = this.totalCredit.add(item.getAltTaxValue());
                        this.totalCard = this.totalCard.add(item.getAltAmountValue());
                    }
                }
            }

            if (this.getDocumentType() != null) {
                switch (this.getDocumentType()) {
                    case 31:
                    case 1015: {
                        // This kind is set on each recalculation of these types, so an earlier
                        // split-payment kind is dropped again once the condition below stops
                        // holding.
                        int fiscalKind = FiscalDocumentKind.tdFakturaVatZwykla.getCode();
                        // invoices above 15000 with flagged products switch to the split-payment kind
                        if (this.hasPrepaidItems() && this.getNetTotal().compareTo(Amounts.of("15000")) > 0) {
                            fiscalKind = FiscalDocumentKind.tdFakturaVatSplitPayment.getCode();

                            // Walks totalAmounts line by line, adding each net to totalPrepaid and
                            // each tax to totalService. With pricesIncludeVat set, the rate is
                            // scaled by 100 and the values are rederived through AmountMath.
                            // Without vatDisplayEnabled, the net comes from itemAmounts at the
                            // same position, so both collectors must list their rates in the same
                            // order.
                            for (int index = 0; index < this.totalAmounts.count(); ++index) {
                                Amount net = this.totalAmounts.get(index).getNet();
                                Amount tax = this.totalAmounts.get(index).getTax();
                                if (this.pricesIncludeVat.get()) {
                                    Amount ratePercent = this.totalAmounts.get(index).getVatRate().getRate().multiply(Amounts.of(100));
                                    if (!this.vatDisplayEnabled.get()) {
                                        tax = AmountMath.divide(ratePercent, net).round(2);
                                        net = this.itemAmounts.get(index).getNet();
                                    } else {
                                        // The collector's net plus tax gives the gross, the tax is
                                        // derived from that gross and rounded to 2 places, and the
                                        // net becomes gross minus that tax. Net plus tax therefore
                                        // equals the gross.
                                        Amount gross = net.add(tax);
                                        tax = AmountMath.multiply(ratePercent, gross).round(2);
                                        net = gross.subtract(tax);
                                    }
                                }

                                this.totalPrepaid = this.totalPrepaid.add(net);
                                this.totalService = this.totalService.add(tax);
                            }
                        }

                        // Called last, so the listener's ActionEvent fires only after every total
                        // of this pass is final.
                        this.setFiscalKind(fiscalKind);
                        break;
                    }
                    case 1005:
                        // Adds each group's first paid gross to totalPayable. Example: group A
                        // with rows of 5.00 and 7.00 and group B with one row of 3.00 give 8.00.
                        for (String groupCode : (Set<String>) groupTotals.keySet()) {
                            this.totalPayable = this.totalPayable.add((Amount) groupTotals.get(groupCode));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    void setContext(ChangeApplier context) {
        this.context = context;
    }

    /**
     * Recipient and buyer data live in the snapshot, so copy takes them over only through
     * items.copy().
     */
    Customer getRecipientAddress() {
        return this.items.sourceDocument;
    }

    Contact getRecipientContact() {
        return this.items.priceMode;
    }

    Customer getBuyerAddress() {
        return this.items.targetDocument;
    }

    Contact getBuyerContact() {
        return this.items.priceModeCopy;
    }

    Integer getPriceGroup() {
        return this.items.index;
    }

    int getTotal() {
        return this.total.get();
    }

    void setExternalCode(String externalCode) {
        this.items.name = externalCode;
    }

    void putTypeDescription(int type, String description) {
        this.items.attributes.put(type, description);
    }

    String getTypeDescription(int type) {
        return this.items.attributes.get(type);
    }

    /**
     * Turns the type-to-text map into a DataArray of structs with the fields Type and Description,
     * in the order of the map's keys. An entry the list rejects with a DataException is printed
     * and left out.
     */
    DataList getTypeDescriptions() {
        DataArray list = new DataArray(DataType.STRUCT);
        for (Integer type : this.items.attributes.keySet()) {
            int typeValue = type;
            DataStruct entry = new DataStruct();
            entry.put("Type", Integer.valueOf(typeValue));
            entry.put("Description", this.items.attributes.get(Integer.valueOf(typeValue)));

            try {
                list.add(entry);
            } catch (DataException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    String getExternalCode() {
        return this.items.name;
    }

    void setRecipientAddress(Customer recipientAddress) {
        this.items.sourceDocument = recipientAddress;
    }

    void setRecipientContact(Contact recipientContact) {
        this.items.priceMode = recipientContact;
    }

    /**
     * Null clears the buyer. A customer who is not a tax payer is rejected with
     * CUSTOMER_IS_NOT_TAX_PAYER, and the previous buyer is kept.
     */
    void setBuyerAddress(Customer buyerAddress) throws BusinessException {
        if (buyerAddress != null && !buyerAddress.isTaxPayer()) {
            throw new BusinessException(BusinessErrorCode.CUSTOMER_IS_NOT_TAX_PAYER);
        }
        this.items.targetDocument = buyerAddress;
    }

    void setBuyerContact(Contact buyerContact) {
        this.items.priceModeCopy = buyerContact;
    }

    void setPriceGroup(Integer priceGroup) {
        this.items.index = priceGroup;
    }

    boolean isShowVat() {
        return this.showVat.get();
    }

    /**
     * Stores the flag, rebuilds the collectors because the flag selects their variants, then
     * recalculates to refill them. With showAll false the rebuilt collectors are not refilled
     * until setShowAll(true).
     */
    void setShowVat(boolean value) throws Exception {
        this.showVat.set(value);
        this.createCollectors();
        this.recalculate();
    }

    boolean isVatDisplayEnabled() {
        return this.vatDisplayEnabled.get();
    }

    boolean isPricesIncludeVatFlag() {
        return this.pricesIncludeVat.get();
    }

    /**
     * Uses the same order as setShowVat: store the flag, rebuild the collectors, then recalculate.
     */
    void setPricesIncludeVatFlag(boolean value) throws Exception {
        this.pricesIncludeVat.set(value);
        this.createCollectors();
        this.recalculate();
    }

    /**
     * Only recalculates, since this value does not pick collector variants. Lines made earlier
     * keep the total they were created with.
     */
    void setTotal(int value) throws Exception {
        this.total.set(value);
        this.recalculate();
    }

    void setVatDisplayEnabled(boolean value) throws Exception {
        this.vatDisplayEnabled.set(value);
        this.createCollectors();
        this.recalculate();
    }

    void clearPaymentEntries() {
        this.paymentEntries.clear();
    }

    /**
     * Wraps the product, quantity and label, together with this document, in a LabeledProduct.
     * Duplicate entries are kept.
     */
    void addPaymentEntry(ConfigScope product, int quantity, String label) {
        this.paymentEntries.add(new LabeledProduct(this, product, quantity, label));
    }

    void clearDiscountEntries() {
        this.discountEntries.clear();
    }

    void addDiscountEntry(ConfigScope product, int quantity, String label) {
        this.discountEntries.add(new LabeledProduct(this, product, quantity, label));
    }

    void setTitle(String title) {
        this.title = title;
    }

    String getTitle() {
        return this.title;
    }

    ConfigScope getScope() {
        return this.scope;
    }

    void setScope(ConfigScope scope) {
        this.scope = scope;
    }

    /**
     * Returns a new array on each call, so changing that array does not change the stored entries.
     */
    LabeledProduct[] getPaymentEntries() {
        LabeledProduct[] entries = new LabeledProduct[this.paymentEntries.size()];
        return this.paymentEntries.toArray(entries);
    }

    LabeledProduct[] getDiscountEntries() {
        LabeledProduct[] entries = new LabeledProduct[this.discountEntries.size()];
        return this.discountEntries.toArray(entries);
    }

    /**
     * Returns the product of the first discount entry whose quantity matches exactly, or null if
     * none does.
     */
    ConfigScope findDiscountEntry(int quantity) {
        for (int index = 0; index < this.discountEntries.size(); ++index) {
            if (this.discountEntries.get(index).getQuantity() == quantity) {
                return this.discountEntries.get(index).getProduct();
            }
        }

        return null;
    }

    ConfigScope findPaymentEntry(int quantity) {
        for (int index = 0; index < this.paymentEntries.size(); ++index) {
            if (this.paymentEntries.get(index).getQuantity() == quantity) {
                return this.paymentEntries.get(index).getProduct();
            }
        }

        return null;
    }

    /**
     * Matches entries by the product's toString text, not by identity, so a different object with
     * the same text also matches.
     */
    void removePaymentEntry(ConfigScope product) {
        for (int index = 0; index < this.paymentEntries.size(); ++index) {
            LabeledProduct entry = this.paymentEntries.get(index);
            if (entry.getProduct().toString().equals(product.toString())) {
                this.paymentEntries.remove(entry);
            }
        }
    }

    @Override
    public ConfigScope getLineFormat() {
        return this.lineFormat;
    }

    ConfigScope getHeaderFormat() {
        return this.headerFormat;
    }

    @Override
    public String getHeading() {
        return this.heading;
    }

    /**
     * Turning this on recalculates at once. Turning it off only stops later recalculations and
     * leaves the current totals as they are.
     */
    void setShowAll(boolean showAll) throws Exception {
        this.showAll = showAll;
        if (this.showAll) {
            this.recalculate();
        }
    }

    int getSelectedIndex() {
        return this.selectedIndex;
    }

    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    DeliveryDocument(boolean showVat, boolean vatDisplayEnabled, boolean pricesIncludeVat, int total, FiscalSource template, int documentType, boolean permanent) {
        // Takes the print format, title and subtitle format from the template and passes them on
        // as line format, heading and header format.
        this(showVat, vatDisplayEnabled, pricesIncludeVat, total, template.getPrintFormat(), template.getTitle(), template.getSubtitleFormat(), documentType, permanent);
    }

    DeliveryDocument(boolean showVat, boolean vatDisplayEnabled, boolean pricesIncludeVat, int total, ConfigScope lineFormat, String heading, ConfigScope headerFormat, int documentType, boolean permanent) {
        // Sets the formats and heading, creates empty row lists and the snapshot, and stores the
        // type in the snapshot before setting the flags.
        this.headerFormat = headerFormat;
        this.lineFormat = lineFormat;
        this.heading = heading;
        this.rows = new ArrayList<>();
        this.secondaryItems = new ArrayList<>();
        this.items = new ItemSnapshot(this);
        this.items.count = documentType;
        this.showVat.set(showVat);
        this.vatDisplayEnabled.set(vatDisplayEnabled);
        this.total.set(total);
        this.pricesIncludeVat.set(pricesIncludeVat);
        this.permanent.set(permanent);
        // Must come after the flags are set, because createCollectors reads showVat,
        // vatDisplayEnabled and permanent.
        this.createCollectors();
    }

    // Picks the collector variants matching the current VAT display flags
    private void createCollectors() {
        if (this.showVat.get()) {
            this.discountVatAmounts = AmountCollectors.summing();
            this.discountNetAmounts = AmountCollectors.summing();
        } else {
            this.discountVatAmounts = AmountCollectors.grossed();
            this.discountNetAmounts = AmountCollectors.grossed();
        }

        // With vatDisplayEnabled set, permanent chooses summing over discounted for grossAmounts
        // and secondaryAmounts; without it, grossed over netted. totalAmounts is summing in both
        // cases. Each call creates new collectors, so references held from earlier calls no longer
        // follow the document.
        if (this.vatDisplayEnabled.get()) {
            this.itemAmounts = AmountCollectors.summing();
            this.discountAmounts = AmountCollectors.summing();
            if (this.permanent.get()) {
                this.grossAmounts = AmountCollectors.summing();
                this.secondaryAmounts = AmountCollectors.summing();
            } else {
                this.grossAmounts = AmountCollectors.discounted();
                this.secondaryAmounts = AmountCollectors.discounted();
            }

            this.totalAmounts = AmountCollectors.summing();
        } else {
            this.itemAmounts = AmountCollectors.grossed();
            if (this.permanent.get()) {
                this.grossAmounts = AmountCollectors.grossed();
                this.secondaryAmounts = AmountCollectors.grossed();
            } else {
                this.grossAmounts = AmountCollectors.netted();
                this.secondaryAmounts = AmountCollectors.netted();
            }

            this.discountAmounts = AmountCollectors.grossed();
            this.totalAmounts = AmountCollectors.summing();
        }
    }

    Amount getItemAbsoluteIndex(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAbsoluteIndex();
    }

    Amount getItemAbsoluteItem(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAbsoluteItem();
    }

    Amount getItemSecondaryValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getSecondaryValue();
    }

    Amount getItemTertiaryValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getTertiaryValue();
    }

    Amount getItemAltAmountValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAltAmountValue();
    }

    Amount getItemAltTaxValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAltTaxValue();
    }

    Amount getItemAltTotalValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAltTotalValue();
    }

    Integer getItemAltCodeValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAltCodeValue();
    }

    Amount getTotalDiscountGross() {
        return this.totalDiscountGross;
    }

    Amount getTotalDiscountVat() {
        return this.totalDiscountVat;
    }

    Amount getItemExtraValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getExtraValue();
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    Amount getItemExtraTaxValue(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getExtraTaxValue();
    }

    Amount getTotalOther() {
        return this.totalOther;
    }

    Amount getTotalVoucher() {
        return this.totalVoucher;
    }

    Amount getTotalCredit() {
        return this.totalCredit;
    }

    Amount getTotalCard() {
        return this.totalCard;
    }

    ConfigScope[] getItemLabels(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getLabels();
    }

    String getItemAttrOne(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAttrOne();
    }

    String getItemAttrTwo(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAttrTwo();
    }

    String getItemAttrThree(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAttrThree();
    }

    String getItemAttrFour(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAttrFour();
    }

    String getItemAttrFive(int index) throws Exception {
        this.checkIndex(index);
        return this.rows.get(index).getAttrFive();
    }

    void setPaymentDetails(PaymentPlan paymentDetails) {
        this.items.pricing = paymentDetails;
    }

    PaymentPlan getPaymentDetails() {
        return this.items.pricing;
    }

    int getLastProcessed() {
        return this.lastProcessed;
    }

    void setLastProcessed(int lastProcessed) {
        this.lastProcessed = lastProcessed;
    }

    public void setAttachment(AttachedMeta attachment) {
        this.attachment = attachment;
    }

    AttachedMeta getAttachment() {
        return this.attachment;
    }

    public void setSelectedItem(CardPayment selectedItem) {
        this.selectedItem = selectedItem;
    }

    public CardPayment getSelectedItem() {
        return this.selectedItem;
    }

    public void setSortOffset(int sortOffset) {
        this.sortOffset = sortOffset;
    }

    public int getSortOffset() {
        return this.sortOffset;
    }

    public DescriptionTexts getSorter() {
        return this.sorter;
    }

    public ReceiptColumn getSortKey() {
        return this.sortKey;
    }

    public SortOrder getSortOrder() {
        return this.sortOrder;
    }

    public void setDocumentNumber(Integer documentNumber) {
        this.documentNumber = documentNumber;
    }

    public Integer getDocumentNumber() {
        return this.documentNumber;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Amount getTotalPrepaid() {
        return this.totalPrepaid;
    }

    public void setTotalPrepaid(Amount totalPrepaid) {
        this.totalPrepaid = totalPrepaid;
    }

    public Amount getTotalService() {
        return this.totalService;
    }

    public void setTotalService(Amount totalService) {
        this.totalService = totalService;
    }

    /**
     * Returns true as soon as one selected row's product reports isPaymentRelevant. Unselected
     * rows are ignored, and a row whose product lookup throws is printed and passed over.
     */
    public boolean hasPrepaidItems() {
        for (int index = 0; index < this.rows.size(); ++index) {
            if (this.rows.get(index).isSelected()) {
                try {
                    if (!this.rows.get(index).getProduct().isPaymentRelevant()) {
                        continue;
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    // Selecting the current sort column again flips the direction
    public void sortBy(ReceiptColumn column) {
        if (this.sortKey == column) {
            this.sortOrder = this.sortOrder == SortOrder.ASC ? SortOrder.DESC : SortOrder.ASC;
        } else {
            this.sortKey = column;
            this.sortOrder = SortOrder.ASC;
        }

        // The comparator is built from the column, the document type and the price group; for DESC
        // it is wrapped in Collections.reverseOrder.
        Comparator comparator = new ItemComparator2(this.sortKey, this.getDocumentType(), this.getPriceGroup());
        if (this.sortOrder != SortOrder.ASC) {
            comparator = Collections.reverseOrder(comparator);
        }

        // Sorting a copy of the list leaves rows in place. Only the items' numbers change, set to
        // their sorted positions starting at 0.
        ArrayList sorted = new ArrayList<>();

        for (DeliveryItem item : this.rows) {
            sorted.add(item);
        }

        Collections.sort(sorted, comparator);

        for (int index = 0; index < sorted.size(); ++index) {
            ((DeliveryItem) sorted.get(index)).setNumber(Integer.valueOf(index));
        }

        // rowOrder is then re-sorted with the same comparator that updateRowOrder uses, without
        // moving any row in rows.
        Collections.sort(this.rowOrder, new ItemIndexComparator(this));
    }

    // The names DeliveryDocumentEditor calls the document by

    void d(ConfigScope extraFormat) {
        setExtraFormat(extraFormat);
    }

    /**
     * Each method in this group forwards to one descriptive method above with the same arguments
     * and result, so behavior changes belong in those methods.
     */
    String d() {
        return this.getNumber();
    }

    Integer e() {
        return this.getDocumentType();
    }

    int f() {
        return this.getFiscalKind();
    }

    void a(int fiscalKind) {
        this.setFiscalKind(fiscalKind);
    }

    int g() {
        return this.getLastError();
    }

    void b(int lastError) {
        this.setLastError(lastError);
    }

    void a(String errorMessage) {
        this.setErrorMessage(errorMessage);
    }

    void a(boolean recalculated) {
        this.setRecalculated(recalculated);
    }

    boolean i() {
        return this.isRecalculated();
    }

    void b(String reference) {
        this.setReference(reference);
    }

    void b(boolean dirty) {
        this.setDirty(dirty);
    }

    void a(ActionListener actionListener) {
        this.setActionListener(actionListener);
    }

    void c(String number) {
        this.setNumber(number);
    }

    String l() {
        return this.getDescription();
    }

    void d(String description) {
        this.setDescription(description);
    }

    void e(String note) {
        this.setNote(note);
    }

    String m() {
        return this.getNote();
    }

    void c(int state) {
        this.setState(state);
    }

    int n() {
        return this.getState();
    }

    void a(ConfigScope footerFormat) {
        this.setFooterFormat(footerFormat);
    }

    void a(DataList attributes) {
        this.setAttributes(attributes);
    }

    DataList o() {
        return this.getAttributes();
    }

    void b(ConfigScope lineFormat) {
        this.setLineFormat(lineFormat);
    }

    void c(ConfigScope headerFormat) {
        this.setHeaderFormat(headerFormat);
    }

    ConfigScope a() {
        return this.getFooterFormat();
    }

    DateFormatter p() {
        return this.getHeaderRemarks();
    }

    void a(DateFormatter headerRemarks) {
        this.setHeaderRemarks(headerRemarks);
    }

    DateFormatter q() {
        return this.getFooterRemarks();
    }

    void b(DateFormatter footerRemarks) {
        this.setFooterRemarks(footerRemarks);
    }

    int r() {
        return this.getItemCount();
    }

    int s() {
        return this.getSelectedItemCount();
    }

    /**
     * Forwards to addItem, so its numbering and rollback rules apply here too.
     */
    int a(DeliveryItem item, boolean recalculateNow) throws Exception {
        return this.addItem(item, recalculateNow);
    }

    void v() {
        this.resetRowOrder();
    }

    void a(int index, DeliveryItem item, boolean recalculateNow) throws Exception {
        this.setItem(index, item, recalculateNow);
    }

    DeliveryItem w() {
        return this.createItem();
    }

    InventoryLineItem x() {
        return this.createInventoryItem();
    }

    boolean e(int index) throws Exception {
        return this.isItemSelected(index);
    }

    void b(int index, boolean recalculateNow) throws Exception {
        this.removeItem(index, recalculateNow);
    }

    DeliveryItem j(int index) throws Exception {
        return this.getItem(index);
    }

    DeliveryItem k(int code) {
        return this.findItemByCode(code);
    }

    DeliveryProduct u(int index) throws Exception {
        return this.getItemProduct(index);
    }

    Amount v(int index) throws Exception {
        return this.getItemPrice(index);
    }

    AmountCollector y() {
        return this.getGrossAmounts();
    }

    AmountCollector z() {
        return this.getSecondaryAmounts();
    }

    Amount B() {
        return this.getTotalGross();
    }

    Amount C() {
        return this.getTotalNet();
    }

    Amount D() {
        return this.getTotalVat();
    }

    Amount E() {
        return this.getDiscountNetSum();
    }

    Amount F() {
        return this.getDiscountGrossSum();
    }

    Amount G() {
        return this.getTotalRounding();
    }

    Amount H() {
        return this.getTotalCash();
    }

    Amount I() {
        return this.getTotalPayable();
    }

    Amount J() {
        return this.getNetTotal();
    }

    Amount K() {
        return this.getGoodsNetTotal();
    }

    void a(Amount amount) {
        this.increaseGrossAmounts(amount);
    }

    void b(Amount amount) {
        this.decreaseGrossAmounts(amount);
    }

    Amount M() {
        return this.getGrossTotal();
    }

    Amount N() {
        return this.getGoodsGrossTotal();
    }

    Amount O() {
        return this.getItemNetSum();
    }

    Amount P() {
        return this.getItemGrossSum();
    }

    Amount S() {
        return this.getVatTotal();
    }

    Amount T() {
        return this.getGoodsVatTotal();
    }

    Amount U() {
        return this.getDiscountVatNetSum();
    }

    Amount V() {
        return this.getDiscountVatGrossSum();
    }

    DeliveryDocument Y() {
        return this.copy();
    }

    String Z() {
        return this.getRemarks();
    }

    String aa() {
        return this.getCustomerName();
    }

    void g(String customerName) {
        this.setCustomerName(customerName);
    }

    String ab() {
        return this.getFooter();
    }

    void h(String footer) {
        this.setFooter(footer);
    }

    /**
     * Runs the full recalculate, which does nothing while showAll is false.
     */
    void ac() throws Exception {
        this.recalculate();
    }

    void a(ChangeApplier context) {
        this.setContext(context);
    }

    Customer ad() {
        return this.getRecipientAddress();
    }

    Customer af() {
        return this.getBuyerAddress();
    }

    Integer ah() {
        return this.getPriceGroup();
    }

    int ai() {
        return this.getTotal();
    }

    void i(String externalCode) {
        this.setExternalCode(externalCode);
    }

    void a(int type, String description) {
        this.putTypeDescription(type, description);
    }

    String V(int type) {
        return this.getTypeDescription(type);
    }

    DataList aj() {
        return this.getTypeDescriptions();
    }

    String ak() {
        return this.getExternalCode();
    }

    void a(Customer recipientAddress) {
        this.setRecipientAddress(recipientAddress);
    }

    /**
     * Can throw BusinessException when the customer is not a tax payer.
     */
    void b(Customer buyerAddress) throws BusinessException {
        this.setBuyerAddress(buyerAddress);
    }

    void a(Integer priceGroup) {
        this.setPriceGroup(priceGroup);
    }

    boolean al() {
        return this.isShowVat();
    }

    void c(boolean value) throws Exception {
        this.setShowVat(value);
    }

    boolean am() {
        return this.isVatDisplayEnabled();
    }

    boolean an() {
        return this.isPricesIncludeVatFlag();
    }

    void d(boolean value) throws Exception {
        this.setPricesIncludeVatFlag(value);
    }

    void W(int value) throws Exception {
        this.setTotal(value);
    }

    void e(boolean value) throws Exception {
        this.setVatDisplayEnabled(value);
    }

    void ao() {
        this.clearPaymentEntries();
    }

    void a(ConfigScope product, int quantity, String label) {
        this.addPaymentEntry(product, quantity, label);
    }

    void b(ConfigScope product, int quantity, String label) {
        this.addDiscountEntry(product, quantity, label);
    }

    void j(String title) {
        this.setTitle(title);
    }

    String aq() {
        return this.getTitle();
    }

    ConfigScope ar() {
        return this.getScope();
    }

    void e(ConfigScope scope) {
        this.setScope(scope);
    }

    LabeledProduct[] as() {
        return this.getPaymentEntries();
    }

    LabeledProduct[] at() {
        return this.getDiscountEntries();
    }

    ConfigScope Y(int quantity) {
        return this.findPaymentEntry(quantity);
    }

    void f(ConfigScope product) {
        this.removePaymentEntry(product);
    }

    ConfigScope c() {
        return this.getLineFormat();
    }

    ConfigScope au() {
        return this.getHeaderFormat();
    }

    String b() {
        return this.getHeading();
    }

    void f(boolean showAll) throws Exception {
        this.setShowAll(showAll);
    }

    int av() {
        return this.getSelectedIndex();
    }

    void Z(int selectedIndex) {
        this.setSelectedIndex(selectedIndex);
    }

    void g(boolean reversed) {
        this.setReversed(reversed);
    }

    boolean aw() {
        return this.isReversed();
    }

    int ax() {
        return this.getPageIndex();
    }

    void aa(int pageIndex) {
        this.setPageIndex(pageIndex);
    }

    Integer ai(int index) throws Exception {
        return this.getItemAltCodeValue(index);
    }

    Amount ay() {
        return this.getTotalDiscountGross();
    }

    Amount az() {
        return this.getTotalDiscountVat();
    }

    void k(String comment) {
        this.setComment(comment);
    }

    Amount aB() {
        return this.getTotalOther();
    }

    Amount aC() {
        return this.getTotalVoucher();
    }

    Amount aD() {
        return this.getTotalCredit();
    }

    Amount aE() {
        return this.getTotalCard();
    }

    void a(PaymentPlan paymentDetails) {
        this.setPaymentDetails(paymentDetails);
    }

    PaymentPlan aF() {
        return this.getPaymentDetails();
    }

    void a(AttachedMeta attachment) {
        this.setAttachment(attachment);
    }

    AttachedMeta aH() {
        return this.getAttachment();
    }

    void a(CardPayment selectedItem) {
        this.setSelectedItem(selectedItem);
    }

    CardPayment aI() {
        return this.getSelectedItem();
    }

    void as(int sortOffset) {
        this.setSortOffset(sortOffset);
    }

    int aJ() {
        return this.getSortOffset();
    }

    DescriptionTexts aK() {
        return this.getSorter();
    }

    ReceiptColumn aL() {
        return this.getSortKey();
    }

    SortOrder aM() {
        return this.getSortOrder();
    }

    void b(Integer documentNumber) {
        this.setDocumentNumber(documentNumber);
    }

    boolean aO() {
        return this.isLocked();
    }

    void h(boolean locked) {
        this.setLocked(locked);
    }

    Amount aP() {
        return this.getTotalPrepaid();
    }

    void c(Amount totalPrepaid) {
        this.setTotalPrepaid(totalPrepaid);
    }

    Amount aQ() {
        return this.getTotalService();
    }

    void d(Amount totalService) {
        this.setTotalService(totalService);
    }

    void a(ReceiptColumn column) {
        // Same toggle as sortBy: choosing the current column again flips the order.
        this.sortBy(column);
    }

    // The names the print data, the sales document, the receipt, the inventory editor and the basket lines call it by

    String getConnectedInvoiceNumber() {
        // The connected invoice number here is the document's reference string, which starts
        // empty.
        return this.getReference();
    }

    Customer getCustomer() {
        return this.getRecipientAddress();
    }

    DateFormatter getHeaderTotalA() {
        return this.getHeaderRemarks();
    }

    DateFormatter getHeaderTotalB() {
        return this.getFooterRemarks();
    }

    void setHeaderTotalA(DateFormatter headerRemarks) {
        this.setHeaderRemarks(headerRemarks);
    }

    void setHeaderTotalB(DateFormatter footerRemarks) {
        this.setFooterRemarks(footerRemarks);
    }

    Integer getLineCounter() {
        return this.getDocumentType();
    }

    Integer getDocumentKind() {
        return this.getDocumentType();
    }

    int getPendingIndex() {
        return this.getSelectedIndex();
    }

    /**
     * Maps a display position to a row index through getOrderedIndex, which also appends newly
     * added rows to the order first.
     */
    int getSortedIndex(int position) {
        return this.getOrderedIndex(position);
    }

    DescriptionTexts getItemSorter() {
        return this.getSorter();
    }

    String getDocumentTypeName() {
        return this.getExternalCode();
    }

    void setDocumentTypeName(String externalCode) {
        this.setExternalCode(externalCode);
    }

    String getDescription(int type) {
        return this.getTypeDescription(type);
    }

    DataList buildDescriptionsStruct() {
        return this.getTypeDescriptions();
    }

    void putDescription(int type, String description) {
        this.putTypeDescription(type, description);
    }

    Amount getPayableTotal() {
        // getPayableTotal, getCreditTotal, getCardTotal and getVoucherTotal return the VAT, goods
        // VAT, goods gross and goods net aggregates. Each uses the per-row path for positive types
        // while the prices-include-VAT flag is off.
        return this.getVatTotal();
    }

    Amount getCreditTotal() {
        return this.getGoodsVatTotal();
    }

    Amount getCardTotal() {
        return this.getGoodsGrossTotal();
    }

    Amount getVoucherTotal() {
        return this.getGoodsNetTotal();
    }

    Amount getPrepaidNetTotal() {
        // These four return the running totals that recalculate keeps: rounding, cash, discount
        // gross and discount VAT.
        return this.getTotalRounding();
    }

    Amount getPrepaidVatTotal() {
        return this.getTotalCash();
    }

    Amount getServiceNetTotal() {
        return this.getTotalDiscountGross();
    }

    Amount getServiceVatTotal() {
        return this.getTotalDiscountVat();
    }

    Amount getDiscountTotal() {
        return this.getTotalVat();
    }

    int countSelectedItems() {
        return this.getSelectedItemCount();
    }

    ConfigScope getDisplayFormat() {
        return this.getFooterFormat();
    }

    void setDisplayFormat(ConfigScope footerFormat) {
        this.setFooterFormat(footerFormat);
    }

    void setLinkedDocument(ConfigScope footerFormat) {
        this.setFooterFormat(footerFormat);
    }

    ConfigScope getId() {
        return this.getFooterFormat();
    }

    void setDocumentNumber(String number) {
        // This String overload sets the snapshot's number. setDocumentNumber(Integer) sets the
        // separate documentNumber field instead.
        this.setNumber(number);
    }

    void setDocumentId(ConfigScope footerFormat) {
        this.setFooterFormat(footerFormat);
    }

    Customer getHeaderAttributesA() {
        return this.getRecipientAddress();
    }

    void setHeaderAddressA(Customer recipientAddress) {
        this.setRecipientAddress(recipientAddress);
    }

    Customer getHeaderAttributesC() {
        return this.getBuyerAddress();
    }

    AttachedMeta getAttachedMeta() {
        return this.getAttachment();
    }

    String getDocumentNumber2Text() {
        return this.getHeading();
    }

    String getProcessingKey() {
        return this.getComment();
    }

    ConfigScope getShiftId() {
        return this.getHeaderFormat();
    }

    ConfigScope getOperatorId() {
        return this.getLineFormat();
    }

    void setExternalNumber(String description) {
        this.setDescription(description);
    }

    void setIssueDate(DateFormatter footerRemarks) {
        this.setFooterRemarks(footerRemarks);
    }

    void addConnected(ConfigScope product, int quantity, String label) {
        this.addPaymentEntry(product, quantity, label);
    }

    void addDocument(ConfigScope product, int quantity, String label) {
        this.addDiscountEntry(product, quantity, label);
    }

    DeliveryItem newLine() {
        return this.createItem();
    }

    int addLine(DeliveryItem item, boolean recalculateNow) throws Exception {
        return this.addItem(item, recalculateNow);
    }

    int getLineCount() {
        return this.getItemCount();
    }

    int getPositionCount() {
        return this.getItemCount();
    }

    DeliveryItem getLine(int index) throws Exception {
        return this.getItem(index);
    }

    DeliveryProduct getLineInfo(int index) throws Exception {
        return this.getItemProduct(index);
    }

    boolean isPositionConfirmed(int index) throws Exception {
        return this.isItemSelected(index);
    }

    DeliveryItem findItem(int code) {
        return this.findItemByCode(code);
    }

    int indexOfItem(int code) {
        return this.indexOfItemCode(code);
    }

    void recalculateTotals() throws Exception {
        this.recalculate();
    }

    // The names the basket (BasketLineAccessor) calls the document by

    Amount getLineValue(int index) throws Exception {
        // Each line getter below goes through getItem, so a bad index throws the localized
        // Exception from checkIndex. Each then reads one DeliveryItem value.
        return this.getItem(index).getNetPriceBase();
    }

    Amount getLineNetValue(int index) throws Exception {
        return this.getItem(index).getGrossPriceBase();
    }

    Integer getLineGroup(int index) throws Exception {
        return this.getItem(index).getAuxInt();
    }

    Amount getLineTotal(int index) throws Exception {
        return this.getItem(index).getNetPriceOrig();
    }

    Amount getLineSubtotal(int index) throws Exception {
        return this.getItem(index).getGrossPriceOrig();
    }

    Amount getLineCost(int index) throws Exception {
        return this.getItem(index).getNetAmount();
    }

    Amount getLineUnitCost(int index) throws Exception {
        return this.getItem(index).getGrossAmount();
    }

    Amount getLineUnitPrice(int index) throws Exception {
        return this.getItem(index).getGrossPrice();
    }

    Amount getLineGross(int index) throws Exception {
        return this.getItem(index).getGrossPrice();
    }

    Amount getLineNet(int index) throws Exception {
        return this.getItem(index).getNetPrice();
    }

    Amount getLineQuantity(int index) throws Exception {
        return this.getItem(index).getUnitPrice();
    }

    boolean isLineSold(int index) throws Exception {
        return this.getItem(index).isAutoCalc();
    }

    boolean isLineVoided(int index) throws Exception {
        return this.getItem(index).isGrossMode();
    }

    boolean isLineGift(int index) throws Exception {
        return this.getItem(index).isNetBased();
    }

    int getLineKind(int index) throws Exception {
        return this.getItem(index).getCountA();
    }

    int getLineTaxCode(int index) throws Exception {
        return this.getItem(index).getSourceMode();
    }

    int getLineIndex(int index) throws Exception {
        return this.getItem(index).getNumber();
    }

    Amount getLineAdjustment(int index) throws Exception {
        return this.getItem(index).getUnitGross();
    }

    Amount getLineAdjustedValue(int index) throws Exception {
        return this.getItem(index).getUnitNet();
    }

    Amount getLineCurrencyAmount(int index) throws Exception {
        return this.getItem(index).getNetLine();
    }

    Amount getLineTaxBase(int index) throws Exception {
        return this.getItem(index).getGrossLine();
    }

    Amount getLineRebate(int index) throws Exception {
        return this.getItem(index).getRemainingQuantity();
    }

    Amount getLineExtra(int index) throws Exception {
        return this.getItem(index).getLineQuantity();
    }

    Amount getLineAdjustedQuantity(int index) throws Exception {
        return this.getItem(index).getBaseAmount();
    }

    Amount getLineBase(int index) throws Exception {
        return this.getItem(index).getBaseAmount();
    }

    Amount getLineReturnQuantity(int index) throws Exception {
        return this.getItem(index).getExtraAmount();
    }

    Amount getLineReturnValue(int index) throws Exception {
        return this.getItem(index).getDiscGross();
    }

    Amount getLineVolume(int index) throws Exception {
        return this.getItem(index).getQuantityChange();
    }

    Amount getLineAmount(int index) throws Exception {
        return this.getItem(index).getTotalAmount();
    }

    Amount getLineWeight(int index) throws Exception {
        return this.getItem(index).getQuantity();
    }

    Amount getLineRate(int index) throws Exception {
        return this.getItem(index).getDiscount();
    }

    Amount getLineDiscountValue(int index) throws Exception {
        return this.getItem(index).getDiscountValue();
    }

    Amount getLineDiscountTotal(int index) throws Exception {
        return this.getItem(index).getDiscountValue();
    }

    Amount getLineDiscountAmount(int index) throws Exception {
        return this.getItem(index).getDiscountValue();
    }

    DiscountType getLineSource(int index) throws Exception {
        return this.getItem(index).getDiscountType();
    }

    Amount getLineTax(int index) throws Exception {
        return this.getItem(index).getVatAmount();
    }

    Amount getLineMargin(int index) throws Exception {
        return this.getItem(index).getExtraResult();
    }

    Amount getLineSurcharge(int index) throws Exception {
        return this.getItem(index).getExtraResult();
    }

    Amount getLineFee(int index) throws Exception {
        return this.getItem(index).getSourcePrice();
    }

    Amount getLineDeposit(int index) throws Exception {
        return this.getItem(index).getReservedAmount();
    }

    Amount getLineCredit(int index) throws Exception {
        return this.getItem(index).getLineQuantity();
    }

    String getLineDescription(int index) throws Exception {
        return this.getItem(index).getComment();
    }

    String getLineComment(int index) throws Exception {
        return this.getItem(index).getCodeAlpha();
    }

    String getLineText(int index) throws Exception {
        return this.getItem(index).getCodeBeta();
    }

    String getLineReference(int index) throws Exception {
        return this.getItem(index).getTagValue();
    }

    String getLineSku(int index) throws Exception {
        return this.getItem(index).getDetail();
    }

    String getLineName(int index) throws Exception {
        return this.getItem(index).getName();
    }

    String getLineCode(int index) throws Exception {
        return this.getItem(index).getCode();
    }

    String getLineLabel(int index) throws Exception {
        return this.getItem(index).getCategoryLabel();
    }

    DateFormatter getLineDate(int index) throws Exception {
        return this.getItem(index).getRemarks();
    }

    ConfigScope[] getLineProductIds(int index) throws Exception {
        return this.getItem(index).getScopes();
    }
    int getLineStatus(int index) {
        // Reads rows directly, so a bad index throws ArrayList's IndexOutOfBoundsException.
        return this.rows.get(index).getActionCode();
    }

    LineOptions getLineOptions(int index) throws Exception {
        return null;
    }

    LineMetadata getLineMetadata(int index) throws Exception {
        return null;
    }

    boolean hasPendingChanges() {
        return this.isDirty();
    }

    void updateLine(int index, boolean recalculateNow) throws Exception {
        // Puts the same item back through setItem to reuse its recalculation and rollback; no row
        // changes.
        this.setItem(index, this.getItem(index), recalculateNow);
    }

    // The names the print data (DocumentPrintData) calls the document by

    AmountCollector getVatLines() {
        // Returns the collector object itself. A flag setter replaces it through createCollectors,
        // so a reference held across such a call no longer follows the document.
        return this.getGrossAmounts();
    }

    AmountCollector getAltVatLines() {
        return this.getSecondaryAmounts();
    }

    // The names the stored sales document (SalesDocument) calls the document by

    DeliveryProduct getItemTaxRate(int index) throws Exception {
        return this.getItemProduct(index);
    }

    ConfigScope getPrintFormat() {
        return this.getLineFormat();
    }

    boolean isRoundingEnabled() {
        // isRoundingEnabled and setRoundingEnabled read and write the prices-include-VAT flag. The
        // setter rebuilds the collectors and recalculates.
        return this.isPricesIncludeVatFlag();
    }

    void setRoundingEnabled(boolean value) throws Exception {
        this.setPricesIncludeVatFlag(value);
    }

    /** The sum of the quantities of the selected lines, as the printout's total shows it. */
    Amount getQuantityTotal() {
        // Unselected lines add nothing, and an empty document gives zero.
        Amount sum = Amounts.ZERO;
        for (DeliveryItem item : this.rows) {
            if (item.isSelected()) {
                sum = sum.add(item.getProductCount());
            }
        }
        return sum;
    }

    /** The sum of the original quantities of the selected lines. */
    Amount getOriginalQuantityTotal() {
        Amount sum = Amounts.ZERO;
        for (DeliveryItem item : this.rows) {
            if (item.isSelected()) {
                sum = sum.add(item.getOriginalQuantity());
            }
        }
        return sum;
    }

    Amount getOriginalTotal() {
        // Returns the same value as getOriginalQuantityTotal.
        return this.getOriginalQuantityTotal();
    }

    // The names the receipt made from a document (FiscalReceipt) calls the document by.
    DateFormatter getDateTime() {
        return this.getFooterRemarks();
    }

    void setDateTime(DateFormatter footerRemarks) {
        this.setFooterRemarks(footerRemarks);
    }

    /**
     * The comment of a saved receipt (MMFormulaComment), kept to be sent with the receipt again.
     */
    String getFormulaComment() {
        return this.formulaComment;
    }

    void setFormulaComment(String formulaComment) {
        this.formulaComment = formulaComment;
    }

    /**
     * Starts empty; only setFormulaComment changes it.
     */
    private String formulaComment = "";

    // The names the stocktaking editor, its imports and its printout call the document by

    Integer getHeaderCode() {
        // Autoboxes the int fiscal kind read from the snapshot.
        return this.getFiscalKind();
    }

    void setPositionConfirmed(int index, boolean confirmed) throws Exception {
        // Sets the selected flag only, with no recalculation, so totals stay as they were until
        // the next one.
        this.getItem(index).setSelected(confirmed);
    }

    /**
     * Tells the document's listener that the document changed (the fiscal kind set again).
     */
    void notifyChanged() {
        this.setFiscalKind(this.getFiscalKind());
    }

    StockLine createPosition() {
        // Wraps a new inventory line that has the next sequence id. Creating it does not add it to
        // rows.
        return new StockLine(this, this.createInventoryItem());
    }

    void addPosition(StockLine position, boolean recalculateNow) throws Exception {
        // Adding is left to StockLine.addToDocument, which receives the recalculateNow flag as
        // given.
        position.addToDocument(recalculateNow);
    }

    // The names the VAT invoice printout (VatInvoicePrintData) calls the document by.
    AmountCollector getVatTable() {
        return this.getVatLines();
    }

    /** The days the payment is due in after the issue date (0: on the issue day). */
    int getSortMode() {
        // Returns paymentDays, which starts at 0 and is not changed by any method of this class.
        return this.paymentDays;
    }

    private int paymentDays = 0;

    // The names the text form of the VAT invoice (VatInvoice) calls the document by.
    /** The description typed 157: the customer's order the invoice is for (kept for types 31 and 33). */
    String getOrderNumbers() {
        return this.getDescription(157);
    }

    /** The same order's text as loaded with the document (see DeliveryDocumentEditor, type 157). */
    String getOrderReference() {
        return this.getErrorMessage();
    }

    int getPaymentDays() {
        return this.getSortMode();
    }

    /** Whether the document carries the bank data of its payment (its attached texts). */
    boolean isAvailable() {
        // Checks the attachment before asking it for its bank account, so a document without one
        // answers false instead of throwing.
        return this.getAttachedMeta() != null && this.getAttachedMeta().getBankAccount() != null;
    }
}
