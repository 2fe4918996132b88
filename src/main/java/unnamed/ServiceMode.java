/*
 * Service modes, each carrying a numeric code: 1 for self service, 2 for service.
 */
package unnamed;

public enum ServiceMode {

    Self_Service(1),
    Service(2);

    private final int code;

    ServiceMode(int value) {
        this.code = value;
    }
}
