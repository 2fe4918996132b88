// Stand-in for the maker's parameter-configuration library: the configuration of the parameters
// imported from the back office.
package pl.com.galnolix.paramconfig;

import unnamed.ParameterAccess;

public interface ParamConfig {

    /**
     * Whether the imported parameters are in use on this station.
     */
    boolean isEnabled();

    /**
     * The sections of the program's parameters the back office's parameters are imported into.
     */
    String[] getSections();

    /**
     * The program's parameters the imported ones are kept in.
     */
    ParameterAccess getParameters();
}
