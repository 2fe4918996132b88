/*
 * Wraps a RestClient and a login token kept in a file, and exposes the API calls as blocking
 * methods. Each public fetch or save method starts one task on a new thread and waits on the
 * caller's monitor. It then rethrows the task's stored ShippingApiException or AuthException, or
 * returns the task's result field. Tasks reach back into this object for logger, restClient,
 * tokenDirectory and getToken. getToken reads the token file, or logs in and rewrites the file,
 * whenever nothing is cached or the stored expiry has passed.
 */
package unnamed;

import java.util.logging.Level;
import org.json.JSONException;

/**
 * Globkurier shipments REST client.
 */
public class GlobkurierClient {
	/**
	 * Used by requestLogin, which posts the credentials here without a token.
	 */
	private final String loginPath = "/auth/login";
	private final String trackingPath = "/order/tracking", countriesPath = "/countries", productsPath = "/products";
	private final String customRequiredFieldsPath = "/order/customRequiredFields", statesPath = "/states",
			productAddonsPath = "/product/addons", pickupTimeRangesPath = "/order/pickupTimeRanges";
	private final String pointsPath = "/points", orderPricePath = "/order/price", orderValidatePath = "/order/validate",
			orderPath = "/order";
	private final String senderAddressBooksPath = "/user/addressBook/senders",
			receiverAddressBooksPath = "/user/addressBook/receivers", productTemplatePath = "/order/productTemplate",
			productTemplateAltPath = "/order/productTemplate";
	private final String senderAddressBookPath = "/user/addressBook/sender",
			receiverAddressBookPath = "/user/addressBook/receiver";
	private final String labelsPath = "/order/labels", salesMarginConfirmationPath = "/report/salesMargin/confirmation";
	/**
	 * Package-visible so that tasks can log their start and end lines through it.
	 */
	ActivityLogger logger;
	private String token;
	/**
	 * Package-visible: tasks call request on it directly, adding the token from getToken to each
	 * call.
	 */
	RestClient restClient;
	private Settings settings;
	/**
	 * The token that getToken returns. It is set by loadToken and is null until a load succeeds.
	 */
	private String cachedToken;
	private String apiKey;
	private String apiSecret;

	/**
	 * Directory of the token file. It is also handed to the request overload that returns a
	 * String.
	 */
	String tokenDirectory;
	/**
	 * Null until loadToken parses an expiry. While it is null and a token is cached, getToken
	 * never reloads.
	 */
	private DateFormatter tokenExpiry = null;

	private final String tokenFileName = "globbox_token.dat";
	private final String logPrefix = "Globkurier -> ";

	public GlobkurierClient(ActivityLogger logger, String url, Settings settings, String apiKey, String apiSecret,
			String tokenDirectory) {
		this.logger = logger;
		this.restClient = new RestClient(logger, url);
		this.token = url;
		this.settings = settings;

		this.apiKey = apiKey;
		this.apiSecret = apiSecret;

		this.tokenDirectory = tokenDirectory;
		// The assignments above must come first, because getToken may call refreshToken, which
		// needs restClient, the key, the secret and tokenDirectory. If loading fails, getToken
		// returns null, so cachedToken stays null and the next getToken tries again.
		cachedToken = getToken();
	}

	final String getToken() {
		// A reload happens when no token is cached, or when tokenExpiry is set and earlier than
		// Clock.now. On a failed reload, the stale cachedToken, which may be null, is returned.
		if (cachedToken == null || (tokenExpiry != null && tokenExpiry.compareTo(Clock.now()) < 0)) {
			try {
				return loadToken();
			} catch (AuthException | ShippingApiException e) {
				e.printStackTrace();
			}
		}
		return cachedToken;
	}

