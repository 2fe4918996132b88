/*
 * Reads a stored source document record through the PaymentPolicyHolder and SourceDocument
 * interfaces. Header getters read single fields through text, integer and amount, which give null,
 * null and zero for a missing key. Lines can be reached in two ways: a(int) wraps one DocItems
 * element in Line, and getItems returns a view over the whole DocItems list. The record is kept by
 * reference and read on each call, so it reflects later changes to it.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A source document as the local storage keeps it (the record of {@link DocumentDao#getDocument}:
 * its header fields and its lines in DocItems), read under the keys the document editor writes.
 * The kind is the header's EditType (the number of an {@link EditType}); a field the record
 * doesn't hold reads as empty. As the document a receipt is made from ({@link SourceDocument}),
 * every line is selected, with its stored quantity and gross retail price.
 */
class StoredSourceDocument implements PaymentPolicyHolder, SourceDocument {

    private final DataRecord record;

    StoredSourceDocument(DataRecord record) {
        this.record = record;
    }

    @Override
    public EditType a() {
        // A missing EditType gives null.
        Integer kind = integer(record, "EditType");
        // The stored number is an index into EditType.values(), so 2 gives the third constant, and
        // a number outside the range throws ArrayIndexOutOfBoundsException.
        return kind == null ? null : EditType.values()[kind.intValue()];
    }

    @Override
    public String b() {
        return text(record, "DocNumber");
    }

    @Override
    public String c() {
        return text(record, "ClearedNumber");
    }

    @Override
    public int f() {
        Integer type = integer(record, "ExtType");
        // A missing ExtType reads as 0.
        return type == null ? 0 : type.intValue();
    }

    @Override
    public Integer g() {
        // Unlike f(), a missing PriceMode stays null here.
        return integer(record, "PriceMode");
    }

    @Override
    public String h() {
        return text(record, "ConnectedInvoiceNumber");
    }

    @Override
    public ConfigScope k() {
        // A document without CustomerId gives null.
        return record.hasValue("CustomerId") ? record.getScope("CustomerId") : null;
    }

    @Override
    public int C() {
        // This is the number of lines that a(int) accepts; it is 0 when DocItems is absent.
        return record.hasValue("DocItems") ? record.getList("DocItems").size() : 0;
    }

    @Override
    public DateFormatter E() {
        // Without LastUpdate the result is null.
        return record.hasValue("LastUpdate") ? Clock.of(record.getDate("LastUpdate")) : null;
    }

    @Override
    public String F() {
        return text(record, "Description");
    }

    @Override
    public String G() {
        return text(record, "ExternalId");
    }

    @Override
    public String H() {
        return text(record, "SourceNumber");
    }

    @Override
    public Map<Integer, String> I() {
        Map<Integer, String> texts = new HashMap<>();
        if (record.hasValue("Descriptions")) {
            DataList list = record.getList("Descriptions");
            for (int i = 0; i < list.size(); i++) {
                DataRecord text = (DataRecord) list.get(i);
                // Entries are keyed by their Type, so a repeated Type keeps the last description;
                // without Descriptions the map is empty.
                texts.put(text.getInteger("Type"), text.getString("Description"));
            }
        }
        return texts;
    }

    @Override
    public SourceDocumentLine a(int index) {
        // The index must be from 0 to C() - 1, and DocItems must be present.
        return new Line((DataRecord) record.getList("DocItems").get(index));
    }

    @Override
    public ConfigScope getDocumentScope() {
        // DocId is read without a check.
        return record.getScope("DocId");
    }

