/*
 * Stand-in for the SKU product server, which can't be had here: an HTTPS server on localhost
 * (any free port) with the key of stubs/sku-server.p12. It keeps a product table per store code
 * and game code and answers the two requests SkuManager sends:
 *   /product/product_update_check  {"resCode":0,"version":v}
 *   /product/product_list_select   {"resCode":0,"version":v,"list":[products]}
 * The version is taken from the table's content, so it changes when the products change.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuServer {
	private static final char[] PASSWORD = "changeit".toCharArray();

	private final Map<String, JSONArray> products = new HashMap<String, JSONArray>();
	private final HttpsServer server;

	public SkuServer() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/sku-server.p12")) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/product/product_update_check", new Handler(false));
		server.createContext("/product/product_list_select", new Handler(true));
		server.start();
	}

	/** The host:port to give the manifest meta-data net.zalvovan.m.billing.raven.sku.host. */
	public String getHost() {
		return "localhost:" + server.getAddress().getPort();
	}

	public synchronized void putProducts(String storeCd, String gameCode, JSONArray list) {
		products.put(storeCd + "/" + gameCode, list);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized JSONObject answer(String request, boolean withList) throws JSONException {
		JSONObject json = new JSONObject(request);
		JSONObject answer = new JSONObject();
		if (json.optString("storeCd").isEmpty() || json.optString("gameCode").isEmpty()) {
			return answer.put("resCode", -1).put("message", "storeCd and gameCode are required");
		}
		JSONArray list = products.get(json.getString("storeCd") + "/" + json.getString("gameCode"));
		if (list == null) {
			list = new JSONArray();
		}
		answer.put("resCode", 0).put("version", Integer.toHexString(list.toString().hashCode()));
		return withList ? answer.put("list", list) : answer;
	}

	/** The request body of an exchange, as UTF-8 text. */
	static String read(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] chunk = new byte[4096];
		for (int read; (read = in.read(chunk)) > 0;) {
			request.write(chunk, 0, read);
		}
		return request.toString("UTF-8");
	}

	/** Answers an exchange with a UTF-8 body of the given content type. */
	static void reply(HttpExchange exchange, String body, String contentType) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private class Handler implements HttpHandler {
		private final boolean withList;

		Handler(boolean withList) {
			this.withList = withList;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String body;
			try {
				body = answer(read(exchange), withList).toString();
			} catch (JSONException e) {
				body = "{\"resCode\":-1,\"message\":\"bad request\"}";
			}
			reply(exchange, body, "application/json");
		}
	}
}
