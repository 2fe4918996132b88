package unnamed;

/**
 * Fields of a lookup result filled from a CEIDG JSON reply. Any parse failure comes out of the
 * constructor as LookupException2.
 */
class CeidgResponse
		extends ResponseBase
		implements LookupResult
{
	// Klasa realizująca model danych odpowiedzi uzyskiwanej z usługi CEIDG

	private final int					status;
	private String					message	= "";
	private final JsonObject			json;

	//------------------------------------------------------------------------------------------------------------------
	/**
	 * CeidgResponse
	 * Konstruktor klasy, konstruuje zawartość obiektu na podstawie przekazanej mu jednostki pakietu
	 */
	CeidgResponse(final JsonObject json, final int status, final String statusText) throws LookupException2
	{
		this.json = json;
		this.status = status;
		try
		{
			// Only HTTP 200 is parsed as firm data. Any other status is treated as an error.
			if (this.status == 200)
				parseFirm(json);
			else
				parseError(json, statusText);
		}
		catch (final Throwable e)
		{
			throw new LookupException2("Błąd podczas parsowania pakietu", e);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	private void parseError(final JsonObject json, final String statusText)
	{
		if (json != null)
			message = json.getText("message");

		// On error the status text is kept in the nip field.
		nip = statusText;

		active = false;
	}

	//------------------------------------------------------------------------------------------------------------------
	private void parseFirm(final JsonObject json)
	{
		// 1. Firma
		// 2. Wlasciciel
		// 3. AdresDzialanosci
		// 4. AdresKorespondencyjny
		// 5. PKD

		final JsonArray firmaArr = json.getArray("firma");

		// An empty "firma" array leaves every field at its default. Only the first element is
		// read.
		if (firmaArr.length() ==0)
			return;

		final JsonObject firmaObj = firmaArr.getObject(0);

		if (firmaObj != null)
		{
			name = firmaObj.getStringOrDefault("nazwa", "");
			email = firmaObj.getStringOrDefault("email", "");
			link = firmaObj.getStringOrDefault("link", "");
			phone = firmaObj.getStringOrDefault("telefon", "");

			final String statusFirmy = firmaObj.getStringOrDefault("status", "");

			// Active only for the status "AKTYWNY", compared case-insensitively.
			active = statusFirmy.equalsIgnoreCase("AKTYWNY");

			mainPkd = firmaObj.getStringOrDefault("pkdGlowny", "");

			//wlascicielObj
			final JsonObject wlascicielObj = firmaObj.optObject("wlasciciel");

			if (wlascicielObj != null)
			{
				// Unlike the other fields, these use getString with no default, so a missing owner
				// field can end parsing at this point.
				firstName = wlascicielObj.getString("imie");
				lastName = wlascicielObj.getString("nazwisko");
				nip = wlascicielObj.getString("nip");
				regon = wlascicielObj.getString("regon");
			}
			//adresDzialanosciObj
			final JsonObject adresDzialanosciObj = firmaObj.optObject("adresDzialanosci");

			if (adresDzialanosciObj != null)
			{
				city = adresDzialanosciObj.getStringOrDefault("miasto", "");
				postalCode = adresDzialanosciObj.getStringOrDefault("kod", "");
				street = adresDzialanosciObj.getStringOrDefault("ulica", "");
				building = adresDzialanosciObj.getStringOrDefault("budynek", "");
				apartment = adresDzialanosciObj.getStringOrDefault("lokal", "");
				commune = adresDzialanosciObj.getStringOrDefault("gmina", "");
				county = adresDzialanosciObj.getStringOrDefault("powiat", "");
				voivodeship = adresDzialanosciObj.getStringOrDefault("wojewodztwo", "");
			}
			//adresKorespondencyjnyObj
			final JsonObject adresKorespondencyjnyObj = firmaObj.optObject("adresKorespondencyjny");

			if (adresKorespondencyjnyObj != null)
			{
				mailingCity = adresKorespondencyjnyObj.getStringOrDefault("miasto", "");
				mailingPostalCode = adresKorespondencyjnyObj.getStringOrDefault("kod", "");
				mailingStreet = adresKorespondencyjnyObj.getStringOrDefault("ulica", "");
				mailingBuilding = adresKorespondencyjnyObj.getStringOrDefault("budynek", "");
				mailingApartment = adresKorespondencyjnyObj.getStringOrDefault("lokal", "");
				mailingCommune = adresKorespondencyjnyObj.getStringOrDefault("gmina", "");
				mailingCounty = adresKorespondencyjnyObj.getStringOrDefault("powiat", "");
				mailingVoivodeship = adresKorespondencyjnyObj.getStringOrDefault("wojewodztwo", "");
			}
			//pkdArr
			final JsonArray pkdArr = firmaObj.optArray("pkd");

			// Codes are appended in array order and added to whatever pkdCodes already holds.
			if (pkdArr != null)
				for (int i = 0; i < pkdArr.length(); i++)
				{
					final String pkd = pkdArr.getString(i);
					pkdCodes.add(pkd);
				}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	public boolean isError()
	{
		return status != 200; // Normalna wartosc dla odpowiedzi HTTP 200
	}

	/**
	 * Zwraca węzeł JSON obiektu odpowiedzi sformatowany z wcięciem
	 */
	@Override
	public String toString()
	{
		// Indented by 2 spaces.
		return json == null ? "JSONObject == null" : json.toIndentedString(2);
	}
}
