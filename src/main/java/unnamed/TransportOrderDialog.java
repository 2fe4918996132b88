/*
 * A form dialog that drives a courier service client in three steps. The constructor fills the
 * sender, receiver and country lists from the service. "Wyceń" fetches carrier products, and each
 * product chosen fetches its pickup ranges and price. accept saves the receiver if asked, orders
 * the shipment, fetches and prints its label, then hands the confirmation to the main window.
 * Every service call gets a fresh progress monitor, and every failure, including an unparsable
 * number, goes to showError.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.AppPaths;

/**
 * The cashier's courier shipment order ("Zlecenie transportu"): the sender from the courier's
 * address book, the receiver from it or typed (and then saved in it when asked), the parcel, and,
 * after "Wyceń", the carrier's product, the pickup time range and the price. OK orders the
 * shipment, prints its label and opens the receipt for it ({@link MainAppFrame#createReceiptFromShipment}),
 * paid at the till. The courier client is made from the {@code [Courier]} settings.
 */
class TransportOrderDialog extends OkCancelDialog {

	private static final String SECTION = "Courier";
	/**
	 * Kept as the first receivers entry, which is why that combo holds Object; picking it leaves
	 * the typed fields alone, since fillReceiver acts only on a Party.
	 */
	private static final String NEW_RECEIVER = "(nowy odbiorca)";

	private final MainAppFrame frame;
	private final GlobkurierClient client;
	private final JComboBox<Party> sender = new JComboBox<>();
	private final JComboBox<Object> receivers = new JComboBox<>();
	private final JComboBox<ServiceOption> country = new JComboBox<>();
	private final JTextField name = field("name");
	private final JTextField street = field("street");
	private final JTextField houseNumber = field("houseNumber");
	private final JTextField postCode = field("postCode");
	private final JTextField city = field("city");
	private final JTextField phone = field("phone");
	private final JTextField email = field("email");
	/**
	 * Read only by accept, which saves the typed receiver in the address book before ordering.
	 */
	private final JCheckBox saveReceiver = new JCheckBox("Zapisz odbiorcę w książce adresowej");
	private final JTextField content = field("content");
	private final JTextField weight = field("weight");
	private final JTextField length = field("length");
	private final JTextField width = field("width");
	private final JTextField height = field("height");
	private final JComboBox<DeliveryOption> product = new JComboBox<>();
	private final JComboBox<ShipmentOption> pickup = new JComboBox<>();
	private final JLabel price = new JLabel(" ");

