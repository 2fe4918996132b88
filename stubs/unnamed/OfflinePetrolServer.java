// Stand-in for the petrol station server (the fuel-dispenser controller): a server that is not
// connected. Its state is INACTIVE, so the main window shows no dispensers.
package unnamed;

public class OfflinePetrolServer implements PetrolServer {

    public PetrolState getState() {
        return PetrolState.INACTIVE;
    }
}
