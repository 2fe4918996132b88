package unnamed;

/**
 * A registered outside service, known by its name.
 */
public interface ServiceEntry {

	String getName();
}
