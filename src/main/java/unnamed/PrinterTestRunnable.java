/*
 * Checks a fiscal printer. It opens a serial port, builds a printer object of the chosen model,
 * queries its transaction state and status, and reports success or the error text through the
 * panel. Creation failures and communication failures are caught separately, so each gets its own
 * message. The printer is released after the query whether it succeeded or not, and the progress
 * monitor is finished on every path, some paths more than once.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.serialport.SerialPortFactory;

class PrinterTestRunnable implements Runnable
{
  final String portName;
  final String printerModel;
  final ProgressMonitor progress;
  final String printerName;
  final FiscalPrinterPanel panel;
  PrinterTestRunnable( FiscalPrinterPanel p, String port, String prn, ProgressMonitor prg, String name)
  {
    panel = p;
    portName = port;
    printerModel = prn;
    progress = prg;
    printerName = name;
  }

	public void run()
  {
    try
    {
      FiscalPrinter printer;
      try
      {
        // W zależności od typu konfiguracji dobieramy sposób identyfikacji portu szeregowego
        ISerialPort port = null;
        // Port mode index 0 opens the port named in the panel's text field; any other mode takes
        // the factory's default port.
        if( panel.portModeCombo.getSelectedIndex() == 0 )
        	port = SerialPortFactory.createPort( panel.portNameField.getText() );
        else
        	port = SerialPortFactory.createDefaultPort();
        // tymczasowe połączenie z portem wybranym dla drukarki
        ConfigSection rcp = DeviceFactory2.getSection( panel.dialog.connection, "PrimaryFiscalPrinterParams" );
        // rcp is read from the dialog's connection, while scp comes from a new connection whose
        // Port entry is set to portName before the section is read.
        ConnectionControl tempConnection = DeviceFactory2.createConnection();
        tempConnection.setString( "PrimaryFiscalPrinterParams", "Port",portName );
        ConfigSection scp = DeviceFactory2.getSection( tempConnection, "PrimaryFiscalPrinterParams" );
        printer = PrinterFactory.createPrinter( printerModel, rcp, scp, panel.printerContext,port, false, null, false, null, false );
      }
      catch( Exception ex )
      {
        // Any exception while opening the port or creating the printer ends the test here, before
        // a printer exists, so there is nothing to release.
        progress.finish();
        panel.showMessage( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Blad_tworzenia_obiektu_drukarki" ) + printerName + MessagesBundle.getInstance().getString( "TVELocalConfDialog.Komunikat_bledu2" ) + ex.getMessage() + "\"", true );
        return;
      }
      try
      {
        // Both calls serve only as a communication check; their results are not used.
        printer.isInTransaction();
        printer.readStatus();
      }
      catch( PrinterException ex )
      {
        progress.finish();
        panel.showMessage( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Blad_komunikacji_z_drukarka" ) + printerName + MessagesBundle.getInstance().getString( "TVELocalConfDialog.Sprawdz_typ_drukarki_komunikat_bledu" ) + ex.getMessage() + "\"", true );
        return;
      }
      finally
      {
        // Runs after both success and a PrinterException, so the printer is released before the
        // success message is shown and on the error path alike.
        printer.release();
      }
      progress.finish();
      panel.showMessage( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Wyglada_na_to_ze_dziala" ), false );
    }
    finally
    {
      // Also finishes the monitor if an unchecked exception escapes; on the normal paths finish is
      // therefore called twice.
      progress.finish();
    }
  }
}
