// Stand-in for the app's HTTP backend (Constants.CESHISERVER): an in-memory store seeded from stubs/server/data.json.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 后台的替身：JDK HttpServer 监听 127.0.0.1:8000，按 app 解析的格式（BasicResult {Status, Message, Result}
 * 及各 bean）回答，数据放在内存里，启动和 reset() 时从 data.json 读入。
 */
public class StubServer {

	static final String DATA_FILE = "stubs/server/data.json";

	/** 数据文件里的用户，注册时也按这个样子加入 */
	static class User {
		String Id, LoginName, Password, UserName, RealName, TelePhone, Card, PhotoUrl;
		String UserType, RoleType, IsCaptain;
		String Gender, IdcardType, DistrictId, VltDegree, Birthday;
	}

	/** 最新版本 */
	static class Edition {
		String EditionCode, Remark, FileUrl, FileContent;
	}

	/** data.json 的结构 */
	static class Data {
		List<User> users = new ArrayList<User>();
		List<Map<String, String>> organizations = new ArrayList<Map<String, String>>();
		Edition edition;
		/** 点赞和收藏：{UserId, ObjectId, ObjectType} */
		List<Mark> praises = new ArrayList<Mark>();
		List<Mark> collections = new ArrayList<Mark>();
		CallApi.Store call = new CallApi.Store();
		KepuApi.Kepu kepu;
		HomeApi.Home home = new HomeApi.Home();
		/** 个人中心“我的工作”的数据 */
		WorkApi.Work work = new WorkApi.Work();
		StudyApi.Study study = new StudyApi.Study();
	}

	/** 一次点赞或收藏 */
	static class Mark {
		String UserId, ObjectId, ObjectType, CreateDate;
	}

	/** 一个请求：合并后的参数（名字不分大小写）、文件部分、Host 头 */
	static class Req {
		Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		Map<String, byte[]> files = new TreeMap<String, byte[]>(String.CASE_INSENSITIVE_ORDER);
		String host;

		String get(String name) {
			return p.get(name);
		}
	}

	static final Gson gson = new GsonBuilder().serializeNulls().create();
	private static final Random random = new Random();

	private static HttpServer server;
	static Data data;
	static Map<String, byte[]> files;
	/** 短信网关的发件箱：手机号 → 最后发出的验证码（校验时也查它） */
	private static Map<String, String> smsOutbox;
	/** 找回密码的令牌 → 用户 Id（用一次） */
	private static Map<String, String> tokens;

