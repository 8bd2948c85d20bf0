// Stand-in for the Imonggo-style retail cloud API the Imonggo client calls: account URL, API token, paged modules, documents, invoices and product images, held in memory.
package stubs.imonggoapi;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StandInServer;

/**
 * Plain HTTP on 127.0.0.1 under /api/. GET account_url.json?account_id= answers the account's URL
 * as text: this server, as the client reached it. GET tokens.json?email=&password= answers
 * {"api_token"}; every other call needs "Authorization: Basic base64(token:x)". branches, users,
 * products, inventories and settings come by ?page=N (per_page rows, page_size of the data file by
 * default; an empty page past the end), only rows with utc_updated_at at or after ?after=, and
 * inventories only of ?branch_id= when given; ?q=count answers {"count"} instead. active_only is
 * not applied, so deleted products (status "D") still reach the client, which hides them.
 * DELETE name/ID.json removes one row. POST documents.json
 * ({"document": ...}): a physical_count line sets the product's stock, a receive_* line adds to it,
 * a release_* line takes off; POST invoices.json ({"invoice": ...}): each line takes its quantity
 * off. GET products/ID/thumbnail.png or large_image.png is a solid PNG of the product's colour.
 * Errors answer {"error": message}. Run: java stubs.imonggoapi.ImonggoApiServer PORT [DATA_FILE]
 */
public class ImonggoApiServer extends StandInServer {

	public static final String DATA_FILE = "stubs/server/stubs/imonggoapi/imonggoapi.json";
	private static final String BASE = "/api/";
	private static final String[] MODULES = { "branches", "users", "products", "inventories", "settings" };

	private final Map<String, JSONArray> modules = new HashMap<String, JSONArray>();
	private final JSONArray documents = new JSONArray(), invoices = new JSONArray();

	public ImonggoApiServer(int port, String dataFile) throws IOException, JSONException {
		super(port, dataFile);
		for (String module : MODULES)
			modules.put(module, data.getJSONArray(module));
	}

