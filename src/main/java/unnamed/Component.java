package unnamed;

/**
 * A part of the program that others can ask about its state ({@link Enableable}). Not
 * java.awt.Component: nothing in the code implements one yet.
 */
public interface Component {
}
