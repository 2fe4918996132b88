package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A print template read from its file (Kontrola › Drukuj szablony wydruków): its name and, for a
 * text printout, its text, whose placeholders {@code {source.field}} (e.g.
 * {@code {ds_General.uf_ShopName}}) take the values of the data source it is printed with.
 */
public class FormTemplate implements PrintTemplate {

	private static final Pattern FIELD = Pattern.compile("\\{(\\w+)\\.(\\w+)\\}");

	private final String name;
	private final String text;

	public FormTemplate(String name, String text) {
		this.name = name;
		this.text = text;
	}

	/** The lines of the text printout, filled from the data. */
	public String[] fill(FormDataSource data) {
		Matcher field = FIELD.matcher(text);
		StringBuffer filled = new StringBuffer();
		while (field.find()) {
			String value = data.getValue(field.group(1), field.group(2));
			// quoteReplacement keeps a $ or a backslash in a value literal. A null value prints as
			// empty text.
			field.appendReplacement(filled, Matcher.quoteReplacement(value == null ? "" : value));
		}
		field.appendTail(filled);
		// Limit -1 keeps trailing empty lines, so "a\n" gives two lines: "a" and "".
		return filled.toString().split("\n", -1);
	}

	@Override
	public String toString() {
		return name;
	}
}
