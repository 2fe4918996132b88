package unnamed;

/**
 * The driver of the POS printer while no printer is connected: the log stand-in of the receipt
 * printer ({@link LogPosPrinter}), which writes each printout to the log.
 */
public class LogPrinterDriver extends LogPosPrinter implements DeviceDriver {
}
