/*
 * Packet of type SA holding typOperacji and dodatkoweAtrybuty. The no-arg constructor takes a
 * fresh generated token for sending, and the list constructor reads positions 2 and 3.
 */
package unnamed;

import java.util.List;

public class PaymentPacketSA extends FrobPacket {

    private String typOperacji = "";
    private String dodatkoweAtrybuty = "";

    public PaymentPacketSA() {
        super(PacketTokenGenerator.nextToken(), PacketType.SA);
    }

    public PaymentPacketSA(List<String> dane) {
        super(dane);
        typOperacji = getField(2);
        dodatkoweAtrybuty = getField(3);
    }

    /**
     * Writes the two values in the same order the list constructor reads them.
     */
    @Override
    protected void buildFields() {
        clearFields();
        addField(typOperacji);
        addField(dodatkoweAtrybuty);
    }

    public String getTypOperacji3() {
        return typOperacji;
    }

    public void setTypOperacji(String typOperacji) {
        this.typOperacji = typOperacji;
    }

    public String getDodatkoweAtrybuty3() {
        return dodatkoweAtrybuty;
    }

    @Override
    public String toString() {
        return "TFROBDataSA [getTokenPakietu()=" + getTokenPakietu() + ", getTypPakietu()="
                + getTypPakietu() + ", getTypOperacji()=" + getTypOperacji3()
                + ", getDodatkoweAtrybuty()=" + getDodatkoweAtrybuty3() + "]";
    }

}
