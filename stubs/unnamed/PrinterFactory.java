package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Stand-in for the maker's fiscal-printer driver library. No fiscal printer is connected to this
 * machine: the driver it makes opens the port it is given and, since no printer answers there,
 * fails every exchange with a PrinterException naming the port of the settings it was made with.
 */
public final class PrinterFactory {

	private PrinterFactory() {
	}

	/**
	 * The driver of that printer model over the port; the settings hold the printer's parameters
	 * (printerParams) and its port ("Port" of portParams).
	 */
	public static FiscalPrinter createPrinter(String model, ConfigSection printerParams, ConfigSection portParams,
			Object context, ISerialPort port, boolean flagA, Object listener, boolean flagB, Object options,
			boolean flagC) {
		return new NoAnswerPrinter(model, portParams.getString("Port", ""), port);
	}

	/** The driver: the port is opened on the first exchange, and nothing ever answers. */
	private static final class NoAnswerPrinter implements FiscalPrinter {

		private final String model;
		private final String portName;
		private final ISerialPort port;

		NoAnswerPrinter(String model, String portName, ISerialPort port) {
			this.model = model;
			this.portName = portName;
			this.port = port;
		}

		@Override
		public boolean isInTransaction() throws PrinterException {
			throw noAnswer();
		}

		@Override
		public void readStatus() throws PrinterException {
			throw noAnswer();
		}

		private PrinterException noAnswer() {
			return new PrinterException("Drukarka " + model + " nie odpowiada na porcie " + portName, null);
		}

		@Override
		public void release() {
			if (port != null && port.isOpen()) {
				port.close();
			}
		}
	}
}
