package com.beldelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Beldelin server (the game's server, sign-in and billing), in memory. Each path
 * answers JSON {"code", "msg", "data"}: init (the catalogue), login, ad, order, notify (the PayPal
 * IPN: marks an order paid) and query (whether an order is paid).
 */
public class BeldelinServer {
	private static final List<String> PRODUCTS = Arrays.asList("792_1_66", "792_2_332", "792_3_666", "792_4_1332", "792_5_3332", "792_6_6666");
	private static final String[] PRICES = { "0.99", "4.99", "9.99", "19.99", "49.99", "99.99" };
	private final Map<String, String> accounts = new HashMap<String, String>(), sessions = new HashMap<String, String>();
	private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();

	public static void start(int port) throws IOException {
		final BeldelinServer server = new BeldelinServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", exchange -> {
			JSONObject answer;
			try {
				answer = new JSONObject().put("code", 0).put("msg", "").put("data", server.answer(exchange));
			} catch (Exception e) {
				answer = new JSONObject(Map.of("code", 1, "msg", String.valueOf(e.getMessage())));
			}
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
	}

	private synchronized JSONObject answer(HttpExchange exchange) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		String uid = sessions.get(q.get("session"));
		JSONObject data = new JSONObject();
		switch (exchange.getRequestURI().getPath()) {
		case "/init":
			JSONObject products = new JSONObject();
			for (int i = 0; i < PRICES.length; i++)
				products.put(PRODUCTS.get(i), new JSONObject().put("name", coins(PRODUCTS.get(i)) + " Diamonds").put("price", PRICES[i]));
			return data.put("products", products);
		case "/login":
			String device = q.get("device");
			if (device == null || device.isEmpty())
				throw new Exception("No device id");
			boolean isNew = !accounts.containsKey(device);
			if (isNew)
				accounts.put(device, String.valueOf(10000 + accounts.size()));
			String session = UUID.randomUUID().toString();
			uid = accounts.get(device);
			sessions.put(session, uid);
			return data.put("uid", uid).put("uname", "player" + uid).put("session", session).put("is_new", isNew ? 1 : 0)
					.put("ipv4", exchange.getRemoteAddress().getAddress().getHostAddress());
		case "/ad":
			if (uid == null || q.get("app_id") == null)
				throw new Exception("Not logged in");
			return data;
		case "/order":
			if (uid == null)
				throw new Exception("Not logged in");
			if (!PRODUCTS.contains(q.get("product")))
				throw new Exception("Unknown product");
			String id = String.valueOf(orders.size() + 1);
			if ("wechat".equals(q.get("pay_type")))
				data.put("PayParams", new JSONObject().put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", "")).put("package", "Sign=WXPay")
						.put("noncestr", UUID.randomUUID().toString()).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
						.put("sign", Integer.toHexString((id + q).hashCode())));
			else if ("paypal".equals(q.get("pay_type")))
				data.put("PayParams", new JSONObject().put("appID", "APP-LOCAL").put("server", 0).put("language", "en_US").put("currency", "USD")
						.put("recipient", "pay@localhost").put("merchantName", "Beldelin").put("orderNumber", id)
						.put("ipnUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/notify"));
			else
				throw new Exception("Unknown pay type");
			orders.add(q);
			return data.put("order_id", id);
		case "/notify":
			orders.get(Integer.parseInt(q.get("memo").split(":")[0]) - 1).put("paid", "1");
			return data;
		case "/query":
			Map<String, String> order = orders.get(Integer.parseInt(q.get("order_id")) - 1);
			if (order.get("paid") == null)
				throw new Exception("Not paid");
			return data.put("pay_amount", PRICES[PRODUCTS.indexOf(order.get("product"))]).put("pay_coins", coins(order.get("product")));
		}
		throw new Exception("Unknown path");
	}

	private static String coins(String product) {
		return product.substring(product.lastIndexOf('_') + 1);
	}
}
