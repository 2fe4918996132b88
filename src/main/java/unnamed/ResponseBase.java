package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The firm data a business register's reply gives for a NIP, as a reply class
 * ({@link CeidgResponse}) fills it in: the firm, its owner, its business and mailing addresses and
 * its PKD codes; read as a {@link LookupResult} by the business address.
 */
abstract class ResponseBase implements LookupResult {

	/**
	 * Every text field starts as "", so a value the reply lacks reads as empty, not null, unless a
	 * subclass sets null.
	 */
	protected String name = "";
	protected String email = "";
	protected String link = "";
	protected String phone = "";
	protected boolean active;
	protected String mainPkd = "";
	protected String firstName = "";
	protected String lastName = "";
	protected String nip = "";
	protected String regon = "";
	protected String city = "";
	protected String postalCode = "";
	protected String street = "";
	protected String building = "";
	protected String apartment = "";
	protected String commune = "";
	protected String county = "";
	protected String voivodeship = "";
	protected String mailingCity = "";
	protected String mailingPostalCode = "";
	protected String mailingStreet = "";
	protected String mailingBuilding = "";
	protected String mailingApartment = "";
	protected String mailingCommune = "";
	protected String mailingCounty = "";
	protected String mailingVoivodeship = "";
	protected final List<String> pkdCodes = new ArrayList<String>();

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNip() {
		return nip;
	}

	@Override
	public String getCity() {
		return city;
	}

	@Override
	public String getPostalCode() {
		return postalCode;
	}

	@Override
	public String getStreet() {
		return street;
	}

	@Override
	public String getHouseNumber() {
		// The LookupResult getters answer only the business address; the mailing address, contact
		// fields and PKD codes are read by no getter here.
		return building;
	}

	@Override
	public String getApartmentNumber() {
		return apartment;
	}
}
