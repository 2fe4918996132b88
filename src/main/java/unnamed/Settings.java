package unnamed;

/**
 * The settings a document header's customer picker reads its customers' ids from.
 */
interface Settings {

	/**
	 * The id of the customer the number stands for.
	 *
	 * @throws NotFoundException no customer is kept under the number
	 */
	ConfigScope idAt(int id) throws NotFoundException;
}
