package unnamed;

/**
 * The online loyalty server's answer to a processed transaction.
 */
interface LoyaltyResponse {
}
