/*
 * Represents one terminal protocol packet, built either from an operation, a data text and TLV
 * tags for sending, or parsed from received bytes. Parsing checks the length, header and task id,
 * maps the two-digit operation code to PacketOperation, and reads the data text up to a 0x1C
 * separator. The rest is hex text that is decoded into TLV tags. toBytes goes the other way,
 * hex-encoding the tags and writing an XOR checksum into the last byte.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.cardpayment.TTag;

public class ProtocolPacket 
{
	private final PacketOperation operation;
	private final String data;
	private final TTag[] tags;
	
	/**
	 * Entries in tags may be null, as ProductListBuilder passes unset tags; toBytes skips them.
	 */
	ProtocolPacket(PacketOperation operation, String data, TTag... tags)
	{
		this.operation = operation;
		this.data = data;
		this.tags = tags;
	}
	
	ProtocolPacket(byte[] bytes) throws PacketException
	{
		int index;

		// Null or empty input gives an Unknown packet with empty data and no tags instead of an
		// exception.
		if (bytes == null || bytes.length == 0)
		{
			// Nie ma danych pakietu
			operation = PacketOperation.Unknown;
			data = "";
			tags = new TTag[0];
		}
		else
		{
			// Sprawdź długość pakietu
			if (bytes.length < 12)
				throw new PacketException("Nieprawidłowa długość odebranego pakietu");
	
			// Sprawdź nagłówek
			String header = StringUtils.fromBytes(StringUtils.subArray(bytes, 1, 3));
			// Offsets assume one leading byte: header at bytes 1 to 3, task id at 4 to 5,
			// operation code at 6 to 7, separator at 8, and data from 9.
			if (!header.equals(""))
				throw new PacketException("Nieprawidłowy nagłówek (UP1): " + header);
	
			// Sprawdź identyfikator zadania
			String task = StringUtils.fromBytes(StringUtils.subArray(bytes, 4, 2));
			// Must match the identifier that toBytes writes.
			if (!task.equals("02"))
				throw new PacketException("Nieprawidłowy identyfikator zadania w pakiecie: " + task);
	
			// Odczytaj typ operacji
			String op = StringUtils.fromBytes(StringUtils.subArray(bytes, 6, 2));
			
			// Unrecognised codes throw, so Unknown only comes from empty input.
			if (op.equals("01"))
				operation = PacketOperation.op01StartApplication;
			else if (op.equals("51"))
				operation = PacketOperation.op51EndTransaction;
			else if (op.equals("52"))
				operation = PacketOperation.op52Progress;
			else if (op.equals("70"))
				operation = PacketOperation.op70CashierDialog;
			else if (op.equals("71"))
				operation = PacketOperation.op71CashierDialogResult;
			else if (op.equals("72"))
				operation = PacketOperation.op72ProductList;
			else if (op.equals("99"))
				operation = PacketOperation.op99ConnectionTest;
			else 
				throw new PacketException("Nieprawidłowy typ operacji w pakiecie: " + op);
	
			// Odseparuj dane pakietu
			if (bytes[8] != 0x1C)
				throw new PacketException("");
	
			StringBuilder sb = new StringBuilder();
			// Masking with 0xFF keeps bytes 128 to 255 from sign-extending into negative chars.
			for (index = 9 ; index < bytes.length; index++) 
			{
				if (bytes[index] == 0x1C)
					break;
				sb.append((char) (bytes[index] & 0xFF));			
			}
			data = sb.toString();
	
			// Odseparuj atrybuty TLV
			ArrayList<TTag> tlvs = new ArrayList<TTag>();
			// Skips the 9 bytes before the data, the data itself and its closing separator; the
			// last 2 bytes are left out. For example, a 30-byte packet with 5 data characters
			// gives index 15 and count 13.
			index = 10 + sb.length();
			int count = bytes.length - index - 2;
			if (count > 0) 
			{
				bytes = StringUtils.subArray(bytes, index, count);
				String tagText = StringUtils.fromBytes(bytes);
				// Tags arrive as hex text, so they are converted to raw bytes before TLV parsing.
				bytes = StringUtils.hexToBytes(tagText);
				index = 0;
				while (index < bytes.length) 
				{
					TTag tag = TTag.createReceived(bytes, index);
					tlvs.add(tag);
					// Moving ahead by the tag's full encoded length makes the next tag start right
					// after this one.
					index += tag.getBytes().length;
				}
			}
			tags = tlvs.toArray(new TTag[tlvs.size()]);
		}
	}

	public PacketOperation getOperation() {
		return operation;
	}

	public String getData() {
		return data;
	}

	public TTag[] getTags() {
		return tags;
	}

	/**
	 * XOR of every byte, so an empty array gives 0; for example, {0x31, 0x32} gives 0x03.
	 */
	protected static byte computeChecksum(byte[] data) {
		byte result = 0;
		for (byte value : data) {
			result = (byte) (result ^ value);
		}
		return result;
	}

	public byte[] toBytes()
	{
		String lead = "";
		String identifier = "02";
		String op = "";

		// Codes mirror those accepted by the parsing constructor.
		switch (operation) 
		{
			case op01StartApplication:
				op = "01";
				break;
			case op51EndTransaction:
				op = "51";
				break;
			case op52Progress:
				op = "52";
				break;
			case op71CashierDialogResult:
				op = "71";
				break;
			case op72ProductList:
				op = "72";
				break;
			case op99ConnectionTest:
				op = "99";
				break;
			default:
				assert (false) : "Nieznana wartość enuma Operation";
		}

		StringBuilder sb = new StringBuilder();
		// Non-null tags are hex-encoded in array order.
		for (TTag tag : tags) 
		{
			if (tag != null)
				sb.append(StringUtils.encodeBytes(tag.getBytes()));
		}
		
		// The checksum covers bytes 1 through length minus 2, leaving out the leading byte and the
		// checksum slot itself.
		byte[] result = StringUtils.toBytes(String.format("", lead, identifier, op, data, sb.toString()));
		// Ostatni bajt pakietu to suma kontrolna XOR
		result[result.length - 1] = computeChecksum(StringUtils.subArray(result, 1, result.length - 2));
		
		return result;
	}
}
