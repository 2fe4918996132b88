package unnamed;

import pl.com.galnolix.pcpos7.application.main.DataConfig;

/**
 * The station's data configuration: the goods the editors work with are those of the station's own
 * database, so it is itself the product source it names.
 */
public class StationDataConfig implements DataConfig, ProductSource {

	@Override
	public ProductSource getSourceName() {
		// Always returns this object.
		return this;
	}
}
