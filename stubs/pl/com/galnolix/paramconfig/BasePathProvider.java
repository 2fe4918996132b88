// Stand-in for the maker's parameter-configuration library: the folder a set of data files is
// read from, a subdirectory of the program's data directory.
package pl.com.galnolix.paramconfig;

import java.io.File;

public class BasePathProvider {

    private final String baseDirectory;
    private String subdirectory = "";

    public BasePathProvider(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public void setSubdirectory(String subdirectory) {
        this.subdirectory = subdirectory;
    }

    /**
     * The data directory joined with the subdirectory.
     */
    public File getPath() {
        return subdirectory.isEmpty() ? new File(baseDirectory) : new File(baseDirectory, subdirectory);
    }
}
