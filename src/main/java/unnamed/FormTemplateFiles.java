package unnamed;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The print templates the operator picks from the print formats directory: an XML file whose root
 * {@code <form name="...">} names the printout and whose {@code <text>} holds a text printout's
 * lines (see {@link FormTemplate}); a graphic printout prints the data source's fields. The data a
 * template is printed with is {@link TemplatePrintData}: the shop, the date and the operator.
 */
public class FormTemplateFiles implements FormTemplates.Builder {

	@Override
	public FormDataSource createDataSource() {
		// The shop and the cashier's name are read anew at each call, so a printout shows the
		// operator logged in at print time.
		return new TemplatePrintData(AppFlags.getDatabase().getShopInfo(), AppFlags.getSession().getCashier().getName());
	}

	/**
	 * @throws FormException the file can't be read or is no form template
	 */
	@Override
	public PrintTemplate load(String file) throws FormException {
		try {
			Element form = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getDocumentElement();
			if (!"form".equals(form.getTagName())) {
				throw new FormException("Plik nie jest szablonem wydruku: " + file, null);
			}
			NodeList text = form.getElementsByTagName("text");
			// Only the first <text> under the root counts, and none gives empty text. One leading
			// line break goes, and so does the trailing run of breaks and blanks: "\nA\nB\n  "
			// becomes "A\nB".
			String lines = text.getLength() == 0 ? "" : text.item(0).getTextContent().replaceAll("^\\r?\\n|\\r?\\n\\s*$", "");
			// Without a name attribute the template is named by the file's name, without its
			// directory.
			return new FormTemplate(form.hasAttribute("name") ? form.getAttribute("name") : new File(file).getName(), lines);
		} catch (FormException e) {
			// Rethrown as it is, so the catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			throw new FormException("B\u0142\u0105d odczytu szablonu wydruku " + file + ": " + e.getMessage(), e);
		}
	}
}
