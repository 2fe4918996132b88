/*
 * Carries the invoice customer taken from the e-document's metadata and copies it into catalog
 * rows under fixed column keys. submitDocument saves a new row built only from these fields.
 * fillInvoice writes them over an existing customer's record and saves only when asked.
 */
package unnamed;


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
     * Adds a new catalog customer whose row holds only the seven columns put here.
     * FiscalDocumentProcessor therefore looks the customer up again to get the stored object.
     */
    public void submitDocument() throws Exception {

        DataStruct item = new DataStruct();

        item.put("Name", this.name);
        item.put("City", this.city);
        item.put("ZIPCode", this.postalCode);
        item.put("Street", this.street);
        item.put("Nip", this.tin);
        item.put("House", this.buildingNumber);
        item.put("Apartment", this.apartmentNumber);
        AppContext.getInstance().customerCatalog().getCustomerList().saveRow(item);

    }

    /**
     * Starts from the customer's current record, so columns not set here keep their values. The
     * same seven columns as in submitDocument are replaced. Example: with saveDocument false the
     * change stays on the Customer object and nothing reaches the catalog.
     */
    public void fillInvoice(Customer invoice, boolean saveDocument) throws Exception {
        DataStruct record = DataConverter.toStruct(invoice.toRecord());

        record.put("Name", this.name);
        record.put("City", this.city);
        record.put("ZIPCode", this.postalCode);
        record.put("Street", this.street);
        record.put("Nip", this.tin);
        record.put("House", this.buildingNumber);
        record.put("Apartment", this.apartmentNumber);
        invoice.setRecord(record);

        if (saveDocument) {

            AppContext.getInstance().customerCatalog().getCustomerList().saveRow(record);
        }

    }

}
