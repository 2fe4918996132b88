package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.paramconfig.ParamConfigSource;

/**
 * The parameters imported from the back office in the list window (Konfiguracja › Parametry
 * importowane z PC-Market): the parameters of the sections the parameter configuration names, read
 * and saved through the program's parameters it keeps them in. As data read on demand, a parameter
 * is loaded by its name; parameters have no images.
 */
public class ImportedParameterTable extends ParameterTable implements DataAccess<String, String> {

	public ImportedParameterTable(ParamConfigSource source) {
		super(source.getConfig().getParameters(), "Parametry importowane z PC-Market", source.getConfig().getSections());
	}

	/**
	 * The value of the imported parameter of the name; null when there is none.
	 */
	@Override
	public String load(String name) {
		try {
			// Every load reads all rows and scans them; the first row of the name wins, and a null
			// name throws NullPointerException.
			for (DataRecord row : readRows()) {
				if (name.equals(row.getString("Name"))) {
					return row.getString("Value");
				}
			}
			return null;
		} catch (Exception ex) {
			// Any read failure reaches the caller unchecked, as load declares none.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	@Override
	public String loadImage(String name, boolean byBarcode) {
		// Parameters have no images, so there is never one to return.
		return null;
	}

	@Override
	public List<String> getImageNames() {
		// A new empty list each call; adding to it changes nothing here.
		return new ArrayList<String>();
	}

	/**
	 * Nothing is kept: every read goes to the parameters.
	 */
	@Override
	public void flush() {
	}
}