	public static void main(String[] args) throws Exception {
		ImonggoApiServer api = new ImonggoApiServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATA_FILE);
		api.start();
		System.out.println("Imonggo API stand-in on http://" + api.getDomain() + BASE);
	}

	/**
	 * The stock of a product in the first branch that holds it, or -1 when none does.
	 */
	public synchronized double getStock(int productId) throws JSONException {
		JSONObject inventory = find("inventories", "product_id", productId);
		return inventory == null ? -1 : inventory.getDouble("quantity");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json";
		byte[] body;
		try {
			synchronized (this) {
				Object answer = answer(exchange);
				if (answer instanceof byte[]) {
					type = "image/png";
					body = (byte[]) answer;
				} else {
					if (answer instanceof String)
						type = "text/plain";
					else if (exchange.getRequestMethod().equals("POST"))
						status = 201;
					body = answer.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (ApiError e) {
			status = e.status;
			body = error(e.getMessage());
		} catch (JSONException e) {
			status = 422;
			body = error(e.getMessage());
		}
		send(exchange, status, type, body);
	}

	private Object answer(HttpExchange exchange) throws IOException, JSONException, ApiError {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		if (!path.startsWith(BASE))
			throw new ApiError(404, "Not found: " + path);
		String[] parts = path.substring(BASE.length()).replace(".json", "").split("/");

		if (method.equals("GET") && parts[0].equals("account_url")) {
			if (!contains(data.getJSONArray("accounts"), query.get("account_id")))
				throw new ApiError(404, "Account not found.");
			String host = exchange.getRequestHeaders().getFirst("Host");
			return "http://" + (host == null ? getDomain() : host);
		}
		if (method.equals("GET") && parts[0].equals("tokens")) {
			JSONObject user = find("users", "email", query.get("email"));
			if (user == null || !user.getString("password").equals(query.get("password")))
				throw new ApiError(401, "Invalid email or password.");
			return new JSONObject().put("api_token", user.getString("api_token"));
		}
		authenticate(exchange.getRequestHeaders().getFirst("Authorization"));

		if (method.equals("GET") && parts.length == 3 && parts[0].equals("products"))
			return productImage(parts[1], parts[2]);
		if (method.equals("POST") && parts.length == 1 && parts[0].equals("documents"))
			return postDocument(new JSONObject(read(exchange.getRequestBody())).getJSONObject("document"));
		if (method.equals("POST") && parts.length == 1 && parts[0].equals("invoices"))
			return postInvoice(new JSONObject(read(exchange.getRequestBody())).getJSONObject("invoice"));
		if (!modules.containsKey(parts[0]))
			throw new ApiError(404, "Not found: " + path);
		if (method.equals("GET") && parts.length == 1)
			return list(parts[0], query);
		if (parts.length == 2 && method.equals("DELETE")) {
			JSONObject row = find(parts[0], "id", Integer.parseInt(parts[1]));
			if (row == null)
				throw new ApiError(404, parts[0] + " " + parts[1] + " not found.");
			modules.get(parts[0]).remove(indexOf(modules.get(parts[0]), row));
			return out(parts[0], row);
		}
		throw new ApiError(405, method + " is not allowed on " + path);
	}

	private void authenticate(String authorization) throws JSONException, ApiError {
		if (authorization != null && authorization.startsWith("Basic ")) {
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
					StandardCharsets.UTF_8);
			String token = credentials.substring(0, Math.max(credentials.indexOf(':'), 0));
			if (find("users", "api_token", token) != null)
				return;
		}
		throw new ApiError(401, "Unauthorized.");
	}

	/**
	 * One page of a module, or its count for q=count.
	 */
	private Object list(String module, Map<String, String> query) throws JSONException {
		JSONArray rows = modules.get(module);
		JSONArray selected = new JSONArray();
		String after = query.get("after");
		String branchId = query.get("branch_id");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (after != null && row.optString("utc_updated_at").compareTo(after) < 0)
				continue;
			if (branchId != null && module.equals("inventories") && !String.valueOf(row.get("branch_id")).equals(branchId))
				continue;
			selected.put(row);
		}
		if ("count".equals(query.get("q")))
			return new JSONObject().put("count", selected.length());

		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		int perPage = query.containsKey("per_page") ? Integer.parseInt(query.get("per_page")) : data.getInt("page_size");
		JSONArray answer = new JSONArray();
		for (int i = (page - 1) * perPage; i >= 0 && i < selected.length() && i < page * perPage; i++)
			answer.put(out(module, selected.getJSONObject(i)));
		return answer;
	}

	/**
	 * A row as the API shows it: users without their password and token, products with the URL of
	 * their image and without their colour.
	 */
	private JSONObject out(String module, JSONObject row) throws JSONException {
		JSONObject copy = new JSONObject(row.toString());
		if (module.equals("users")) {
			copy.remove("password");
			copy.remove("api_token");
		} else if (module.equals("products")) {
			copy.remove("color");
			copy.put("thumbnail_url", "http://" + getDomain() + BASE + "products/" + row.getInt("id") + "/thumbnail.png");
		}
		return copy;
	}

	private JSONObject postDocument(JSONObject document) throws JSONException, ApiError {
		String type = document.getString("document_type_code");
		if (!type.equals("physical_count") && !type.startsWith("receive_") && !type.startsWith("release_"))
			throw new ApiError(422, "Unknown document type " + type + ".");
		JSONArray lines = checked(document.getJSONArray("document_lines"));
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject inventory = inventoryOf(line.getInt("product_id"));
			double quantity = line.getDouble("quantity");
			double stock = inventory.getDouble("quantity");
			inventory.put("quantity", type.equals("physical_count") ? quantity
					: type.startsWith("receive_") ? stock + quantity : stock - quantity);
			inventory.put("utc_updated_at", now());
		}
		document.put("id", documents.length() + 1);
		document.put("utc_created_at", now());
		documents.put(document);
		return document;
	}

	private JSONObject postInvoice(JSONObject invoice) throws JSONException, ApiError {
		JSONArray lines = checked(invoice.getJSONArray("invoice_lines"));
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject inventory = inventoryOf(line.getInt("product_id"));
			inventory.put("quantity", inventory.getDouble("quantity") - line.getDouble("quantity"));
			inventory.put("utc_updated_at", now());
		}
		invoice.put("id", invoices.length() + 1);
		invoice.put("utc_created_at", now());
		invoices.put(invoice);
		return invoice;
	}

	/**
	 * The lines, once each has a quantity and a known product; otherwise the request is refused
	 * (422) before any stock changes.
	 */
	private JSONArray checked(JSONArray lines) throws JSONException, ApiError {
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			line.getDouble("quantity");
			if (find("products", "id", line.getInt("product_id")) == null)
				throw new ApiError(422, "Unknown product " + line.getInt("product_id") + ".");
		}
		return lines;
	}

	/**
	 * The inventory row of a checked line's product, made with 0 stock in the first branch when it
	 * has none.
	 */
	private JSONObject inventoryOf(int productId) throws JSONException {
		JSONObject product = find("products", "id", productId);
		JSONObject inventory = find("inventories", "product_id", productId);
		if (inventory == null) {
			JSONArray inventories = modules.get("inventories");
			inventory = new JSONObject().put("id", inventories.length() + 1).put("product_id", productId)
					.put("branch_id", modules.get("branches").getJSONObject(0).getInt("id"))
					.put("stock_no", product.getString("stock_no")).put("quantity", 0)
					.put("utc_created_at", now()).put("utc_updated_at", now());
			inventories.put(inventory);
		}
		return inventory;
	}

	/**
	 * A PNG of the product's colour: 64 pixels square for the thumbnail, 256 for the large image.
	 */
	private byte[] productImage(String id, String name) throws IOException, JSONException, ApiError {
		JSONObject product = find("products", "id", Integer.parseInt(id));
		if (product == null || !(name.equals("thumbnail.png") || name.equals("large_image.png")))
			throw new ApiError(404, "No image " + name + " for product " + id + ".");
		int size = name.equals("thumbnail.png") ? 64 : 256;
		int rgb = Integer.parseInt(product.getString("color").substring(1), 16);

		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
		for (int y = 0; y < size; y++) {
			deflater.write(0);
			for (int x = 0; x < size; x++) {
				deflater.write(rgb >> 16);
				deflater.write(rgb >> 8);
				deflater.write(rgb);
			}
		}
		deflater.close();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, size);
		writeInt(header, size);
		// 8 bits per channel, colour type 2 (RGB), no interlace
		header.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(png, content.length);
		png.write(typeBytes);
		png.write(content);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(content);
		writeInt(png, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	private JSONObject find(String module, String key, Object value) throws JSONException {
		JSONArray rows = modules.get(module);
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).has(key) && rows.getJSONObject(i).get(key).toString().equals(String.valueOf(value)))
				return rows.getJSONObject(i);
		return null;
	}

	private static int indexOf(JSONArray rows, JSONObject row) throws JSONException {
		for (int i = 0; i < rows.length(); i++)
			if (rows.get(i) == row)
				return i;
		return -1;
	}

	private static boolean contains(JSONArray values, String value) throws JSONException {
		for (int i = 0; i < values.length(); i++)
			if (values.getString(i).equals(value))
				return true;
		return false;
	}
}
