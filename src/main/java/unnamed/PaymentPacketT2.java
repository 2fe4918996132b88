/*
 * Packet of type T2 with five string values. For sending, it takes its token from the caller
 * instead of generating one, so it can carry a token chosen elsewhere, such as one read from a
 * received packet. The list constructor reads positions 2 to 6, and buildFields writes the values
 * back in that order. Setters exist for the first four values; dodatkoweAtrybuty gets a value only
 * through parsing.
 */
package unnamed;

import java.util.List;

public class PaymentPacketT2 extends FrobPacket {

	private String wersjaProtokolu = "";
    private String producent = "";
    private String typ = "";
    private String identyfikatorUrzadzenia = "";
    private String dodatkoweAtrybuty = "";

    /**
     * The caller supplies the token; PacketTokenGenerator is not used here, unlike the S1, SA, SB,
     * T1 and T5 packets.
     */
    public PaymentPacketT2(String tokenPakietu) {
        super(tokenPakietu, PacketType.T2);
    }

    /**
     * Reads, in order: 2 wersjaProtokolu, 3 producent, 4 typ, 5 identyfikatorUrzadzenia and 6
     * dodatkoweAtrybuty.
     */
    public PaymentPacketT2(List<String> dane) {
        super(dane);
        wersjaProtokolu = getField(2);
        producent = getField(3);
        typ = getField(4);
        identyfikatorUrzadzenia = getField(5);
        dodatkoweAtrybuty = getField(6);
    }

    /**
     * The write order matches the read positions 2 to 6; changing one without the other shifts the
     * values.
     */
    @Override
    protected void buildFields() {
        clearFields();
        addField(wersjaProtokolu);
        addField(producent);
        addField(typ);
        addField(identyfikatorUrzadzenia);
        addField(dodatkoweAtrybuty);
    }

    public String getWersjaProtokolu2() {
        return wersjaProtokolu;
    }

    public void setWersjaProtokolu(String wersjaProtokolu) {
        this.wersjaProtokolu = wersjaProtokolu;
    }

    public String getProducent2() {
        return producent;
    }

    public void setProducent(String producent) {
        this.producent = producent;
    }

    public String getTyp2() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public String getIdentyfikatorUrzadzenia2() {
        return identyfikatorUrzadzenia;
    }

    public void setIdentyfikatorUrzadzenia(String identyfikatorUrzadzenia) {
        this.identyfikatorUrzadzenia = identyfikatorUrzadzenia;
    }

    public String getDodatkoweAtrybuty6() {
        return dodatkoweAtrybuty;
    }

    @Override
    public String toString() {
        return "TFROBDataT2 [getTokenPakietu()=" + getTokenPakietu() + ", getTypPakietu()="
                + getTypPakietu() + ", getWersjaProtokolu()=" + getWersjaProtokolu2()
                + ", getProducent()=" + getProducent2() + ", getTyp()="
                + getTyp2() + ", getIdentyfikatorUrzadzenia()="
                + getIdentyfikatorUrzadzenia2() + ", getDodatkoweAtrybuty()="
                + getDodatkoweAtrybuty6() + "]";
    }

}
