/*
 * Stand-in for the app's backend server (every StaticUtil URL: BASE + /api/..., /consult, /img, /upload, /media,
 * /download) and for Baidu's weather service (api.map.baidu.com/telematics/v3/weather), as shared/server-api.md
 * describes them. Everything is kept in memory, seeded at start from stubs/server/data.json (found relative to the
 * working directory, the repo root); a restart drops what was made through the app.
 * Start: java -cp <classes>:<fastjson jar> server.Backend [port]   (port 80 by default)
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {

	static final Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
	static final String JSON_TYPE = "application/json; charset=utf-8";
	/**
	 * The user fields sent to clients, in this order; user_pwd, device_identifier and testtime are
	 * left out, so userInfo never returns them.
	 */
	static final String[] USER = {"user_id", "uid", "user_type", "user_name", "user_tel", "user_email", "user_img",
			"user_score", "user_pet", "user_ispet", "user_ispush", "open1", "open2", "open3", "time1", "time2", "time3",
			"inputtime"};

	/**
	 * Collection name to its records, created on first use by coll(); a route naming a collection
	 * that was never seeded just sees an empty list.
	 */
	private final Map<String, List<JSONObject>> db = new HashMap<>();
	/**
	 * Per collection, the last id newId() handed out; filled lazily from the highest seeded id.
	 */
	private final Map<String, Integer> counters = new HashMap<>();
	/**
	 * Bytes of uploaded files keyed by the stored name, which is the part of the URL after
	 * /upload/.
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	/**
	 * Exact request path to its handler; handle() matches on the path alone, so a query string
	 * never changes the route.
	 */
	private final Map<String, Supplier<Object>> routes = new HashMap<>();
	/**
	 * The whole seed file; its array members are copied into db by seed(), while single values
	 * such as app, audio and weather are read from here on each request.
	 */
	private JSONObject data;
	/**
	 * The JDK server, bound to a loopback port that only relay() connects to.
	 */
	private HttpServer inner;
	/**
	 * The public listener, on the port start() was given.
	 */
	private ServerSocket front;

	// the request being handled (handle() holds the lock)
	private Map<String, String> p;
	/**
	 * Uploaded file parts by form field name; save(), avatar() and addPic() read it.
	 */
	private Map<String, Part> up;
	/**
	 * The request's Host header, which img() puts in front of relative paths.
	 */
	private String host;

	/**
	 * One uploaded file: the file name the client sent, kept for its extension and the uploads
	 * record, and the raw bytes.
	 */
	static class Part {
		final String name;
		final byte[] data;

		Part(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** Starts on the port (0 = any free one), seeded from stubs/server/data.json. */
	public static Backend start(int port) throws IOException {
		// The constructor only registers routes, so the data is loaded and seeded here before
		// either server starts; otherwise the first requests would find empty collections.
		Backend b = new Backend();
		// Read as UTF-8 from a path relative to the working directory; a missing file throws
		// IOException and nothing starts.
		b.data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF8));
		b.seed();
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		b.inner = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		b.inner.createContext("/", b::handle);
		b.inner.start();
		b.front = new ServerSocket(port);
		// A daemon thread, so the accept loop alone does not keep the JVM running.
		Thread t = new Thread(b::accept, "backend-front");
		t.setDaemon(true);
		t.start();
		return b;
	}

	public int port() {
		// The real listening port, which differs from the argument to start() when that was 0.
		return front.getLocalPort();
	}

	public void stop() {
		try {
			// Closing the socket makes the blocked accept() throw, and accept()'s loop then ends
			// because isClosed() is true.
			front.close();
		} catch (IOException e) {
			// already closed
		}
		// A delay of 0 stops at once, without waiting for exchanges in progress.
		inner.stop(0);
	}

	/** What the server holds in a collection (users, posts, comments, likes, bookings, ...), as stored. */
	public synchronized List<JSONObject> stored(String name) {
		// A new list, so callers may iterate while requests change the collection; the JSONObjects
		// in it are still the stored ones, so edits to them reach the server.
		return new ArrayList<>(coll(name));
	}

	public static void main(String[] args) throws Exception {
		// Port 80 when no argument is given; a non-numeric argument throws NumberFormatException
		// before anything starts.
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("backend listening on port " + b.port());
		// Waits forever, so the process runs until it is killed.
		Thread.currentThread().join();
	}

	private Backend() {
		// Fills routes only; every supplier reads the current request through p(), up and host, so
		// none of them may run outside handle().
		Map<String, Supplier<Object>> r = routes;
		r.put("/telematics/v3/weather", this::weather);
		r.put("/consult", this::consult);
		// account
		r.put("/api/user/register", this::register);
		r.put("/api/user/login", this::login);
		r.put("/api/user/login3", this::login3);
		r.put("/api/user/info", this::info);
		r.put("/api/user/avatar", this::avatar);
		r.put("/api/user/edit", this::edit);
		r.put("/api/user/password", this::password);
		// Logout keeps no session state, so it always answers status 1; the pet and push switches
		// below go through toggle().
		r.put("/api/user/logout", () -> st("1"));
		r.put("/api/user/pet", () -> toggle("user_ispet"));
		r.put("/api/user/push", () -> toggle("user_ispush"));
		// The key spelling url_andriod is what the response carries; the download path goes
		// through img() so it becomes a full URL on the request's host.
		r.put("/api/app/version", () -> st("1").fluentPut("version", data.getJSONObject("app").getString("version"))
				.fluentPut("url_andriod", img(data.getJSONObject("app").getString("download"))));
		r.put("/api/feedback/add", this::feedback);
		r.put("/api/device/register", this::device);
		// news, departments, clinics
		r.put("/api/news/list", () -> page(shapes(newest(where("news", n -> p("cateid").equals(str(n, "cid")))),
				n -> news(n, p("user_id")))));
		// Only articles whose cid is "4"; the uid "0" counts as a guest, so ping and ping2 are
		// always "0" here.
		r.put("/api/knowledge/list", () -> page(shapes(newest(where("news", n -> "4".equals(str(n, "cid")))),
				n -> news(n, "0"))));
		r.put("/api/news/comments", () -> page(comments("news", p("nid"))));
		// find() gives null for an unknown or empty nid, and comment() then answers status 0.
		r.put("/api/news/comment", () -> comment("news", find("news", p("nid"))));
		r.put("/api/news/like", () -> like("news", find("news", p("nid"))));
		// Shares are only recorded; no count on the article changes.
		r.put("/api/news/share", () -> {
			add("shares", obj("id", newId("shares"), "type", p("type"), "user_id", p("user_id"), "info_id",
					p("info_id"), "info_title", p("info_title"), "time", "" + now()));
			return st("1");
		});
		r.put("/api/dept/list", () -> page(shapes(coll("departments"), d -> copy(d, "id", "name", "content"))));
		// info() wraps the shaped record, or answers status 0 when the id matches no department.
		r.put("/api/dept/detail", () -> info(find("departments", p("id")), d -> copy(d, "name", "content")));
		r.put("/api/audio", () -> st("1").fluentPut("url", img(data.getString("audio"))));
		r.put("/api/clinic/list", () -> page(shapes(coll("clinics"),
				c -> withImg(copy(c, "id", "name", "address", "telphone", "thumb"), "thumb"))));
		r.put("/api/clinic/book", this::clinicBook);
		// Bookings of both kinds, clinic and expert, whose user_id is the caller's; a guest gets
		// an empty list since uidIs() never matches for one.
		r.put("/api/booking/mine", () -> page(shapes(newest(where("bookings", b -> uidIs(b))),
				b -> copy(b, "id", "title", "name", "telphone", "ordertime", "content", "address"))));
		// experts and consultations
		r.put("/api/expert/list", () -> page(shapes(coll("experts"), this::expert)));
		r.put("/api/expert/detail", this::expertDetail);
		r.put("/api/expert/thank", this::thank);
		r.put("/api/expert/book", this::expertBook);
		r.put("/api/advisory/add", this::advisoryAdd);
		r.put("/api/advisory/pic", () -> addPic(find("consultations", p("mid"))));
		r.put("/api/advisory/list", this::advisories);
		r.put("/api/advisory/detail", this::advisory);
		r.put("/api/advisory/newcount", this::newCount);
		// events
		r.put("/api/event/list", () -> page(shapes(newest(coll("events")), this::event)));
		r.put("/api/event/detail", () -> info(find("events", p("id")), this::event));
		r.put("/api/event/add", this::eventAdd);
		r.put("/api/event/signup", this::signup);
		r.put("/api/event/mine", this::myEvents);
		// products, spirits, daily test
		r.put("/api/product/list", () -> page(shapes(coll("products"), this::product)));
		r.put("/api/product/detail", () -> info(find("products", p("id")),
				x -> product(x).fluentPut("content", str(x, "content"))));
		r.put("/api/product/exchange", this::exchange);
		r.put("/api/product/exchangeable", this::exchangeable);
		r.put("/api/product/exchanged", () -> page(shapes(newest(where("exchanges", e -> uidIs(e))), e -> withImg(obj("id",
				str(e, "pid"), "name", str(e, "name"), "num", str(e, "num"), "pnum", str(e, "pnum"), "inputtime",
				str(e, "inputtime"), "thumb", str(e, "thumb")), "thumb"))));
		r.put("/api/spirit/list", () -> page(shapes(coll("spirits"),
				s -> withImg(copy(s, "id", "name", "num", "thumb", "content"), "thumb"))));
		r.put("/api/spirit/adopt", this::adopt);
		r.put("/api/spirit/mine", this::mySpirit);
		// Always the first three questions in stored order, fewer when fewer exist; testSubmit()
		// looks them up again by id.
		r.put("/api/test/questions", () -> st("1").fluentPut("list", shapes(
				coll("questions").subList(0, Math.min(3, coll("questions").size())), q -> copy(q, "id", "name", "answer"))));
		r.put("/api/test/submit", this::testSubmit);
		r.put("/api/notice/list", () -> page(shapes(newest(coll("notices")),
				n -> copy(n, "id", "notice_title", "inputtime", "updatetime", "notice_remark"))));
		// symptoms
		r.put("/api/symptom/list", () -> page(shapes(coll("symptoms"), s -> copy(s, "id", "title"))));
		// Diseases whose sid equals the did parameter.
		r.put("/api/disease/list", () -> page(shapes(where("diseases", d -> p("did").equals(str(d, "sid"))),
				d -> withImg(copy(d, "id", "title", "thumb"), "thumb"))));
		r.put("/api/disease/detail", this::disease);
		// posts
		r.put("/api/post/list", () -> page(shapes(newest(coll("posts")), t -> post(t, p("user_id")))));
		// The caller's own posts; ping flags use the caller's user_id, so a guest gets an empty
		// list.
		r.put("/api/post/mine", () -> page(shapes(newest(where("posts", t -> uidIs(t))), t -> post(t, p("user_id")))));
		r.put("/api/post/commented", this::commentedPosts);
		r.put("/api/post/like", () -> like("post", find("posts", p("tid"))));
		r.put("/api/post/comment", () -> comment("post", find("posts", p("tid"))));
		r.put("/api/post/add", this::postAdd);
		r.put("/api/post/pic", () -> addPic(find("posts", p("tid"))));
	}

	// ---- store

	private void seed() {
		// Every top-level array of the seed becomes the collection of the same name and holds the
		// parsed objects themselves; an array element that is not an object throws
		// ClassCastException and start() fails.
		for (String k : data.keySet())
			if (data.get(k) instanceof JSONArray)
				for (Object o : data.getJSONArray(k))
					coll(k).add((JSONObject) o);
		// seeded dates follow updatetime, in server local time
		for (JSONObject n : coll("news"))
			n.putIfAbsent("inputtime", fmt("yyyy-MM-dd", num(str(n, "updatetime"))));
		// putIfAbsent keeps a seeded inputtime; otherwise updatetime, in epoch seconds, is
		// formatted, and a missing or non-numeric updatetime gives 0, the epoch date.
		for (JSONObject n : coll("notices"))
			n.putIfAbsent("inputtime", fmt("yyyy-MM-dd", num(str(n, "updatetime"))));
		for (JSONObject c : coll("consultations"))
			c.putIfAbsent("inputtime", fmt("yyyy-MM-dd HH:mm", num(str(c, "updatetime"))));
	}

	private List<JSONObject> coll(String name) {
		// Even a read stores an empty list under a new name.
		return db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private JSONObject add(String name, JSONObject o) {
		coll(name).add(o);
		return o;
	}

	// a new id for the collection, above the highest seeded one
	private String newId(String name) {
		// The counter starts from the highest numeric id in the collection, with missing or
		// non-numeric ids read as 0; e.g. seeded ids "1", "2" and "7" give "8", then "9". The
		// counter is never lowered, so ids of removed likes or sign-ups are not reused.
		int n = counters.computeIfAbsent(name,
				k -> (int) coll(k).stream().mapToLong(o -> num(str(o, "id"))).max().orElse(0)) + 1;
		counters.put(name, n);
		return "" + n;
	}

	private List<JSONObject> where(String name, Predicate<JSONObject> f) {
		return coll(name).stream().filter(f).collect(Collectors.toList());
	}

	private JSONObject first(String name, Predicate<JSONObject> f) {
		return coll(name).stream().filter(f).findFirst().orElse(null);
	}

	private JSONObject find(String name, String id) {
		// An empty id gives null at once; otherwise it would match records with no id, since str()
		// reads a missing id as "".
		return id.isEmpty() ? null : first(name, o -> id.equals(str(o, "id")));
	}

	// newest first: updatetime descending, then id descending
	private static List<JSONObject> newest(List<JSONObject> l) {
		List<JSONObject> r = new ArrayList<>(l);
		// reversed() turns the whole chain around, so both keys run descending; e.g. updatetimes
		// 5, 9, 9 with ids 1, 2, 3 come out as ids 3, 2, 1.
		r.sort(Comparator.comparingLong((JSONObject o) -> num(str(o, "updatetime")))
				.thenComparingLong(o -> num(str(o, "id"))).reversed());
		return r;
	}

	private static <T> List<JSONObject> shapes(List<T> l, Function<T, JSONObject> f) {
		// Maps each record through f into a new list; every shaper passed in starts from copy() or
		// obj(), so stored records stay as they are.
		return l.stream().map(f).collect(Collectors.toList());
	}

	// stores the uploaded file of the field under a new name keeping its extension; its path, or null
	private String save(String field) {
		// Empty unless the request was multipart, since params() creates up afresh for each
		// request.
		Part f = up.get(field);
		if (f == null)
			return null;
		// The upload id doubles as the stored name; e.g. a part named photo.jpg saved as upload 3
		// becomes 3.jpg, and a name without a dot keeps no extension.
		String id = newId("uploads");
		int dot = f.name.lastIndexOf('.');
		String name = id + (dot >= 0 ? f.name.substring(dot) : "");
		files.put(name, f.data);
		add("uploads", obj("id", id, "name", name, "filename", f.name, "field", field, "size", "" + f.data.length));
		// A path, not a URL; callers pass it through img() when they answer.
		return "/upload/" + name;
	}

	// ---- small helpers

	private String p(String k) {
		String v = p.get(k);
		// Missing parameters read as "", so routes never see null and call equals() on the value
		// directly.
		return v == null ? "" : v;
	}

	private static boolean guest(String uid) {
		// Both "" and "0" mean no signed-in user.
		return uid.isEmpty() || uid.equals("0");
	}

	private boolean uidIs(JSONObject o) {
		// False for a guest even when the record's user_id is also "" or "0", so guests never
		// match records.
		return !guest(p("user_id")) && p("user_id").equals(str(o, "user_id"));
	}

	private JSONObject user() {
		String id = p("user_id");
		// null for a guest or an unknown id; routes answer such a caller with status 0 or -1.
		return guest(id) ? null : first("users", u -> id.equals(str(u, "user_id")));
	}

	static String str(JSONObject o, String k) {
		// fastjson's getString turns any value into its text, so seeded numbers compare as strings
		// too.
		String v = o.getString(k);
		return v == null ? "" : v;
	}

	static JSONArray arr(JSONObject o, String k) {
		JSONArray a = o.getJSONArray(k);
		// A missing key gives a new array that belongs to no record, so adding to it changes
		// nothing stored.
		return a == null ? new JSONArray() : a;
	}

	static long num(String s) {
		try {
			// trim() comes first, so " 12 " reads as 12; anything unparsable, "" and numbers past
			// the long range included, reads as 0.
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject obj(Object... kv) {
		// The true argument makes fastjson keep insertion order, so keys come out in the order
		// given.
		JSONObject o = new JSONObject(true);
		// Takes key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at the last
		// key.
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject st(String status) {
		return obj("status", status);
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}

	static long now() {
		// Epoch seconds, the unit of every updatetime and time field written here.
		return System.currentTimeMillis() / 1000;
	}

	static String fmt(String pattern, long secs) {
		// Formats in the server's default time zone, so dates follow server local time.
		return new SimpleDateFormat(pattern).format(new Date(secs * 1000));
	}

	// the given keys as strings, "" when missing
	static JSONObject copy(JSONObject o, String... keys) {
		// Values of any stored type come out as text, keys in the order listed.
		JSONObject r = new JSONObject(true);
		for (String k : keys)
			r.put(k, str(o, k));
		return r;
	}

	// an image path made absolute on the host the request came to
	private String img(String path) {
		return path == null ? "" : path.startsWith("/") ? "http://" + host + path : path;
	}

	private JSONObject withImg(JSONObject o, String k) {
		o.put(k, img(str(o, k)));
		return o;
	}

	private JSONArray urls(JSONArray paths) {
		// Turns each stored path into a URL on the current host, in a new array.
		JSONArray r = new JSONArray();
		for (Object o : paths)
			r.add(img(String.valueOf(o)));
		return r;
	}

	private JSONObject info(JSONObject o, Function<JSONObject, JSONObject> shape) {
		// Status 0 when the record was not found, else status 1 with the shaped record under info.
		return o == null ? st("0") : st("1").fluentPut("info", shape.apply(o));
	}

	// page counts from 1; an empty page or size, or size "0", means all; an empty page past the first gives "0"
	private JSONObject page(List<JSONObject> items) {
		// Worked through: with 7 items and size 3, page 2 gives items 4 to 6 and page 3 item 7
		// alone, while page 4 starts at 9, past the end, and answers status 0. A page or size that
		// is missing, non-numeric or not positive returns the whole list.
		long page = num(p("page")), size = num(p("size"));
		if (page > 0 && size > 0) {
			long from = (page - 1) * size;
			items = from >= items.size() ? Collections.emptyList()
					: items.subList((int) from, (int) Math.min(items.size(), from + size));
			// Page 1 of an empty result still answers status 1 with an empty list; only later
			// pages answer 0.
			if (page > 1 && items.isEmpty())
				return st("0");
		}
		// items is the list shapes() built, so the subList view shares nothing with the store.
		return st("1").fluentPut("list", items);
	}

	// ---- shapes

	private JSONObject userInfo(JSONObject u) {
		return withImg(copy(u, USER), "user_img");
	}

	private boolean liked(String type, String ref, String uid) {
		// A like counts only when type, ref and user_id all match, so an article and a post with
		// the same id stay apart.
		return !guest(uid) && first("likes", l -> type.equals(str(l, "type")) && ref.equals(str(l, "ref"))
				&& uid.equals(str(l, "user_id"))) != null;
	}

	private boolean commented(String type, String ref, String uid) {
		return !guest(uid) && first("comments", c -> type.equals(str(c, "type")) && ref.equals(str(c, "ref"))
				&& uid.equals(str(c, "user_id"))) != null;
	}

	private JSONObject news(JSONObject n, String uid) {
		// ping is "1" when uid has liked the article and ping2 when uid has commented on it.
		JSONObject r = withImg(copy(n, "id", "cid", "title", "simg", "remark", "content", "inputtime", "updatetime",
				"praises", "comments"), "simg");
		return r.fluentPut("ping", flag(liked("news", str(n, "id"), uid)))
				.fluentPut("ping2", flag(commented("news", str(n, "id"), uid)));
	}

	// the comments of an article or post, oldest first
	private List<JSONObject> comments(String type, String ref) {
		// Author name and avatar are the ones copied when the comment was made, so later profile
		// edits do not show here.
		return shapes(where("comments", c -> type.equals(str(c, "type")) && ref.equals(str(c, "ref"))),
				c -> withImg(copy(c, "id", "user_id", "user_name", "user_img", "content", "inputtime", "updatetime"),
						"user_img"));
	}

	private JSONObject post(JSONObject t, String uid) {
		String id = str(t, "id");
		// The author is looked up now, so a changed name or avatar shows on old posts; with no
		// matching user the stored user_name stays and the placeholder avatar is used.
		JSONObject a = first("users", u -> str(t, "user_id").equals(str(u, "user_id")));
		JSONObject r = copy(t, "id", "user_id", "user_name", "title", "praises", "comments", "inputtime", "updatetime");
		if (a != null)
			r.put("user_name", str(a, "user_name"));
		r.put("user_img", img(a == null ? "/img/avatar.png" : str(a, "user_img")));
		r.put("ping", flag(liked("post", id, uid)));
		r.put("ping2", flag(commented("post", id, uid)));
		// thumb and child go out as JSON text inside string fields, not as nested arrays.
		r.put("thumb", urls(arr(t, "thumb")).toJSONString());
		r.put("child", JSON.toJSONString(comments("post", id)));
		return r;
	}

	private JSONObject event(JSONObject e) {
		// num is overwritten with the live count of sign-ups, so any stored num is ignored.
		List<JSONObject> book = where("signups", s -> str(e, "id").equals(str(s, "aid")));
		JSONObject r = withImg(copy(e, "id", "user_id", "title", "atime", "address", "content", "thumb", "num",
				"user_name", "user_tel", "updatetime"), "thumb");
		r.put("num", "" + book.size());
		// Only the name and phone of each sign-up, as JSON text in childBook.
		r.put("childBook", JSON.toJSONString(shapes(book, s -> copy(s, "username", "telphone"))));
		return r;
	}

	private JSONObject product(JSONObject x) {
		return withImg(copy(x, "id", "name", "num", "thumb"), "thumb");
	}

	private JSONObject expert(JSONObject x) {
		return withImg(copy(x, "id", "name", "position", "hospital", "remark", "thumb", "telphone"), "thumb");
	}

	// ---- account

	private JSONObject newUser(String uid, String type, String name, String img) {
		// Every field is stored as a string; an empty user_pwd means login() never matches the
		// account, and an empty testtime means no test taken yet.
		return add("users", obj("user_id", newId("users"), "uid", uid, "user_type", type, "user_name", name,
				"user_tel", "", "user_email", "", "user_pwd", "", "user_img", img, "user_score", "0", "user_pet", "",
				"user_ispet", "1", "user_ispush", "1", "open1", "0", "open2", "0", "open3", "0", "time1", "", "time2",
				"", "time3", "", "inputtime", fmt("yyyy-MM-dd", now()), "device_identifier", p("device_identifier"),
				"testtime", ""));
	}

	private Object register() {
		// Only tel and email are trimmed; the password is stored as sent.
		String tel = p("user_tel").trim(), mail = p("user_email").trim(), pwd = p("user_pwd");
		if (tel.isEmpty() || mail.isEmpty() || pwd.isEmpty())
			return st("0");
		// The phone must match exactly, while the email check ignores case; a taken phone answers
		// -2 before the email is checked for -3.
		if (first("users", u -> tel.equals(str(u, "user_tel"))) != null)
			return st("-2");
		if (first("users", u -> mail.equalsIgnoreCase(str(u, "user_email"))) != null)
			return st("-3");
		// The phone number also becomes the first user_name; newUser writes empty tel and email,
		// which the next line replaces.
		JSONObject u = newUser("", "", tel, "/img/avatar.png");
		u.fluentPut("user_tel", tel).fluentPut("user_email", mail).put("user_pwd", pwd);
		return st("1").fluentPut("info", userInfo(u));
	}

	// a phone or an email, with the MD5 text of the password
	private Object login() {
		String acc = p("user_tel").trim(), pwd = p("user_pwd");
		if (acc.isEmpty() || pwd.isEmpty())
			return st("-1");
		// The account matches a phone exactly or an email ignoring case; records with no password,
		// such as those made by login3, never match. The password compare also ignores case, so
		// the digest text passes in upper or lower case.
		JSONObject u = first("users", o -> (acc.equals(str(o, "user_tel")) || acc.equalsIgnoreCase(str(o, "user_email")))
				&& !str(o, "user_pwd").isEmpty() && pwd.equalsIgnoreCase(str(o, "user_pwd")));
		return u == null ? st("0") : st("1").fluentPut("info", userInfo(u));
	}

	private Object login3() {
		String uid = p("uid"), type = p("user_type");
		// Without a device_identifier the answer is -1 before uid and type are checked.
		if (p("device_identifier").isEmpty())
			return st("-1");
		if (uid.isEmpty() || type.isEmpty())
			return st("0");
		// A user is found by the pair uid and user_type; the name and avatar sent are used only
		// when the account is first made, not on later logins.
		JSONObject u = first("users", o -> uid.equals(str(o, "uid")) && type.equals(str(o, "user_type")));
		if (u == null)
			u = newUser(uid, type, p("user_name"), p("user_img").isEmpty() ? "/img/avatar.png" : p("user_img"));
		return st("1").fluentPut("info", userInfo(u));
	}

	private boolean testedToday(JSONObject u) {
		// testtime is written as yyyy-MM-dd HH:mm, so its date prefix is compared with today's
		// date in server local time; an empty testtime is never today.
		return str(u, "testtime").startsWith(fmt("yyyy-MM-dd", now()));
	}

	private Object info() {
		JSONObject u = user();
		// regtime is the creation date, daytime the last test time, and flag is "1" once the daily
		// test was taken today.
		return u == null ? st("0") : st("1").fluentPut("info", userInfo(u).fluentPut("regtime", str(u, "inputtime"))
				.fluentPut("daytime", str(u, "testtime")).fluentPut("flag", flag(testedToday(u))));
	}

	private Object avatar() {
		JSONObject u = user();
		// The file must come in a multipart field named uploadfile; the avatar path is then
		// replaced and returned as a full URL.
		if (u == null || !up.containsKey("uploadfile"))
			return st("0");
		u.put("user_img", save("uploadfile"));
		return st("1").fluentPut("path", img(str(u, "user_img")));
	}

	private Object edit() {
		JSONObject u = user();
		String key = p("key"), v = p("value");
		// key chooses the field: name, tel or email; any other key gives -1, as does an unknown
		// user.
		String field = key.equals("name") ? "user_name" : key.equals("tel") ? "user_tel"
				: key.equals("email") ? "user_email" : null;
		if (u == null || field == null)
			return st("-1");
		if (v.isEmpty())
			return st("0");
		// Phone and email must be unique among the other users, compared ignoring case, while
		// names may repeat; o != u compares identity, so keeping one's own value passes.
		if (!field.equals("user_name") && first("users", o -> o != u && v.equalsIgnoreCase(str(o, field))) != null)
			return st("-2");
		u.put(field, v);
		return st("1");
	}

	private Object password() {
		JSONObject u = user();
		String pwd = p("user_pwd"), old = p("user_cpwd");
		if (u == null || pwd.isEmpty() || old.isEmpty())
			return st("0");
		// The old password user_cpwd is compared ignoring case, as in login(); a mismatch gives
		// -1.
		if (!old.equalsIgnoreCase(str(u, "user_pwd")))
			return st("-1");
		u.put("user_pwd", pwd);
		return st("1");
	}

	private Object toggle(String field) {
		JSONObject u = user();
		String v = p("bitstate");
		// bitstate must be exactly "0" or "1", and the field then holds that text.
		if (u == null || !(v.equals("0") || v.equals("1")))
			return st("0");
		u.put(field, v);
		return st("1");
	}

	private Object feedback() {
		if (p("content").trim().isEmpty())
			return st("0");
		// Feedback is stored with the device identifier, not the user.
		add("feedback", obj("id", newId("feedback"), "device_identifier", p("device_identifier"), "content",
				p("content"), "time", "" + now()));
		return st("1");
	}

	private Object device() {
		String dev = p("device_identifier");
		// One record per device_identifier: the first call creates it and later calls overwrite
		// its fields and time; calls without an identifier all share the record under "".
		JSONObject d = first("devices", o -> dev.equals(str(o, "device_identifier")));
		if (d == null)
			d = add("devices", obj("id", newId("devices"), "device_identifier", dev));
		for (String k : new String[] {"app_name", "device_token", "app_version", "os_type", "os_version", "device_type"})
			d.put(k, p(k));
		d.put("time", "" + now());
		// This route answers code "0" next to status.
		return obj("code", "0", "status", "1");
	}

	// ---- news, posts: likes and comments

	// ping "1" likes, "0" unlikes; a repeat changes nothing
	private Object like(String type, JSONObject item) {
		JSONObject u = user();
		if (u == null || item == null)
			return st("0");
		String ref = str(item, "id"), uid = str(u, "user_id");
		// At most one like exists per type, item and user, so praises moves by at most one per
		// request.
		JSONObject old = first("likes", l -> type.equals(str(l, "type")) && ref.equals(str(l, "ref"))
				&& uid.equals(str(l, "user_id")));
		// A ping other than "1" or "0", or a repeat of the current state, leaves likes and praises
		// unchanged yet still answers 1.
		if (p("ping").equals("1") && old == null) {
			add("likes", obj("id", newId("likes"), "type", type, "ref", ref, "user_id", uid, "time", "" + now()));
			bump(item, "praises", 1);
		} else if (p("ping").equals("0") && old != null) {
			coll("likes").remove(old);
			bump(item, "praises", -1);
		}
		return st("1");
	}

	private Object comment(String type, JSONObject item) {
		JSONObject u = user();
		String text = p("content").trim();
		if (u == null || item == null || text.isEmpty())
			return st("0");
		long t = now();
		// The author's current name and avatar are copied into the comment at this moment.
		add("comments", obj("id", newId("comments"), "type", type, "ref", str(item, "id"), "user_id",
				str(u, "user_id"), "user_name", str(u, "user_name"), "user_img", str(u, "user_img"), "content", text,
				"inputtime", fmt("yyyy-MM-dd", t), "updatetime", "" + t));
		bump(item, "comments", 1);
		return st("1");
	}

	private static void bump(JSONObject o, String k, int d) {
		// Counters are stored as text and never go below 0; e.g. praises "0" with d = -1 stays
		// "0".
		o.put(k, "" + Math.max(0, num(str(o, k)) + d));
	}

	private Object postAdd() {
		JSONObject u = user();
		String title = p("title");
		if (u == null || title.trim().isEmpty())
			return st("0").fluentPut("tid", "");
		long t = now();
		// thumb starts as an empty array so addPic() can append picture paths to this stored
		// array.
		JSONObject post = add("posts", obj("id", newId("posts"), "user_id", str(u, "user_id"), "user_name",
				str(u, "user_name"), "title", title, "praises", "0", "comments", "0", "inputtime",
				fmt("yyyy-MM-dd HH:mm", t), "updatetime", "" + t, "thumb", new JSONArray()));
		// tid is the new post's id, which /api/post/pic expects with each picture.
		return st("1").fluentPut("tid", str(post, "id"));
	}

	// a picture of a post or a consultation
	private Object addPic(JSONObject item) {
		if (item == null || !up.containsKey("uploadfile"))
			return st("0");
		// arr() returns the record's own array when thumb exists, so the saved path is kept with
		// the item.
		arr(item, "thumb").add(save("uploadfile"));
		return st("1");
	}

	private Object commentedPosts() {
		String uid = p("user_id");
		// Posts the caller has commented on, newest first; a guest matches none.
		JSONObject r = page(shapes(newest(where("posts", t -> commented("post", str(t, "id"), uid))),
				t -> post(t, uid)));
		List<?> l = (List<?>) r.get("list");
		// Unlike page(), an empty first page answers status 0 here.
		return l == null || l.isEmpty() ? st("0") : r;
	}

	// ---- clinics and experts

	private JSONObject book(String kind, JSONObject ref, String title, String address) {
		// user_id is stored as sent, "" when the caller gave none; created holds formatted local
		// time and updatetime epoch seconds.
		add("bookings", obj("id", newId("bookings"), "user_id", p("user_id"), "kind", kind, "ref", str(ref, "id"),
				"title", title, "name", p("name"), "telphone", p("telphone"), "ordertime", p("ordertime"), "content",
				p("content"), "address", address, "created", fmt("yyyy-MM-dd HH:mm", now()), "updatetime", "" + now()));
		return st("1");
	}

	private Object clinicBook() {
		JSONObject c = find("clinics", p("hid"));
		// A non-empty address parameter replaces the clinic's own address in the booking.
		return c == null ? st("0") : book("clinic", c, str(c, "name"), p("address").isEmpty() ? str(c, "address")
				: p("address"));
	}

	private Object expertBook() {
		JSONObject x = find("experts", p("did"));
		// Expert bookings take the expert's hospital as the address.
		return x == null ? st("0") : book("expert", x, str(x, "name"), str(x, "hospital"));
	}

	private Object expertDetail() {
		JSONObject x = find("experts", p("id"));
		if (x == null)
			return st("0");
		JSONObject r = expert(x);
		// Fields only the detail shows, copied as text and "" when missing.
		for (String k : new String[] {"dtid", "item1", "item2", "item3", "service", "cases", "think"})
			r.put(k, str(x, k));
		JSONObject d = find("departments", str(x, "dtid"));
		r.put("departname", d == null ? "" : str(d, "name"));
		String uid = p("user_id");
		// ping is "1" when this signed-in user has thanked the expert; thanks from guests are
		// keyed by device, so a guest always gets "0".
		r.put("ping", flag(!guest(uid) && first("thanks", t -> uid.equals(str(t, "key"))
				&& str(x, "id").equals(str(t, "did"))) != null));
		r.put("childCase", arr(x, "childCase"));
		JSONArray qa = new JSONArray();
		// Each seeded question has its images turned into URLs, and the list is sent as JSON text
		// under childCusult.
		for (Object o : arr(x, "qa")) {
			JSONObject q = (JSONObject) o;
			qa.add(obj("messageRemark", str(q, "messageRemark"), "messageThumb",
					urls(arr(q, "messageThumb")).toJSONString(), "replyRemark", str(q, "replyRemark")));
		}
		r.put("childCusult", qa.toJSONString());
		return st("1").fluentPut("info", r);
	}

	// one thanks per user (or device, for guests) and expert
	private Object thank() {
		JSONObject x = find("experts", p("did"));
		if (x == null)
			return st("0");
		// The "dev:" prefix keeps a device identifier from matching a user id.
		String key = guest(p("user_id")) ? "dev:" + p("device_identifier") : p("user_id");
		if (first("thanks", t -> key.equals(str(t, "key")) && str(x, "id").equals(str(t, "did"))) == null) {
			add("thanks", obj("id", newId("thanks"), "key", key, "did", str(x, "id"), "time", "" + now()));
			// The record and the bump happen together and only the first time, so think counts
			// distinct thankers.
			bump(x, "think", 1);
		}
		return st("1");
	}

	// the consultation owner: the user, or the device for guests
	private String owner() {
		// Consultations a guest makes are keyed by the device identifier, so after signing in the
		// same person no longer sees them.
		return guest(p("user_id")) ? p("device_identifier") : p("user_id");
	}

	private Object advisoryAdd() {
		String remark = p("remark");
		// cid must be a single digit from 1 to 6; matches() tests the whole string, so "12" fails.
		if (remark.trim().isEmpty() || !p("cid").matches("[1-6]"))
			return st("0").fluentPut("mid", "");
		long t = now();
		// reply starts empty and read "0"; a non-empty reply marks the consultation answered in
		// advisories() and newCount().
		JSONObject c = add("consultations", obj("id", newId("consultations"), "owner", owner(), "cid", p("cid"),
				"did", p("did"), "remark", remark, "inputtime", fmt("yyyy-MM-dd HH:mm", t), "updatetime", "" + t,
				"thumb", new JSONArray(), "reply", "", "read", "0"));
		return st("1").fluentPut("mid", str(c, "id"));
	}

	private Object advisories() {
		String o = owner();
		return page(shapes(newest(where("consultations", c -> o.equals(str(c, "owner")))), c -> {
			JSONArray th = urls(arr(c, "thumb"));
			// At most the first three pictures; flag is "1" once a reply exists.
			return copy(c, "id", "remark", "inputtime", "cid")
					.fluentPut("thumb", new JSONArray(th.subList(0, Math.min(3, th.size()))))
					.fluentPut("flag", flag(!str(c, "reply").isEmpty()));
		}));
	}

	private Object advisory() {
		JSONObject c = find("consultations", p("mid"));
		if (c == null)
			return st("0");
		// Opening a consultation marks it read, which drops it from newCount(); the reply text
		// goes out under remark.
		c.put("read", "1");
		return st("1").fluentPut("info", obj("remark", str(c, "reply")));
	}

	private Object newCount() {
		String o = owner();
		// Counts the caller's consultations that have a reply not yet read; status is "1" only
		// when there is at least one.
		long n = where("consultations", c -> o.equals(str(c, "owner")) && !str(c, "reply").isEmpty()
				&& !"1".equals(str(c, "read"))).size();
		return st(n > 0 ? "1" : "0").fluentPut("messagenum", "" + n);
	}

	// ---- events

	private Object eventAdd() {
		JSONObject u = user();
		if (u == null || p("title").trim().isEmpty())
			return st("0");
		// The picture is optional: without a multipart field thumb, the event uses /img/event.png,
		// which handle() serves as a generated image.
		String pic = save("thumb");
		add("events", obj("id", newId("events"), "user_id", str(u, "user_id"), "title", p("title"), "atime",
				p("atime"), "address", p("address"), "content", p("content"), "thumb",
				pic == null ? "/img/event.png" : pic, "user_name", str(u, "user_name"), "user_tel",
				str(u, "user_tel"), "updatetime", "" + now()));
		return st("1");
	}

	// one sign-up per event and user; a repeat replaces it
	private Object signup() {
		JSONObject e = find("events", p("aid")), u = user();
		if (e == null || u == null)
			return st("0");
		String uid = str(u, "user_id");
		// Removing the earlier sign-up first keeps one per user and event; the new record gets a
		// fresh id.
		coll("signups").removeIf(s -> p("aid").equals(str(s, "aid")) && uid.equals(str(s, "user_id")));
		add("signups", obj("id", newId("signups"), "aid", p("aid"), "user_id", uid, "username", p("username"),
				"telphone", p("telphone"), "updatetime", "" + now()));
		return st("1");
	}

	private Object myEvents() {
		String type = p("type"), uid = p("user_id");
		// type "1" lists events the caller created and "2" those the caller signed up for; any
		// other type answers status 1 with an empty list.
		if (!type.equals("1") && !type.equals("2"))
			return st("1").fluentPut("list", new JSONArray());
		// A guest matches nothing and gets an empty list.
		List<JSONObject> l = where("events", e -> !guest(uid) && (type.equals("1") ? uid.equals(str(e, "user_id"))
				: first("signups", s -> str(e, "id").equals(str(s, "aid")) && uid.equals(str(s, "user_id"))) != null));
		return page(shapes(newest(l), this::event));
	}

	// ---- products, spirits, daily test, symptoms

	private Object exchange() {
		JSONObject u = user(), x = find("products", p("id"));
		long q = num(p("quantity"));
		if (u == null || x == null || q < 1)
			return st("0");
		// The price is the product's num times quantity; e.g. num "30" and quantity 2 cost 60, and
		// a score of 50 gets -2 with 50 sent back.
		long cost = num(str(x, "num")) * q, score = num(str(u, "user_score"));
		if (score < cost)
			return st("-2").fluentPut("user_score", "" + score);
		u.put("user_score", "" + (score - cost));
		long t = now();
		String id = newId("exchanges");
		// pnum is the 14-digit local time followed by the exchange id; num keeps the total cost,
		// not the unit price.
		add("exchanges", obj("id", id, "pnum", fmt("yyyyMMddHHmmss", t) + id, "user_id", str(u, "user_id"), "pid",
				str(x, "id"), "name", str(x, "name"), "thumb", str(x, "thumb"), "num", "" + cost, "quantity", "" + q,
				"inputtime", fmt("yyyy-MM-dd HH:mm", t), "updatetime", "" + t));
		return st("1").fluentPut("user_score", str(u, "user_score"));
	}

	private Object exchangeable() {
		JSONObject u = user();
		if (u == null)
			return st("0");
		long score = num(str(u, "user_score"));
		List<JSONObject> l = where("products", x -> num(str(x, "num")) <= score);
		// Products whose unit price fits the score; when none does the answer is status 0 rather
		// than an empty list.
		return l.isEmpty() ? st("0") : page(shapes(l, this::product));
	}

	private Object adopt() {
		JSONObject u = user(), s = find("spirits", p("id"));
		String name = p("name");
		if (u == null || s == null || name.trim().isEmpty())
			return st("0");
		String uid = str(u, "user_id");
		// One adoption per user, ever; a second gives -2 whatever spirit is asked for.
		if (first("adoptions", a -> uid.equals(str(a, "user_id"))) != null)
			return st("-2");
		add("adoptions", obj("id", newId("adoptions"), "user_id", uid, "sid", str(s, "id"), "name", name, "time",
				fmt("yyyy-MM-dd", now()), "updatetime", "" + now()));
		// The spirit's num counts its adoptions.
		bump(s, "num", 1);
		u.put("user_pet", name);
		return st("1");
	}

	private Object mySpirit() {
		JSONObject a = first("adoptions", x -> uidIs(x));
		if (a == null)
			return st("0");
		JSONObject s = find("spirits", str(a, "sid"));
		// The adoption day counts as day 1: adopted today gives 1, yesterday 2; time was written
		// as yyyy-MM-dd, the form LocalDate.parse reads.
		long days = ChronoUnit.DAYS.between(LocalDate.parse(str(a, "time")), LocalDate.now()) + 1;
		return st("1").fluentPut("info", obj("name", str(a, "name"), "daytime", "" + days, "thumb",
				img(s == null ? "" : str(s, "thumb"))));
	}

	// once a day: one bean per slot whose answer matches the question it names
	private Object testSubmit() {
		JSONObject u = user();
		if (u == null)
			return st("0");
		if (testedToday(u))
			return st("-2");
		int correct = 0;
		// Slots 1 to 3 come from qid1..qid3 and answer1..answer3; an unknown question or a wrong
		// answer adds nothing, so the score rises by 0 to 3.
		for (int i = 1; i <= 3; i++) {
			JSONObject q = find("questions", p("qid" + i));
			if (q != null && str(q, "answer").equals(p("answer" + i)))
				correct++;
		}
		long t = now();
		u.put("user_score", "" + (num(str(u, "user_score")) + correct));
		// Setting testtime is what makes testedToday() refuse a second submit until the local date
		// changes.
		u.put("testtime", fmt("yyyy-MM-dd HH:mm", t));
		add("tests", obj("id", newId("tests"), "user_id", str(u, "user_id"), "device_identifier",
				p("device_identifier"), "correct", "" + correct, "time", str(u, "testtime"), "updatetime", "" + t));
		return st("1");
	}

	private Object disease() {
		JSONObject x = find("diseases", p("id"));
		if (x == null)
			return st("0");
		JSONObject s = find("symptoms", str(x, "sid"));
		JSONObject r = withImg(copy(x, "id", "title", "cause", "diagnosis", "treatment", "thumb"), "thumb");
		r.put("ctitle", s == null ? "" : str(s, "title"));
		JSONArray pl = new JSONArray();
		// Products are listed by the ids in the disease's products array; ids with no product are
		// skipped.
		for (Object id : arr(x, "products")) {
			JSONObject pr = find("products", String.valueOf(id));
			if (pr != null)
				pl.add(withImg(copy(pr, "id", "name", "thumb", "content"), "thumb"));
		}
		r.put("pList", pl);
		return st("1").fluentPut("info", r);
	}

	// ---- weather and the consultation page

	private Object weather() {
		JSONObject w = data.getJSONObject("weather");
		// Wraps the seeded city, pm25 and weather_data in error 0, status success, today's date
		// and a one-element results array.
		JSONObject res = obj("currentCity", str(w, "currentCity"), "pm25", str(w, "pm25"), "weather_data",
				arr(w, "weather_data"));
		return obj("error", 0, "status", "success", "date", fmt("yyyy-MM-dd", now()), "results",
				new JSONArray(Collections.singletonList(res)));
	}

	private Object consult() {
		// Returned as a String, which handle() sends as HTML rather than JSON.
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>在线咨询</title></head><body>\n"
				+ "<h1>在线咨询</h1>\n<p>身边牙医的医生每天 9:00-18:00 在线解答您的口腔问题。</p>\n"
				+ "<p>请描述您的症状，医生会尽快回复。</p>\n"
				+ "<p>咨询电话：<a href=\"tel:400-800-1234\">400-800-1234</a></p>\n</body></html>\n";
	}

	// ---- HTTP

	private synchronized void handle(HttpExchange x) throws IOException {
		// The method is synchronized on the Backend, so requests run one at a time and p, up and
		// host stay those of this request; stored() takes the same lock.
		int code = 200;
		String type = JSON_TYPE;
		byte[] out;
		try {
			// The whole body is read before dispatch, also for paths that ignore it.
			byte[] body = readAll(x.getRequestBody());
			String path = x.getRequestURI().getPath();
			// Read before routing because img() builds URLs from it; without a Host header, links
			// point at localhost.
			host = x.getRequestHeaders().getFirst("Host");
			if (host == null)
				host = "localhost";
			// Routes match the exact path; a trailing slash or any other spelling falls through to
			// the file cases or 404.
			Supplier<Object> route = routes.get(path);
			if (route != null) {
				params(x, body);
				Object o = route.get();
				// A String result goes out as HTML and anything else as JSON, where
				// DisableCircularReferenceDetect makes fastjson write an object that occurs twice
				// in full instead of as a "$ref" reference.
				if (o instanceof String) {
					type = "text/html; charset=utf-8";
					out = ((String) o).getBytes(UTF8);
				} else
					out = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF8);
			} else if (path.startsWith("/img/")) {
				type = "image/png";
				// Any path under /img/ gets a generated picture, whether or not such a file
				// exists.
				out = png(path);
			} else if (path.startsWith("/upload/") && files.containsKey(path.substring(8))) {
				// "/upload/" is 8 characters, so substring(8) is the name save() stored, and an
				// unknown name falls to 404; the type follows the extension, octet-stream for
				// anything but jpg, jpeg or png.
				String ext = path.toLowerCase();
				type = ext.endsWith(".jpg") || ext.endsWith(".jpeg") ? "image/jpeg"
						: ext.endsWith(".png") ? "image/png" : "application/octet-stream";
				out = files.get(path.substring(8));
			} else if (path.startsWith("/media/") && path.endsWith(".wav")) {
				// Every .wav path under /media/ gets the same tone.
				type = "audio/wav";
				out = wav();
			} else if (path.equals("/download/dentist.apk")) {
				type = "application/vnd.android.package-archive";
				out = "PK stand-in for dentist.apk\n".getBytes(UTF8);
			} else {
				code = 404;
				type = "text/plain; charset=utf-8";
				out = "not found\n".getBytes(UTF8);
			}
		} catch (RuntimeException e) {
			// Only RuntimeExceptions become a 500 carrying the exception text; an IOException
			// leaves handle() to the server.
			e.printStackTrace();
			code = 500;
			type = "text/plain; charset=utf-8";
			out = String.valueOf(e).getBytes(UTF8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		// Connection: close matches the relay, which carries one request per connection.
		x.getResponseHeaders().set("Connection", "close");
		// A zero length, as for an empty upload, makes the JDK send chunked encoding instead of a
		// Content-Length.
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	// params = query + body (the body wins); the body is a form or multipart/form-data
	private void params(HttpExchange x, byte[] body) {
		// New maps for every routed request, so parameters of an earlier request never reach this
		// one.
		p = new HashMap<>();
		up = new HashMap<>();
		String q = x.getRequestURI().getRawQuery();
		// After the front's escaping the raw query is percent-encoded ASCII, so LATIN1 maps each
		// char to one byte and decode() does the UTF-8 step.
		if (q != null)
			form(q.getBytes(LATIN1));
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		// The boundary is cut from the header, quoted or not; e.g. "multipart/form-data;
		// boundary=*****" gives "*****".
		if (ct != null && ct.toLowerCase().startsWith("multipart/"))
			multipart(body, ct.replaceAll("(?i).*boundary=\"?([^\";]*).*", "$1"));
		else
			form(body);
	}

	private void form(byte[] b) {
		// Splits on & and then on the first =; e.g. "a=1&b&=x&c=" gives a as "1", b and c as "",
		// while "=x" has an empty name and is dropped. A later duplicate name replaces an earlier
		// one.
		for (int i = 0, e; i < b.length; i = e + 1) {
			e = i;
			while (e < b.length && b[e] != '&')
				e++;
			int eq = i;
			while (eq < e && b[eq] != '=')
				eq++;
			if (eq > i)
				p.put(decode(b, i, eq), eq < e ? decode(b, eq + 1, e) : "");
		}
	}

	// %XX is a byte and + a space; a malformed % stays as it is; the bytes are read as UTF-8
	static String decode(byte[] b, int from, int to) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = from; i < to; i++) {
			// Three percent-escapes such as %E4%BD%A0 become three bytes that UTF-8 reads as one
			// character, while "100%" or "%zz" keeps its % because two hex digits do not follow.
			if (b[i] == '%' && i + 2 < to && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				o.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else
				o.write(b[i] == '+' ? ' ' : b[i]);
		}
		return new String(o.toByteArray(), UTF8);
	}

	static int hex(int c) {
		// The value of one hex digit in either case, or -1.
		return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
	}

	// parts between "--boundary" lines; any boundary, AQuery's "*****" included
	private void multipart(byte[] b, String boundary) {
		// A part starts after "--boundary" and ends before CRLF "--boundary"; the first search
		// drops the leading CRLF because the body may begin with the delimiter.
		byte[] delim = ("\r\n--" + boundary).getBytes(LATIN1);
		int at = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
		while (at >= 0) {
			// start is just past "--boundary", and two more dashes there mark the closing
			// delimiter.
			int start = at + delim.length - 2;
			if (start + 1 >= b.length || b[start] == '-' && b[start + 1] == '-')
				break;
			// head is the first header line; headEnd is searched from head - 2 so a part with no
			// headers, whose blank line follows at once, gives headEnd = head - 2 and an empty
			// header string.
			int head = indexOf(b, "\r\n".getBytes(LATIN1), start) + 2;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(LATIN1), head - 2);
			int end = indexOf(b, delim, head);
			// Any missing marker stops parsing and keeps the parts read so far; indexOf's -1 makes
			// head 1, hence the head < 2 test.
			if (head < 2 || headEnd < 0 || end < 0 || headEnd > end)
				break;
			String h = new String(b, head, Math.max(0, headEnd - head), UTF8);
			String name = attr(h, "name"), file = attr(h, "filename");
			// The value runs from after the blank line to the CRLF before the next delimiter, so
			// file bytes are kept exactly.
			byte[] v = Arrays.copyOfRange(b, headEnd + 4, end);
			// A part with a filename goes to up, one with only a name to p as UTF-8 text, and a
			// part with no name is dropped.
			if (name != null && file != null)
				up.put(name, new Part(file, v));
			else if (name != null)
				p.put(name, new String(v, UTF8));
			// end + 2 points at the "--boundary" of the next delimiter, the form the first search
			// found.
			at = end + 2;
		}
	}

	static String attr(String head, String key) {
		// The key must follow ; or whitespace, so looking up name does not match inside filename=.
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] b, byte[] s, int from) {
		// A plain scan from from; -1 when s does not occur, also when s is longer than what is
		// left.
		outer: for (int i = Math.max(0, from); i <= b.length - s.length; i++) {
			for (int j = 0; j < s.length; j++)
				if (b[i + j] != s[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			o.write(buf, 0, n);
		return o.toByteArray();
	}

	// ---- the front: the JDK server refuses a request line with raw non-ASCII bytes or a malformed %, which the
	// app's unencoded queries carry; this front escapes them and hands each request on, one per connection

	private void accept() {
		// One thread per connection, so a slow client holds up only its own relay, while handle()
		// still serializes the requests themselves.
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				Thread t = new Thread(() -> relay(c));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void relay(Socket c) {
		// Each client connection gets its own loopback connection to the inner server, and
		// try-with-resources closes both when the response is done.
		try (Socket client = c; Socket s = new Socket(InetAddress.getLoopbackAddress(), inner.getAddress().getPort())) {
			InputStream in = new BufferedInputStream(client.getInputStream());
			// Request line and headers are read as LATIN1, one char per byte, so writing them back
			// as LATIN1 passes the bytes on unchanged apart from the escaped request line.
			StringBuilder head = new StringBuilder(escape(line(in))).append("\r\n");
			// Headers end at the first empty line; the client's Connection header is dropped and
			// Connection: close added, so the inner server ends after one exchange.
			for (String h; !(h = line(in)).isEmpty();)
				if (!h.toLowerCase().startsWith("connection:"))
					head.append(h).append("\r\n");
			OutputStream so = s.getOutputStream();
			so.write(head.append("Connection: close\r\n\r\n").toString().getBytes(LATIN1));
			// The body is piped on its own thread while this one reads the response, so neither
			// direction waits for the other; shutdownOutput() then tells the inner server the body
			// is complete.
			Thread body = new Thread(() -> {
				try {
					pipe(in, so);
					s.shutdownOutput();
				} catch (IOException e) {
					// either side closed
				}
			});
			body.setDaemon(true);
			body.start();
			// Ends when the inner server closes after its reply; shutdownOutput() then ends the
			// response for the client before both sockets close.
			pipe(s.getInputStream(), client.getOutputStream());
			client.shutdownOutput();
		} catch (IOException e) {
			// the client went away
		}
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// A bare LF also ends the line and every CR is dropped; end of stream before LF throws
		// EOFException, which relay() handles like a client that went away.
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0)
				throw new EOFException();
			if (c != '\r')
				b.write(c);
		}
		return new String(b.toByteArray(), LATIN1);
	}

	// escapes in the request target every byte a URI refuses, a malformed % included
	static String escape(String line) {
		int a = line.indexOf(' '), z = line.lastIndexOf(' ');
		// Only the text between the first and the last space is the target; a line with fewer than
		// two spaces passes unchanged.
		if (a < 0 || z <= a)
			return line;
		StringBuilder r = new StringBuilder(line.substring(0, a + 1));
		for (int i = a + 1; i < z; i++) {
			char ch = line.charAt(i);
			// Kept: ASCII letters and digits, URI punctuation including ? & and =, and a %
			// followed by two hex digits; anything else becomes %XX of its char code, the raw byte
			// since the line was read as LATIN1. E.g. "/a b" in the target gives "/a%20b", "50%"
			// gives "50%25", and byte 0xE4 gives "%E4".
			if (ch == '%' ? i + 2 < z && hex(line.charAt(i + 1)) >= 0 && hex(line.charAt(i + 2)) >= 0
					: ch < 128 && (Character.isLetterOrDigit(ch) || "-._~!$&'()*+,;=:@/?".indexOf(ch) >= 0))
				r.append(ch);
			else
				r.append(String.format("%%%02X", (int) ch));
		}
		return r.append(line.substring(z)).toString();
	}

	static void pipe(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// Copies until end of stream.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
	}

	// ---- generated files

	// a 240x160 PNG of one colour taken from the name
	static byte[] png(String name) throws IOException {
		// The colour comes from three 7-bit slices of the path's hashCode, each raised by 96, so
		// every channel lies in 96..223 and a path always gets the same colour.
		int w = 240, h = 160, c = name.hashCode();
		// Each row starts with filter byte 0, meaning none, followed by 240 RGB triples; all 160
		// rows are the same.
		byte[] row = new byte[1 + w * 3];
		for (int i = 0; i < w; i++) {
			row[1 + 3 * i] = (byte) (96 + (c >> 16 & 0x7f));
			row[2 + 3 * i] = (byte) (96 + (c >> 8 & 0x7f));
			row[3 + 3 * i] = (byte) (96 + (c & 0x7f));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		// DeflaterOutputStream writes the zlib format that IDAT holds; closing it flushes the
		// compressed data.
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			for (int y = 0; y < h; y++)
				d.write(row);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(o);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		// After width and height, IHDR gives bit depth 8, colour type 2 (RGB), then the default
		// compression and filter methods and no interlace.
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return o.toByteArray();
	}

	static void chunk(DataOutputStream out, String type, byte[] b) throws IOException {
		byte[] t = type.getBytes(LATIN1);
		// The CRC covers the chunk type and data but not the length, as PNG requires.
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(b);
		out.writeInt(b.length);
		out.write(t);
		out.write(b);
		out.writeInt((int) crc.getValue());
	}

	// 5 s of 440 Hz, 8 kHz mono 16-bit PCM
	static byte[] wav() {
		// n = 40000 samples; at 2 bytes each the data is 80000 bytes and the file 80044.
		int rate = 8000, n = rate * 5;
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the file length minus 8; the fmt chunk gives PCM (1), mono, 16000 bytes
		// a second, block align 2 and 16 bits.
		b.put("RIFF".getBytes(LATIN1)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(LATIN1)).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2)
				.putShort((short) 16).put("data".getBytes(LATIN1)).putInt(2 * n);
		// Amplitude 8000 of the 32767 a 16-bit sample allows.
		for (int i = 0; i < n; i++)
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
		return b.array();
	}
}
