// Stand-in for the maker's card-payment library: one TLV attribute of a terminal packet (a
// two-byte tag such as DF 5B, its length, one byte or 0x81/0x82 and one or two length bytes, and
// its value), made from a number (BCD digits), an amount, bytes or text, or read from received
// bytes, and read back as BCD digits, a number or text.
package pl.com.galnolix.cardpayment;

import java.nio.charset.StandardCharsets;

import unnamed.Amount;
import unnamed.StringUtils;
import unnamed.TextEncoding;

public class TTag {

	private final byte tag1;
	private final byte tag2;
	private final byte[] value;

	private TTag(byte tag1, byte tag2, byte[] value) {
		this.tag1 = tag1;
		this.tag2 = tag2;
		this.value = value;
	}

	/** The number in BCD, its decimal digits filling length bytes (1234 in 2 bytes: 12 34). */
	public static TTag createBCDIValue(byte tag1, byte tag2, int number, int length) {
		return new TTag(tag1, tag2, bcd(String.valueOf(number), length));
	}

	/**
	 * The amount in grosze in BCD filling length bytes (12.34 in 4 bytes: 00 00 12 34); when signed,
	 * a negative amount has its first half-byte D.
	 */
	public static TTag createBCDValue(byte tag1, byte tag2, Amount amount, int length, boolean signed) {
		long grosze = amount.round(2).toBigDecimal().movePointRight(2).longValueExact();
		byte[] value = bcd(String.valueOf(Math.abs(grosze)), length);
		if (signed && grosze < 0) {
			value[0] = (byte) (0xD0 | (value[0] & 0x0F));
		}
		return new TTag(tag1, tag2, value);
	}

	/** The DF 01 attribute (the operation's type) with its two bytes. */
	public static TTag createDF01(byte first, byte second) {
		return new TTag((byte) 0xDF, (byte) 0x01, new byte[] { first, second });
	}

	public static TTag createStringB(byte tag1, byte tag2, byte[] value) {
		return new TTag(tag1, tag2, value.clone());
	}

	public static TTag createStringANS(byte tag1, byte tag2, String text, TextEncoding encoding) {
		return new TTag(tag1, tag2, text.getBytes(encoding.getCharset()));
	}

	/** The attribute that starts at index of the received bytes. */
	public static TTag createReceived(byte[] bytes, int index) {
		int at = index + 2;
		int length = bytes[at++] & 0xFF;
		if (length > 0x80) {
			int count = length & 0x7F;
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | (bytes[at++] & 0xFF);
			}
		}
		return new TTag(bytes[index], bytes[index + 1], StringUtils.subArray(bytes, at, length));
	}

	/** The tag as a number (DF 5B is 57179). */
	public int getField() {
		return ((tag1 & 0xFF) << 8) | (tag2 & 0xFF);
	}

	/** The attribute as sent: tag, length, value. */
	public byte[] getBytes() {
		byte[] length = value.length < 0x80 ? new byte[] { (byte) value.length }
				: value.length <= 0xFF ? new byte[] { (byte) 0x81, (byte) value.length }
				: new byte[] { (byte) 0x82, (byte) (value.length >> 8), (byte) value.length };
		byte[] bytes = new byte[2 + length.length + value.length];
		bytes[0] = tag1;
		bytes[1] = tag2;
		System.arraycopy(length, 0, bytes, 2, length.length);
		System.arraycopy(value, 0, bytes, 2 + length.length, value.length);
		return bytes;
	}

	/** The value's BCD digits (its bytes in hex). */
	public String getValueAsN() {
		return StringUtils.encodeBytes(value);
	}

	/** The value's BCD digits as a number. */
	public int getValueAsBCDI() {
		return Integer.parseInt(getValueAsN());
	}

	/** The value as text. */
	public String getValueAsAN() {
		return new String(value, StandardCharsets.ISO_8859_1);
	}

	private static byte[] bcd(String digits, int length) {
		StringBuilder text = new StringBuilder(digits);
		while (text.length() < 2 * length) {
			text.insert(0, '0');
		}
		return StringUtils.hexToBytes(text.toString());
	}
}
