/*
 * Packet of type SB holding three string values: rezultatKodBledu, komunikat and
 * dodatkoweAtrybuty. The list constructor reads them from positions 2, 3 and 4, and buildFields
 * writes them back in that order.
 */
package unnamed;

import java.util.List;

public class PaymentPacketSB extends FrobPacket {

	private String rezultatKodBledu = "";
    private String komunikat = "";
    private String dodatkoweAtrybuty = "";

    /**
     * No setters exist, so a packet made here with a fresh generated token carries three empty
     * strings.
     */
    public PaymentPacketSB() {
        super(PacketTokenGenerator.nextToken(), PacketType.SB);
    }

    public PaymentPacketSB(List<String> dane) {
        super(dane);
        rezultatKodBledu = getField(2);
        komunikat = getField(3);
        dodatkoweAtrybuty = getField(4);
    }

    @Override
    protected void buildFields() {
        clearFields();
        addField(rezultatKodBledu);
        addField(komunikat);
        addField(dodatkoweAtrybuty);
    }

    public String getRezultatKodBledu2() {
        return rezultatKodBledu;
    }

    public String getKomunikat2() {
        return komunikat;
    }

    public String getDodatkoweAtrybuty4() {
        return dodatkoweAtrybuty;
    }

    @Override
    public String toString() {
        return "TFROBDataSB [getTokenPakietu()=" + getTokenPakietu() + ", getTypPakietu()="
                + getTypPakietu() + ", getRezultatKodBledu()=" + getRezultatKodBledu2()
                + ", getKomunikat()=" + getKomunikat2()
                + ", getDodatkoweAtrybuty()=" + getDodatkoweAtrybuty4() + "]";
    }

}
