package pl.com.galnolix.pcpos7.application.main;

import java.util.List;

/**
 * Profile operatorów.
 */
public interface ProfileStore {

	/** Nazwy profili, w kolejności listy. */
	List<String> getNames();
}
