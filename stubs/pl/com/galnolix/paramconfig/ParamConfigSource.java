// Stand-in for the maker's parameter-configuration library: the parameters imported from the back
// office, as the source the parameter view reads.
package pl.com.galnolix.paramconfig;

import unnamed.ParamProvider;

public class ParamConfigSource implements ParamProvider {

    private final ParamConfig config;

    public ParamConfigSource(ParamConfig config) {
        this.config = config;
    }

    /**
     * The configuration of the imported parameters: their sections and the store they are kept in.
     */
    public ParamConfig getConfig() {
        return config;
    }
}
