package pl.com.galnolix.pcpos7.application.main;

import java.util.List;

import unnamed.ServiceEntry;

/**
 * The outside services registered at the station (e.g. prepaid top-up servers), by name.
 */
public interface ServiceRegistry {

	/**
	 * PosStart registers a registry built from an empty map.
	 */
	List<ServiceEntry> getEntries();

	Object getService(String name);
}
