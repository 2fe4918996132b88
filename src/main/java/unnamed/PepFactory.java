package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Fabryka definicji i terminali Polskie ePłatności.
 * 
 * 
 *
 */
public class PepFactory {
	
	/**
	 * Tworzy terminal Polskie ePłatności.
	 * @param port Port szeregowy terminala
	 * @param appConfig Parametry aplikacji
	 * @param logger Logger terminala
	 * @return Terminal
	 */
	public static OperationConfig createDevice(ISerialPort port, AppConfig appConfig, ActivityLogger logger) 
	{
		return new PepTerminal(port, appConfig, logger);
	}

	/**
	 * Tworzy definicję terminala Polskie ePłatności.
	 * @return Definicja terminala
	 */
	public static PaymentPlugin createDeviceDefinition(ConnectionControl controller) {
		PaymentPlugin manager = new PepDeviceDefinition(controller);
		return manager;
    }
}
