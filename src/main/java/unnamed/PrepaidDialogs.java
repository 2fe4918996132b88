package unnamed;

import java.util.logging.Level;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The prepaid jobs of the window through the station's prepaid service: a top-up of one of its
 * services (Konfiguracja › Doładowania pre-paid › the service: the value picked, an imported code
 * sold and its printout printed on the receipt printer) and the SIM card registration, its check
 * and its history (the cashier's buttons SpecBtn_PrepaidSIMRegistration, ...Check, ...History). A
 * refusal of the service is shown with its message.
 */
final class PrepaidDialogs {

	private static final String TITLE = "Doładowania pre-paid";

	private PrepaidDialogs() {
	}

	/**
	 * The index is the service's position in getServiceNames().
	 */
	static void topUp(MainAppFrame frame, PrepaidService service, int index) {
		Amount[] values = service.getValues(index);
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// Each value is shown in the pattern 0.00, so a value of 5 appears as "5.00".
			names[i] = values[i].format("0.00");
		}
		Object picked = JOptionPane.showInputDialog(frame, "Wartość doładowania", service.getServiceNames()[index],
				JOptionPane.QUESTION_MESSAGE, null, names, null);
		// A cancelled dialog returns null, and nothing is sold.
		if (picked == null) {
			return;
		}
		try {
			// The picked text is mapped back to its value by its position in names. If two values
			// format alike, the first one's value is sold. sellTopUp runs before printText, so a
			// print failure comes after the sale.
			AppFlags.getPrinter().printText(service.sellTopUp(index, values[java.util.Arrays.asList(names).indexOf(picked)]));
		} catch (PrepaidException | PrintException e) {
			// A sale or print failure is both logged and shown to the cashier.
			AppFlags.getLogger().log(Level.WARNING, e.getMessage(), e);
			frame.showWarning(TITLE, e.getMessage());
		}
	}

	static void registerSim(MainAppFrame frame) {
		String phone = JOptionPane.showInputDialog(frame, "Numer telefonu");
		// Each question is asked only if the one before it was answered. A cancel at any step ends
		// the job with nothing sent. An empty answer is not a cancel.
		String name = phone == null ? null : JOptionPane.showInputDialog(frame, "Imię i nazwisko klienta");
		String document = name == null ? null : JOptionPane.showInputDialog(frame, "Numer dokumentu tożsamości");
		if (document != null) {
			try {
				// These SIM jobs take the service from AppFlags rather than as an argument. All
				// inputs are trimmed before they are sent.
				AppFlags.getPrepaidService().registerSim(phone.trim(), name.trim(), document.trim());
				frame.showInfo(TITLE, "Zarejestrowano numer " + phone.trim());
			} catch (PrepaidException e) {
				// The refusal is only shown to the cashier, not logged.
				frame.showWarning(TITLE, e.getMessage());
			}
		}
	}

	static void checkSim(MainAppFrame frame) {
		String phone = JOptionPane.showInputDialog(frame, "Numer telefonu");
		if (phone != null) {
			try {
				frame.showInfo(TITLE, AppFlags.getPrepaidService().checkSim(phone.trim()));
			} catch (PrepaidException e) {
				frame.showWarning(TITLE, e.getMessage());
			}
		}
	}

	static void showSimHistory(MainAppFrame frame) {
		try {
			String[] history = AppFlags.getPrepaidService().getSimHistory();
			// When the history is empty, the cashier sees "Brak rejestracji"; otherwise one
			// registration per line.
			frame.showInfo(TITLE, history.length == 0 ? "Brak rejestracji" : String.join("\n", history));
		} catch (PrepaidException e) {
			frame.showWarning(TITLE, e.getMessage());
		}
	}
}
