package pl.com.galnolix.pcpos7.application.main;

import unnamed.DataRecord;

/**
 * Słowniki (np. krajów) używane przy adresach.
 */
public interface DictionaryService {

	/**
	 * Looks up a dictionary record by its code.
	 */
	DataRecord find(String code);
}
