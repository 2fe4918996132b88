/*
 * Supplies payment and VAT setup for a sale: it picks the sale's default currency, then a payment
 * form within that currency, and maps VAT rates to single-letter codes. The VAT rates are read
 * from the application's registry once, when the object is built, then sorted by
 * VatEntryComparator and kept in entries. buildColumns, column and letterFor all index that array
 * by position, so letter A is the first entry after sorting. newCallbacks hands out
 * PaymentCallbacks objects bound to this instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Klasa pomocnicza: forma płatności, waluta domyślna i stawki VAT
 */
public class FormOfPaymentResolver {

    /**
     * Filled during construction, so the application and its VAT registry must already exist when
     * this class is created. Each rate's position in the array decides its letter.
     */
    VatEntry[] entries = loadEntries();

    FormOfPaymentResolver() {
    }

    /**
     * Najpierw forma płatności ze "spark" w nazwie, potem pierwsza karta płatnicza
     */
    public FormPayment findPaymentForm(CurrencyPayments currency) throws Exception {
        // Makes two passes over the same forms, so a name match wins even when a card form comes
        // earlier. Any exception inside, including the per-index rethrows, is replaced by the
        // single generic message in the catch below.
        try {
            for (int i = 0; i < currency.getPaymentFormCount(); i++) {
                FormPayment paymentForm;
                try {
                    paymentForm = currency.getPaymentForm(i);
                } catch (Exception e) {
                    throw new Exception(e.getMessage());
                }
                if (paymentForm.getDefinition().getName().toLowerCase().contains("spark")) {
                    return paymentForm;
                }
            }

            // Reached only when no form name contains the text; the first form whose kind is CARD
            // is returned.
            for (int i = 0; i < currency.getPaymentFormCount(); i++) {
                FormPayment paymentForm;
                try {
                    paymentForm = currency.getPaymentForm(i);
                } catch (Exception e) {
                    throw new Exception(e.getMessage());
                }
                if (paymentForm.getDefinition().getKind() == PaymentKind.CARD) {
                    return paymentForm;
                }
            }

        } catch (Exception e) {
            throw new Exception("Błąd formy płatności");
        }

        // Reached only when both passes finish without a match, so a currency with no forms also
        // ends here.
        throw new Exception("Brak forma płatności");

    }

    public CurrencyPayments findDefaultCurrency(SaleReceipt settings) throws Exception {
        PaymentList currencies = settings.getPayments();
        // Returns the first currency flagged as default. An index whose lookup or flag check
        // throws is skipped silently and does not end the search.
        for (int i = 0; i < currencies.getCount(); i++) {
            try {
                CurrencyPayments currency = currencies.getCurrency(i);
                if (!currency.isDefault()) {

                    continue;
                }
                return currency;
            } catch (Exception ex) {
            }
        }
        throw new Exception("W programie nie zdefiniowano waluty domyślnej");
    }

    public PaymentCallbacks newCallbacks() {
        return new PaymentCallbacks(this);
    }

    /**
     * Always seven columns, A through G; a position with no loaded rate gets the value 0 from
     * column.
     */
    public List<VatColumn> buildColumns() {
        List list = new ArrayList();
        list.add(column(0));
        list.add(column(1));
        list.add(column(2));
        list.add(column(3));
        list.add(column(4));
        list.add(column(5));
        list.add(column(6));
        return list;
    }

    public String letterFor(Amount amount) {
        // Matches by array position. With sorted entries 23, 8, 5 and ZW, an amount of 8 gives B,
        // and an amount of -1 gives D, the zero-rated entry.
        for (int j = 0; j < entries.length; j++) {
            if (!entries[j].isZeroRated() && entries[j].getValue().equals(amount)) {
                return "" + (char) (65 + j);
            }

            if (entries[j].isZeroRated() && amount.equals(Amounts.of("-1"))) {
                return "" + (char) (65 + j);
            }
        }
        // When nothing matches, the first letter is returned, the same letter as the highest rate.
        return "A";
    }

    private VatColumn column(int i) {
        char letter = (char) (65 + i);
        String value;
        // Zero-rated entries show as ZW; other rates are converted with intValue.
        if (i <= entries.length - 1) {
            value = entries[i].isZeroRated() ? "ZW" : Integer.toString(entries[i].getValue().intValue());
        } else {
            value = "0";
        }
        return new VatColumn("" + letter, value);
    }

    private VatEntry[] loadEntries() {
        List<VatEntry> vatEntries = new ArrayList();

        java.util.Iterator iterator = AppFlags.getApplication().getVatRegistry().iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            // Registry items that are null or not VatRate are skipped.
            if (object != null && object instanceof VatRate) {
                VatRate vatRate = (VatRate) object;
                vatEntries.add(new VatEntry(this, vatRate.getKey(), vatRate.getName(), vatRate.getValue(), vatRate.isZeroRated()));
            }
        }

        // This sort fixes the letter order that buildColumns and letterFor rely on.
        Collections.sort(vatEntries, new VatEntryComparator(this));
        return vatEntries.toArray(new VatEntry[vatEntries.size()]);
    }
}
