/*
 * Turns a JSON reply and HTTP status from the CEIDG service into lookup fields inherited from
 * ResponseBase. The constructor picks the path by status: 200 runs parseFirm, which reads the
 * first entry of the firma array with its owner, business address, mailing address and PKD codes,
 * while any other status runs parseError, which keeps the service message and marks the result
 * inactive. A failure on either path is rethrown as LookupException2, so a constructed object has
 * finished parsing. The raw JSON is kept only for toString.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

class CeidgResponse
		extends ResponseBase
		implements LookupResult
{
	// Klasa realizująca model danych odpowiedzi uzyskiwanej z usługi CEIDG

	private final int					status;
	/**
	 * Stays empty on success and when an error reply has no JSON body.
	 */
	private String					message	= "";
	private final JSONObject			json;

	//------------------------------------------------------------------------------------------------------------------
	/**
	 * CeidgResponse
	 * Konstruktor klasy, konstruuje zawartość obiektu na podstawie przekazanej mu jednostki pakietu
	 */
	CeidgResponse(final JSONObject json, final int status, final String statusText) throws LookupException2
	{
		this.json = json;
		this.status = status;
		try
		{
			// Only exactly 200 counts as success, the same test isError uses, so for example 204
			// goes through parseError.
			if (this.status == 200)
				parseFirm(json);
			else
				parseError(json, statusText);
		}
		catch (final Throwable e)
		{
			// Catching Throwable means a JSONException from a required key such as firma or
			// wlasciciel.imie, or any runtime error, reaches the caller as this one checked type.
			throw new LookupException2("Błąd podczas parsowania pakietu", e);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	private void parseError(final JSONObject json, final String statusText)
	{
		if (json != null)
			message = json.getString("message");

		// On error the status text is stored in nip, the field that otherwise holds the owner's
		// tax number.
		nip = statusText;

		active = false;
	}

	//------------------------------------------------------------------------------------------------------------------
	private void parseFirm(final JSONObject json)
	{
		// 1. Firma
		// 2. Wlasciciel
		// 3. AdresDzialanosci
		// 4. AdresKorespondencyjny
		// 5. PKD

		final JSONArray firmaArr = json.getJSONArray("firma");

		// An empty firma array returns at once, leaving every inherited field unassigned by this
		// parse, including active.
		if (firmaArr.length() ==0)
			return;

		// Only the first entry is read; any further entries are ignored.
		final JSONObject firmaObj = firmaArr.getJSONObject(0);

		if (firmaObj != null)
		{
			name = firmaObj.optString("nazwa", "");
			email = firmaObj.optString("email", "");
			link = firmaObj.optString("link", "");
			phone = firmaObj.optString("telefon", "");

			final String statusFirmy = firmaObj.optString("status", "");

			// The comparison ignores case, so "aktywny" also counts; any other or missing status
			// gives false.
			active = statusFirmy.equalsIgnoreCase("AKTYWNY");

			mainPkd = firmaObj.optString("pkdGlowny", "");

			//wlascicielObj
			final JSONObject wlascicielObj = firmaObj.optJSONObject("wlasciciel");

			if (wlascicielObj != null)
			{
				// Unlike the optString reads, these use getString, so a wlasciciel object lacking
				// imie, nazwisko, nip or regon throws and the whole constructor fails.
				firstName = wlascicielObj.getString("imie");
				lastName = wlascicielObj.getString("nazwisko");
				nip = wlascicielObj.getString("nip");
				regon = wlascicielObj.getString("regon");
			}
			//adresDzialanosciObj
			final JSONObject adresDzialanosciObj = firmaObj.optJSONObject("adresDzialanosci");

			if (adresDzialanosciObj != null)
			{
				city = adresDzialanosciObj.optString("miasto", "");
				postalCode = adresDzialanosciObj.optString("kod", "");
				street = adresDzialanosciObj.optString("ulica", "");
				building = adresDzialanosciObj.optString("budynek", "");
				apartment = adresDzialanosciObj.optString("lokal", "");
				commune = adresDzialanosciObj.optString("gmina", "");
				county = adresDzialanosciObj.optString("powiat", "");
				voivodeship = adresDzialanosciObj.optString("wojewodztwo", "");
			}
			//adresKorespondencyjnyObj
			final JSONObject adresKorespondencyjnyObj = firmaObj.optJSONObject("adresKorespondencyjny");

			if (adresKorespondencyjnyObj != null)
			{
				mailingCity = adresKorespondencyjnyObj.optString("miasto", "");
				mailingPostalCode = adresKorespondencyjnyObj.optString("kod", "");
				mailingStreet = adresKorespondencyjnyObj.optString("ulica", "");
				mailingBuilding = adresKorespondencyjnyObj.optString("budynek", "");
				mailingApartment = adresKorespondencyjnyObj.optString("lokal", "");
				mailingCommune = adresKorespondencyjnyObj.optString("gmina", "");
				mailingCounty = adresKorespondencyjnyObj.optString("powiat", "");
				mailingVoivodeship = adresKorespondencyjnyObj.optString("wojewodztwo", "");
			}
			//pkdArr
			final JSONArray pkdArr = firmaObj.optJSONArray("pkd");

			// A missing pkd array adds nothing; otherwise each element is appended to pkdCodes in
			// array order.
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
		return json == null ? "JSONObject == null" : json.toString(2);
	}
}
