// Stand-in for the NDS-style API the ProjectExodus client calls: login token, paged module reads, invoices and payments, held in memory.
package stubs.ndsapi;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StandInServer;

/**
 * Plain HTTP on 127.0.0.1 under /api/v1/. GET login.json?email=&account_id=&password= answers
 * {"api_token", "email", "user_id"}; every other call needs that token in X-Auth-Token. Lists
 * (users, products, product_categories, customer_categories, customers, my_customers, inventories,
 * invoices, payments) come by ?page=N, page_size rows a page, an empty page past the end, and only
 * rows with updated_at at or after ?last_updated_at=. inventories and my_customers are the token
 * user's. name/ID.json reads one row. POST invoices ({"invoice": ...}) and payments
 * ({"payment": ...}), or the bare objects to invoice/send and invoice/send_payment, are kept; an
 * invoice's lines add to the user's sold quantities. Errors answer {"error": message}.
 * Run: java stubs.ndsapi.NdsApiServer PORT [DATA_FILE]
 */
public class NdsApiServer extends StandInServer {

	public static final String DATA_FILE = "stubs/server/stubs/ndsapi/ndsapi.json";
	private static final String BASE = "/api/v1/";

	private final int pageSize;
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();

	public NdsApiServer(int port, String dataFile) throws IOException, JSONException {
		super(port, dataFile);
		pageSize = data.getInt("page_size");
	}

	public static void main(String[] args) throws Exception {
		NdsApiServer api = new NdsApiServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATA_FILE);
		api.start();
		System.out.println("NDS API stand-in on http://" + api.getDomain() + BASE);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		int status = method.equals("POST") ? 201 : 200;
		byte[] body;
		try {
			body = answer(method, exchange.getRequestURI(), exchange.getRequestHeaders().getFirst("X-Auth-Token"),
				read(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
		} catch (ApiError e) {
			status = e.status;
			body = error(e.getMessage());
		} catch (JSONException | IllegalArgumentException e) {
			status = 400;
			body = error("Bad request: " + e.getMessage());
		}
		send(exchange, status, "application/json", body);
	}

	private Object answer(String method, URI uri, String token, String body) throws ApiError, JSONException {
		String path = uri.getPath();
		if (!path.startsWith(BASE))
			throw new ApiError(404, "No such path: " + path);
		path = path.substring(BASE.length());
		if (path.endsWith(".json"))
			path = path.substring(0, path.length() - 5);
		Map<String, String> query = parseQuery(uri.getRawQuery());

		if (path.equals("login") && method.equals("GET"))
			return login(query);
		JSONObject user = token == null ? null : tokens.get(token);
		if (user == null)
			throw new ApiError(401, "Invalid API token.");

		if (method.equals("POST")) {
			JSONObject json = new JSONObject(body);
			if (path.equals("invoices"))
				return addInvoice(user, json.getJSONObject("invoice"));
			if (path.equals("invoice/send"))
				return addInvoice(user, json);
			if (path.equals("payments"))
				return addPayment(json.getJSONObject("payment"), user);
			if (path.equals("invoice/send_payment"))
				return addPayment(json, user);
			throw new ApiError(404, "Cannot post to " + path);
		}
		if (!method.equals("GET"))
			throw new ApiError(405, method + " is not served.");

		String[] parts = path.split("/");
		JSONArray rows = rows(parts[0], user);
		if (parts.length == 2) {
			JSONObject row = find(rows, "id", parts[1]);
			if (row == null)
				throw new ApiError(404, parts[0] + " " + parts[1] + " not found.");
			return row;
		}
		if (parts.length > 2)
			throw new ApiError(404, "No such path: " + path);
		return page(rows, query);
	}

	private JSONObject login(Map<String, String> query) throws ApiError, JSONException {
		JSONArray logins = data.getJSONArray("logins");
		for (int i = 0; i < logins.length(); i++) {
			JSONObject login = logins.getJSONObject(i);
			if (login.getString("email").equals(query.get("email")) && login.getString("account_id").equals(query.get("account_id"))
				&& login.getString("password").equals(query.get("password"))) {
				JSONObject user = find(data.getJSONArray("users"), "email", login.getString("email"));
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, user);
				return new JSONObject().put("api_token", token).put("email", user.getString("email")).put("user_id", user.getInt("id"));
			}
		}
		throw new ApiError(401, "Invalid email, account id or password.");
	}