	/**
	 * Reads "token   expiry" from the file and logs in again when the content is missing or
	 * unusable, or when its expiry has passed. It updates cachedToken and tokenExpiry and returns
	 * the token.
	 */
	private String loadToken() throws ShippingApiException, AuthException {
		// the token file holds the token and its expiry date separated by three spaces
		final String temporaryMark = "   ";
		String fileContent = FileStore.read(tokenDirectory, tokenFileName);
		// split(...)[1] is read only when the content has a separator, because split never
		// returns an empty array for a non-empty string.
		if (fileContent == null || fileContent.length() == 0 || fileContent.split(temporaryMark).length < 2
				|| fileContent.split(temporaryMark)[1].length() == 0) {
			fileContent = refreshToken();
		}
		// split treats the separator as a regular expression; three literal spaces match only
		// themselves.
		String[] splitResult = fileContent.split(temporaryMark);
		try {
			// For an expired entry, a fresh login replaces splitResult, and the new expiry is
			// parsed again further down.
			if (Clock.parse(splitResult[1]).compareTo(Clock.now()) < 0) {
				splitResult = refreshToken().split(temporaryMark);
			}
		} catch (DateException e) {
			e.printStackTrace();
		}

		cachedToken = splitResult[0];
		try {
			// If this parse fails, tokenExpiry keeps its previous value, possibly null.
			tokenExpiry = Clock.parse(splitResult[1]);
		} catch (DateException e) {
			e.printStackTrace();
		}
		return splitResult[0];
	}

	/**
	 * Requests a new token and stores it with its expiry date in the token file.
	 */
	public String refreshToken() throws ShippingApiException, AuthException {
		final String temporaryMark = "   ";
		logger.log(Level.INFO, logPrefix + "Pobranie tokenu z serwisu REST API.");
		CredentialsRequest credentialsRequest = new CredentialsRequest(apiKey, apiSecret);

		try {
			AuthToken authToken = requestLogin(credentialsRequest);
			String token = authToken.getToken();
			// The expiry is Clock.now moved on by addDays(1), then setHour(10). For example, a
			// token fetched at hour 15 is kept until hour 10 of the next day.
			DateFormatter expiry = Clock.now();
			expiry.addDays(1);
			expiry.setHour(10);
			// The token and its expiry are joined by the same three-space separator that loadToken
			// splits on.
			FileStore.write(tokenDirectory, tokenFileName, token + temporaryMark + expiry.format());
		} catch (JSONException | ShippingApiException | NullPointerException e) {
			logger.log(Level.WARNING, logPrefix + e.getMessage());
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ShippingApiException(e.getMessage());
		} catch (AuthException e) {
			logger.log(Level.WARNING, logPrefix + e.getMessage());
			logger.log(Level.WARNING, e.getMessage(), e);
			throw e;
		}
		logger.log(Level.INFO, logPrefix + "KONIEC -> Pobranie tokenu z serwisu REST API.");
		// Returns the file content as written, not just the token, so loadToken can split it
		// again.
		return FileStore.read(tokenDirectory, tokenFileName);
	}

