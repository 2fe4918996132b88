/*
 * Describes the Polskie ePłatności fleet card device to the host application with a fixed name,
 * description and configuration class, and builds the list of settings the cashier can configure.
 * PepTerminal later reads these settings by the same keys: connection type, serial port string,
 * response timeout and the per-card prefixes.
 */
package unnamed;

/**
 * Definicja terminala Polskie ePłatności.
 * 
 * 
 *
 */
class PepDeviceDefinition extends DeviceDefinition implements PaymentPlugin {
	
	/**
	 * Tworzy definicję terminala.
	 */
	PepDeviceDefinition(ConnectionControl controller) {
		super(controller);
	}

	@Override
	public String getCfgClassName()	{
		return("pl.com.galnolix.fleet.pep.TPePService");
	}

	@Override
	public String getCfgDeviceDescription() {
		return("Serwis kart flotowych Polskie ePłatności.");
	}

	@Override
	public String getCfgDeviceName() {
		return("Polskie ePłatności");
	}

	@Override
	public String getCfgDeviceUniqueName() {
		return("");
	}
	
	@Override
	protected void createParams() {
		ConfigParam param;
			    
		// Rodzaj połączenia
		param = ParamFactory.createListParam("PeP_TypeConnection", ParamType.vt_StringList, "Rodzaj połączenia", "",
							new String[] { "", "Ethernet" },
							false);
		// PepTerminal reads this key with the first list entry as its default, and chooses the
		// serial port only when the value equals that entry. Any other value, including Ethernet,
		// selects Ethernet.
		params.add(param);
	    	    
		// Port komunikacyjny
		param = ParamFactory.createParam("PeP_RS232ConnectString", ParamType.vt_StringPort, "", "", 0, 0);
		// PepTerminal supplies its own built-in serial port settings as the fallback when reading
		// this key.
		params.add(param);

	    // Nr TID/POS ID
	    param = ParamFactory.createParam("", ParamType.vt_String, "Ethernet - TID/POS ID terminala", "", 0, 0);
	    params.add(param);
	    		
		// Maksymalny czas oczekiwania na odpowiedź z terminala
		param = ParamFactory.createParam("PeP_WaitTimeoutSec", ParamType.vt_Integer, "", "60", 1, 360);
	    // PepTerminal reads this value as whole seconds, falling back to 60, and multiplies it by
	    // 1000, so 60 gives a 60000 ms wait.
	    params.add(param);    		
	    		
	    // Przedrostek kart
	    param = ParamFactory.createParam("", ParamType.vt_String, "Karta - DKV", "", 0, 0);
	    params.add(param);    		
	    
	    param = ParamFactory.createParam("", ParamType.vt_String, "Karta - UTA", "", 0, 0);
	    params.add(param);
	    		    		
	    // Each CARD_ key is read by PepTerminal into its own prefix field, with an empty fallback.
	    param = ParamFactory.createParam("CARD_EUROWAG", ParamType.vt_String, "Karta - EUROWAG", "", 0, 0);
	    params.add(param);

	    param = ParamFactory.createParam("CARD_E100", ParamType.vt_String, "Karta - E100", "", 0, 0);
	    params.add(param);    		

	    param = ParamFactory.createParam("CARD_AVIA", ParamType.vt_String, "Karta - AVIA", "", 0, 0);
	    params.add(param);    		
	}
}
