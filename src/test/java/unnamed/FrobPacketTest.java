package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The FROB packets: a sale packet built from its values gives the fields in the protocol's order
 * after its token and type, and the same fields read back give the same values; a received packet
 * short of its last fields reads them as empty.
 */
class FrobPacketTest {

	@Test
	void salePacketIsBuiltAndReadBackInFieldOrder() {
		PaymentPacketS1 sale = new PaymentPacketS1();
		sale.setTypOperacji("1");
		sale.setIdentyfikatorEcr("KASA1");
		sale.setKwotaSprzedazyBrutto("1230");
		sale.setWartoscVat("230");
		sale.setKodWaluty("985");
		sale.setKwotaCashback("500");
		List<String> fields = sale.getFields();
		// Token first and type second, then every field in protocol order. Fields never set take
		// their places as empty strings.
		assertEquals(List.of(sale.getTokenPakietu(), "S1", "1", "KASA1", "", "1230", "", "230", "985", "500", "", ""), fields);

		// Building from the list and reading it back gives the same list, unset fields included.
		PaymentPacketS1 read = new PaymentPacketS1(fields);
		assertEquals(sale.getTokenPakietu(), read.getTokenPakietu());
		assertEquals(PacketType.S1, read.getTypPakietu());
		assertEquals("KASA1", read.getIdentyfikatorEcr());
		// The getters ending in 2 read the slots the setters filled.
		assertEquals("985", read.getKodWaluty2());
		assertEquals("500", read.getKwotaCashback2());
		assertEquals(fields, read.getFields());
		// Each new packet gets its own token.
		assertNotEquals(sale.getTokenPakietu(), new PaymentPacketSA().getTokenPakietu());
	}

	@Test
	void shortResultPacketReadsTheMissingFieldsAsEmpty() {
		// Only token, type and error code. The two missing trailing fields read as "" and are
		// filled in by getFields.
		PaymentPacketSB result = new PaymentPacketSB(List.of("7", "SB", "0"));
		assertEquals("0", result.getRezultatKodBledu2());
		assertEquals("", result.getKomunikat2());
		assertEquals(List.of("7", "SB", "0", "", ""), result.getFields());
	}
}
