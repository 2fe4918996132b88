package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Prints the pay-in and pay-out documents as text on the station's receipt printer
 * ({@link AppFlags#getPrinter()}). No templates are stored, so a template is the built-in layout
 * handed in ({@link PrintLayouts}), whose placeholders (see {@link TextPrintLayouts}) are filled
 * from the document's print data. There is no preview: the printout is printed either way.
 */
public class TextPrintManager implements PrintManager {

	/** A text layout with its name. */
	static final class TextTemplate implements PrintTemplate {

		final String name;
		final String layout;

		TextTemplate(String name, String layout) {
			this.name = name;
			this.layout = layout;
		}
	}

	@Override
	public PrintTemplate getTemplate(String name, String defaultLayout) {
		// Nothing is looked up by the name; the layout handed in is the template.
		return new TextTemplate(name, defaultLayout);
	}

	@Override
	public void print(PrintTemplate template, CashMovementPrintData data, boolean preview, DocumentList documents)
			throws PrintException {
		// Only templates made by getTemplate work here; any other PrintTemplate throws
		// ClassCastException.
		String text = ((TextTemplate) template).layout;
		for (Map.Entry<String, String> value : values(data).entrySet()) {
			// Every occurrence of a placeholder is replaced, and a placeholder missing from values
			// stays as written. A null value throws here, so no value may be null.
			text = text.replace("${" + value.getKey() + "}", value.getValue());
		}
		// Limit -1 keeps empty strings at the end of the split, so empty lines at the end of the
		// text are still printed.
		AppFlags.getPrinter().printText(text.split("\n", -1));
	}

	/** The values of the placeholders. */
	private static Map<String, String> values(CashMovementPrintData data) {
		CashMovement movement = data.getMovement();
		Map<String, String> values = new LinkedHashMap<String, String>();
		// Each shop option becomes its own printed line, because the joined text is split on \n
		// again before printing.
		values.put("shop", data.getShop() == null ? "" : String.join("\n", data.getShop().getOptions()));
		values.put("title", data.getTitle());
		// The date includes seconds and uses the 24-hour clock.
		values.put("date", movement.getDate().format("yyyy-MM-dd HH:mm:ss"));
		values.put("operator", data.getOperator());
		values.put("cashier", movement.getOperator() == null ? "" : movement.getOperator().getName());
		values.put("paymentForm", data.getPaymentFormName());
		values.put("amount", movement.getAmount().format("0.00"));
		values.put("comment", movement.getComment());
		return values;
	}
}