    @Override
    public Lines getItems() {
        // The list is taken once, so the view reads the elements of this list object.
        final DataList items = record.getList("DocItems");
        return new Lines() {
            @Override
            public int size() {
                return items.size();
            }

            @Override
            public boolean isSelected(int index) {
                // Every line of the document counts as selected.
                return true;
            }

            @Override
            public SourceDocument.Line getItem(int index) {
                final DataRecord item = (DataRecord) items.get(index);
                return new SourceDocument.Line() {
                    @Override
                    public ConfigScope getProductId() {
                        // ProductId and DocItemId are read without a check.
                        return item.getScope("ProductId");
                    }

                    @Override
                    public ConfigScope getSource() {
                        return item.getScope("DocItemId");
                    }
                };
            }

            // The receipt editor (FiscalReceipt) reads a line's gross price as getQuantity, its net
            // price as getPrice and its quantity as getFlag.
            @Override
            public Amount getQuantity(int index) {
                return amount((DataRecord) items.get(index), "RetailPriceBrutto");
            }

            @Override
            public Amount getPrice(int index) {
                return amount((DataRecord) items.get(index), "RetailPriceNetto");
            }

            @Override
            public Amount getDiscount(int index) {
                // Lines carry no discount and no margin.
                return Amounts.ZERO;
            }

            @Override
            public Amount getMargin(int index) {
                return Amounts.ZERO;
            }

            @Override
            public BigDecimal getFlag(int index) {
                DataRecord item = (DataRecord) items.get(index);
                // A corrected quantity wins over the ordered one. For example, Quantity 5 with
                // CorrectedDeliveryQuantity 4 gives 4; a line with neither field gives zero.
                return amount(item, item.hasValue("CorrectedDeliveryQuantity") ? "CorrectedDeliveryQuantity" : "Quantity").toBigDecimal();
            }

            @Override
            public ConfigScope[] getScopes(int index) {
                return null;
            }

            @Override
            public ConfigScope getScope(int index) {
                return null;
            }
        };
    }

    private static String text(DataRecord record, String key) {
        // A missing key gives null here, not "".
        return record.hasValue(key) ? record.getString(key) : null;
    }

    private static Integer integer(DataRecord record, String key) {
        return record.hasValue(key) ? record.getInteger(key) : null;
    }

    private static Amount amount(DataRecord record, String key) {
        // A missing amount reads as zero.
        return record.hasValue(key) ? Amounts.of(record.getDecimal(key)) : Amounts.ZERO;
    }

    /**
     * A line of the source document (an element of DocItems).
     */
    private static final class Line implements SourceDocumentLine {

        /**
         * The line reads its fields on each call, not when it is built.
         */
        private final DataRecord item;

        Line(DataRecord item) {
            this.item = item;
        }

        @Override
        public String o() {
            // ProductId must be present.
            return item.getScope("ProductId").toString();
        }

        @Override
        public String A() {
            return text(item, "Description");
        }

        @Override
        public Amount d() {
            return amount(item, "Quantity");
        }

        @Override
        public ConfigScope t() {
            // A line without DocItemId gives null.
            return item.hasValue("DocItemId") ? item.getScope("DocItemId") : null;
        }

        @Override
        public String u() {
            return text(item, "LotNr");
        }

        @Override
        public DateFormatter b() {
            // A line without ExpireDate gives null.
            return item.hasValue("ExpireDate") ? Clock.of(item.getDate("ExpireDate")) : null;
        }

        @Override
        public int q() {
            Integer calcType = integer(item, "CalcType");
            // A missing CalcType reads as 0.
            return calcType == null ? 0 : calcType.intValue();
        }

        @Override
        public Amount r() {
            return amount(item, "OriginalTotalPurchaseBrutto");
        }

        @Override
        public Amount s() {
            return amount(item, "OriginalTotalPurchaseNetto");
        }

        @Override
        public Amount j() {
            return amount(item, "PurchasePriceBrutto");
        }

        @Override
        public Amount i() {
            return amount(item, "PurchasePriceNetto");
        }

        @Override
        public Amount h() {
            return amount(item, "RetailPriceBrutto");
        }

        @Override
        public Amount g() {
            return amount(item, "RetailPriceNetto");
        }

        @Override
        public ConfigScope[] B() {
            return new ConfigScope[0];
        }
    }
}