	public static synchronized void start() {
		// Each Robolectric sandbox loads its own copy of this class; the copy that starts last takes
		// the port over from the one that holds it (kept in the JVM-wide system properties).
		Object holder = System.getProperties().get("stubs.server");
		if (server != null && holder == server) {
			return;
		}
		if (holder instanceof HttpServer) {
			((HttpServer) holder).stop(0);
			if (System.getProperties().get("stubs.server80") instanceof HttpServer) {
				((HttpServer) System.getProperties().remove("stubs.server80")).stop(0);
			}
		}
		reset();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot listen on 127.0.0.1:8000", e);
		}
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.getProperties().put("stubs.server", server);
		// 门户地址（Constants.GETQUESTIONDETAILSDATA）不带端口：同一主机名的 80 端口也由这里回答；
		// 80 端口占不到（非 root、已被占用）时打印一行，没有门户（答题）照样运行
		try {
			HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			portal.createContext("/", StubServer::handle);
			portal.setExecutor(server.getExecutor());
			portal.start();
			System.getProperties().put("stubs.server80", portal);
		} catch (IOException e) {
			System.out.println("stub server: no quiz portal, cannot listen on 127.0.0.1:80 (" + e.getMessage() + ")");
		}
	}

	/** 从数据文件重新读入整个存储，清空短信、令牌和上传的文件 */
	public static synchronized void reset() {
		try (Reader in = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			data = gson.fromJson(in, Data.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
		WorkApi.reset();
		files = new TreeMap<String, byte[]>(String.CASE_INSENSITIVE_ORDER);
		smsOutbox = new HashMap<String, String>();
		tokens = new HashMap<String, String>();
		Edition e = data.edition;
		files.put(fileName(e.FileUrl), e.FileContent.getBytes(StandardCharsets.UTF_8));
		KepuApi.reset(data);
	}

	/** 最后一次发到该手机的验证码，没有发过时为 null */
	public static synchronized String smsCode(String phone) {
		return smsOutbox.get(phone);
	}

	/** 设定服务器上最新版本的版本号 */
	public static synchronized void setEdition(String code) {
		data.edition.EditionCode = code;
	}

	// ---------------------------------------------------------------- 请求处理

	private static void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			String path = ex.getRequestURI().getRawPath();
			String lower = path.toLowerCase();
			if (lower.startsWith("/files/")) {
				byte[] bytes;
				synchronized (StubServer.class) {
					bytes = files.get(fileName(path));
				}
				if (bytes == null && lower.startsWith("/files/img/")) {
					bytes = placeholder(path);
				}
				if (bytes == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, lower.endsWith(".jpg") ? "image/jpeg"
							: lower.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
				}
				return;
			}
			Req req = parse(ex, body);
			Object reply;
			synchronized (StubServer.class) {
				reply = route(lower, req);
			}
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8",
					gson.toJson(result(0, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Object route(String path, Req r) {
		switch (path) {
		case "/api/user/getlogin":
			return login(r);
		case "/api/location/getcityorganizationlist":
			return result(1, "成功", data.organizations);
		case "/api/user/postnewusers":
			return register(r);
		case "/api/user/getusernameisuse":
			return accountExists(r);
		case "/api/user/getphoneverificationcode":
			return sendCode(r);
		case "/api/user/getverificationcodeistrue":
			return checkCode(r);
		case "/api/user/getsavenewpwd":
			return saveNewPassword(r);
		case "/api/user/getusersbyid":
			return personalData(r);
		case "/api/user/postuser":
			return editProfile(r);
		case "/api/user/postuserphoto":
			return uploadPhoto(r);
		case "/api/user/postpwd":
			return changePassword(r);
		case "/api/edition/getnewedition":
			return newEdition(r);
		case "/api/dynamic/postsomepraise":
			return mark(data.praises, r, "点赞成功");
		case "/api/collect/addcollect":
			return mark(data.collections, r, "收藏成功");
		default:
			Object reply = CallApi.route(path, r);
			if (reply == null) {
				reply = KepuApi.route(path, r);
			}
			if (reply == null) {
				reply = WorkApi.route(path, r);
			}
			if (reply == null) {
				reply = HomeApi.route(path, r);
			}
			if (reply == null) {
				reply = StudyApi.route(path, r);
			}
			return reply != null ? reply : result(0, "未知接口", null);
		}
	}

	// ---------------------------------------------------------------- 接口

	/** LoginResult {Status, Message, Result: LoginInfo} */
	private static Object login(Req r) {
		User u = byLoginName(r.get("username"));
		if (u == null || !u.Password.equals(r.get("pwd"))) {
			return result(0, "用户名或密码错误", null);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("Id", u.Id);
		info.put("UserName", u.UserName);
		info.put("PassWrod", u.Password);
		info.put("UserType", u.UserType);
		info.put("IsCaptain", u.IsCaptain);
		info.put("TelePhone", u.TelePhone);
		info.put("PhotoUrl", u.PhotoUrl);
		info.put("RoleType", u.RoleType);
		return result(1, "登录成功", info);
	}

	/** EditProfileResult，Result 为新用户的 Id */
	private static Object register(Req r) {
		if (byLoginName(r.get("LoginName")) != null) {
			return result(0, "该登录名已被使用", null);
		}
		int max = 0;
		for (User u : data.users) {
			max = Math.max(max, Integer.parseInt(u.Id));
		}
		User u = new User();
		u.Id = String.valueOf(max + 1);
		u.LoginName = r.get("LoginName");
		u.Password = r.get("Password");
		u.UserName = or(r.get("UserName"));
		u.RealName = u.UserName;
		u.TelePhone = or(r.get("Moblie"));
		u.Card = or(r.get("IdcardCode"));
		u.PhotoUrl = "";
		u.UserType = "1";
		u.RoleType = "1";
		u.IsCaptain = "0";
		u.Gender = r.get("Gender");
		u.IdcardType = r.get("IdcardType");
		u.DistrictId = r.get("DistrictId");
		u.VltDegree = r.get("VltDegree");
		u.Birthday = r.get("Birthday");
		data.users.add(u);
		return result(1, "注册成功", u.Id);
	}

	/** BasicResult<VerificationAccountInfo>：账号存在时 Status 为 0 */
	private static Object accountExists(Req r) {
		User u = byLoginName(r.get("userName"));
		if (u == null) {
			return result(1, "该账号不存在", null);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("Id", u.Id);
		info.put("TelePhone", u.TelePhone);
		return result(0, "该账号存在", info);
	}

	private static Object sendCode(Req r) {
		String phone = r.get("phone");
		// The code is only kept in smsOutbox and printed to standard output, and no text message
		// goes out, so a test reads it back through smsCode before calling the check endpoint.
		String code = String.format("%06d", random.nextInt(1000000));
		smsOutbox.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return result(1, "验证码已发送", null);
	}

	/** BasicResult<String>，Result 为绑定到 userId 的令牌；该用户的手机须是收到验证码的 phone */
	private static Object checkCode(Req r) {
		String code = r.get("code");
		User u = byId(r.get("userId"));
		if (code == null || u == null || !u.TelePhone.equals(r.get("phone"))
				|| !code.equals(smsOutbox.get(r.get("phone")))) {
			return result(0, "验证码错误", null);
		}
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		tokens.put(token, r.get("userId"));
		return result(1, "验证成功", token);
	}

	private static Object saveNewPassword(Req r) {
		String userId = tokens.remove(or(r.get("code")));
		User u = userId == null ? null : byId(userId);
		if (u == null || !userId.equals(r.get("userId")) || isEmpty(r.get("newPwd"))) {
			return result(0, "验证失败", null);
		}
		u.Password = r.get("newPwd");
		return result(1, "密码修改成功", null);
	}

	/** PersonalDataResult {Status, Message, Result: PersonalDataInfo} */
	private static Object personalData(Req r) {
		User u = byId(r.get("Id"));
		if (u == null) {
			return result(0, "用户不存在", null);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("Id", u.Id);
		info.put("UserName", u.UserName);
		info.put("RealName", u.RealName);
		info.put("TelePhone", u.TelePhone);
		info.put("Card", u.Card);
		info.put("PhotoUrl", u.PhotoUrl);
		return result(1, "成功", info);
	}

	/** EditProfileResult */
	private static Object editProfile(Req r) {
		User u = byId(r.get("Id"));
		if (u == null) {
			return result(0, "用户不存在", null);
		}
		u.UserName = or(r.get("UserName"));
		u.RealName = or(r.get("RealName"));
		u.TelePhone = or(r.get("TelePhone"));
		return result(1, "修改成功", null);
	}

	/** EditProfileResult，Result 为新头像的地址 */
	private static Object uploadPhoto(Req r) {
		User u = byId(r.get("userId"));
		byte[] photo = r.files.get("File");
		if (u == null || photo == null) {
			return result(0, "上传失败", null);
		}
		String name = "head_" + u.Id + "_" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ".jpg";
		files.put(name, photo);
		u.PhotoUrl = "http://" + r.host + "/files/" + name;
		return result(1, "上传成功", u.PhotoUrl);
	}

	/** ChangePasswordInfo：Status 是字符串 */
	private static Object changePassword(Req r) {
		User u = byId(r.get("Id"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (u == null || !u.Password.equals(r.get("nowPwd")) || isEmpty(r.get("newPwd"))) {
			m.put("Status", "0");
			m.put("Message", "原密码错误");
		} else {
			u.Password = r.get("newPwd");
			m.put("Status", "1");
			m.put("Message", "密码修改成功");
		}
		return m;
	}

	/** BasicResult<UpdateInfo> */
	private static Object newEdition(Req r) {
		Edition e = data.edition;
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("EditionCode", e.EditionCode);
		info.put("Remark", e.Remark);
		info.put("FileUrl", "http://" + r.host + e.FileUrl);
		info.put("MobileType", "1");
		return result(1, "成功", info);
	}

	/** 记下一次点赞或收藏；同一用户对同一对象只记一次 */
	private static Object mark(List<Mark> marks, Req r, String ok) {
		if (byId(r.get("UserId")) == null || isEmpty(r.get("ObjectId"))) {
			return result(0, "参数错误", null);
		}
		if (marked(marks, r.get("UserId"), r.get("ObjectId"), r.get("ObjectType"))) {
			return result(0, "已经操作过了", null);
		}
		Mark m = new Mark();
		m.UserId = r.get("UserId");
		m.ObjectId = r.get("ObjectId");
		m.ObjectType = r.get("ObjectType");
		m.CreateDate = java.time.LocalDateTime.now().withNano(0).toString();
		marks.add(m);
		return result(1, ok, null);
	}

	/** 该用户是否已点赞/收藏该对象；userId 为 null 时问的是任一用户 */
	static boolean marked(List<Mark> marks, String userId, String objectId, String objectType) {
		for (Mark m : marks) {
			if ((userId == null || m.UserId.equals(userId)) && m.ObjectId.equals(objectId)
					&& m.ObjectType.equals(objectType)) {
				return true;
			}
		}
		return false;
	}

	/** 对象被点赞的次数 */
	static int praiseCount(String objectId, String objectType) {
		int n = 0;
		for (Mark m : data.praises) {
			if (m.ObjectId.equals(objectId) && m.ObjectType.equals(objectType)) {
				n++;
			}
		}
		return n;
	}

	// ---------------------------------------------------------------- 工具

	static Map<String, Object> result(int status, String message, Object result) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Status", status);
		m.put("Message", message);
		m.put("Result", result);
		return m;
	}

	static User byLoginName(String name) {
		for (User u : data.users) {
			if (u.LoginName.equals(name)) {
				return u;
			}
		}
		return null;
	}

	static User byId(String id) {
		for (User u : data.users) {
			if (u.Id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	static String or(String s) {
		return s == null ? "" : s;
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** 第 pageindex 页（从 1 起），每页 pagesize 条（参数名不分大小写；缺少或不是数时为 1 和 10） */
	static <T> List<T> page(List<T> all, Req r) {
		int index = number(r.get("pageindex"), 1), size = number(r.get("pagesize"), 10);
		int from = Math.min(all.size(), Math.max(0, (index - 1) * size));
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** 数据里的图片（/files/img/…）：一张按名字着色的纯色 PNG */
	private static byte[] placeholder(String path) throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 64,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (fileName(path).hashCode() & 0xbfbfbf);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 数据里的地址（/files/…）加上请求的主机名 */
	static String url(Req r, String path) {
		return isEmpty(path) || path.startsWith("http") ? path : "http://" + r.host + path;
	}

	/** "/files/a.apk" → "a.apk" */
	private static String fileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	// ---------------------------------------------------------------- 参数

	/** 合并查询串、表单正文和 multipart 正文的参数 */
	private static Req parse(HttpExchange ex, byte[] body) {
		Req r = new Req();
		r.host = ex.getRequestHeaders().getFirst("Host");
		if (r.host == null) {
			r.host = "127.0.0.1:8000";
		}
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			// app 拼的中文由 HttpClient 转成 %XX（URI.toASCIIString），这里只需解码
			parseUrlEncoded(query, r.p);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null) {
			return r;
		}
		String lowerType = type.toLowerCase();
		if (lowerType.startsWith("application/x-www-form-urlencoded")) {
			parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.p);
		} else if (lowerType.startsWith("multipart/form-data")) {
			String boundary = attribute(type, "boundary");
			if (boundary != null) {
				parseMultipart(body, boundary, r);
			}
		}
		return r;
	}

	private static void parseUrlEncoded(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(name), decode(value));
		}
	}

	/** URL 解码；app 有时不编码，解不了就用原文 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** 取 `name=value` 或 `name="value"` 形式的属性 */
	private static String attribute(String header, String name) {
		for (String part : header.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith(name + "=")) {
				String v = part.substring(name.length() + 1);
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // 跳过分隔行后的 CRLF
			int next = indexOf(body, delim, start);
			int headerEnd = indexOf(body, blank, start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String disposition = null;
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					disposition = line;
				}
			}
			String name = disposition == null ? null : attribute(disposition, "name");
			if (name != null) {
				String filename = attribute(disposition, "filename");
				if (filename != null) {
					r.files.put(name, content);
					r.p.put(name, filename);
				} else {
					r.p.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
