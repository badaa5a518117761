// Stands in for the yard's server (base http://<IP setting>/pinpro/), which can't be had and is not
// rebuilt here: a small in-memory replacement that serves only the calls the app makes. Its data is
// loaded at start from the seed file beside it (classpath /seed.json, else the file stubs/seed.json)
// and every answer is computed from that data and the request. The licence call always refuses.
// It speaks plain HTTP/1.1 on a ServerSocket rather than com.sun.net.httpserver, because that one
// sends "Set-cookie", which the JDK HttpURLConnection used by ServletCaller never finds as "Set-Cookie".
package yard;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YardServer {

	private static final String LOGIN_PAGE_MARK = "<!-- Version string used to identity the login page version to web clients -->";
	private static final long LOCK_MILLIS = 5 * 60 * 1000L;
	/** Part fields only the server changes: a save never overwrites them (the location goes through a move). */
	private static final List<String> SERVER_FIELDS = Arrays.asList("invnumber", "tag", "sold", "deleted",
			"history", "assemblyParts", "subAssembly", "locationText", "bin");
	private static final List<String> VEHICLE_FIELDS = Arrays.asList("vehicleYear", "vehicleModAliasId",
			"vehicleOdoReading", "engineCode");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final ServerSocket socket;
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "yard-server");
		t.setDaemon(true);
		return t;
	});
	private final Thread acceptor = new Thread(this::accept, "yard-server-accept");
	private final JsonObject seed;
	/** EditPartDTO objects; userSiteId is the site the part is at. */
	private final List<JsonObject> parts = new ArrayList<>();
	private final Map<Long, Lock> locks = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, List<byte[]>> images = new HashMap<>();
	private long nextLockId = 1;

	private static class Lock {
		long id;
		long invnumber;
		String user;
		long expiry;
	}

	private static class Session {
		String user;
		String siteId;
	}

	private static class Reply {
		final int code;
		final String type;
		final String body;
		String cookie;

		Reply(int code, String type, String body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	public YardServer(int port) throws IOException {
		seed = loadSeed();
		for (JsonElement p : seed.getAsJsonArray("parts")) parts.add(p.getAsJsonObject().deepCopy());
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		acceptor.setDaemon(true);
	}

	public static void main(String[] args) throws Exception {
		YardServer server = new YardServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("Yard server stand-in on http://127.0.0.1:" + server.getPort() + "/pinpro/");
		// The server's threads are daemons (tests start it in-process), so the command waits here until killed.
		Thread.currentThread().join();
	}

	public void start() {
		acceptor.start();
	}

	/** Closes the port (it refuses connections once this returns) and ends the server's threads. */
	public void stop() {
		try {
			socket.close();
			acceptor.join(5000);
		} catch (IOException | InterruptedException ignore) {
		}
		workers.shutdownNow();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** The stored part (Part JSON) found by tag or inventory number, as a copy; null if unknown. */
	public synchronized JsonObject part(String identifier) {
		JsonObject record = findPart(identifier);
		return record == null ? null : record.getAsJsonObject("part").deepCopy();
	}

	/** Number of images stored for the part with this tag or inventory number. */
	public synchronized int imageCount(String identifier) {
		JsonObject record = findPart(identifier);
		List<byte[]> list = record == null ? null : images.get(str(record.getAsJsonObject("part"), "tag"));
		return list == null ? 0 : list.size();
	}

	private static JsonObject loadSeed() throws IOException {
		InputStream in = YardServer.class.getResourceAsStream("/seed.json");
		if (in == null) in = Files.newInputStream(Paths.get("stubs", "seed.json"));
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	// -- HTTP

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket connection = socket.accept();
				workers.execute(() -> serve(connection));
			} catch (IOException closed) {
				// stop() closed the socket
			}
		}
	}

	/** One request per connection: read it, answer it, close. */
	private void serve(Socket connection) {
		try (Socket c = connection) {
			c.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			String[] requestLine = readLine(in).split(" ");
			Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) headers.computeIfAbsent(line.substring(0, colon).trim(), k -> new ArrayList<>()).add(line.substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(header(headers, "Expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body;
			if ("chunked".equalsIgnoreCase(header(headers, "Transfer-Encoding"))) {
				ByteArrayOutputStream chunks = new ByteArrayOutputStream();
				for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
					chunks.write(in.readNBytes(size));
					readLine(in);
				}
				while (!readLine(in).isEmpty()) ;
				body = chunks.toByteArray();
			} else {
				String length = header(headers, "Content-Length");
				body = length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
			}
			Reply reply = handle(requestLine[0], new URI(requestLine[1]), headers, new String(body, StandardCharsets.UTF_8));
			byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.code).append(' ').append(reason(reply.code)).append("\r\n");
			if (reply.type != null) head.append("Content-Type: ").append(reply.type).append("; charset=UTF-8\r\n");
			if (reply.cookie != null) head.append("Set-Cookie: ").append(reply.cookie).append("\r\n");
			head.append("Content-Length: ").append(bytes.length).append("\r\nConnection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			// a broken or malformed connection: nothing to answer
		}
	}

	private synchronized Reply handle(String method, URI uri, Map<String, List<String>> headers, String body) {
		try {
			if (!uri.getRawPath().startsWith("/pinpro/")) return error(404, "No such resource: " + uri.getRawPath());
			List<String> segments = new ArrayList<>();
			for (String s : uri.getRawPath().substring("/pinpro/".length()).split("/")) segments.add(URLDecoder.decode(s, "UTF-8"));
			return route(method, segments, form(uri.getRawQuery()), body, headers);
		} catch (Exception e) {
			return error(500, "Server error: " + e);
		}
	}

	private Reply route(String method, List<String> seg, Map<String, String> query, String body, Map<String, List<String>> headers) throws Exception {
		String first = seg.get(0);
		String second = seg.size() > 1 ? seg.get(1) : null;
		if (first.equals("sites") && seg.size() == 1) return method.equals("GET") ? sites() : notAllowed();
		if (first.equals("pda") && "j_security_check".equals(second)) return method.equals("POST") ? login(form(body)) : notAllowed();
		if (first.equals("pda") && "version".equals(second)) return method.equals("GET") ? version(session(headers), query) : notAllowed();
		if (first.equals("barcode") && "processImagesForTag".equals(second)) return method.equals("POST") ? servletImages(body) : notAllowed();

		// The REST calls carry the user in Basic authorization (RestClient); a servlet session cookie is taken too.
		String user = restUser(headers);
		if (user == null) return error(401, "Authentication required");
		switch (first) {
			case "licence":
				return method.equals("POST") ? licence(body) : notAllowed();
			case "models":
				if (second == null) return method.equals("GET") ? json(200, seed.get("modelAliases")) : notAllowed();
				if (second.equals("years")) return method.equals("GET") ? years() : notAllowed();
				break;
			case "lookups":
				if (second != null && seg.size() == 2) return method.equals("GET") ? lookups(second) : notAllowed();
				break;
			case "parts":
				if (second == null) break;
				if (seg.size() == 2) {
					if (method.equals("GET")) return getPart(second);
					if (method.equals("POST")) return editPart(second, body, user);
					if (method.equals("DELETE")) return deletePart(second, query, user);
					return notAllowed();
				}
				String action = String.join("/", seg.subList(2, seg.size()));
				if (action.equals("price/calculate")) return method.equals("POST") ? price(second, body) : notAllowed();
				if (action.equals("status")) return method.equals("POST") ? status(second, body) : notAllowed();
				if (action.equals("detach")) return method.equals("POST") ? detach(second, user) : notAllowed();
				break;
			case "locations":
				if ("parts".equals(second) && seg.size() == 2) return method.equals("GET") ? locationParts(query) : notAllowed();
				break;
			case "locks":
				if (second == null) return method.equals("PUT") ? takeLock(body, user) : notAllowed();
				if (seg.size() == 2 && method.equals("POST")) return renewLock(second, user);
				if (seg.size() == 2 && method.equals("DELETE")) return releaseLock(second, user);
				if (seg.size() == 2) return notAllowed();
				break;
			case "logs":
				if (second == null) return method.equals("PUT") ? log(body, user) : notAllowed();
				break;
			case "prescribedparts":
				if (second != null && seg.size() == 2) return method.equals("GET") ? prescribed(second) : notAllowed();
				break;
			case "ics":
				if (second == null) return method.equals("GET") ? json(200, ics(query.get("itemtypeid"), query.get("modelid"), query.get("year"))) : notAllowed();
				break;
			case "images":
				if (second == null) return method.equals("POST") ? restImages(body) : notAllowed();
				break;
			default:
		}
		return error(404, "No such resource: " + String.join("/", seg));
	}

	// -- servlet side (pda/, barcode/) and sites

	private Reply sites() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sites>\n");
		for (JsonElement e : seed.getAsJsonArray("sites")) {
			JsonObject s = e.getAsJsonObject();
			xml.append("<site><siteId>").append(str(s, "siteId")).append("</siteId><shortCode>").append(str(s, "shortCode"))
					.append("</shortCode><yardName>").append(str(s, "yardName")).append("</yardName></site>\n");
		}
		return new Reply(200, "text/xml", xml.append("</sites>\n").toString());
	}

	/** The page a servlet answers while there is no session: ServletCaller spots it by its version comment and logs in. */
	private Reply loginPage(String problem) {
		return new Reply(200, "text/html", "<html><head><title>PinPro login</title>" + LOGIN_PAGE_MARK + "</head><body>"
				+ (problem == null ? "" : "<p>" + problem + "</p>")
				+ "<form method=\"POST\" action=\"j_security_check\"><input name=\"j_username\"/>"
				+ "<input type=\"password\" name=\"j_password\"/><input name=\"site_id\"/><input type=\"submit\" name=\"Submit\" value=\"Login\"/></form></body></html>\n");
	}

	private Reply login(Map<String, String> form) {
		String user = form.get("j_username");
		String site = form.get("site_id");
		JsonObject u = user(user);
		if (u == null || !str(u, "password").equals(form.get("j_password"))) return loginPage("Invalid user name or password");
		boolean siteAllowed = false;
		for (JsonElement id : u.getAsJsonArray("siteIds")) siteAllowed |= id.getAsString().equals(site);
		if (!siteAllowed) return loginPage("User " + user + " may not sign in to site " + site);
		Session session = new Session();
		session.user = user;
		session.siteId = site;
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(id, session);
		Reply reply = new Reply(200, "text/html", "<html><body>Signed in as " + user + "</body></html>\n");
		reply.cookie = "JSESSIONID=" + id + "; Path=/pinpro; HttpOnly";
		return reply;
	}

	private Reply version(Session session, Map<String, String> query) {
		if (session == null) return loginPage(null);
		return new Reply(200, "text/xml", String.format("<version app=\"%s\" version=\"%s\" user=\"%s\" site_id=\"%s\"/>\n",
				query.get("app"), query.get("version"), session.user, session.siteId));
	}

	/** Images sent by ImagePartUploader: the credentials in the body carry the password as base64 of its MD5. */
	private Reply servletImages(String body) throws Exception {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		JsonObject credentials = request.getAsJsonObject("credentials");
		JsonObject u = credentials == null ? null : user(str(credentials, "cred_u"));
		if (u == null || !md5Base64(str(u, "password")).equals(str(credentials, "cred_p")))
			return new Reply(200, "text/xml", "<error>Invalid user name or password</error>\n");
		return storeImages(request.getAsJsonObject("tagImages"), "text/xml");
	}

	// -- REST

	private Reply licence(String body) {
		JsonObject licence = JsonParser.parseString(body).getAsJsonObject();
		// Nothing grants a licence here: every seat request is refused with a message the app shows.
		return error(403, String.format("No licence seat is available for %s: the app is not licensed for user %s on this device.",
				str(licence, "productName"), str(licence, "userName")));
	}

	private Reply years() {
		Integer min = null, max = null;
		for (JsonElement e : seed.getAsJsonArray("modelAliases")) {
			int start = e.getAsJsonObject().get("startYear").getAsInt();
			int end = e.getAsJsonObject().get("endYear").getAsInt();
			min = min == null ? start : Math.min(min, start);
			max = max == null ? end : Math.max(max, end);
		}
		JsonObject range = new JsonObject();
		range.addProperty("maximumYear", max);
		range.addProperty("minimumYear", min);
		return json(200, range);
	}

	private Reply lookups(String id) {
		JsonArray values = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("lookups"))
			if (str(e.getAsJsonObject(), "lookupId").equals(id)) values.add(e);
		return values.size() == 0 ? error(404, "Lookup " + id + " not found") : json(200, values);
	}

	private Reply getPart(String identifier) {
		JsonObject record = findPart(identifier);
		return record == null ? error(404, "Part " + identifier + " not found") : json(200, partReply(record));
	}

	/**
	 * Saves (with the lock the DTO names) or only moves (no lock) a part. Either way a new location
	 * text moves the part there, within the DTO's site.
	 */
	private Reply editPart(String identifier, String body, String user) {
		JsonObject record = findPart(identifier);
		if (record == null) return error(404, "Part " + identifier + " not found");
		JsonObject dto = JsonParser.parseString(body).getAsJsonObject();
		JsonObject sent = dto.has("part") && dto.get("part").isJsonObject() ? dto.getAsJsonObject("part") : new JsonObject();
		JsonObject part = record.getAsJsonObject("part");
		String tag = str(part, "tag");
		String site = has(dto, "userSiteId") ? str(dto, "userSiteId") : str(record, "userSiteId");

		JsonObject location = null;
		String newText = has(sent, "locationText") ? str(sent, "locationText") : has(sent, "bin") ? str(sent, "bin") : null;
		if (newText != null && !newText.isEmpty() && !newText.equalsIgnoreCase(str(part, "locationText"))) {
			location = findLocation(newText, site);
			if (location == null) return error(400, "Location " + newText + " not found at site " + site);
		}

		if (has(dto, "lockId")) {
			Lock lock = locks.get(dto.get("lockId").getAsLong());
			if (lock == null || lock.invnumber != part.get("invnumber").getAsLong() || !lock.user.equals(user))
				return error(500, "Part " + tag + " is not locked for editing by " + user + ": edit it again before saving.");
			if (lock.expiry < System.currentTimeMillis())
				return error(500, "The lock on part " + tag + " has expired: edit it again before saving.");
			for (Map.Entry<String, JsonElement> e : sent.entrySet())
				if (!SERVER_FIELDS.contains(e.getKey()) && !e.getValue().isJsonNull()) part.add(e.getKey(), e.getValue().deepCopy());
			for (String key : VEHICLE_FIELDS)
				if (has(dto, key)) record.add(key, dto.get(key).deepCopy());
			for (String key : new String[]{"invDate", "visibleDate"})
				if (has(part, key) && part.get(key).isJsonPrimitive())
					part.addProperty(key, gson.fromJson(part.get(key), Date.class).toInstant().toString());
			addHistory(part, "Edited", "Saved by " + user);
		}
		if (location != null) {
			String from = has(part, "locationText") ? str(part, "locationText") : "no location";
			part.addProperty("locationText", str(location, "locationText"));
			part.addProperty("bin", str(location, "bin"));
			record.addProperty("userSiteId", location.get("siteId").getAsInt());
			addHistory(part, "Location change", "Moved from " + from + " to " + str(location, "locationText")
					+ " (" + siteName(str(location, "siteId")) + ") by " + user);
		}
		return json(200, partReply(record));
	}

	private Reply deletePart(String identifier, Map<String, String> query, String user) {
		JsonObject record = findPart(identifier);
		if (record == null) return error(404, "Part " + identifier + " not found");
		JsonObject part = record.getAsJsonObject("part");
		String tag = str(part, "tag");
		if (part.get("deleted").getAsBoolean()) return error(400, "Part " + tag + " is already deleted");
		if (part.get("sold").getAsBoolean()) return error(500, "Part " + tag + " is sold and can't be deleted");
		JsonObject reason = lookupValue(18, query.get("deleteReasonId"));
		if (reason == null) return error(500, "Unknown damage reason " + query.get("deleteReasonId"));
		part.addProperty("deleted", true);
		addHistory(part, "Deleted", "Deleted (" + str(reason, "description") + ") by " + user);
		JsonArray messages = new JsonArray();
		messages.add("Part " + tag + " deleted: " + str(reason, "description"));
		return json(200, messages);
	}

	/** Price rule: the cost (else the item type's base price) times the markup times the condition's factor. */
	private Reply price(String identifier, String body) {
		JsonObject record = findPart(identifier);
		if (record == null) return error(404, "Part " + identifier + " not found");
		JsonObject part = record.getAsJsonObject("part").deepCopy();
		JsonElement sent = JsonParser.parseString(body);
		if (sent.isJsonObject())
			for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject().entrySet())
				if (!e.getValue().isJsonNull()) part.add(e.getKey(), e.getValue());
		BigDecimal base = has(part, "cost") ? part.get("cost").getAsBigDecimal() : BigDecimal.ZERO;
		if (base.signum() <= 0) {
			for (JsonElement e : seed.getAsJsonArray("itemTypes"))
				if (str(e.getAsJsonObject(), "itemTypeId").equals(str(part, "itemTypeId")))
					base = e.getAsJsonObject().get("basePrice").getAsBigDecimal();
		}
		JsonObject pricing = seed.getAsJsonObject("pricing");
		JsonObject condition = has(part, "userConditionId") ? lookupValue(34, str(part, "userConditionId")) : null;
		String code = condition != null ? str(condition, "shortCode") : str(part, "calcConditionId");
		JsonObject factors = pricing.getAsJsonObject("conditionFactors");
		BigDecimal factor = code != null && factors.has(code) ? factors.get(code).getAsBigDecimal() : BigDecimal.ONE;
		BigDecimal price = base.multiply(pricing.get("markup").getAsBigDecimal()).multiply(factor).setScale(2, RoundingMode.HALF_UP);
		return json(200, new JsonPrimitive(price));
	}

	/** Current status from the final status and the on-car flag: on car wins, else the final status's internal code. */
	private Reply status(String identifier, String body) {
		JsonObject record = findPart(identifier);
		if (record == null) return error(404, "Part " + identifier + " not found");
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		String code = "AVAILABLE";
		if (has(request, "onCar") && request.get("onCar").getAsBoolean()) {
			code = "ON_CAR";
		} else if (has(request, "finalStatusId")) {
			JsonObject finalStatus = lookupValue(35, str(request, "finalStatusId"));
			if (finalStatus == null) return error(400, "Unknown final status " + str(request, "finalStatusId"));
			code = str(finalStatus, "internalCode");
		}
		for (JsonElement e : seed.getAsJsonArray("lookups")) {
			JsonObject value = e.getAsJsonObject();
			if (value.get("lookupId").getAsInt() == 36 && code.equals(str(value, "internalCode"))) {
				record.getAsJsonObject("part").add("currentStatus", value.get("lookupValueId"));
				return json(200, value);
			}
		}
		return error(500, "No status for " + code);
	}

	private Reply detach(String identifier, String user) {
		JsonObject record = findPart(identifier);
		if (record == null) return error(404, "Part " + identifier + " not found");
		JsonObject sub = record.getAsJsonObject("part");
		String inv = str(sub, "invnumber");
		for (JsonObject other : parts) {
			JsonObject assembly = other.getAsJsonObject("part");
			JsonArray members = assembly.getAsJsonArray("assemblyParts");
			for (int i = 0; members != null && i < members.size(); i++) {
				if (inv.equals(str(members.get(i).getAsJsonObject(), "invNumber"))) {
					members.remove(i);
					assembly.addProperty("subAssembly", members.size() > 0);
					addHistory(assembly, "Detached", "Part " + str(sub, "tag") + " detached by " + user);
					addHistory(sub, "Detached", "Detached from assembly " + str(assembly, "tag") + " by " + user);
					return new Reply(200, null, null);
				}
			}
		}
		return error(500, "Part " + str(sub, "tag") + " is not part of an assembly");
	}

	private Reply locationParts(Map<String, String> query) {
		String text = query.get("locationtag");
		JsonObject location = text == null ? null : findLocation(text, query.get("siteid"));
		if (location == null) return error(404, "Location " + text + " not found");
		JsonArray infos = new JsonArray();
		for (JsonObject record : parts) {
			JsonObject part = record.getAsJsonObject("part");
			if (str(record, "userSiteId").equals(str(location, "siteId"))
					&& str(location, "locationText").equalsIgnoreCase(str(part, "locationText"))) {
				JsonObject info = new JsonObject();
				info.add("tag", part.get("tag"));
				info.add("invNumber", part.get("invnumber"));
				info.add("vstockNo", part.get("vStockNo"));
				info.add("itemType", part.get("itemName"));
				info.add("deleted", part.get("deleted"));
				info.addProperty("selected", false);
				infos.add(info);
			}
		}
		return json(200, infos);
	}

	/** The body is the part's tag or inventory number, as a JSON string (Gson converter) or plain text. */
	private Reply takeLock(String body, String user) {
		String identifier = body.trim().startsWith("\"") ? gson.fromJson(body, String.class) : body.trim();
		JsonObject record = findPart(identifier);
		if (record == null) return error(404, "Part " + identifier + " not found");
		JsonObject part = record.getAsJsonObject("part");
		long inv = part.get("invnumber").getAsLong();
		if (part.get("deleted").getAsBoolean() || part.get("sold").getAsBoolean())
			return error(500, "Part " + str(part, "tag") + " is sold or deleted and can't be edited");
		long now = System.currentTimeMillis();
		for (Lock lock : locks.values()) {
			if (lock.invnumber == inv && lock.expiry > now) {
				if (!lock.user.equals(user))
					return error(500, "Part " + str(part, "tag") + " is being edited by " + lock.user + " until "
							+ String.format("%tT", lock.expiry) + ". Try again later.");
				lock.expiry = now + LOCK_MILLIS;
				return json(200, lockJson(lock));
			}
		}
		Lock lock = new Lock();
		lock.id = nextLockId++;
		lock.invnumber = inv;
		lock.user = user;
		lock.expiry = now + LOCK_MILLIS;
		locks.put(lock.id, lock);
		return json(200, lockJson(lock));
	}

	private Reply renewLock(String id, String user) {
		Lock lock = locks.get(Long.valueOf(id));
		if (lock == null || lock.expiry < System.currentTimeMillis()) return error(404, "Lock " + id + " not found or expired");
		if (!lock.user.equals(user)) return error(500, "Lock " + id + " belongs to " + lock.user);
		lock.expiry = System.currentTimeMillis() + LOCK_MILLIS;
		return json(200, lockJson(lock));
	}

	private Reply releaseLock(String id, String user) {
		Lock lock = locks.get(Long.valueOf(id));
		if (lock == null) return error(404, "Lock " + id + " not found");
		if (!lock.user.equals(user)) return error(500, "Lock " + id + " belongs to " + lock.user);
		locks.remove(lock.id);
		lock.expiry = System.currentTimeMillis();
		return json(200, lockJson(lock));
	}

	/** A log entry becomes a line of the part's history. */
	private Reply log(String body, String user) {
		JsonObject log = JsonParser.parseString(body).getAsJsonObject();
		JsonObject record = has(log, "invNumber") ? findByInvnumber(log.get("invNumber").getAsLong()) : null;
		if (record == null) return error(404, "Part " + str(log, "invNumber") + " not found");
		JsonObject part = record.getAsJsonObject("part");
		JsonObject codes = seed.getAsJsonObject("inputCodes");
		String code = str(log, "inputCode");
		String type = code != null && codes.has(code) ? codes.get(code).getAsString() : str(log, "description");
		String site = has(log, "siteId") ? str(log, "siteId") : str(record, "userSiteId");
		addHistory(part, type, "Present at " + (has(part, "locationText") ? str(part, "locationText") : "no location")
				+ " (" + siteName(site) + ") by " + user);
		return new Reply(200, null, null);
	}

	private Reply prescribed(String inv) {
		JsonObject record = inv.matches("\\d{1,18}") ? findByInvnumber(Long.parseLong(inv)) : null;
		if (record == null) return error(404, "Part " + inv + " not found");
		String stockNo = str(record.getAsJsonObject("part"), "vStockNo");
		for (JsonElement e : seed.getAsJsonArray("prescribedVehicles"))
			if (str(e.getAsJsonObject(), "vStockNo").equals(stockNo)) return json(200, e);
		return error(404, "No prescribed parts for part " + inv);
	}

	/** Images sent by ImageUploaderTask / BatchUploadTask (ImageDTO): the credentials carry the plain password. */
	private Reply restImages(String body) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		JsonObject credentials = request.getAsJsonObject("credentials");
		JsonObject u = credentials == null ? null : user(str(credentials, "cred_u"));
		if (u == null || !str(u, "password").equals(str(credentials, "cred_p")))
			return new Reply(401, "text/xml", "<error>Invalid user name or password</error>");
		return storeImages(request.getAsJsonObject("tagImages"), "text/xml");
	}

	private Reply storeImages(JsonObject tagImages, String type) {
		JsonObject record = tagImages == null ? null : findPart(str(tagImages, "tag"));
		if (record == null) return new Reply(404, type, "<error><NotFound/></error>");
		JsonArray list = tagImages.getAsJsonArray("images encoded='base64'");
		if (list == null || list.size() == 0) return new Reply(400, type, "<error>No images</error>");
		List<byte[]> decoded = new ArrayList<>();
		for (JsonElement e : list) {
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(str(e.getAsJsonObject(), "image"));
			} catch (RuntimeException bad) {
				image = new byte[0];
			}
			if (image.length == 0) return new Reply(400, type, "<error>Image is not base64</error>");
			decoded.add(image);
		}
		images.computeIfAbsent(str(record.getAsJsonObject("part"), "tag"), k -> new ArrayList<>()).addAll(decoded);
		return new Reply(200, type, "<ok/>");
	}

	// -- data

	/** A part by its tag (with or without "2-"), else by its inventory number. */
	private JsonObject findPart(String identifier) {
		if (identifier == null) return null;
		String bare = identifier.startsWith("2-") ? identifier.substring(2) : identifier;
		for (JsonObject record : parts) {
			String tag = str(record.getAsJsonObject("part"), "tag");
			if (tag != null && (tag.equals(identifier) || (tag.startsWith("2-") ? tag.substring(2) : tag).equals(bare))) return record;
		}
		return identifier.matches("\\d{1,18}") ? findByInvnumber(Long.parseLong(identifier)) : null;
	}

	private JsonObject findByInvnumber(long inv) {
		for (JsonObject record : parts)
			if (record.getAsJsonObject("part").get("invnumber").getAsLong() == inv) return record;
		return null;
	}

	/** A location by its text with or without "1-", at the given site (any site when null). */
	private JsonObject findLocation(String text, String siteId) {
		String bare = text.startsWith("1-") ? text.substring(2) : text;
		for (JsonElement e : seed.getAsJsonArray("locations")) {
			JsonObject location = e.getAsJsonObject();
			if ((siteId == null || siteId.equals(str(location, "siteId"))) && bare.equalsIgnoreCase(str(location, "locationText")))
				return location;
		}
		return null;
	}

	private JsonObject lookupValue(int lookupId, String valueId) {
		for (JsonElement e : seed.getAsJsonArray("lookups")) {
			JsonObject value = e.getAsJsonObject();
			if (value.get("lookupId").getAsInt() == lookupId && str(value, "lookupValueId").equals(valueId)) return value;
		}
		return null;
	}

	private JsonObject user(String name) {
		for (JsonElement e : seed.getAsJsonArray("users"))
			if (str(e.getAsJsonObject(), "userName").equals(name)) return e.getAsJsonObject();
		return null;
	}

	private String siteName(String siteId) {
		for (JsonElement e : seed.getAsJsonArray("sites"))
			if (str(e.getAsJsonObject(), "siteId").equals(siteId)) return str(e.getAsJsonObject(), "yardName");
		return "site " + siteId;
	}

	/** The part's DTO as answered: possible interchanges and alternate indexes follow its item type, model and year. */
	private JsonObject partReply(JsonObject record) {
		JsonObject dto = record.deepCopy();
		JsonObject part = dto.getAsJsonObject("part");
		JsonArray ics = ics(str(part, "itemTypeId"), str(part, "modelId"), str(part, "invYear"));
		JsonArray altIndexes = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("altIndexNumbers")) {
			JsonObject alt = e.getAsJsonObject().deepCopy();
			if (str(alt, "itemTypeId").equals(str(part, "itemTypeId"))) {
				alt.remove("itemTypeId");
				altIndexes.add(alt);
			}
		}
		dto.add("possibleIcs", ics);
		dto.add("possibleAltIndexNumbers", altIndexes);
		return dto;
	}

	/** Interchanges (not hidden) for an item type and model (each when given) whose years take in the year (when given). */
	private JsonArray ics(String itemTypeId, String modelId, String year) {
		JsonArray ics = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("ics")) {
			JsonObject ic = e.getAsJsonObject().deepCopy();
			if ((itemTypeId == null || itemTypeId.equals(str(ic, "itemTypeId"))) && (modelId == null || modelId.equals(str(ic, "modelId")))
					&& (year == null || (ic.get("startYear").getAsInt() <= Integer.parseInt(year) && Integer.parseInt(year) <= ic.get("endYear").getAsInt()))
					&& !ic.get("hidden").getAsBoolean()) {
				ic.remove("itemTypeId");
				ic.remove("modelId");
				ics.add(ic);
			}
		}
		return ics;
	}

	private static void addHistory(JsonObject part, String type, String details) {
		JsonObject entry = new JsonObject();
		entry.addProperty("type", type);
		entry.addProperty("details", details + " on " + LocalDate.now());
		if (!part.has("history") || !part.get("history").isJsonArray()) part.add("history", new JsonArray());
		part.getAsJsonArray("history").add(entry);
	}

	private static JsonObject lockJson(Lock lock) {
		JsonObject json = new JsonObject();
		json.addProperty("lockId", lock.id);
		json.addProperty("expiryTimeStamp", lock.expiry);
		return json;
	}

	// -- helpers

	private String restUser(Map<String, List<String>> headers) {
		String auth = header(headers, "Authorization");
		if (auth != null && auth.startsWith("Basic ")) {
			String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = pair.indexOf(':');
			JsonObject u = colon < 0 ? null : user(pair.substring(0, colon));
			return u != null && str(u, "password").equals(pair.substring(colon + 1)) ? pair.substring(0, colon) : null;
		}
		Session session = session(headers);
		return session == null ? null : session.user;
	}

	private Session session(Map<String, List<String>> headers) {
		List<String> cookies = headers.get("Cookie");
		if (cookies == null) return null;
		for (String header : cookies)
			for (String cookie : header.split(";")) {
				String c = cookie.trim();
				if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11))) return sessions.get(c.substring(11));
			}
		return null;
	}

	private static String header(Map<String, List<String>> headers, String name) {
		List<String> values = headers.get(name);
		return values == null ? null : values.get(0);
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b == -1) throw new IOException("connection closed");
			if (b != '\r') line.append((char) b);
		}
		return line.toString();
	}

	private static String reason(int code) {
		switch (code) {
			case 200: return "OK";
			case 400: return "Bad Request";
			case 401: return "Unauthorized";
			case 403: return "Forbidden";
			case 404: return "Not Found";
			case 405: return "Method Not Allowed";
			default: return "Internal Server Error";
		}
	}

	private static boolean has(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull();
	}

	private static String str(JsonObject object, String key) {
		JsonElement e = object.get(key);
		return e == null || e instanceof JsonNull ? null : e.getAsString();
	}

	private Reply json(int code, JsonElement body) {
		return new Reply(code, "application/json", gson.toJson(body));
	}

	/** Errors in the SimpleServiceResponse shape the app reads: {"msg": ..., "error": true}. */
	private Reply error(int code, String msg) {
		JsonObject body = new JsonObject();
		body.addProperty("msg", msg);
		body.addProperty("error", true);
		return json(code, body);
	}

	private Reply notAllowed() {
		return error(405, "Method not allowed");
	}

	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (raw == null || raw.isEmpty()) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static String md5Base64(String s) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
	}
}
