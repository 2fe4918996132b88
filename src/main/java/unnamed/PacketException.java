/*
 * Checked error for packets or product lines that fail to parse.
 */
package unnamed;

public class PacketException extends Exception 
{
	public PacketException(String message, Throwable cause) {
		super(message, cause);
	}

	public PacketException(String message) {
		super(message);
	}
}
