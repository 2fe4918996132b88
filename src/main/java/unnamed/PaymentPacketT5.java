/*
 * Packet of type T5 for sending, with a fresh generated token. buildFields writes wersjaProtokolu
 * and then dodatkoweAtrybuty. Only the version has a setter, so the attributes always go out
 * empty.
 */
package unnamed;

public class PaymentPacketT5 extends FrobPacket {

    private String wersjaProtokolu = "";
    private String dodatkoweAtrybuty = "";

    public PaymentPacketT5() {
        super(PacketTokenGenerator.nextToken(), PacketType.T5);
    }

    @Override
    protected void buildFields() {
        clearFields();
        addField(wersjaProtokolu);
        addField(dodatkoweAtrybuty);
    }

    public String getWersjaProtokolu3() {
        return wersjaProtokolu;
    }

    public void setWersjaProtokolu(String wersjaProtokolu) {
        this.wersjaProtokolu = wersjaProtokolu;
    }

    public String getDodatkoweAtrybuty8() {
        return dodatkoweAtrybuty;
    }

    @Override
    public String toString() {
        // Same layout as the T4 text, including the base class's own toString output.
        return "TFROBDataT5 [getTokenPakietu()=" + getTokenPakietu() + ", getTypPakietu()="
                + getTypPakietu() + ", getFields()=" + getFields() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + ", getWersjaProtokolu()="
                + getWersjaProtokolu3() + ", getDodatkoweAtrybuty()="
                + getDodatkoweAtrybuty8() + "]";
    }

}
