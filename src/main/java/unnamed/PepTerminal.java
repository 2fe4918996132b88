package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/**
 * Terminal Polskie ePłatności.
 * 
 *
 */
class PepTerminal implements OperationConfig {

	/**
	 * Domyślne parametry portu.
	 */
	private static String defaultPortConfig = "Port:COM4|Speed:BR__9600|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8";
		
	/** Rodzaj połączenia terminala. */
	final ConnectionType connectionType;
	
	/** Konfiguracja portu szeregowego. */
	final String portConfig;
	
	/** Nr BroadCast Ethernet. */
	final String ethBroadcast;

	/** TID terminala. */
	final String ethernetTid;

	/** POS ID terminala. */
	final String ethernetPosId;

	/** Port szeregowy terminala. */
	final ISerialPort port;
	
	/** Parametry aplikacji. */
	final AppConfig appConfig;

	/** Timeout terminala. */
	final int timeoutMs;
	
	/** Logger zadań. */
	final ActivityLogger environment;
	
	/** Stały przedrostek kart DKV. */
	final String dkvCard;
	
	/** Stały przedrostek kart EUROWAG. */
	final String eurowagCard;
	
	/** Stały przedrostek kart UTA. */
	final String utaCard;
	
	/** Stały przedrostek kart E100. */
	final String e100Card;
	
	/** Stały przedrostek kart AVIA. */
	final String aviaCard;
	
	/**
	 * Tworzy terminal.
	 * @param port Otwarty port szeregowy.
	 * @param logger Interfejs logowania danych terminala.
	 */
	PepTerminal(ISerialPort port, AppConfig appConfig, ActivityLogger logger) 
	{
		this.port = port;
		this.appConfig = appConfig;		
		this.environment = DeviceFactory.createLogger("", logger);
		
		// Rodzaj połączenia terminala
		connectionType = this.appConfig.getString("PeP_TypeConnection", "")
			.equals("") ? ConnectionType.SERIALPORT : ConnectionType.ETHERNET;
		
		// Maksymalny czas oczekiwania na odpowiedź z terminala
		timeoutMs = this.appConfig
			.getInt("PeP_WaitTimeoutSec", 60) * 1000;
		
		// Konfiguracja portu szeregowego
		portConfig = this.appConfig
			.getString("PeP_RS232ConnectString", defaultPortConfig);

		// Przedrostek kart
		dkvCard = this.appConfig.getString("", "");
		utaCard = this.appConfig.getString("", "");
		eurowagCard = this.appConfig.getString("CARD_EUROWAG", "");
		e100Card = this.appConfig.getString("CARD_E100", "");
		aviaCard = this.appConfig.getString("CARD_AVIA", "");		
	
		// Ethernet
		ethBroadcast = this.appConfig.getString("PeP_EthBroadcast", "");
		ethernetTid = this.appConfig.getString("", "");
		ethernetPosId = this.appConfig.getString("", "");
	}

	@Override
	public FleetSession createSession() 
	{
		return new FleetOperation(this);
	}

	@Override
	public void disconnect() 
	{
		if (port != null && port.isOpen()) 
		{
			port.close();
		}
	}
	
	@Override
	public String getName() {
		return "Polskie ePłatności";
	}
	
	@Override
	public String getDescription() {
		return "";
	}
	
	@Override
	public boolean isAvailable() {
		return true;
	}
}
