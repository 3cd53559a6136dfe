// Stand-in for the social-network server that KaiXinInterface talks to, which can't be had here:
// answers login, unread counts, birthdays, news and avatars from the data file beside it.
package kxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class KxServer implements HttpHandler {
	static final long DAY = 86400;
	static final long CHINA_OFFSET = 8 * 3600;
	final JSONArray users;

	KxServer(JSONArray users) {
		this.users = users;
	}

	// Usage: KxServer [port] [data file]; port 0 takes a free one.
	public static void main(String[] args) throws Exception {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/server/data.json");
		System.out.println("KxServer listening on port " + server.getAddress().getPort());
	}

	public static HttpServer start(int port, String dataFile) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new KxServer(new JSONObject(text).getJSONArray("users")));
		server.start();
		return server;
	}

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/logo/")) {
				JSONObject user = find("uid", path.substring(6).replace(".png", ""));
				if (user == null) {
					send(ex, 404, "text/plain", "no such avatar".getBytes("UTF-8"));
				} else {
					send(ex, 200, "image/png", avatar(user.getString("avatar")));
				}
				return;
			}
			JSONObject answer = new JSONObject();
			if (path.equals("/login/login.php")) {
				JSONObject user = find("login", (String) q.get("login"));
				if (user != null && user.getString("password").equals(q.get("password"))) {
					String uid = user.getString("uid");
					answer.put("ret", 1).put("uid", uid).put("verify", verify(user, ":")).put("wapVerify", verify(user, "/"));
				} else {
					answer.put("ret", 0).put("uid", "");
				}
				send(ex, 200, "application/json", answer.toString().getBytes("UTF-8"));
				return;
			}
			String uid = (String) q.get("uid");
			JSONObject user = find("uid", uid);
			boolean ok = user != null && verify(user, ":").equals(q.get("verify"));
			answer.put("ret", ok ? 1 : 0).put("uid", uid == null ? "" : uid);
			int n = q.containsKey("n") ? Integer.parseInt((String) q.get("n")) : Integer.MAX_VALUE;
			String logoBase = "http://" + ex.getRequestHeaders().getFirst("Host") + "/logo/";
			long now = System.currentTimeMillis() / 1000;
			if (path.equals("/msg/index.php")) {
				JSONArray notices = new JSONArray();
				JSONObject unread = ok ? user.getJSONObject("unread") : new JSONObject();
				for (String kind : unread.keySet()) {
					if (q.get("mtype") == null || kind.equals(q.get("mtype"))) {
						notices.put(new JSONObject().put("mtype", Integer.parseInt(kind)).put("n", unread.getInt(kind)));
					}
				}
				answer.put("notices", notices);
			} else if (path.equals("/msg/birthday.php")) {
				JSONArray list = ok ? user.getJSONArray("birthdays") : new JSONArray();
				JSONArray out = new JSONArray();
				// A birthday is the start of its day in China time, inDays from today.
				long today = (now + CHINA_OFFSET) / DAY * DAY - CHINA_OFFSET;
				for (int i = 0; i < list.length() && out.length() < n; i++) {
					JSONObject b = list.getJSONObject(i);
					JSONObject friend = find("uid", b.getString("fuid"));
					out.put(new JSONObject().put("flogo", logoBase + b.getString("fuid") + ".png")
							.put("smid", uid + "-" + i).put("fuid", b.getString("fuid"))
							.put("fname", friend.getString("name")).put("bday", String.valueOf(today + b.getLong("inDays") * DAY))
							.put("description", b.getString("description")).put("presentSent", b.getInt("presentSent"))
							.put("ctime", String.valueOf(now)));
				}
				answer.put("sysmsgs", out);
			} else if (path.equals("/home/get_news.php")) {
				JSONArray list = ok ? user.getJSONArray("news") : new JSONArray();
				JSONObject[] sorted = new JSONObject[list.length()];
				for (int i = 0; i < sorted.length; i++) {
					sorted[i] = list.getJSONObject(i);
				}
				java.util.Arrays.sort(sorted, (a, b) -> Long.compare(a.getLong("minutesAgo"), b.getLong("minutesAgo")));
				JSONArray out = new JSONArray();
				for (int i = 0; i < sorted.length && out.length() < n; i++) {
					JSONObject friend = find("uid", sorted[i].getString("fuid"));
					out.put(new JSONObject().put("fuid", friend.getString("uid")).put("fname", friend.getString("name"))
							.put("flogo", logoBase + friend.getString("uid") + ".png").put("ntype", sorted[i].getInt("ntype"))
							.put("intro", sorted[i].getString("intro"))
							.put("ctime", String.valueOf(now - sorted[i].getLong("minutesAgo") * 60)));
				}
				answer.put("news", out);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				return;
			}
			send(ex, 200, "application/json", answer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	JSONObject find(String key, String value) {
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString(key).equals(value)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	// The same login gives the same session after a restart.
	static String verify(JSONObject user, String salt) {
		return Integer.toHexString((user.getString("uid") + salt + user.getString("password")).hashCode());
	}

	static Map query(String raw) throws Exception {
		Map map = new HashMap();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	// A plain square of the user's colour.
	static byte[] avatar(String rgb) throws Exception {
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 60; x++) {
				img.setRGB(x, y, Integer.parseInt(rgb, 16));
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
