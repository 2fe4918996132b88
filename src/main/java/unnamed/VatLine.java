package unnamed;

/**
 * The net, VAT and gross amount of one VAT rate on a document.
 */
class VatLine {

    /**
     * All four values are fixed at construction; this class does not check that net plus VAT
     * equals gross.
     */
    private final VatRate vatRate;
    private final Amount net;
    private final Amount tax;
    private final Amount gross;

    VatLine(VatRate vatRate, Amount net, Amount tax, Amount gross) {
        this.vatRate = vatRate;
        this.net = net;
        this.tax = tax;
        this.gross = gross;
    }

    VatRate getVatRate() {
        return vatRate;
    }

    Amount getNet() {
        return net;
    }

    Amount getTax() {
        return tax;
    }

    Amount getGross() {
        return gross;
    }

    /** The name the editor's VAT-line sort calls the rate by. */
    VatRate getItem() {
        return vatRate;
    }

    /** The names the editor writes the line by: a() the rate, b() gross, c() VAT, d() net. */
    VatRate a() {
        return vatRate;
    }

    Amount b() {
        return gross;
    }

    Amount c() {
        return tax;
    }

    Amount d() {
        return net;
    }

    /** The name the stocktaking printout reads the VAT by. */
    Amount getVat() {
        return tax;
    }

    // The names the VAT invoice printout calls the line by.
    Amount getNetto() {
        return getNet();
    }

    Amount getBrutto() {
        return getGross();
    }
}