	TransportOrderDialog(MainAppFrame frame) {
		super(frame, "Zlecenie transportu");
		this.frame = frame;
		client = createClient();
		// A single try: if one fetch fails, the lists after it stay unfilled and the error is
		// shown once.
		try {
			for (Party party : client.fetchSenders("", AppContext.createProgressMonitor()).getResults()) {
				sender.addItem(party);
			}
			receivers.addItem(NEW_RECEIVER);
			for (Party party : client.fetchReceivers("", AppContext.createProgressMonitor()).getResults()) {
				receivers.addItem(party);
			}
			for (ServiceOption option : client.fetchCountries(AppContext.createProgressMonitor()).getServices()) {
				country.addItem(option);
			}
		} catch (ShippingApiException | AuthException | RuntimeException e) {
			showError(e);
		}
		receivers.addActionListener(e -> fillReceiver());
		// The combo can be empty or just cleared, so a null value renders as blank; otherwise the
		// option's name with its price in brackets.
		product.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				DeliveryOption option = (DeliveryOption) value;
				return super.getListCellRendererComponent(list, option == null ? "" : option.getName() + " (" + option.getPrice() + ")",
						index, selected, focus);
			}
		});
		JButton quote = new JButton("Wyceń");
		quote.addActionListener(e -> quote());
		// Fires on every selection change, including the clearing and refilling done by quote, so
		// each product shown gets its own pickup ranges and price.
		product.addActionListener(e -> quoteProduct());
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(form, "Nadawca:", sender);
		add(form, "Odbiorca:", receivers);
		add(form, "Nazwa:", name);
		add(form, "Ulica:", street);
		add(form, "Nr domu:", houseNumber);
		add(form, "Kod pocztowy:", postCode);
		add(form, "Miejscowość:", city);
		add(form, "Kraj:", country);
		add(form, "Telefon:", phone);
		add(form, "E-mail:", email);
		add(form, "", saveReceiver);
		add(form, "Zawartość:", content);
		add(form, "Waga (kg):", weight);
		add(form, "Długość (cm):", length);
		add(form, "Szerokość (cm):", width);
		add(form, "Wysokość (cm):", height);
		add(form, "", quote);
		add(form, "Produkt przewoźnika:", product);
		add(form, "Termin odbioru:", pickup);
		add(form, "Cena:", price);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(form, BorderLayout.CENTER);
		setContent(panel, null, null);
	}

	/** The courier client of the {@code [Courier]} settings: base URL, API key and secret, token folder. */
	static GlobkurierClient createClient() {
		ConnectionControl config = AppFlags.getConfig();
		String tokenDirectory = config.getString(SECTION, "TokenDirectory", "");
		// An empty TokenDirectory falls back to the data folder; the URL defaults to a local
		// address.
		return new GlobkurierClient(AppFlags.getLogger(), config.getString(SECTION, "Url", "http://127.0.0.1:8089"), null,
				config.getString(SECTION, "ApiKey", ""), config.getString(SECTION, "ApiSecret", ""),
				tokenDirectory.isEmpty() ? AppPaths.getDataDir() : tokenDirectory);
	}

	private static JTextField field(String name) {
		JTextField field = new JTextField(20);
		field.setName(name);
		return field;
	}

	private static void add(JPanel form, String label, Component field) {
		form.add(new JLabel(label));
		form.add(field);
	}

	/** A receiver chosen from the address book fills the receiver's fields. */
	private void fillReceiver() {
		if (receivers.getSelectedItem() instanceof Party) {
			Party party = (Party) receivers.getSelectedItem();
			name.setText(party.getName());
			street.setText(party.getStreet());
			houseNumber.setText(party.getHouseNumber());
			postCode.setText(party.getPostCode());
			city.setText(party.getCity());
			phone.setText(party.getPhone());
			email.setText(party.getEmail());
			// The receiver already sits in the address book, so saving it again is switched off.
			saveReceiver.setSelected(false);
		}
	}

	/** The carriers' products for the parcel; the first is chosen, with its pickup ranges and price. */
	private void quote() {
		try {
			Party from = (Party) sender.getSelectedItem();
			// Each query type takes the dimensions in its own order, here width, height, length.
			// With no sender, country 0 and no post code are sent. A non-numeric size throws
			// NumberFormatException, caught below.
			DeliveryOptions options = client.fetchPriceList(new ShortPriceQuery(number(width), number(height), number(length),
					Amounts.of(weight.getText().trim()), 1, from == null ? 0 : from.getCountryId(), countryId(),
					from == null ? null : from.getPostCode(), postCode.getText().trim()), AppContext.createProgressMonitor());
			// Clearing fires quoteProduct with no selection, which empties pickup and price;
			// adding the first option to the empty combo selects it and fires quoteProduct again,
			// so that option gets priced.
			product.removeAllItems();
			for (DeliveryOption option : options.getAllOptions()) {
				product.addItem(option);
			}
		} catch (ShippingApiException | AuthException | RuntimeException e) {
			showError(e);
		}
	}

	/** The pickup time ranges and the price of the chosen product. */
	private void quoteProduct() {
		DeliveryOption option = (DeliveryOption) product.getSelectedItem();
		pickup.removeAllItems();
		// Reset first, so a null selection or a failed lookup never leaves the previous product's
		// ranges or price on screen.
		price.setText(" ");
		if (option == null) {
			return;
		}
		try {
			Party from = (Party) sender.getSelectedItem();
			String fromPostCode = from == null ? null : from.getPostCode();
			int fromCountry = from == null ? 0 : from.getCountryId();
			for (ShipmentOption range : client.fetchPickupTimeRanges(new PriceQuery(option.getId(), number(width), number(height),
					number(length), Amounts.of(weight.getText().trim()), 1, fromCountry, countryId(), fromPostCode,
					postCode.getText().trim()), AppContext.createProgressMonitor()).getOptions()) {
				pickup.addItem(range);
			}
			// A second call, by product id, for the price; this query takes length, width, height.
			Price quoted = client.fetchProductTemplate(new ParcelPriceQuery(option.getId(), number(length), number(width),
					number(height), Amounts.of(weight.getText().trim()), 1, fromCountry, fromPostCode, countryId(),
					postCode.getText().trim(), null, 0, null, null, null, null), AppContext.createProgressMonitor()).getPrice();
			// The float total goes through its decimal string, so 12.3f enters as 12.3 rather than
			// the float's longer binary expansion.
			price.setText(Amounts.of(new java.math.BigDecimal(Float.toString(quoted.getTotal()))).format("0.00"));
		} catch (ShippingApiException | AuthException | RuntimeException e) {
			showError(e);
		}
	}

	/**
	 * Orders the shipment: the receiver saved in the address book first when asked; then its label
	 * is fetched and printed, its payment confirmation fetched and the receipt made from it.
	 */
	@Override
	protected boolean accept() {
		try {
			// Saved before ordering and then unchecked, so if a later step fails and OK is pressed
			// again, the receiver is not saved a second time.
			if (saveReceiver.isSelected()) {
				client.saveReceiver(new ContactRequestBuilder(receiverAddress(), true), AppContext.createProgressMonitor());
				saveReceiver.setSelected(false);
			}
			Party from = (Party) sender.getSelectedItem();
			DeliveryOption option = (DeliveryOption) product.getSelectedItem();
			ShipmentOption range = (ShipmentOption) pickup.getSelectedItem();
			ShipmentRequest request = new ShipmentRequest(getTitle(), content.getText().trim());
			request.setParcel(number(length), number(width), number(height), Amounts.of(weight.getText().trim()),
					option == null ? 0 : option.getId(), 1);
			if (from != null) {
				request.setSenderAddress(from.getName(), from.getCity(), from.getStreet(), from.getHouseNumber(),
						from.getApartmentNumber(), from.getPostCode(), from.getCountryId(), -1, null, from.getPhone(),
						from.getEmail(), from.getContactPerson(), null);
			} else {
				// Without a sender, every sender field is null and its country is 0.
				request.setSenderAddress(null, null, null, null, null, null, 0, -1, null, null, null, null, null);
			}
			Address to = receiverAddress();
			// No apartment number is asked for, so null is sent; the country comes from the combo
			// and is 0 when none is chosen.
			request.setReceiverAddress(to.getName(), to.getCity(), to.getStreet(), to.getHouseNumber(), null, to.getPostCode(),
					countryId(), -1, null, to.getPhone(), to.getEmail(), null, null);
			// With no pickup range chosen, an empty code and name are sent; the returned hash
			// identifies the shipment for the label and confirmation calls.
			Shipment ordered = new Shipment(client.createShipment(new ShipmentRequestBuilder(request,
					range == null ? "" : range.getCode(), range == null ? "" : range.getName()), AppContext.createProgressMonitor()));
			// The label comes back as a file path, which printLabel prints and names in the final
			// message.
			String label = client.fetchLabels(ordered.getHash(), AppContext.createProgressMonitor());
			Shipment confirmed = client.fetchJsonConfirmation(ordered.getHash(), true, AppContext.createProgressMonitor());
			// Disposed before the receipt is made, so an error thrown from here on is shown over
			// the main window, because showError checks isShowing.
			dispose();
			frame.createReceiptFromShipment(confirmed);
			// The print outcome is part of this message; a printing failure does not make accept
			// fail.
			JOptionPane.showMessageDialog(frame, "Zamówiono przesyłkę " + confirmed.getNumber() + ". " + printLabel(label),
					getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return true;
		} catch (ShippingApiException | AuthException | RuntimeException e) {
			showError(e);
			return false;
		}
	}

	/** Prints the label on the system's default printer; without one it stays in its file. */
	private static String printLabel(String file) {
		javax.print.PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
		if (printer == null) {
			return "Brak drukarki etykiet, etykieta zapisana: " + file;
		}
		try (InputStream in = new FileInputStream(file)) {
			// AUTOSENSE lets the print service detect the file's format, and the try block closes
			// the stream in every case.
			printer.createPrintJob().print(new SimpleDoc(in, DocFlavor.INPUT_STREAM.AUTOSENSE, null), null);
			return "Etykieta wydrukowana: " + file;
		} catch (IOException | PrintException e) {
			// Errors become text and are never thrown, so the shipment already ordered is still
			// reported.
			return "Błąd wydruku etykiety (" + e.getMessage() + "), etykieta zapisana: " + file;
		}
	}

	/**
	 * Built from the trimmed typed fields; used both to save the receiver and to fill the order.
	 */
	private Address receiverAddress() {
		return new Address(name.getText().trim(), city.getText().trim(), street.getText().trim(), houseNumber.getText().trim(),
				null, postCode.getText().trim(), countryId(), -1, null, phone.getText().trim(), email.getText().trim(), null, null);
	}

	private int countryId() {
		ServiceOption option = (ServiceOption) country.getSelectedItem();
		// 0 means no country is chosen, for example when the country list failed to load.
		return option == null ? 0 : option.getId();
	}

	/** A whole number typed; an empty field is 0. */
	private static int number(JTextField field) {
		String text = field.getText().trim();
		// Only whole numbers parse: " 12 " gives 12, but "12.5" throws NumberFormatException,
		// which every caller catches as a RuntimeException and shows.
		return text.isEmpty() ? 0 : Integer.parseInt(text);
	}

	private void showError(Exception e) {
		// An access refusal gets a fixed hint pointing at the settings; every other error shows
		// its own message.
		String message = e instanceof AuthException
				? "Serwis kurierski odmówił dostępu: sprawdź adres, klucz i hasło API w ustawieniach [Courier]."
				: e.getMessage();
		// Parented to the dialog while it is on screen and to the main window otherwise, for
		// example during the constructor or after dispose.
		JOptionPane.showMessageDialog(isShowing() ? this : frame, message, getTitle(), JOptionPane.ERROR_MESSAGE);
	}
}
