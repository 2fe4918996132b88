package unnamed;

/**
 * The kind of a fleet card ({@link CardEntry#getKind()}), which the fleet web service authorises
 * and the fleet catalogue signs for. The code names no kinds and reads nothing of one.
 */
public interface CardKind {
}
