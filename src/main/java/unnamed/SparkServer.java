package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.logging.Level;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The pay-at-pump station's webhook server (JDK HTTP server, HTTPS with the key store when ssl):
 * POST /identification (a customer at a pump: posId, currentTime, sign) goes to the handler's
 * validate, POST /payment (a payment's status: status, token, sessionId, paidAmount, sign) to its
 * execute. 200 when handled; a refusal (ErrorStatusException) answers its HTTP code with its JSON,
 * when it has one; a body that is no JSON or lacks a field answers 400.
 */
public class SparkServer {

	private final ActivityLogger logger;
	private final RequestHandler handler;
	private final HttpServer server;

	public SparkServer(ActivityLogger logger, RequestHandler handler, int port, boolean ssl, String keyStorePath,
			String keyStorePassword) {
		this.logger = logger;
		this.handler = handler;
		try {
			if (ssl) {
				KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				try (InputStream in = new FileInputStream(keyStorePath)) {
					keyStore.load(in, keyStorePassword.toCharArray());
				}
				KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keys.init(keyStore, keyStorePassword.toCharArray());
				SSLContext context = SSLContext.getInstance("TLS");
				// No trust managers or random source are given, so the JDK defaults apply.
				context.init(keys.getKeyManagers(), null, null);
				// A backlog of 0 leaves the queue length to the system default.
				HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(context));
				server = https;
			} else {
				server = HttpServer.create(new InetSocketAddress(port), 0);
			}
		} catch (Exception e) {
			// Any failure to build the server, such as a wrong key store path or password, fails
			// the constructor.
			throw new IllegalStateException(e.getMessage(), e);
		}
		server.createContext("/identification", exchange -> answer(exchange, true));
		server.createContext("/payment", exchange -> answer(exchange, false));
		// The server starts on construction. With no executor set, exchanges are handled one at a
		// time on the server's dispatcher thread.
		server.start();
		// Logs the port actually bound, which differs from the one asked for when 0 lets the
		// system pick a free port.
		logger.log(Level.INFO, "Serwer webhooków na porcie " + server.getAddress().getPort());
	}

	/** The port the server listens on. */
	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean identification) throws IOException {
		int status = 200;
		JSONObject reply = new JSONObject();
		// Stays null when the method is wrong or the body is not JSON, so onFailure is not called
		// for those requests.
		WebhookRequest request = null;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				throw new ErrorStatusException(405);
			}
			request = new WebhookRequest(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			logger.log(Level.INFO, exchange.getRequestURI().getPath() + " " + request);
			if (identification) {
				handler.validate(request);
			} else {
				handler.execute(request);
			}
		} catch (ErrorStatusException e) {
			status = e.getCode();
			reply = e.toJson();
		} catch (JSONException e) {
			status = 400;
			// A malformed body answers 400 with no body.
			reply = null;
		} catch (RuntimeException e) {
			// Anything unexpected is logged and answers 500. An IOException from reading the body
			// is not caught here.
			logger.log(Level.SEVERE, e.getMessage(), e);
			status = 500;
			reply = null;
		}
		// The handler hears of every failed request it received, whatever the cause.
		if (status != 200 && request != null) {
			handler.onFailure(request);
		}
		byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		// -1 tells the server there is no body; 0 would mean a chunked body of any length.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		// Closing the body stream ends the exchange.
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
