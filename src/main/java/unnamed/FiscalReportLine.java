/*
 * Wraps fiscal report records as lines keyed by their VAT rate; fromRecords converts a record list
 * into lines, one per record, keeping their order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One VAT rate of a day's sales: VatRate, TotalNetto, TotalVat, TotalBrutto.
 */
public class FiscalReportLine extends StoredRecord {

	public FiscalReportLine(DataRecord record) {
		super("VatRate", record);
	}

	public Amount getVatRate() {
		return Amounts.of(record().getDecimal("VatRate"));
	}


	static ArrayList<FiscalReportLine> fromRecords(List<DataRecord> records) {
		ArrayList<FiscalReportLine> lines = new ArrayList<FiscalReportLine>();
		for (DataRecord record : records) {
			lines.add(new FiscalReportLine(record));
		}
		return lines;
	}
}
