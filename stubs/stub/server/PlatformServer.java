/*
 * Stand-in for the game's platform API server, which can't be had here: an HTTP server on
 * localhost (any free port) for DwAppInfo.dwApiUrl. It checks each request's signed header
 * (the User-Agent that DwUnionPlats builds) with the game's secret key and answers the form
 * parameter "app" from the accounts, products and orders it keeps, columns joined by {'}:
 *   platssdk.environment.get  ok100{'}zone
 *   platssdk.login            ok100{'}uid{'}token{'}nick{'}flag (flag 0: first login), -103 blocked;
 *                            no names are kept here, so the nick is the plat_uid
 *   platssdk.order.new        ok100{'}orderNo{'}storeAppId{'}title{'}productId{'}price{'}currency
 *   platssdk.order.verify     ok100{'}tid..: PU the paid orders of the purchases, RM the rewards
 *   platssdk.achievement      ok100{'}levels reached{'}message
 *   platssdk.getaccountids    [{"user_id":plat_uid,"account_id":uid}, ..] of the known accounts
 * A bad signature answers -100, an unknown account or order -1. What the real server would
 * decide on its own (a blocked account, refused orders, a reward) is set by a test's own call.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {
	private static final String OK = "ok100";
	private static final String COLUMN = "{'}";

	private final String zone;
	private final String secretKey;
	private final String storeAppId;
	private final HttpServer server;
	private final Map<String, Long> accounts = new HashMap<String, Long>();
	private final Set<String> blocked = new HashSet<String>();
	private final Map<String, Set<String>> levels = new HashMap<String, Set<String>>();
	private final Map<String, String[]> products = new HashMap<String, String[]>();
	private final Map<String, String[]> orders = new HashMap<String, String[]>();
	private final Map<String, List<String>> rewards = new HashMap<String, List<String>>();
	private long nextOrderNo = 100001;
	private String orderRefusal;

	public PlatformServer(String zone, String secretKey, String storeAppId) throws IOException {
		this.zone = zone;
		this.secretKey = secretKey;
		this.storeAppId = storeAppId;
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address to give DwAppInfo.dwApiUrl. */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/api";
	}

	public void stop() {
		server.stop(0);
	}

	/** An account of a player who has played before; returns its uid. */
	public synchronized long addAccount(String platUid) {
		if (!accounts.containsKey(platUid)) {
			accounts.put(platUid, 1000L + accounts.size() + 1);
		}
		return accounts.get(platUid);
	}

	/** For tests only: the account is blocked. */
	public synchronized void block(String platUid) {
		blocked.add(platUid);
	}

	public synchronized void putProduct(String productId, String title, String price, String currency) {
		products.put(productId, new String[] { title, price, currency });
	}

	/** For tests only: new orders are refused with this code (-108 maintenance, -109 timeout), or taken (null). */
	public synchronized void refuseOrders(String code) {
		orderRefusal = code;
	}

	/** For tests only: a reward waits for the player on a game server. */
	public synchronized void putReward(String platUid, String serverId, String rewardId) {
		String key = platUid + "/" + serverId;
		if (!rewards.containsKey(key)) {
			rewards.put(key, new ArrayList<String>());
		}
		rewards.get(key).add(rewardId);
	}

	private synchronized String answer(Map<String, String> form, String header) throws JSONException {
		if (!signed(header)) {
			return "-100";
		}
		String app = String.valueOf(form.get("app"));
		String uname = form.get("uname");
		if ("platssdk.environment.get".equals(app)) {
			return OK + COLUMN + zone;
		} else if ("platssdk.login".equals(app)) {
			String platUid = form.get("plat_uid");
			if (platUid == null || platUid.isEmpty() || form.get("plat_token") == null) {
				return "-1";
			} else if (blocked.contains(platUid)) {
				return "-103";
			}
			int flag = accounts.containsKey(platUid) ? 1 : 0;
			return OK + COLUMN + addAccount(platUid) + COLUMN + UUID.randomUUID() + COLUMN + platUid + COLUMN + flag;
		} else if ("platssdk.getaccountids".equals(app)) {
			JSONArray list = new JSONArray();
			for (String platUid : String.valueOf(form.get("plat_uids")).split(",")) {
				if (accounts.containsKey(platUid)) {
					list.put(new JSONObject().put("user_id", platUid).put("account_id", "" + accounts.get(platUid)));
				}
			}
			return list.toString();
		} else if (!accounts.containsKey(uname)) {
			return "-1";
		} else if ("platssdk.order.new".equals(app)) {
			String[] product = products.get(form.get("productid"));
			if (orderRefusal != null) {
				return orderRefusal;
			} else if (product == null) {
				return "-1";
			}
			String orderNo = "" + nextOrderNo++;
			orders.put(orderNo, new String[] { uname, form.get("productid"), "new" });
			return OK + COLUMN + orderNo + COLUMN + storeAppId + COLUMN + product[0] + COLUMN + form.get("productid")
					+ COLUMN + product[1] + COLUMN + product[2];
		} else if ("platssdk.order.verify".equals(app)) {
			StringBuilder re = new StringBuilder(OK);
			if ("RM".equals(form.get("verifytype"))) {
				List<String> waiting = rewards.remove(uname + "/" + form.get("serv"));
				for (String rewardId : waiting == null ? new ArrayList<String>() : waiting) {
					re.append(COLUMN).append(rewardId);
				}
				return re.toString();
			}
			JSONArray purchases = new JSONArray("[" + form.get("purchases") + "]");
			for (int i = 0; i < purchases.length(); i++) {
				String tid = "" + purchases.getJSONObject(i).getLong("transactionId");
				String[] order = orders.get(tid);
				if (order != null && order[0].equals(uname) && "new".equals(order[2])) {
					order[2] = "paid";
					re.append(COLUMN).append(tid);
				}
			}
			return re.length() > OK.length() ? re.toString() : "-1";
		} else if ("platssdk.achievement".equals(app)) {
			if (!levels.containsKey(uname)) {
				levels.put(uname, new HashSet<String>());
			}
			levels.get(uname).add(form.get("lv"));
			return OK + COLUMN + levels.get(uname).size() + COLUMN + "level " + form.get("lv");
		}
		return "-1";
	}

	/** The header's columns 0, 1, 2, 5, 6 and 8 joined by |, with the secret key, give its sign (column 9). */
	private boolean signed(String header) {
		String[] c = String.valueOf(header).split("\\{'\\}", -1);
		if (c.length < 10) {
			return false;
		}
		String text = c[0] + "|" + c[1] + "|" + c[2] + "|" + c[5] + "|" + c[6] + "|" + c[8] + "|" + secretKey;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5)).equals(c[9]);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : SkuServer.read(exchange).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String body;
		try {
			body = answer(form, exchange.getRequestHeaders().getFirst("User-Agent"));
		} catch (JSONException e) {
			body = "-1";
		}
		SkuServer.reply(exchange, body, "text/plain");
	}
}
