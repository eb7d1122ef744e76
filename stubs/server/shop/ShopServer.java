/*
 * Stand-in for the shop's backend, which can't be had here: a small HTTP server on this machine, at
 * the address that the draletix.server setting gives (GloableParams.HTTP_PRO). It serves the
 * employee API under /api/, the invite and team pages under /wap/employee/ and a placeholder image,
 * all from its own data in shop.json beside it.
 */
package shop;

import cn.draletix.GloableParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ShopServer {

	private static final File HOME = new File("stubs/server/shop");
	private static final Map<String, JSONObject> sessions = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	private static JSONObject data;
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		data = JSON.parseObject(new String(Files.readAllBytes(new File(HOME, "shop.json").toPath()), StandardCharsets.UTF_8));
		URI uri = URI.create(GloableParams.HTTP_PRO);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", ShopServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String type = "text/html; charset=utf-8";
		byte[] body;
		if (path.startsWith("/api/")) {
			type = "application/json; charset=utf-8";
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			body = api(path.substring(5), form).toJSONString().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/wap/employee/")) {
			JSONObject employee = sessions.get(parse(exchange.getRequestURI().getRawQuery()).get("session"));
			body = page(path.substring(14), employee).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/img/")) {
			type = "image/png";
			body = Files.readAllBytes(new File(HOME, "placeholder.png").toPath());
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static JSONObject api(String name, Map<String, String> form) {
		if (!sign(form).equals(form.get("sign"))) {
			return fail("签名错误");
		}
		if (name.equals("emc_employee/login")) {
			return login(form.get("mobile"), form.get("password"));
		}
		JSONObject employee = sessions.get(form.get("session"));
		if (employee == null) {
			return fail("登录已失效，请重新登录");
		}
		if (name.equals("emc_employee/order_list")) {
			return orderList(employee.getString("store"), form.get("timeflag"));
		}
		if (name.equals("emc_employee/order_detail")) {
			return orderDetail(employee.getString("store"), form.get("orderId"));
		}
		return fail("未知接口 " + name);
	}

	private static JSONObject login(String mobile, String password) {
		for (JSONObject employee : data.getJSONArray("employees").toJavaList(JSONObject.class)) {
			if (employee.getString("mobile").equals(mobile)) {
				if (!employee.getString("password").equals(password)) {
					return fail("密码错误");
				}
				String token = UUID.randomUUID().toString();
				sessions.put(token, employee);
				JSONObject info = new JSONObject(new HashMap<String, Object>(employee));
				info.remove("password");
				JSONObject member = new JSONObject().fluentPut("headPic", GloableParams.HTTP_PRO + "/img/head.png");
				return success().fluentPut("session", token).fluentPut("info", new JSONObject()
						.fluentPut("employee_info", info).fluentPut("session", new JSONObject().fluentPut("member", member)));
			}
		}
		return fail("该手机号不是员工账号");
	}

	private static JSONObject orderList(String store, String timeflag) {
		JSONArray items = new JSONArray();
		for (JSONObject order : orders(store)) {
			int day = order.getIntValue("day");
			if (String.valueOf(Math.min(day + 1, 3)).equals(timeflag)) {
				items.add(new JSONObject().fluentPut("order_id", order.get("order_id")).fluentPut("createtime", createtime(order))
						.fluentPut("ship_name", order.get("ship_name")).fluentPut("ship_status", order.get("ship_status"))
						.fluentPut("shipping", order.get("shipping")));
			}
		}
		if (items.isEmpty()) {
			return fail("暂无订单");
		}
		return success().fluentPut("info", new JSONObject().fluentPut("items", items).fluentPut("itemsCount", items.size()));
	}

	private static JSONObject orderDetail(String store, String orderId) {
		for (JSONObject order : orders(store)) {
			if (order.getString("order_id").equals(orderId)) {
				JSONArray items = new JSONArray();
				for (JSONObject item : order.getJSONArray("items").toJavaList(JSONObject.class)) {
					items.add(new JSONObject(new HashMap<String, Object>(item))
							.fluentPut("logoUrl", GloableParams.HTTP_PRO + "/img/" + item.getString("bn") + ".png"));
				}
				return success().fluentPut("info", new JSONObject().fluentPut("orderId", orderId)
						.fluentPut("ship_status", order.get("ship_status")).fluentPut("shipping", order.get("shipping"))
						.fluentPut("createtime", createtime(order)).fluentPut("payedAmount", order.get("payedAmount"))
						.fluentPut("shippingAddress", new JSONObject().fluentPut("name", order.get("ship_name")).fluentPut("mobile", order.get("mobile")))
						.fluentPut("orderItems", items));
			}
		}
		return fail("订单不存在");
	}

	private static String page(String name, JSONObject employee) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (employee == null) {
			html.append("<p>请先登录</p>");
		} else if (name.equals("inviter.html")) {
			html.append("<h1>邀请注册</h1><p>").append(employee.getString("name")).append(" 邀请您成为会员，邀请码 ")
					.append(employee.getString("member_id")).append("</p>");
		} else if (name.equals("team.html")) {
			html.append("<h1>").append(employee.getString("store")).append(" 团队</h1><ul>");
			for (JSONObject other : data.getJSONArray("employees").toJavaList(JSONObject.class)) {
				if (other.getString("store").equals(employee.getString("store"))) {
					html.append("<li>").append(other.getString("name")).append(" ").append(other.getString("job")).append("</li>");
				}
			}
			html.append("</ul>");
		}
		return html.append("</body></html>").toString();
	}

	private static List<JSONObject> orders(String store) {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject order : data.getJSONArray("orders").toJavaList(JSONObject.class)) {
			if (order.getString("store").equals(store)) {
				orders.add(order);
			}
		}
		return orders;
	}

	private static String createtime(JSONObject order) {
		return LocalDate.now().minusDays(order.getIntValue("day")) + " " + order.getString("time");
	}

	// MD5 hex of the other fields' values in key order, then the signing token
	private static String sign(Map<String, String> form) {
		StringBuilder values = new StringBuilder();
		for (Map.Entry<String, String> field : new TreeMap<String, String>(form).entrySet()) {
			if (!field.getKey().equals("sign")) {
				values.append(field.getValue());
			}
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((values + GloableParams.TOKEN).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String pairs) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : pairs == null || pairs.isEmpty() ? new String[0] : pairs.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return map;
	}

	private static JSONObject success() {
		return new JSONObject().fluentPut("result", "success");
	}

	private static JSONObject fail(String msg) {
		return new JSONObject().fluentPut("result", "fail").fluentPut("msg", msg);
	}
}
