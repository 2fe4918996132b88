package unnamed;

/**
 * The settings of the PC-Loyalty server link, section {@code [PcLoyalty]} of pos.ini: the server's
 * address, the shop's number (0: none, nothing is sent), the pause between the offline worker's
 * runs and the server's answer timeout (milliseconds), and what the worker does: imports the
 * discount rules, uploads the rules' pictures, sends the transactions kept offline.
 */
public class LoyaltySettings {

	final String address;
	final int shopNumber;
	final int offlineInterval;
	final int timeout;
	final boolean importRules;
	final boolean resources;
	final boolean sendTransactions;

	LoyaltySettings(ConnectionControl config) {
		// By default the server is expected on the local machine, port 8095.
		address = config.getString("PcLoyalty", "Address", "http://localhost:8095/");
		shopNumber = config.getInt("PcLoyalty", "ShopNumber", 0);
		// The defaults are one run every 60000 ms (one minute) and up to 5000 ms (five seconds)
		// for an answer.
		offlineInterval = config.getInt("PcLoyalty", "OfflineInterval", 60000);
		timeout = config.getInt("PcLoyalty", "Timeout", 5000);
		// Rule import and transaction sending are on unless set off. Picture upload is off unless
		// set on.
		importRules = config.getBoolean("PcLoyalty", "ImportRules", true);
		resources = config.getBoolean("PcLoyalty", "Resources", false);
		sendTransactions = config.getBoolean("PcLoyalty", "SendTransactions", true);
	}
}