	/**
	 * Changes one row of a module as an edit on the server does: its updated_at becomes now.
	 */
	public synchronized void change(String module, int id, String key, Object value) throws JSONException {
		find(data.getJSONArray(module), "id", String.valueOf(id)).put(key, value).put("updated_at", now());
	}

	/**
	 * The rows a module shows to this user.
	 */
	private JSONArray rows(String module, JSONObject user) throws ApiError, JSONException {
		if (module.equals("inventories"))
			return ofAgent(data.getJSONArray("inventories"), user);
		if (module.equals("my_customers"))
			return ofAgent(data.getJSONArray("customers"), user);
		if (module.equals("logins") || module.equals("page_size") || !data.has(module))
			throw new ApiError(404, "No such module: " + module);
		return data.getJSONArray(module);
	}

	private static JSONArray ofAgent(JSONArray rows, JSONObject user) throws JSONException {
		JSONArray own = new JSONArray();
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getInt("agent_id") == user.getInt("id"))
				own.put(rows.getJSONObject(i));
		return own;
	}

	private JSONArray page(JSONArray rows, Map<String, String> query) throws JSONException {
		String since = query.get("last_updated_at");
		JSONArray changed = new JSONArray();
		for (int i = 0; i < rows.length(); i++)
			if (since == null || rows.getJSONObject(i).optString("updated_at").compareTo(since) >= 0)
				changed.put(rows.getJSONObject(i));
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		JSONArray answer = new JSONArray();
		for (int i = Math.max(page - 1, 0) * pageSize; i < changed.length() && answer.length() < pageSize; i++)
			answer.put(changed.get(i));
		return answer;
	}

	/**
	 * Keeps an invoice with a new number whose lines name known products, and adds each line's
	 * sale_quantity to the user's sold_quantity of that product.
	 */
	private JSONObject addInvoice(JSONObject user, JSONObject invoice) throws ApiError, JSONException {
		JSONArray invoices = data.getJSONArray("invoices");
		String number = invoice.optString("invoice_number");
		if (number.isEmpty())
			throw new ApiError(422, "Invoice number is required.");
		if (find(invoices, "invoice_number", number) != null)
			throw new ApiError(422, "Invoice number " + number + " already exists.");
		JSONArray lines = invoice.optJSONArray("line_items_attributes");
		lines = lines == null ? new JSONArray() : lines;
		for (int i = 0; i < lines.length(); i++)
			if (find(data.getJSONArray("products"), "id", lines.getJSONObject(i).optString("product_id")) == null)
				throw new ApiError(422, "Unknown product " + lines.getJSONObject(i).optString("product_id") + ".");

		String now = now();
		JSONArray inventories = data.getJSONArray("inventories");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject stock = null;
			for (int j = 0; j < inventories.length(); j++) {
				JSONObject row = inventories.getJSONObject(j);
				if (row.getInt("agent_id") == user.getInt("id") && row.getInt("product_id") == line.getInt("product_id"))
					stock = row;
			}
			if (stock == null) {
				stock = new JSONObject().put("agent_id", user.getInt("id")).put("product_id", line.getInt("product_id"))
					.put("beginning_inventory", "0.0").put("sold_quantity", "0.0");
				inventories.put(stock);
			}
			stock.put("sold_quantity", String.valueOf(stock.getDouble("sold_quantity") + line.optDouble("sale_quantity", 0)));
			stock.put("updated_at", now);
		}
		return keep(invoices, invoice, user, now);
	}

	/**
	 * Keeps a payment made on a kept invoice.
	 */
	private JSONObject addPayment(JSONObject payment, JSONObject user) throws ApiError, JSONException {
		String number = payment.optString("invoice_number");
		if (find(data.getJSONArray("invoices"), "invoice_number", number) == null)
			throw new ApiError(422, "Invoice " + number + " not found.");
		return keep(data.getJSONArray("payments"), payment, user, now());
	}

	private static JSONObject keep(JSONArray rows, JSONObject row, JSONObject user, String now) throws JSONException {
		JSONObject kept = new JSONObject(row.toString()).put("id", rows.length() + 1).put("agent_id", user.getInt("id"))
			.put("created_at", now).put("updated_at", now);
		rows.put(kept);
		return kept;
	}

	private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).optString(key).equals(value))
				return rows.getJSONObject(i);
		return null;
	}
}
