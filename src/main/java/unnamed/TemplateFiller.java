package unnamed;

import java.util.HashMap;

/**
 * Puts a printout's own fields into the values of its template (keys "source_field"), before its
 * table rows are added; told whether the document shows gross prices.
 */
public interface TemplateFiller {

	/**
	 * Keys are the source name and the field name joined by an underscore.
	 */
	void fill(HashMap<String, String> values, boolean vatDisplayEnabled);
}
