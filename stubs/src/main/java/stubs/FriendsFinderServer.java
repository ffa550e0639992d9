/* Stand-in for the Friends Finder server (a small working replacement on this machine): keeps accounts and their last positions and answers the app's FriendsFinderService. Run: java -cp target/classes stubs.FriendsFinderServer 8090 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * POST /accounts (optional form fields name, picture) creates an account: {"id":N}.
 * POST /accounts/N/location (form field data={"latitude":..,"longitude":..}) keeps N's position;
 * with ?return_friends=true it answers N's friends. DELETE /accounts/N/location forgets it.
 * POST /accounts/N/friends answers N's friends: every other account with a position, as
 * {"M":{"name":..,"picture":..,"latitude":..,"longitude":..,"last_location_update":"yyyy-MM-ddTHH:mm:ss" (GMT)}}.
 * GET /accounts/N/picture is a plain round avatar.
 */
public final class FriendsFinderServer {

	private static final class Account {
		String name;
		String picture;
		Double latitude;
		Double longitude;
		Date lastUpdate;
	}

	private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	private int nextId = 1;
	private final HttpServer server;

	/** Serves on this machine's loopback interface; port 0 takes a free port. */
	public FriendsFinderServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/accounts", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		FriendsFinderServer s = new FriendsFinderServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Friends Finder server on http://localhost:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String[] path = ex.getRequestURI().getPath().split("/");
		Map<String, String> form = parseForm(ex.getRequestBody());
		int status = 200;
		String type = "application/json";
		byte[] body;
		synchronized (this) {
			Account a = path.length == 4 ? accounts.get(parseId(path[2])) : null;
			if (path.length == 2 && method.equals("POST")) {
				int id = nextId++;
				a = new Account();
				a.name = form.containsKey("name") ? form.get("name") : "Account " + id;
				a.picture = form.containsKey("picture") ? form.get("picture") : "http://" + ex.getRequestHeaders().getFirst("Host") + "/accounts/" + id + "/picture";
				accounts.put(id, a);
				body = json("{\"id\":" + id + "}");
			} else if (a == null) {
				status = 404;
				body = json("{}");
			} else if (path[3].equals("location") && method.equals("POST")) {
				String data = form.get("data");
				a.latitude = number(data, "latitude");
				a.longitude = number(data, "longitude");
				a.lastUpdate = a.latitude != null && a.longitude != null ? new Date() : null;
				body = json("return_friends=true".equals(ex.getRequestURI().getQuery()) ? friendsOf(a) : "{}");
			} else if (path[3].equals("location") && method.equals("DELETE")) {
				a.latitude = null;
				a.longitude = null;
				a.lastUpdate = null;
				body = json("{}");
			} else if (path[3].equals("friends")) {
				body = json(friendsOf(a));
			} else if (path[3].equals("picture")) {
				type = "image/png";
				body = avatar(parseId(path[2]));
			} else {
				status = 405;
				body = json("{}");
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private String friendsOf(Account self) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		StringBuilder s = new StringBuilder("{");
		for (Map.Entry<Integer, Account> e : accounts.entrySet()) {
			Account a = e.getValue();
			if (a == self || a.lastUpdate == null)
				continue;
			if (s.length() > 1)
				s.append(',');
			s.append('"').append(e.getKey()).append("\":{\"name\":").append(quote(a.name))
					.append(",\"picture\":").append(quote(a.picture))
					.append(",\"latitude\":").append(a.latitude)
					.append(",\"longitude\":").append(a.longitude)
					.append(",\"last_location_update\":\"").append(f.format(a.lastUpdate)).append("\"}");
		}
		return s.append('}').toString();
	}

	private static int parseId(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Double number(String json, String key) {
		if (json == null)
			return null;
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?[0-9.]+(?:[eE][-+]?[0-9]+)?)").matcher(json);
		return m.find() ? Double.valueOf(m.group(1)) : null;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static byte[] json(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return form;
	}

	private static byte[] avatar(int id) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((id * 0.17f) % 1f, 0.6f, 0.8f));
		g.fillOval(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
