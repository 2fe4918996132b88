package unnamed;

/**
 * The petrol station server that drives the fuel dispensers.
 */
public interface PetrolServer {

    /**
     * The state of the connection to the server; only an ACTIVE server can be read from.
     */
    PetrolState getState();
}
