package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import pl.com.galnolix.pcpos7.application.main.LoyaltyClient;

/**
 * The loyalty server's client of the four refreshes (Konfiguracja › "Odśwież …"), registered when
 * {@code [LoyaltyServer] Address} is set: each asks the server ({@code POST <address>refresh/<kind>})
 * to refresh one kind of data from the loyalty system and returns once it answers; an error answer
 * throws with the server's message.
 */
public class LoyaltyRefreshClient implements LoyaltyClient {

	private final String address;
	private final int timeout;

	LoyaltyRefreshClient(ConnectionControl config) {
		String url = config.getString("LoyaltyServer", "Address", "");
		// A trailing slash is added once, so that an address ending in api gives
		// api/refresh/<kind>.
		address = url.endsWith("/") ? url : url + "/";
		// In milliseconds, for both connect and read; 30000 when the key is unset.
		timeout = config.getInt("LoyaltyServer", "Timeout", 30000);
	}

	/** The client of the settings; null without an address. */
	public static LoyaltyClient create(ConnectionControl config) {
		// An unset or empty address gives no client.
		return config.getString("LoyaltyServer", "Address", "").isEmpty() ? null : new LoyaltyRefreshClient(config);
	}

	@Override
	public void refreshDiscountRules() throws IOException {
		refresh("discountRules");
	}

	@Override
	public void refreshMaxDiscount() throws IOException {
		refresh("maxDiscount");
	}

	@Override
	public void refreshDiscountCards() throws IOException {
		refresh("discountCards");
	}

	@Override
	public void refreshMessageCodes() throws IOException {
		refresh("messageCodes");
	}

	private void refresh(String kind) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address + "refresh/" + kind).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod("POST");
		// This call sends the request and waits for the answer.
		int status = connection.getResponseCode();
		// Only 200 counts as done; any other status throws, other 2xx codes included.
		if (status != 200) {
			InputStream error = connection.getErrorStream();
			// The error body is read as UTF-8, or "HTTP <status>" is used when there is no body.
			throw new IOException(error == null ? "HTTP " + status : new String(error.readAllBytes(), StandardCharsets.UTF_8));
		}
		// The answer's body isn't read; the stream is only closed.
		connection.getInputStream().close();
	}
}
