package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A message of the network card terminal: its type "XXYY" (e.g. 0x0201, 513: the result of an
 * operation; a request XX00 is answered by XX01) and its data elements. On the wire: the length
 * of the rest (2 bytes), the type (2 bytes) and the elements.
 */
public class TerminalMessage {

	private final int type;
	private final List<DataElement> elements;

	TerminalMessage(int type, List<DataElement> elements) {
		this.type = type;
		this.elements = elements;
	}

	/** A message of the type given in hexadecimal ("0201"); an empty type is 0. */
	public static TerminalMessage create(String type, DataElement... elements) {
		// The elements are copied into a new list, so adding to the message leaves the caller's
		// array alone; text that is not hexadecimal throws NumberFormatException.
		return new TerminalMessage(type.isEmpty() ? 0 : Integer.parseInt(type, 16), new ArrayList<>(Arrays.asList(elements)));
	}

	public int getType() {
		return type;
	}

	/** The first element of the id; null when the message has none. */
	public DataElement getElement(int id) {
		for (DataElement element : elements) {
			if (element.getId() == id) {
				return element;
			}
		}
		return null;
	}

	public List<DataElement> getElements() {
		return elements;
	}

	void write(DataOutputStream out) throws IOException {
		// The body is built first because its length goes in front of it: type 0x0201 with no
		// elements gives length 2, then bytes 02 01.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(bytes);
		body.writeShort(type);
		for (DataElement element : elements) {
			element.write(body);
		}
		// The body must stay within 65535 bytes, because writeShort keeps only the low 16 bits of
		// the length.
		out.writeShort(bytes.size());
		out.write(bytes.toByteArray());
		out.flush();
	}

	static TerminalMessage read(DataInputStream in) throws IOException {
		// The length is read as unsigned, so values 32768 to 65535 come back as written. A body
		// under 2 bytes has no type, and reading it throws ArrayIndexOutOfBoundsException.
		int length = in.readUnsignedShort();
		byte[] body = new byte[length];
		in.readFully(body);
		// The type is big-endian, as writeShort wrote it: bytes 02 01 give 0x0201, which is 513.
		int type = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
		return new TerminalMessage(type, DataElement.readAll(Arrays.copyOfRange(body, 2, body.length)));
	}
}
