/*
 * Assembles the body of a shipment creation request. The constructor takes the name and content,
 * then setParcel, setSenderAddress and setReceiverAddress each build and replace one part. All
 * three setters must be called before toJson, because parcel, sender and receiver start null and
 * toJson dereferences each of them.
 */
package unnamed;

import org.json.JSONObject;

public class ShipmentRequest {
    private Parcel parcel = null;
    private Address sender = null;
    private Address receiver = null;
    private String name;
    private String content = "";

    public ShipmentRequest(String name, String content) {
        this.name = name;
        this.content = content;
    }

    /**
     * Calling a setter again replaces the earlier part entirely; nothing is merged.
     */
    public void setParcel(int length, int width, int height, Amount weight, int productId, int quantity) {
        parcel = new Parcel(length, width, height, weight, productId, quantity);
    }

    public void setSenderAddress(String name, String city, String street, String houseNumber, String apartmentNumber, String postCode, int countryId, int stateId, String pointId, String phone, String email, String contactPerson, String taxNumber) {
        sender = new Address(name, city, street, houseNumber, apartmentNumber, postCode, countryId, stateId, pointId, phone, email, contactPerson, taxNumber);
    }

    public void setReceiverAddress(String name, String city, String street, String houseNumber, String apartmentNumber, String postCode, int countryId, int stateId, String pointId, String phone, String email, String contactPerson, String taxNumber) {
        receiver = new Address(name, city, street, houseNumber, apartmentNumber, postCode, countryId, stateId, pointId, phone, email, contactPerson, taxNumber);
    }

    public String getName() {
        return name;
    }

    /**
     * The top-level keys are shipment, senderAddress, receiverAddress, content and name. If the
     * constructor was given a null content or name, org.json's put drops that key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        // Both addresses are serialized in the same format
        json.put("shipment", parcel.toJson());
        json.put("senderAddress", sender.toSenderJson());
        json.put("receiverAddress", receiver.toSenderJson());
        json.put("content", content);
        json.put("name", name);

        return json;
    }
}
