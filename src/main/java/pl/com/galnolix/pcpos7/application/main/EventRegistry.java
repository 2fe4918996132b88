package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigScope;
import unnamed.NotFoundException;

/**
 * Rejestr zdarzeń kasowych (np. otwarcia szuflady).
 */
public interface EventRegistry {

	/**
	 * @throws NotFoundException nie ma kasjera o tym identyfikatorze
	 */
	void registerDrawerOpening(ConfigScope cashierId) throws NotFoundException;
}
