package unnamed;

/**
 * The till's end of a terminal port that the till answers on (the replies to the terminal's
 * requests).
 */
enum ServerEndpoint {
	SERVER_5190
}
