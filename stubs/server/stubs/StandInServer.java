// The part the stand-in API servers share: an HTTP server on 127.0.0.1 over a JSON data file.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads its data file and serves every path through handle; port 0 takes a free port.
 */
public abstract class StandInServer implements HttpHandler {

	protected final JSONObject data;
	private final HttpServer server;

	protected StandInServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Host and port, the form the clients' server domain settings take.
	 */
	public String getDomain() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	protected static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The error answer: {"error": message}.
	 */
	protected static byte[] error(String message) {
		return ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
	}

	protected static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		return query;
	}

	protected static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) > 0)
			bytes.write(buffer, 0, length);
		return bytes.toString("UTF-8");
	}

	protected static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	protected static class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		public final int status;

		public ApiError(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
