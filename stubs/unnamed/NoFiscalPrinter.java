package unnamed;

/**
 * Stand-in for the fiscal printer: no fiscal device is connected. It is neither of the special
 * models and defines no additional discount lines; every fiscal operation (receipts, synchronizing,
 * periodic, shift and daily reports) fails with a DeviceException, so nothing counts as done in fiscal memory.
 */
public class NoFiscalPrinter implements FiscalService {

	private static final String NO_DEVICE = "Brak drukarki fiskalnej (zastępnik urządzenia)";

	@Override
	public boolean isMultipleReceiptsAllowed() {
		return false;
	}

	@Override
	public int printReceipt(SaleLine[] lines, Amount total, PaymentLine[] payments, PrintingListener listener)
			throws DeviceException {
		throw new DeviceException(NO_DEVICE, null);
	}

	@Override
	public void synchronize() throws DeviceException {
		throw new DeviceException(NO_DEVICE, null);
	}

	@Override
	public void printPeriodicReport(DateFormatter from, DateFormatter to, ReportMode mode) throws DeviceException {
		throw new DeviceException(NO_DEVICE, null);
	}

	@Override
	public void printShiftReport(boolean billing, String fiscalCommandHint) throws DeviceException {
		throw new DeviceException(NO_DEVICE, null);
	}

	@Override
	public org.json.JSONObject printDailyReport() throws DeviceException {
		throw new DeviceException(NO_DEVICE, null);
	}

	@Override
	public boolean isMplModel() {
		return false;
	}

	@Override
	public boolean isXModel() {
		return false;
	}

	@Override
	public DiscountLine[] getDiscountLines() {
		return new DiscountLine[0];
	}
}
