/*
 * Packet of type T1 with one value, dodatkoweAtrybuty. It is read from position 2 when parsed from
 * a list and written as the only field by buildFields. It stays empty on a packet made with the
 * no-arg constructor, since nothing can set it.
 */
package unnamed;

import java.util.List;

public class PaymentPacketT1 extends FrobPacket {

	private String dodatkoweAtrybuty = "";

    public PaymentPacketT1() {
        super(PacketTokenGenerator.nextToken(), PacketType.T1);
    }

    public PaymentPacketT1(List<String> dane) {
        super(dane);
        dodatkoweAtrybuty = getField(2);
    }

    @Override
    protected void buildFields() {
        clearFields();
        addField(dodatkoweAtrybuty);
    }

    public String getDodatkoweAtrybuty5() {
        return dodatkoweAtrybuty;
    }

    @Override
    public String toString() {
        return "TFROBDataT1 [getTokenPakietu()=" + getTokenPakietu() + ", getTypPakietu()="
                + getTypPakietu() + ", getDodatkoweAtrybuty()=" + getDodatkoweAtrybuty5()
                + "]";
    }

}
