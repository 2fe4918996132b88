package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ServiceEntry;

/**
 * Usługi zewnętrzne stanowiska, które podaje start (nazwa i obiekt usługi), w podanej kolejności;
 * bez podanych usług rejestr jest pusty.
 */
public class StationServices implements ServiceRegistry {

	private final Map<String, Object> services;

	public StationServices(Map<String, ?> services) {
		// Copied into a LinkedHashMap, so the entries keep the order given and later changes to
		// the caller's map do not show here. A null map makes the copy throw NullPointerException.
		this.services = new LinkedHashMap<>(services);
	}

	@Override
	public List<ServiceEntry> getEntries() {
		List<ServiceEntry> entries = new ArrayList<>();
		for (String name : services.keySet()) {
			// Each entry carries only the name. Use getService for the object.
			entries.add(() -> name);
		}
		return entries;
	}

	/** Usługa o tej nazwie; null, gdy takiej nie ma. */
	@Override
	public Object getService(String name) {
		return services.get(name);
	}
}
