// Stand-in for the maker's parameter-configuration library: the configuration of the parameters
// imported from the back office.
package pl.com.galnolix.paramconfig;

public interface ParamConfig {

    /**
     * Whether the imported parameters are in use on this station.
     */
    boolean isEnabled();
}
