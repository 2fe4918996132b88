/*
 * Holds one party's postal and contact details and renders them as JSON in two layouts. The sender
 * layout adds stateId and pointId and names the tax number "nip". The receiver layout leaves out
 * both of those and names it "tin". In both layouts, name, street, house number, city, phone and
 * country id are put unconditionally, though org.json drops any key whose value is null.
 */
package unnamed;

import org.json.JSONObject;

public class Address {
    private String name;
    private String city;
    private String street;
    private String houseNumber;
    private String apartmentNumber;
    private String postCode;
    private int countryId;
    private int stateId;
    private String pointId;
    private String phone;
    private String email;
    private String contactPerson;
    private String taxNumber;

    public Address(String name, String city, String street, String houseNumber, String apartmentNumber, String postCode, int countryId, int stateId, String pointId, String phone, String email, String contactPerson, String taxNumber) {
        this.name = name;
        this.city = city;
        this.street = street;
        this.houseNumber = houseNumber;
        this.apartmentNumber = apartmentNumber;
        this.postCode = postCode;
        this.countryId = countryId;
        this.stateId = stateId;
        this.pointId = pointId;
        this.phone = phone;
        this.email = email;
        this.contactPerson = contactPerson;
        this.taxNumber = taxNumber;
    }

    public JSONObject toSenderJson() {
        JSONObject json = new JSONObject();

        json.put("name", name);
        json.put("city", city);
        json.put("street", street);
        json.put("houseNumber", houseNumber);
        // Optional text fields are skipped when null or empty, so the key is absent rather than
        // blank.
        if (apartmentNumber != null && apartmentNumber.length() > 0)
            json.put("apartmentNumber", apartmentNumber);
        if (postCode != null && postCode.length() > 0)
            json.put("postCode", postCode);
        json.put("countryId", countryId);
        // A stateId below zero, such as -1, leaves the key out; 0 and above are sent.
        if (stateId > -1)
            json.put("stateId", stateId);
        // pointId is checked only for null, so an empty string is still sent, unlike the other
        // optional strings.
        if (pointId != null)
            json.put("pointId", pointId);
        json.put("phone", phone);
        if (email != null && email.length() > 0)
            json.put("email", email);
        if (contactPerson != null && contactPerson.length() > 0)
            json.put("contactPerson", contactPerson);
        if (taxNumber != null && taxNumber.length() > 0)
            json.put("nip", taxNumber);

        return json;
    }

    /**
     * The receiver layout never includes stateId or pointId, even when they were set, and it puts
     * email before street.
     */
    public JSONObject toReceiverJson() {
        JSONObject json = new JSONObject();

        json.put("name", name);
        if (email != null && email.length() > 0)
            json.put("email", email);
        json.put("street", street);
        json.put("houseNumber", houseNumber);
        if (apartmentNumber != null && apartmentNumber.length() > 0)
            json.put("apartmentNumber", apartmentNumber);
        if (postCode != null && postCode.length() > 0)
            json.put("postCode", postCode);
        json.put("city", city);
        json.put("countryId", countryId);
        if (contactPerson != null && contactPerson.length() > 0)
            json.put("contactPerson", contactPerson);
        json.put("phone", phone);
        if (taxNumber != null && taxNumber.length() > 0)
            json.put("tin", taxNumber);

        return json;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getTaxNumber() {
        return taxNumber;
    }
}
