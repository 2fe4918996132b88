package unnamed;

/**
 * The window or view the panels are shown in, as handed to {@link CardPanelsManager}.
 */
public interface Owner {
}