	/**
	 * Same pattern as every fetch below: the result field is read only after waitForCompletion
	 * returns, so the task must call progress.finish in all cases. An ShippingApiException takes
	 * precedence over an AuthException; if the wait is interrupted the task may still be running
	 * and its fields may be unset.
	 */
	public PickupPointList fetchOrderList(String input, ProgressMonitor monitor) throws ShippingApiException, AuthException {
		FetchOrderListTask task = new FetchOrderListTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	/**
	 * Returns the task's ServiceList, which is null if the reply could not be parsed.
	 */
	public ServiceList fetchCountries(ProgressMonitor monitor) throws ShippingApiException, AuthException {
		FetchCountriesTask task = new FetchCountriesTask(this, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.services;
		}
	}

	public DeliveryOptions fetchPriceList(ShortPriceQuery input, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		FetchPriceListTask task = new FetchPriceListTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	public LabelResponse fetchOrderValidation(OrderValidationRequest input, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		FetchOrderValidationTask task = new FetchOrderValidationTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	public CountryList fetchPointList(CountryQuery input, ProgressMonitor monitor) throws ShippingApiException, AuthException {
		FetchPointListTask task = new FetchPointListTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	public AddonList fetchProductList(ProductListQuery input, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		FetchProductListTask task = new FetchProductListTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	public ShipmentOptionList fetchPickupTimeRanges(PriceQuery input, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		FetchPickupTimeRangesTask task = new FetchPickupTimeRangesTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.pickupTimeRanges;
		}
	}

	public PostOfficeList fetchProductAddons(PickupPointQuery input, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		FetchProductAddonsTask task = new FetchProductAddonsTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	public PriceWrapper fetchProductTemplate(ParcelPriceQuery input, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		FetchProductTemplateTask task = new FetchProductTemplateTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	/**
	 * A null or empty input makes the task send no phrase filter.
	 */
	public SearchResults fetchSenders(String input, ProgressMonitor monitor) throws ShippingApiException, AuthException {
		FetchSendersTask task = new FetchSendersTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.senderList;
		}
	}

	public SearchResults fetchReceivers(String input, ProgressMonitor monitor) throws ShippingApiException, AuthException {
		FetchReceiversTask task = new FetchReceiversTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.receiverList;
		}
	}

	/**
	 * Returns the labels String from the task for the single order hash given.
	 */
	public String fetchLabels(String input, ProgressMonitor monitor) throws ShippingApiException, AuthException {
		FetchLabelsTask task = new FetchLabelsTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.labels;
		}
	}

	public StateList fetchStates(String input, ProgressMonitor monitor) throws ShippingApiException, AuthException {
		FetchStatesTask task = new FetchStatesTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	/**
	 * useHash decides whether input is sent as the hash or as the carrier number.
	 */
	public String fetchPdfConfirmation(String input, boolean useHash, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		ConfirmPdfPaymentTask task = new ConfirmPdfPaymentTask(this, input, useHash, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.pdfData;
		}
	}

	/**
	 * Same choice of hash or carrier number as fetchPdfConfirmation, with the JSON reply parsed
	 * into a Shipment.
	 */
	public Shipment fetchJsonConfirmation(String input, boolean useHash, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		ConfirmJsonPaymentTask task = new ConfirmJsonPaymentTask(this, input, useHash, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.confirmation;
		}
	}

	public DeliveryServiceList fetchProductTemplateById(ShipmentRequestBuilder input, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		FetchProductTemplateByIdTask task = new FetchProductTemplateByIdTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	public String createShipment(ShipmentRequestBuilder input, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		CreateShipmentTask task = new CreateShipmentTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	public String fetchCarrierInfo(ShipmentRequest input, ProgressMonitor monitor)
			throws ShippingApiException, AuthException {
		FetchCarrierInfoTask task = new FetchCarrierInfoTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	/**
	 * Returns the raw reply body from the save call, which is null if the task stored no result.
	 */
	public String saveSender(ContactRequestBuilder input, ProgressMonitor monitor) throws ShippingApiException, AuthException {
		SaveSenderTask task = new SaveSenderTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	public String saveReceiver(ContactRequestBuilder input, ProgressMonitor monitor) throws ShippingApiException, AuthException {
		SaveReceiverTask task = new SaveReceiverTask(this, input, monitor);
		Thread thread = new Thread(task);
		thread.start();

		try {
			monitor.waitForCompletion();
		} catch (TaskException e) {
			e.printStackTrace();
		}
		if (task.apiError != null) {
			throw task.apiError;
		} else if (task.authError != null) {
			throw task.authError;
		} else {
			return task.result;
		}
	}

	/**
	 * Keeps this field and the RestClient in step. getToken does not read this field; it returns
	 * cachedToken.
	 */
	public void setToken(String token) {
		this.token = token;
		restClient.setToken(token);
	}

	/**
	 * Posts the credentials map with a null token and an empty query, then builds the AuthToken
	 * from the raw body.
	 */
	private AuthToken requestLogin(CredentialsRequest credentials) throws ShippingApiException, AuthException {
		HttpResponse response = restClient.request(SparkHttpMethod.POST, loginPath, credentials.toRequestMap(), null, "");
		AuthToken result = new AuthToken(response.getRawBody());
		return result;
	}
}
