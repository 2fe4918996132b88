package unnamed;

/**
 * The ports of the network card terminal: 5188 the operations and their results, 5190 the
 * terminal's requests to the till (questions, printouts) and the till's replies, 5191 the
 * settlement; PORT_ALL each of them.
 */
enum Port {
	/**
	 * PORT_ALL selects every port below, not a port of its own.
	 */
	PORT_ALL, PORT_5188, PORT_5190, PORT_5191
}
