package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A data element of a network card terminal message: its id (the id bytes as a number, e.g.
 * 0x020000 the operation's nonce) and its value, a number or text of the length given, or a
 * collection of rows of elements (the transactions of a settlement).
 * <p>
 * On the wire: the id's length (1 byte) and bytes, the kind (1 byte: 0 a value, 1 a collection),
 * the value's length (2 bytes) and bytes; a collection's value is the number of rows (2 bytes) and
 * each row's length (2 bytes) and elements.
 */
public class DataElement {

	/**
	 * Empty, not null, so an element made by the no-argument constructor writes a zero-length id
	 * and value.
	 */
	private byte[] id = new byte[0];
	private byte[] value = new byte[0];
	private List<DataElement[]> rows;

	public DataElement() {
	}

	/** A value element of the id (e.g. 0x02000E), {@code length} bytes long. */
	public DataElement(int id, int length, long number) {
		setId(id);
		value = number(length, number);
	}

	public DataElement(int id, String text) {
		setId(id);
		value = text.getBytes(StandardCharsets.UTF_8);
	}

	/** A collection element of the id holding the rows. */
	public DataElement(int id, List<DataElement[]> rows) {
		setId(id);
		this.rows = rows;
	}

	private void setId(int number) {
		// Only the low three bytes are kept, e.g. 0x02000E gives 02 00 0E; higher bits are
		// dropped.
		id = new byte[] { (byte) (number >> 16), (byte) (number >> 8), (byte) number };
	}

	/** The value: the number in {@code length} bytes (most significant first). */
	public void setInt(byte[] id, int length, long number) {
		this.id = id;
		value = number(length, number);
	}

	/** The value: the text, at most {@code length} bytes of it. */
	public void setString(byte[] id, int length, String text) {
		this.id = id;
		byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		// Text is cut by bytes, not characters, so a multi-byte character can be split; shorter
		// text is not padded.
		value = java.util.Arrays.copyOf(bytes, Math.min(bytes.length, length));
	}

	private static byte[] number(int length, long number) {
		byte[] bytes = new byte[length];
		// Filled from the last byte backwards, so the most significant byte comes first, e.g.
		// length 2 and 258 give 01 02; bits beyond length bytes are dropped.
		for (int i = length - 1; i >= 0; i--) {
			bytes[i] = (byte) number;
			number >>= 8;
		}
		return bytes;
	}

	public int getId() {
		int number = 0;
		for (byte b : id) {
			// Each byte is read unsigned: 0xFF adds 255, not -1.
			number = (number << 8) | (b & 0xFF);
		}
		return number;
	}

	public int getInt() {
		long number = 0;
		for (byte b : value) {
			number = (number << 8) | (b & 0xFF);
		}
		// A value longer than 4 bytes keeps only its last 4 bytes.
		return (int) number;
	}

	public String getString() {
		return new String(value, StandardCharsets.UTF_8);
	}

	public byte getByte() {
		// Throws when the value is empty.
		return value[0];
	}

	/** The value's bytes in hexadecimal. */
	public String getRawValue() {
		StringBuilder hex = new StringBuilder();
		for (byte b : value) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	public boolean isCollection() {
		return rows != null;
	}

	public int getCount() {
		// Only for collections; rows is null otherwise and this throws.
		return rows.size();
	}

	public DataElement[] getRow(int index) {
		return rows.get(index);
	}

	void write(DataOutputStream out) throws IOException {
		out.writeByte(id.length);
		out.write(id);
		if (rows == null) {
			out.writeByte(0);
			// The length takes 2 bytes, so a value must fit in 65535 bytes; writeShort keeps only
			// the low 16 bits.
			out.writeShort(value.length);
			out.write(value);
			return;
		}
		// A collection is built in memory first because its total length is written before it.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream collection = new DataOutputStream(bytes);
		collection.writeShort(rows.size());
		for (DataElement[] row : rows) {
			ByteArrayOutputStream rowBytes = new ByteArrayOutputStream();
			DataOutputStream rowOut = new DataOutputStream(rowBytes);
			for (DataElement element : row) {
				element.write(rowOut);
			}
			// Each row's byte length precedes its elements, which is what the reader splits rows
			// by.
			collection.writeShort(rowBytes.size());
			collection.write(rowBytes.toByteArray());
		}
		out.writeByte(1);
		out.writeShort(bytes.size());
		out.write(bytes.toByteArray());
	}

	/** Reads the elements that fill the bytes. */
	static List<DataElement> readAll(byte[] bytes) throws IOException {
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
		List<DataElement> elements = new ArrayList<>();
		// Reads until no bytes remain; a short final element either throws EOFException on its
		// length bytes or gives readNBytes fewer bytes than asked.
		while (in.available() > 0) {
			DataElement element = new DataElement();
			element.id = in.readNBytes(in.readUnsignedByte());
			// Any kind byte other than 1 is read as a value.
			boolean collection = in.readUnsignedByte() == 1;
			byte[] value = in.readNBytes(in.readUnsignedShort());
			if (collection) {
				DataInputStream rowsIn = new DataInputStream(new java.io.ByteArrayInputStream(value));
				element.rows = new ArrayList<>();
				for (int count = rowsIn.readUnsignedShort(); count > 0; count--) {
					// Each row is parsed from exactly its own length of bytes, by the same reading
					// as the top level.
					element.rows.add(readAll(rowsIn.readNBytes(rowsIn.readUnsignedShort())).toArray(new DataElement[0]));
				}
			} else {
				element.value = value;
			}
			elements.add(element);
		}
		return elements;
	}
}
