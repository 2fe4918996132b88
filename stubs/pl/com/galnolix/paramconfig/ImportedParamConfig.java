// Stand-in for the maker's parameter-configuration library: the parameters imported from the back
// office as the program keeps them, in sections "_pcm" and "_mm" of its own parameters.
package pl.com.galnolix.paramconfig;

import unnamed.ParameterAccess;

public class ImportedParamConfig implements ParamConfig {

    private final ParameterAccess parameters;
    private final boolean enabled;

    public ImportedParamConfig(ParameterAccess parameters, boolean enabled) {
        this.parameters = parameters;
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String[] getSections() {
        return new String[] { "_pcm", "_mm" };
    }

    @Override
    public ParameterAccess getParameters() {
        return parameters;
    }
}
