package unnamed;

import java.util.ArrayList;

/**
 * Sums the values of a document's lines by VAT rate, the rates in the order they first come. The
 * values added are net or gross; the VAT of a rate (in percent, none for a tax-free rate) is
 * rounded to 2 decimals from the rate's sum, or from each line and then summed. Whole lines
 * (net, VAT, gross) can be added as they are. The gross sum can be moved by an amount of its own.
 * The document reads the sums under its own names: the gross sum as getNetSum, the net one as
 * getGrossSum (as its retail gross total is getNetTotal).
 */
class AmountCollector {

    private final boolean grossValues;
    private final boolean perLine;
    /**
     * Kept in order of first appearance, which is the order get and the printouts list the rates
     * in.
     */
    private ArrayList<Entry> entries = new ArrayList<>();
    private Amount adjustment = Amounts.ZERO;

    AmountCollector(boolean grossValues, boolean perLine) {
        this.grossValues = grossValues;
        this.perLine = perLine;
    }

    void reset() {
        entries = new ArrayList<>();
        adjustment = Amounts.ZERO;
    }

    void add(VatRate rate, Amount value) {
        Entry entry = entry(rate);
        entry.value = entry.value.add(value);
        // Per line, the VAT is rounded on each value as it comes, and the rate's VAT is the sum of
        // these. Otherwise line() rounds once, on the rate's sum. Two gross 0.03 at 23% give VAT
        // 0.01 each, 0.02 in all, but only 0.01 from their sum of 0.06.
        if (perLine) {
            entry.add(split(rate, value));
        }
    }

    void addLine(VatLine line) {
        // Whole lines are summed as given and never split or recomputed.
        entry(line.getVatRate()).add(line);
    }

    void increase(Amount amount) {
        adjustment = adjustment.add(amount);
    }

    void decrease(Amount amount) {
        adjustment = adjustment.subtract(amount);
    }

    int count() {
        return entries.size();
    }

    /**
     * The sums of the rate at the index; an index out of range is refused.
     */
    VatLine get(int index) throws VatLineException {
        if (index < 0 || index >= entries.size()) {
            throw new VatLineException("Brak stawki VAT o indeksie " + index, null);
        }
        return line(index);
    }

    /** The names the editor reads the rates by: c() the count, a(i) a rate's sums. */
    int c() {
        return count();
    }

    VatLine a(int index) throws VatLineException {
        return get(index);
    }

    private VatLine line(int index) {
        Entry entry = entries.get(index);
        if (perLine) {
            return new VatLine(entry.rate, entry.net, entry.tax, entry.gross);
        }
        // Values are split here, and the whole lines kept apart are added on top.
        VatLine sum = split(entry.rate, entry.value);
        return new VatLine(entry.rate, sum.getNet().add(entry.net), sum.getTax().add(entry.tax), sum.getGross().add(entry.gross));
    }

    Amount getGrossSum() {
        Amount sum = Amounts.ZERO;
        for (int index = 0; index < count(); index++) {
            sum = sum.add(line(index).getNet());
        }
        return sum;
    }

    Amount getTaxSum() {
        Amount sum = Amounts.ZERO;
        for (int index = 0; index < count(); index++) {
            sum = sum.add(line(index).getTax());
        }
        return sum;
    }

    Amount getNetSum() {
        // Starts from the adjustment, so increase and decrease move only this sum, never the net
        // or VAT sums.
        Amount sum = adjustment;
        for (int index = 0; index < count(); index++) {
            sum = sum.add(line(index).getGross());
        }
        return sum;
    }

    AmountCollector copy() {
        // The copy gets new entries in the same order. Amounts are immutable, so the copy and this
        // collector change independently.
        AmountCollector copy = new AmountCollector(grossValues, perLine);
        for (Entry entry : entries) {
            Entry copied = copy.entry(entry.rate);
            copied.value = entry.value;
            copied.add(new VatLine(entry.rate, entry.net, entry.tax, entry.gross));
        }
        copy.adjustment = adjustment;
        return copy;
    }

    /** The net, VAT and gross of one value at the rate. */
    private VatLine split(VatRate rate, Amount value) {
        // A tax-free rate counts as 0%: VAT 0, net equal to gross.
        Amount percent = rate.getTaxFree() ? Amounts.ZERO : rate.getRate();
        if (grossValues) {
            // Gross 123.00 at 23% gives VAT 123 × 23 / 123 = 23.00 and net 100.00.
            Amount tax = value.multiply(percent).divide(Amounts.HUNDRED.add(percent), 2);
            return new VatLine(rate, value.subtract(tax), tax, value);
        }
        // Net 100.00 at 23% gives VAT 23.00 and gross 123.00.
        Amount tax = value.multiply(percent).divide(Amounts.HUNDRED, 2);
        return new VatLine(rate, value, tax, value.add(tax));
    }

    private Entry entry(VatRate rate) {
        for (Entry entry : entries) {
            // Rates match by value, so 23 and 23.00 share an entry, while a tax-free rate and a 0%
            // rate stay apart. The entry keeps the first rate object seen.
            if (entry.rate.getTaxFree() == rate.getTaxFree() && entry.rate.getRate().compareTo(rate.getRate()) == 0) {
                return entry;
            }
        }
        Entry entry = new Entry(rate);
        entries.add(entry);
        return entry;
    }

    /** The sums of one rate. */
    private static final class Entry {
        final VatRate rate;
        Amount value = Amounts.ZERO;
        Amount net = Amounts.ZERO;
        Amount tax = Amounts.ZERO;
        Amount gross = Amounts.ZERO;

        Entry(VatRate rate) {
            this.rate = rate;
        }

        void add(VatLine line) {
            net = net.add(line.getNet());
            tax = tax.add(line.getTax());
            gross = gross.add(line.getGross());
        }
    }

    /** The name the stocktaking and VAT invoice printouts count the rates by. */
    int size() {
        return count();
    }
}
