package unnamed;

/**
 * The keyboard navigation the owner of the panels hands over; the panels only keep it for the
 * owner ({@link CardPanelsManager#getNavigator()}).
 */
public interface Navigator {
}
