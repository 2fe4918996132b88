/*
 * Packet of type S1 that carries ten string values in a fixed order. There are two ways to make
 * one. The no-arg constructor takes a fresh token from PacketTokenGenerator for an outgoing
 * packet, whose values are then filled through the setters. The list constructor reads a received
 * packet by position, from 2 to 11. buildFields writes the values back in that same order, so the
 * read positions and the write order must change together.
 */
package unnamed;

import java.util.List;

public class PaymentPacketS1 extends FrobPacket {

	/**
	 * Every value defaults to an empty string, so a packet built with the no-arg constructor and
	 * left unset emits ten empty fields.
	 */
	private String typOperacji = "";
    private String identyfikatorEcr = "";
    private String identyfikatorDokumentuSprzedazy = "";
    private String kwotaSprzedazyBrutto = "";
    private String wartoscSprzedazyNetto = "";
    private String wartoscVat = "";
    private String kodWaluty = "";
    private String kwotaCashback = "";
    private String maksymalnaKwotaCashback = "";
    private String dodatkoweAtrybuty = "";

    public PaymentPacketS1() {
        super(PacketTokenGenerator.nextToken(), PacketType.S1);
    }

    /**
     * Reads values by fixed position: 2 is typOperacji and 11 is dodatkoweAtrybuty, and the rest
     * follow the field order above. Positions 0 and 1 are not read here.
     */
    public PaymentPacketS1(List<String> dane) {
        super(dane);
        typOperacji = getField(2);
        identyfikatorEcr = getField(3);
        identyfikatorDokumentuSprzedazy = getField(4);
        kwotaSprzedazyBrutto = getField(5);
        wartoscSprzedazyNetto = getField(6);
        wartoscVat = getField(7);
        kodWaluty = getField(8);
        kwotaCashback = getField(9);
        maksymalnaKwotaCashback = getField(10);
        dodatkoweAtrybuty = getField(11);
    }

    /**
     * Starts from clearFields, then adds the ten values in the exact order the list constructor
     * reads them; reordering either side shifts every later value.
     */
    @Override
    protected void buildFields() {
        clearFields();
        addField(typOperacji);
        addField(identyfikatorEcr);
        addField(identyfikatorDokumentuSprzedazy);
        addField(kwotaSprzedazyBrutto);
        addField(wartoscSprzedazyNetto);
        addField(wartoscVat);
        addField(kodWaluty);
        addField(kwotaCashback);
        addField(maksymalnaKwotaCashback);
        addField(dodatkoweAtrybuty);
    }

    /**
     * Getters carry a numeric suffix, e.g. getTypOperacji2, while the setters do not.
     */
    public String getTypOperacji2() {
        return typOperacji;
    }

    public void setTypOperacji(String typOperacji) {
        this.typOperacji = typOperacji;
    }

    public String getIdentyfikatorEcr() {
        return identyfikatorEcr;
    }

    public void setIdentyfikatorEcr(String identyfikatorECR) {
        this.identyfikatorEcr = identyfikatorECR;
    }

    public String getIdentyfikatorDokumentuSprzedazy2() {
        return identyfikatorDokumentuSprzedazy;
    }

    public void setIdentyfikatorDokumentuSprzedazy(String identyfikatorDokumentuSprzedazy) {
        this.identyfikatorDokumentuSprzedazy = identyfikatorDokumentuSprzedazy;
    }

    public String getKwotaSprzedazyBrutto2() {
        return kwotaSprzedazyBrutto;
    }

    public void setKwotaSprzedazyBrutto(String kwotaSprzedazyBrutto) {
        this.kwotaSprzedazyBrutto = kwotaSprzedazyBrutto;
    }

    public String getWartoscSprzedazyNetto2() {
        return wartoscSprzedazyNetto;
    }

    public void setWartoscSprzedazyNetto(String wartoscSprzedazyNetto) {
        this.wartoscSprzedazyNetto = wartoscSprzedazyNetto;
    }

    public String getWartoscVat() {
        return wartoscVat;
    }

    public void setWartoscVat(String wartoscVAT) {
        this.wartoscVat = wartoscVAT;
    }

    public String getKodWaluty2() {
        return kodWaluty;
    }

    public void setKodWaluty(String kodWaluty) {
        this.kodWaluty = kodWaluty;
    }

    public String getKwotaCashback2() {
        return kwotaCashback;
    }

    public void setKwotaCashback(String kwotaCashback) {
        this.kwotaCashback = kwotaCashback;
    }

    /**
     * dodatkoweAtrybuty has no setter, so on an outgoing packet it stays empty unless the packet
     * was parsed from a list.
     */
    public String getMaksymalnaKwotaCashback2() {
        return maksymalnaKwotaCashback;
    }

    public void setMaksymalnaKwotaCashback(String maksymalnaKwotaCashback) {
        this.maksymalnaKwotaCashback = maksymalnaKwotaCashback;
    }

    public String getDodatkoweAtrybuty2() {
        return dodatkoweAtrybuty;
    }

    /**
     * Lists the token, the type and all ten values; the labels use the getter names without their
     * numeric suffixes, under the prefix "TFROBDataS1".
     */
    @Override
    public String toString() {
        return "TFROBDataS1 [getTokenPakietu()=" + getTokenPakietu() + ", getTypPakietu()="
                + getTypPakietu() + ", getTypOperacji()=" + getTypOperacji2()
                + ", getIdentyfikatorECR()=" + getIdentyfikatorEcr()
                + ", getIdentyfikatorDokumentuSprzedazy()="
                + getIdentyfikatorDokumentuSprzedazy2()
                + ", getKwotaSprzedazyBrutto()=" + getKwotaSprzedazyBrutto2()
                + ", getWartoscSprzedazyNetto()=" + getWartoscSprzedazyNetto2()
                + ", getWartoscVAT()=" + getWartoscVat()
                + ", getKodWaluty()=" + getKodWaluty2()
                + ", getKwotaCashback()=" + getKwotaCashback2()
                + ", getMaksymalnaKwotaCashback()="
                + getMaksymalnaKwotaCashback2() + ", getDodatkoweAtrybuty()="
                + getDodatkoweAtrybuty2() + "]";
    }

}
