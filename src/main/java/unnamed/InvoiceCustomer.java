package unnamed;

import pl.com.galnolix.pcpos7.application.main.DataAccess;

/**
 * Customer data from a document, used to create a contractor record or to fill an existing invoice
 * contractor.
 */
public class InvoiceCustomer {

    private String tin;
    private String name;
    private String street;
    private String buildingNumber;
    private String apartmentNumber;
    private String postalCode;
    private String postCity;
    private String city;
    private String regionOrState;
    private String country;

    public void setTin(String tin) {
        this.tin = tin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPostCity(String postCity) {
        this.postCity = postCity;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegionOrState(String regionOrState) {
        this.regionOrState = regionOrState;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Saves a new contractor record. Postal city, region and country are not stored.
     */
    public void submitDocument() throws DatabaseException {

        ContractorEditor item = ContractorEditorFactory.a(
                DataAccess.k(), DataAccess.j()).b();

        item.a(this.name);
        item.c(this.city);
        item.d(this.postalCode);
        item.e(this.street);
        item.k(this.tin);
        item.f(this.buildingNumber);
        item.g(this.apartmentNumber);
        item.q();
        item.b(true);
        item.c(true);
        item.s();

    }

    /**
     * Overwrites the contractor fields in memory, and writes to the database only when
     * saveDocument is true.
     */
    public void fillInvoice(Contractor invoice, boolean saveDocument) throws BusinessException {

        invoice.a(this.name);
        invoice.c(this.city);
        invoice.d(this.postalCode);
        invoice.e(this.street);
        invoice.h(this.tin);
        invoice.f(this.buildingNumber);
        invoice.g(this.apartmentNumber);
        invoice.c(true);
        invoice.h(true);

        if (saveDocument) {

            DataAccess.k().a(invoice);
        }

    }

}
