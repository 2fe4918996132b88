/*
 * Used by FormOfPaymentResolver.loadEntries, whose letter assignment follows this order. compare
 * casts its arguments, so any non-VatEntry input throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

/**
 * Sortuje stawki malejąco; stawka zwolniona liczona jest jako -1
 */
class VatEntryComparator implements Comparator {

    private final Amount minusOne;
    final FormOfPaymentResolver owner;

    VatEntryComparator(FormOfPaymentResolver resolver) {
        this.owner = resolver;
        this.minusOne = Amounts.of("-1");
    }

    public int compareEntries(VatEntry x, VatEntry y) {
        Amount a = x.isZeroRated ? this.minusOne : x.value;
        Amount b = y.isZeroRated ? this.minusOne : y.value;
        // Arguments are swapped to reverse the natural order: for rates 23 and 8, 8 compared with
        // 23 is negative, so 23 sorts first.
        return b.compareTo(a);
    }

    @Override
    public int compare(Object x, Object y) {
        return this.compareEntries((VatEntry) x, (VatEntry) y);
    }
}
