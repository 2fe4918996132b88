package unnamed;

import java.io.File;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * What a warehouse document of one type is printed with: the type's template, the file
 * {@code <type>.xml} of the print formats directory ({home}printFormats) when it is there, else a
 * template named by the type (the template holds the document's name); no title of its own; and
 * the totals and VAT table printed (the document editor hands the flag on to
 * {@link DocumentPrintData}, which fills them only with it).
 */
class DocumentPrintSource extends PrintSource {

	/** A form template known by its name: its file's path, or the document type. */
	static final class Template implements PrintTemplate {

		private final String name;

		Template(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	DocumentPrintSource(int documentType) {
		// No title, and true so the totals and VAT table are printed.
		super(template(documentType), "", true);
	}

	private static PrintTemplate template(int documentType) {
		// The home directory is joined by plain concatenation, so it must end in a separator:
		// "/pos/" gives "/pos/printFormats/7.xml".
		File file = new File(AppFlags.getPaths().getHomeDir() + "printFormats", documentType + ".xml");
		// A missing file, or a directory of that name, falls back to the bare type number, e.g.
		// "7".
		return new Template(file.isFile() ? file.getPath() : String.valueOf(documentType));
	}
}
