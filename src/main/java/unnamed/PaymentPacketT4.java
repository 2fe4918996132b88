/*
 * Packet of type T4 that is only built for sending: its one constructor takes a caller-supplied
 * token, and nothing parses it from a list. buildFields writes listaObslugiwanychWersjiProtokolu
 * and then dodatkoweAtrybuty. dodatkoweAtrybuty has no setter, so it is always sent empty.
 */
package unnamed;

public class PaymentPacketT4 extends FrobPacket {

	private String listaObslugiwanychWersjiProtokolu = "";
    private String dodatkoweAtrybuty = "";

    public PaymentPacketT4(String tokenPakietu) {
        super(tokenPakietu, PacketType.T4);
    }

    @Override
    protected void buildFields() {
        clearFields();
        addField(listaObslugiwanychWersjiProtokolu);
        addField(dodatkoweAtrybuty);
    }

    public String getListaObslugiwanychWersjiProtokolu2() {
        return listaObslugiwanychWersjiProtokolu;
    }

    public void setListaObslugiwanychWersjiProtokolu(String listaObslugiwanychWersjiProtokolu) {
        this.listaObslugiwanychWersjiProtokolu = listaObslugiwanychWersjiProtokolu;
    }

    public String getDodatkoweAtrybuty7() {
        return dodatkoweAtrybuty;
    }

    @Override
    public String toString() {
        // Besides its own values, the output includes getFields(), the class, the hash code and
        // super.toString(), so it repeats whatever the base class prints.
        return "TFROBDataT4 [getTokenPakietu()=" + getTokenPakietu() + ", getTypPakietu()="
                + getTypPakietu() + ", getFields()=" + getFields() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + ", getListaObslugiwanychWersjiProtokolu()="
                + getListaObslugiwanychWersjiProtokolu2()
                + ", getDodatkoweAtrybuty()=" + getDodatkoweAtrybuty7() + "]";
    }

}
