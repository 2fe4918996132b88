package unnamed;

/**
 * A condition the stations of a filtered workstation list meet.
 */
public interface WorkstationFilter {
}
