package unnamed;

/**
 * The settings of a card payment service, as the station's configuration holds them; the card
 * payment services are registered from them.
 */
interface ServiceConfig {
}
