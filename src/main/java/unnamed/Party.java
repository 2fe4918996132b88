/*
 * Holds one address-book party as plain private fields with getters only; no setter or constructor
 * sets them, so their values come from the deserializer filling them directly.
 */
package unnamed;

import java.io.Serializable;

/**
 * A sender or receiver of the courier's address book, filled by Gson; toString shows the name and
 * the city.
 */
public class Party implements Serializable {
    /**
     * The int fields stay 0 when the source data lacks them, while the String fields stay null.
     */
    private int id;
    private String name;
    private String city;
    private String street;
    private String houseNumber;
    private String apartmentNumber;
    private String postCode;
    private int countryId;
    private String phone;
    private String email;
    private String contactPerson;

    public int getId() {
        return id;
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

    public int getCountryId() {
        return countryId;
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

    /**
     * A null name or city prints as the text null, so a party named Depot with no city shows
     * "Depot, null".
     */
    public String toString() {
        return name + ", " + city;
    }
}
