package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A packet of the FROB card-terminal protocol: its fields in order, the packet's token first and
 * its type second, then the fields of the type ("" for one a received packet lacks). A packet is
 * built from its values ({@link #getFields}) or read from the fields received.
 */
public abstract class FrobPacket {

    private final String tokenPakietu;
    private final PacketType typPakietu;
    private final List<String> fields = new ArrayList<>();

    protected FrobPacket(String tokenPakietu, PacketType typPakietu) {
        this.tokenPakietu = tokenPakietu;
        this.typPakietu = typPakietu;
        // The fields start as the token and the type name, so getField(0) and getField(1) work
        // before buildFields runs.
        clearFields();
    }

    /** The packet read from the fields received. */
    protected FrobPacket(List<String> dane) {
        // The received list needs at least two entries, and its second must be a PacketType name,
        // or get or valueOf throws.
        this(dane.get(0), PacketType.valueOf(dane.get(1)));
        fields.addAll(dane.subList(2, dane.size()));
    }

    /** Sets the fields of the packet's type from its values, after clearing them. */
    protected abstract void buildFields();

    public String getTokenPakietu() {
        return tokenPakietu;
    }

    public PacketType getTypPakietu() {
        return typPakietu;
    }

    /** The fields to send: the token, the type and the type's fields built from the values. */
    public List<String> getFields() {
        // Rebuilt at every call, so the packet's current values are the ones sent.
        buildFields();
        // A copy, so changing the returned list leaves the packet unchanged.
        return new ArrayList<>(fields);
    }

    /** The field at the index (0 the token, 1 the type); "" past the last. */
    protected String getField(int index) {
        // Only indexes past the end give ""; a negative index throws.
        return index < fields.size() ? fields.get(index) : "";
    }

    /** Leaves the token and the type only. */
    protected void clearFields() {
        fields.clear();
        fields.add(tokenPakietu);
        fields.add(typPakietu.name());
    }

    protected void addField(String value) {
        fields.add(value);
    }
}
