package unnamed;

/**
 * The loyalty server's consultation of a receipt before its transaction (handed to
 * {@link LoyaltyListener#prepareTransaction}).
 */
interface ConsultationData {
}
