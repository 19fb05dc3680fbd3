// Stand-in for the backend's state and actions (used by BackendServer): users and sessions, friends
// and friend groups, friend requests, chat groups, posts, albums, activities, emergency contacts, the
// family tree and service bindings, all in memory and computed from what the app sent; reference
// data (activity types, areas, service staff, help and protocol texts, versions) from data.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.ImCloud;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Actions {
	static final String LOGGED_OUT = "您已经退出登录";
	static final int PAGE = 10;

	static class Upload {
		final String filename;
		final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	static class Fail extends RuntimeException {
		final String code;

		Fail(String msg) {
			this(msg, "500");
		}

		Fail(String msg, String code) {
			super(msg);
			this.code = code;
		}
	}

	static class User {
		String id, telephone, password, username, nickname = "", sex = "", birthday = "", shenfen = "",
				interests = "", photo, key, serviceId, posTime = "";
		boolean online;
		Double lng, lat;
		final Map<String, Friend> friends = new LinkedHashMap<>();
		final List<FGroup> fgroups = new ArrayList<>();
		final Map<Integer, String> family = new TreeMap<>();
		final List<Contact> contacts = new ArrayList<>();
	}

	static class Friend {
		String groupId, remark = "";
	}

	static class FGroup {
		String id, name;
	}

	static class FReq {
		String id, from, to, remark, status = "0", time;
	}

	static class ChatGroup {
		String id, name, photo, owner, createTime;
		final LinkedHashSet<String> members = new LinkedHashSet<>();
	}

	static class Post {
		String id, userId, content, date;
		final List<String> pictures = new ArrayList<>();
		final LinkedHashSet<String> likes = new LinkedHashSet<>();
		final List<String[]> comments = new ArrayList<>();
	}

	static class Album {
		String id, owner, name, status;
		final List<Photo> photos = new ArrayList<>();
	}

	static class Photo {
		int id;
		String url;
	}

	static class Act {
		String id, owner, name, prov, city, dist, address, beginTime, content;
		int typeId;
		final LinkedHashSet<String> joiners = new LinkedHashSet<>();
	}

	static class Contact {
		String id, name, telephone;
	}

	/** One request: its fields, files and the chat notices to send once the state is unlocked. */
	class Req {
		final Map<String, String> p;
		final Map<String, Upload> files;
		final List<String[]> notices = new ArrayList<>();

		Req(Map<String, String> p, Map<String, Upload> files) {
			this.p = p;
			this.files = files;
		}

		/** The field, trimmed; "" if absent or sent as the text "null" (HttpUtils sends null so). */
		String s(String name) {
			String v = p.get(name);
			return v == null || "null".equals(v) ? "" : v.trim();
		}

		String need(String name, String msg) {
			String v = s(name);
			if (v.isEmpty()) {
				throw new Fail(msg);
			}
			return v;
		}

		User auth() {
			return auth("userId");
		}

		/** The user of a live userId/key pair, else the logged-out failure. */
		User auth(String idField) {
			User u = users.get(s(idField));
			if (u == null || !u.online || !u.key.equals(p.get("key"))) {
				throw new Fail(LOGGED_OUT);
			}
			return u;
		}

		int page() {
			try {
				return Math.max(0, Integer.parseInt(s("pageNum")));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** Uploads in File, File0, File1 … order, stored; their URLs. */
		List<String> storeFiles() {
			List<String> names = new ArrayList<>(files.keySet());
			names.removeIf(n -> !n.matches("File\\d*"));
			names.sort(Comparator.comparingInt(n -> n.length() == 4 ? -1 : Integer.parseInt(n.substring(4))));
			List<String> urls = new ArrayList<>();
			for (String n : names) {
				if (files.get(n).bytes.length > 0) {
					urls.add(store(files.get(n)));
				}
			}
			return urls;
		}

		void notice(String from, String to, String text, String extra) {
			notices.add(new String[] { from, to, text, extra });
		}
	}

	private final String filesUrl;
	private final JSONObject ref;
	private final Map<String, Function<Req, JSONObject>> handlers = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int lastId = 1000;

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> madeCodes = new HashMap<>();
	private final Map<String, String> sms = new HashMap<>();
	private final Map<String, byte[]> stored = new HashMap<>();
	private final List<FReq> requests = new ArrayList<>();
	private final Map<String, ChatGroup> groups = new LinkedHashMap<>();
	private final List<Post> posts = new ArrayList<>();
	private final Map<String, Album> albums = new LinkedHashMap<>();
	private final Map<String, Act> acts = new LinkedHashMap<>();
	private final List<String[]> consults = new ArrayList<>();

	Actions(String filesUrl) {
		this.filesUrl = filesUrl;
		try (InputStream in = Actions.class.getClassLoader().getResourceAsStream("backend/data.json")) {
			ref = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("backend/data.json not on the class path", e);
		}
		// account
		on("getVerifyCode", this::getVerifyCode);
		on("checkTelephone", this::checkTelephone);
		on("register", this::register);
		on("login", this::login);
		on("logout", this::logout);
		on("findPwdBack", this::findPwdBack);
		on("modifyPwd", this::modifyPwd);
		on("getRongCloudToken", this::getRongCloudToken);
		on("userCenter", this::userCenter);
		on("psersonalInfo", this::psersonalInfo);
		on("userPhotoSet", this::userPhotoSet);
		on("updateUser", this::updateUser);
		on("searchUser", this::searchUser);
		// friends
		on("friendGroupList", this::friendGroupList);
		on("friendRequest", this::friendRequest);
		on("sendFriendRequest", this::sendFriendRequest);
		on("agreeFriendRequest", r -> answerRequest(r, "1"));
		on("refuseFriendRequest", r -> answerRequest(r, "-1"));
		on("addFriendToGroup", this::addFriendToGroup);
		on("deleteFriend", this::deleteFriend);
		on("renameFriend", this::renameFriend);
		on("renameFriendGroup", this::renameFriendGroup);
		// chat groups
		on("createGroup", this::createGroup);
		on("queryUserGroups", this::queryUserGroups);
		on("queryAllGroupByName", this::queryAllGroupByName);
		on("viewGroupInfo", this::viewGroupInfo);
		on("queryGroupInfo", this::queryGroupInfo);
		on("joinGroup", this::joinGroup);
		on("quitGroup", this::quitGroup);
		on("dismissGroup", this::dismissGroup);
		// posts
		on("addDynamicNews", this::addDynamicNews);
		on("queryDynamicNewsOfFriend", this::queryDynamicNewsOfFriend);
		on("nearByNews", this::nearByNews);
		on("support", this::support);
		on("deleteSupport", this::deleteSupport);
		on("addEva", this::addEva);
		// nearby
		on("selectPersonNearBy", this::selectPersonNearBy);
		on("nearByInfo", this::nearByInfo);
		on("nearByAlbum", this::nearByAlbum);
		// albums
		on("albumList", this::albumList);
		on("createAlbum", this::createAlbum);
		on("deleteAlbum", this::deleteAlbum);
		on("albumDetails", this::albumDetails);
		on("addPhoto", this::addPhoto);
		on("deletePhoto", this::deletePhoto);
		// activities and areas
		on("viewActivityType", this::viewActivityType);
		on("viewActivityTypeList", this::viewActivityTypeList);
		on("viewActivityList", this::viewActivityList);
		on("viewActivity", this::viewActivity);
		on("addActivity", r -> saveActivity(r, false));
		on("updateActivity", r -> saveActivity(r, true));
		on("deleteActivity", this::deleteActivity);
		on("joinActivity", this::joinActivity);
		on("cancelActivity", this::cancelActivity);
		on("joinerDetails", this::joinerDetails);
		on("deleteJoiner", this::deleteJoiner);
		on("myActivity", r -> myActivities(r, false));
		on("myJoinActivity", r -> myActivities(r, true));
		on("queryProvince", this::queryProvince);
		on("queryCity", this::queryCity);
		on("queryRegion", this::queryRegion);
		// service staff
		on("secretoryList", this::secretoryList);
		on("bindSecretory", this::bindSecretory);
		on("disbindSecretory", this::disbindSecretory);
		on("addConsultRecord", this::addConsultRecord);
		// emergency contacts, family
		on("emergencyContact", this::emergencyContact);
		on("addEmergencyContact", r -> saveContact(r, false));
		on("modifyEmergencyContact", r -> saveContact(r, true));
		on("deleteEmergencyContact", this::deleteEmergencyContact);
		on("sendContactMsg", this::sendContactMsg);
		on("viewMyFamily", this::viewMyFamily);
		on("addFamilyMember", this::addFamilyMember);
		// texts and versions
		on("howToCall", r -> help(r, "call"));
		on("howToPosition", r -> help(r, "position"));
		on("howToUpgrade", r -> help(r, "upgrade"));
		on("Protocolinfo", r -> ok(ref.getString("protocol")));
		on("versionInfo", this::versionInfo);
		on("updateRegAppVersion", this::updateRegAppVersion);
	}

	private void on(String action, Function<Req, JSONObject> h) {
		handlers.put(action, h);
	}

	JSONObject handle(Map<String, String> p, Map<String, Upload> f) {
		Req r = new Req(p, f);
		JSONObject reply;
		synchronized (this) {
			Function<Req, JSONObject> h = handlers.get(p.get("action"));
			try {
				reply = h == null ? fail("未知的请求") : h.apply(r);
			} catch (Fail e) {
				reply = fail(e.getMessage());
				reply.put("requestCode", e.code);
			}
		}
		for (String[] n : r.notices) {
			TextMessage msg = new TextMessage(n[2]);
			msg.setExtra(n[3]);
			ImCloud.send(n[0], n[1], msg);
		}
		return reply;
	}

	synchronized String verifyCode(String phone) {
		return madeCodes.get(phone);
	}

	synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	/** A stored upload, or a reference image of data.json drawn on first use. */
	synchronized byte[] file(String name) {
		byte[] b = stored.get(name);
		if (b == null && ref.getJSONObject("images").containsKey(name)) {
			b = png(Integer.parseInt(ref.getJSONObject("images").getString(name), 16), 96);
			stored.put(name, b);
		}
		return b;
	}

	// ---- replies and helpers

	static JSONObject ok(Object data) {
		JSONObject o = o("result", "success", "errMsg", "", "requestCode", "200");
		if (data != null) {
			o.put("data", data);
		}
		return o;
	}

	static JSONObject fail(String msg) {
		return o("result", "failed", "errMsg", msg, "requestCode", "500");
	}

	static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject paged(String field, List<JSONObject> all, int page) {
		int from = Math.min(all.size(), page * PAGE);
		return o(field, new JSONArray(new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)))),
				"totalCount", all.size());
	}

	private String nextId() {
		return String.valueOf(++lastId);
	}

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	private void sendSms(String phone, String text) {
		sms.put(phone, text);
		System.out.println("[backend SMS to " + phone + "] " + text);
	}

	private String refUrl(String key) {
		return filesUrl + ref.getString(key);
	}

	private String photo(User u) {
		return u.photo != null ? u.photo : refUrl("defaultAvatar");
	}

	private String store(Upload f) {
		byte[] b = f.bytes;
		String ext = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "png"
				: b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "jpg"
						: f.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? f.filename.substring(f.filename.lastIndexOf('.') + 1).toLowerCase()
								: "bin";
		String name = "u" + nextId() + "." + ext;
		stored.put(name, b);
		return filesUrl + name;
	}

	private User user(String id) {
		User u = users.get(id);
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	private User byPhone(String tel) {
		for (User u : users.values()) {
			if (u.telephone.equals(tel)) {
				return u;
			}
		}
		return null;
	}

	private static String remark(User viewer, User u) {
		Friend f = viewer == null ? null : viewer.friends.get(u.id);
		return f == null ? "" : f.remark;
	}

	private Post latestPost(User u) {
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (posts.get(i).userId.equals(u.id)) {
				return posts.get(i);
			}
		}
		return null;
	}

	private static String age(String birthday) {
		LocalDate b = birthday(birthday);
		return b == null ? "" : String.valueOf(java.time.Period.between(b, LocalDate.now()).getYears());
	}

	private static LocalDate birthday(String s) {
		String[] p = s.split("-");
		try {
			return LocalDate.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String xingzuo(String birthday) {
		LocalDate b = birthday(birthday);
		if (b == null) {
			return "";
		}
		int[] start = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		String[] names = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
				"射手座", "摩羯座" };
		int m = b.getMonthValue();
		return names[b.getDayOfMonth() < start[m - 1] ? m - 1 : m];
	}

	/** Records the position sent (longitude/latitude) as the user's last known one. */
	private static void position(User u, Req r) {
		try {
			double lng = Double.parseDouble(r.s("longitude")), lat = Double.parseDouble(r.s("latitude"));
			if (lng != 0 && lat != 0 && lng != -1 && lat != -1) {
				u.lng = lng;
				u.lat = lat;
				u.posTime = now();
			}
		} catch (NumberFormatException e) {
			// no position sent
		}
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371.0088 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	// ---- account

	private JSONObject getVerifyCode(Req r) {
		String tel = r.s("telephone");
		if (!isPhone(tel)) {
			throw new Fail("请输入正确的手机号码");
		}
		String code = digits(4);
		codes.put(tel, code);
		madeCodes.put(tel, code);
		sendSms(tel, "您的验证码是：" + code);
		return ok(null);
	}

	private void checkCode(String tel, Req r) {
		if (codes.get(tel) == null || !codes.get(tel).equals(r.s("code"))) {
			throw new Fail("验证码错误");
		}
	}

	private JSONObject checkTelephone(Req r) {
		if (byPhone(r.s("telephone")) != null) {
			JSONObject o = fail("该手机号已经注册过");
			o.put("data", "该手机号已经注册过");
			return o;
		}
		return ok(null);
	}

	private JSONObject userBrief(User u) {
		return o("id", u.id, "userName", u.username, "username", u.username, "telephone", u.telephone, "photo", photo(u));
	}

	private JSONObject register(Req r) {
		String tel = r.s("telephone");
		if (!isPhone(tel)) {
			throw new Fail("请输入正确的手机号码");
		}
		if (byPhone(tel) != null) {
			throw new Fail("该手机号已经注册过");
		}
		checkCode(tel, r);
		String password = r.p.get("password") == null ? "" : r.p.get("password");
		if (password.length() < 6) {
			throw new Fail("密码长度不得低于六位");
		}
		User u = new User();
		u.id = nextId();
		u.telephone = tel;
		u.password = password;
		u.username = r.need("username", "请输入姓名");
		u.sex = r.s("sex");
		u.birthday = r.s("birthday");
		u.shenfen = r.s("shenfen");
		u.key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		u.online = true;
		position(u, r);
		for (Object name : ref.getJSONArray("defaultFriendGroups")) {
			FGroup g = new FGroup();
			g.id = nextId();
			g.name = (String) name;
			u.fgroups.add(g);
		}
		users.put(u.id, u);
		codes.remove(tel);
		JSONObject o = ok(userBrief(u));
		o.put("key", u.key);
		return o;
	}

	private JSONObject login(Req r) {
		User u = byPhone(r.s("telephone"));
		if (u == null) {
			throw new Fail("该手机号未注册，请先注册", "180");
		}
		if (!u.password.equals(r.p.get("password"))) {
			throw new Fail("密码错误");
		}
		u.online = true;
		position(u, r);
		JSONObject data = userBrief(u);
		data.put("service", u.serviceId == null ? "" : staffJson(staff(u.serviceId)));
		JSONObject o = ok(data);
		o.put("key", u.key);
		return o;
	}

	private JSONObject logout(Req r) {
		r.auth().online = false;
		return ok(null);
	}

	private JSONObject findPwdBack(Req r) {
		String tel = r.s("telephone");
		User u = byPhone(tel);
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		checkCode(tel, r);
		codes.remove(tel);
		u.password = digits(6);
		sendSms(tel, "您的新密码是：" + u.password);
		return ok(null);
	}

	/** Changing the password ends the session: the next call needs a new login. */
	private JSONObject modifyPwd(Req r) {
		User u = r.auth();
		if (!u.password.equals(r.p.get("oldPwd"))) {
			throw new Fail("原密码错误");
		}
		String pwd = r.p.get("newPwd") == null ? "" : r.p.get("newPwd");
		if (pwd.length() < 6) {
			throw new Fail("新密码长度不得低于六位");
		}
		u.password = pwd;
		u.online = false;
		return ok(null);
	}

	private JSONObject getRongCloudToken(Req r) {
		return ok(ImCloud.issueToken(r.auth().id));
	}

	private JSONObject touXiang(User u) {
		String url = photo(u);
		int i = url.lastIndexOf('/') + 1;
		return o("path", url.substring(0, i), "name", url.substring(i));
	}

	private JSONObject userCenter(Req r) {
		User u = r.auth();
		return ok(o("id", u.id, "username", u.username, "telephone", u.telephone, "touXiang", touXiang(u)));
	}

	private JSONObject psersonalInfo(Req r) {
		User u = r.auth();
		return ok(o("id", u.id, "sex", u.sex, "username", u.username, "age", age(u.birthday), "nickname", u.nickname,
				"xingzuo", xingzuo(u.birthday), "interests", u.interests, "shenfen", u.shenfen, "birthday", u.birthday,
				"telephone", u.telephone, "touXiang", touXiang(u)));
	}

	private JSONObject userPhotoSet(Req r) {
		User u = r.auth();
		List<String> urls = r.storeFiles();
		if (urls.isEmpty()) {
			throw new Fail("请选择头像");
		}
		u.photo = urls.get(0);
		JSONObject o = ok(null);
		o.put("upath", u.photo);
		return o;
	}

	private JSONObject updateUser(Req r) {
		User u = r.auth();
		if ("0".equals(r.s("sex")) || "1".equals(r.s("sex"))) {
			u.sex = r.s("sex");
		}
		if (!r.s("userName").isEmpty()) {
			u.username = r.s("userName");
		}
		u.nickname = r.s("nickname");
		u.birthday = r.s("birthday");
		u.interests = r.s("interests");
		u.shenfen = r.s("shenfen");
		return ok(null);
	}

	/** By telephone (the search screen) or by id, for the chat's user info (ids "service"+n are staff). */
	private JSONObject searchUser(Req r) {
		if (r.p.containsKey("telephone")) {
			User u = byPhone(r.s("telephone"));
			if (u == null) {
				throw new Fail("查询的用户不存在");
			}
			return ok(o("id", u.id, "username", u.username, "photo", photo(u), "telephone", u.telephone));
		}
		String id = r.s("id");
		if (id.startsWith("service")) {
			JSONObject s = staff(id.substring("service".length()));
			return ok(o("id", id, "username", s.getString("nickname"), "photo", filesUrl + s.getString("photo"),
					"telephone", s.getString("telephone"), "markName", ""));
		}
		User u = user(id);
		return ok(o("id", u.id, "username", u.username, "photo", photo(u), "telephone", u.telephone, "markName",
				remark(users.get(r.s("userId")), u)));
	}

	// ---- friends

	private FGroup fgroup(User u, String id) {
		for (FGroup g : u.fgroups) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		throw new Fail("分组不存在");
	}

	private Friend friend(User u, String id) {
		Friend f = u.friends.get(id);
		if (f == null) {
			throw new Fail("该用户不是您的好友");
		}
		return f;
	}

	private JSONObject friendGroupList(Req r) {
		User u = r.auth();
		JSONArray a = new JSONArray();
		for (FGroup g : u.fgroups) {
			JSONArray objs = new JSONArray();
			for (Map.Entry<String, Friend> e : u.friends.entrySet()) {
				if (e.getValue().groupId.equals(g.id)) {
					User f = users.get(e.getKey());
					Post p = latestPost(f);
					objs.add(o("userId", f.id, "username", f.username, "markName", e.getValue().remark, "telephone",
							f.telephone, "photo", photo(f), "sex", f.sex, "content", p == null ? "" : p.content,
							"groupid", g.id, "groupname", g.name));
				}
			}
			boolean first = g == u.fgroups.get(0);
			a.add(o("id", g.id, "groupname", g.name, "isfirst", first ? "1" : "0", "defaultgroup", first ? "1" : "0",
					"userid", u.id, "friendCount", objs.size(), "userObjs", objs));
		}
		return ok(a);
	}

	private JSONObject friendRequest(Req r) {
		User u = r.auth();
		JSONArray a = new JSONArray();
		for (int i = requests.size() - 1; i >= 0; i--) {
			FReq q = requests.get(i);
			if (q.to.equals(u.id)) {
				User f = users.get(q.from);
				a.add(o("id", q.id, "fromUserId", f.id, "fromUserName", f.username, "fromUserPhoto", photo(f),
						"fromUserTelephone", f.telephone, "remark", q.remark, "approveStatus", q.status, "time", q.time));
			}
		}
		return ok(a);
	}

	private JSONObject sendFriendRequest(Req r) {
		User from = r.auth("fromUserId");
		User to = user(r.s("toUserId"));
		if (to == from) {
			throw new Fail("不能添加自己为好友");
		}
		if (from.friends.containsKey(to.id)) {
			throw new Fail("已经是好友");
		}
		for (FReq q : requests) {
			if (q.from.equals(from.id) && q.to.equals(to.id) && "0".equals(q.status)) {
				throw new Fail("好友请求已发送，请等待对方确认");
			}
		}
		FReq q = new FReq();
		q.id = nextId();
		q.from = from.id;
		q.to = to.id;
		q.remark = r.s("remark");
		q.time = now();
		requests.add(q);
		r.notice(from.id, to.id, from.username + "请求添加您为好友：" + q.remark, "1");
		return ok(null);
	}

	private void befriend(User a, User b) {
		if (!a.friends.containsKey(b.id)) {
			Friend f = new Friend();
			f.groupId = a.fgroups.get(0).id;
			a.friends.put(b.id, f);
		}
	}

	/** status "1" agrees (both become friends, in their first group), "-1" refuses. */
	private JSONObject answerRequest(Req r, String status) {
		User u = r.auth();
		FReq q = null;
		for (FReq x : requests) {
			if (x.id.equals(r.s("requestId")) && x.to.equals(u.id)) {
				q = x;
			}
		}
		if (q == null) {
			throw new Fail("好友申请不存在");
		}
		if (!"0".equals(q.status)) {
			throw new Fail("该好友申请已处理");
		}
		q.status = status;
		User from = users.get(q.from);
		if ("1".equals(status)) {
			befriend(u, from);
			befriend(from, u);
			for (FReq x : requests) {
				if (x.from.equals(u.id) && x.to.equals(from.id) && "0".equals(x.status)) {
					x.status = "1";
				}
			}
			r.notice(u.id, from.id, u.username + "已同意您的好友请求", "2");
		} else {
			r.notice(u.id, from.id, u.username + "拒绝了您的好友请求", "3");
		}
		return ok(null);
	}

	private JSONObject addFriendToGroup(Req r) {
		User u = r.auth();
		Friend f = friend(u, r.s("friendId"));
		f.groupId = fgroup(u, r.s("toGroupId")).id;
		return ok(null);
	}

	private JSONObject deleteFriend(Req r) {
		User u = r.auth();
		friend(u, r.s("friendUserId"));
		u.friends.remove(r.s("friendUserId"));
		users.get(r.s("friendUserId")).friends.remove(u.id);
		return ok(null);
	}

	private JSONObject renameFriend(Req r) {
		User u = r.auth();
		friend(u, r.s("friendId")).remark = r.s("remark");
		return ok(null);
	}

	private JSONObject renameFriendGroup(Req r) {
		User u = r.auth();
		fgroup(u, r.s("groupId")).name = r.need("groupName", "请输入组名");
		return ok(null);
	}

	// ---- chat groups

	private ChatGroup group(String id) {
		ChatGroup g = groups.get(id);
		if (g == null) {
			throw new Fail("该群不存在");
		}
		return g;
	}

	private JSONObject groupBrief(ChatGroup g) {
		return o("id", g.id, "name", g.name, "photo", g.photo, "userCount", String.valueOf(g.members.size()), "userId",
				g.owner, "userName", users.get(g.owner).username, "createTime", g.createTime);
	}

	private JSONObject createGroup(Req r) {
		User u = r.auth();
		ChatGroup g = new ChatGroup();
		g.name = r.need("groupName", "请输入群名");
		g.id = nextId();
		g.owner = u.id;
		g.createTime = LocalDate.now().toString();
		List<String> icon = r.storeFiles();
		g.photo = icon.isEmpty() ? refUrl("defaultGroupPhoto") : icon.get(0);
		g.members.add(u.id);
		for (String id : r.s("ids").split(",")) {
			if (users.containsKey(id.trim())) {
				g.members.add(id.trim());
			}
		}
		groups.put(g.id, g);
		return ok(groupBrief(g));
	}

	private JSONObject queryUserGroups(Req r) {
		User u = r.auth();
		JSONArray a = new JSONArray();
		for (ChatGroup g : groups.values()) {
			if (g.members.contains(u.id)) {
				a.add(groupBrief(g));
			}
		}
		return ok(a);
	}

	private JSONObject queryAllGroupByName(Req r) {
		r.auth();
		String q = r.need("groupName", "请输入要查询的关键字");
		JSONArray a = new JSONArray();
		for (ChatGroup g : groups.values()) {
			if (g.name.contains(q) || g.id.equals(q)) {
				a.add(groupBrief(g));
			}
		}
		if (a.isEmpty()) {
			throw new Fail("查询的群不存在");
		}
		return ok(a);
	}

	/** IN: 2 for the owner, 1 for a member, 0 for others. */
	private JSONObject viewGroupInfo(Req r) {
		User u = r.auth();
		ChatGroup g = group(r.s("groupId"));
		JSONObject d = groupBrief(g);
		JSONArray members = new JSONArray();
		for (String id : g.members) {
			User m = users.get(id);
			members.add(o("userId", m.id, "userName", m.username, "markName", remark(u, m), "photo", photo(m)));
		}
		d.put("members", members);
		d.put("IN", g.owner.equals(u.id) ? 2 : g.members.contains(u.id) ? 1 : 0);
		return ok(d);
	}

	private JSONObject queryGroupInfo(Req r) {
		r.auth();
		ChatGroup g = group(r.s("groupId"));
		return ok(o("id", g.id, "name", g.name, "photo", g.photo));
	}

	private JSONObject joinGroup(Req r) {
		User u = r.auth();
		if (!group(r.s("groupId")).members.add(u.id)) {
			throw new Fail("您已经是该群成员");
		}
		return ok(null);
	}

	private JSONObject quitGroup(Req r) {
		User u = r.auth();
		ChatGroup g = group(r.s("groupId"));
		if (g.owner.equals(u.id)) {
			throw new Fail("群主不能退群，请解散该群");
		}
		if (!g.members.remove(u.id)) {
			throw new Fail("您不是该群成员");
		}
		return ok(null);
	}

	private JSONObject dismissGroup(Req r) {
		User u = r.auth();
		if (!group(r.s("groupId")).owner.equals(u.id)) {
			throw new Fail("只有群主可以解散该群");
		}
		groups.remove(r.s("groupId"));
		return ok(null);
	}

	// ---- posts

	private Post post(String id) {
		for (Post p : posts) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		throw new Fail("该动态不存在");
	}

	/** A post as the viewer sees it: the author by the viewer's remark, zanStatus "0" if liked. */
	private JSONObject circle(Post p, User viewer) {
		User a = users.get(p.userId);
		String mark = remark(viewer, a);
		JSONArray pics = new JSONArray();
		for (String url : p.pictures) {
			pics.add(o("img", url));
		}
		JSONArray evs = new JSONArray();
		for (String[] c : p.comments) {
			User w = users.get(c[0]);
			evs.add(o("userId", w.id, "username", w.username, "markName", remark(viewer, w), "content", c[1]));
		}
		return o("newsId", p.id, "userId", a.id, "username", mark.isEmpty() ? a.username : mark, "markName", mark,
				"photo", photo(a), "content", p.content, "date", p.date, "zanStatus",
				p.likes.contains(viewer.id) ? "0" : "1", "zanCount", p.likes.size(), "pictures", pics, "evaluates", evs);
	}

	private JSONObject addDynamicNews(Req r) {
		User u = r.auth();
		Post p = new Post();
		p.content = r.need("content", "请输入内容");
		p.id = nextId();
		p.userId = u.id;
		p.date = now();
		p.pictures.addAll(r.storeFiles());
		posts.add(p);
		return ok(null);
	}

	/** The user's own and friends' posts, newest first. */
	private JSONObject queryDynamicNewsOfFriend(Req r) {
		User u = r.auth();
		List<JSONObject> all = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post p = posts.get(i);
			if (p.userId.equals(u.id) || u.friends.containsKey(p.userId)) {
				all.add(circle(p, u));
			}
		}
		return ok(paged("dynamicNews", all, r.page()));
	}

	private JSONObject nearByNews(Req r) {
		User u = r.auth();
		User t = user(r.s("nearByUserId"));
		List<JSONObject> all = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (posts.get(i).userId.equals(t.id)) {
				all.add(circle(posts.get(i), u));
			}
		}
		return ok(paged("dynamicNews", all, r.page()));
	}

	private JSONObject support(Req r) {
		User u = r.auth();
		if (!post(r.s("newsId")).likes.add(u.id)) {
			throw new Fail("您已经赞过了");
		}
		return ok(null);
	}

	private JSONObject deleteSupport(Req r) {
		User u = r.auth();
		if (!post(r.s("newsId")).likes.remove(u.id)) {
			throw new Fail("您还没有赞过");
		}
		return ok(null);
	}

	private JSONObject addEva(Req r) {
		User u = r.auth();
		Post p = post(r.s("newsId"));
		p.comments.add(new String[] { u.id, r.need("content", "请输入内容") });
		return ok(null);
	}

	// ---- nearby

	/**
	 * Other users with a known position, nearest first, by great-circle distance from the sent
	 * coordinates; filters: sex "0"/"1" ("2" or "" all), age bracket index of NearbyFiltrateActivity
	 * (0: 30-40 … 4: 70-80, 5 or "" any), interests (a substring).
	 */
	private JSONObject selectPersonNearBy(Req r) {
		User u = r.auth();
		double lng, lat;
		try {
			lng = Double.parseDouble(r.s("longitude"));
			lat = Double.parseDouble(r.s("latitude"));
		} catch (NumberFormatException e) {
			lng = lat = 0;
		}
		if (lng == 0 || lat == 0) {
			JSONObject o = fail("无定位信息");
			o.put("resultNum", -1);
			return o;
		}
		position(u, r);
		String sex = r.s("sex"), interests = r.s("interests");
		int bracket = -1;
		try {
			bracket = Integer.parseInt(r.s("age"));
		} catch (NumberFormatException e) {
			// any age
		}
		List<Object[]> found = new ArrayList<>();
		for (User t : users.values()) {
			if (t == u || t.lat == null || ("0".equals(sex) || "1".equals(sex)) && !sex.equals(t.sex)
					|| !interests.isEmpty() && !t.interests.contains(interests)) {
				continue;
			}
			if (bracket >= 0 && bracket <= 4) {
				String a = age(t.birthday);
				if (a.isEmpty() || Integer.parseInt(a) < 30 + bracket * 10 || Integer.parseInt(a) > 40 + bracket * 10) {
					continue;
				}
			}
			found.add(new Object[] { km(lat, lng, t.lat, t.lng), t });
		}
		found.sort(Comparator.comparingDouble(x -> (Double) x[0]));
		List<JSONObject> all = new ArrayList<>();
		for (Object[] x : found) {
			User t = (User) x[1];
			Post p = latestPost(t);
			all.add(o("userId", t.id, "username", t.username, "telephone", t.telephone, "photo", photo(t), "sex", t.sex,
					"dynamicNews", o("content", p == null ? "" : p.content), "distance",
					String.format(java.util.Locale.ROOT, "%.2f", x[0]), "time", t.posTime));
		}
		JSONObject o = ok(paged("nearbyPerson", all, r.page()));
		o.put("resultNum", 1);
		return o;
	}

	/** friendStatus: -1 oneself, 0 none, 1 request pending, 2 friends. */
	private JSONObject nearByInfo(Req r) {
		User u = r.auth();
		User t = user(r.s("nearByUserId"));
		int status = t == u ? -1 : u.friends.containsKey(t.id) ? 2 : 0;
		for (FReq q : requests) {
			if (status == 0 && "0".equals(q.status) && (q.from.equals(u.id) && q.to.equals(t.id))) {
				status = 1;
			}
		}
		Post p = latestPost(t);
		return ok(o("userId", t.id, "username", t.username, "nickname", t.nickname.isEmpty() ? t.username : t.nickname,
				"hometown", "", "sex", t.sex, "photo", photo(t), "dynamicNews", p == null ? new JSONObject() : circle(p, u),
				"albumList", visibleAlbums(t, u), "friendStatus", status));
	}

	private JSONObject nearByAlbum(Req r) {
		User u = r.auth();
		return ok(visibleAlbums(user(r.s("nearByUserId")), u));
	}

	// ---- albums

	private boolean visible(Album a, User viewer) {
		return a.owner.equals(viewer.id) || "1".equals(a.status)
				|| "2".equals(a.status) && users.get(a.owner).friends.containsKey(viewer.id);
	}

	private JSONObject albumJson(Album a) {
		return o("id", a.id, "name", a.name, "photo", a.photos.isEmpty() ? "" : a.photos.get(0).url, "photoCount",
				a.photos.size(), "albumStatus", a.status);
	}

	private JSONArray visibleAlbums(User owner, User viewer) {
		JSONArray arr = new JSONArray();
		for (Album a : albums.values()) {
			if (a.owner.equals(owner.id) && visible(a, viewer)) {
				arr.add(albumJson(a));
			}
		}
		return arr;
	}

	private Album ownAlbum(User u, String id) {
		Album a = albums.get(id);
		if (a == null || !a.owner.equals(u.id)) {
			throw new Fail("相册不存在");
		}
		return a;
	}

	private JSONObject albumList(Req r) {
		User u = r.auth();
		return ok(visibleAlbums(u, u));
	}

	/** albumStatus "0" me only, "1" everyone, "2" friends; anything else (nothing picked) is "0". */
	private JSONObject createAlbum(Req r) {
		User u = r.auth();
		Album a = new Album();
		a.name = r.need("albumName", "请输入相册名称");
		a.id = nextId();
		a.owner = u.id;
		a.status = r.s("albumStatus").matches("[012]") ? r.s("albumStatus") : "0";
		albums.put(a.id, a);
		return ok(albumJson(a));
	}

	private JSONObject deleteAlbum(Req r) {
		User u = r.auth();
		albums.remove(ownAlbum(u, r.s("albumId")).id);
		return ok(null);
	}

	private JSONObject albumDetails(Req r) {
		User u = r.auth();
		Album a = albums.get(r.s("albumId"));
		if (a == null || !visible(a, u)) {
			JSONObject o = fail(a == null ? "相册不存在" : "无权查看该相册");
			o.put("data", new JSONArray());
			return o;
		}
		JSONArray arr = new JSONArray();
		for (Photo p : a.photos) {
			arr.add(o("id", p.id, "photo", p.url));
		}
		return ok(arr);
	}

	private JSONObject addPhoto(Req r) {
		User u = r.auth();
		Album a = ownAlbum(u, r.s("albumId"));
		List<String> urls = r.storeFiles();
		if (urls.isEmpty()) {
			throw new Fail("请选择图片");
		}
		for (String url : urls) {
			Photo p = new Photo();
			p.id = Integer.parseInt(nextId());
			p.url = url;
			a.photos.add(p);
		}
		return ok(null);
	}

	private JSONObject deletePhoto(Req r) {
		User u = r.auth();
		List<String> ids = Arrays.asList(r.need("photoIds", "请先选择要删除的照片").split(","));
		boolean removed = false;
		for (Album a : albums.values()) {
			if (a.owner.equals(u.id)) {
				removed |= a.photos.removeIf(p -> ids.contains(String.valueOf(p.id)));
			}
		}
		if (!removed) {
			throw new Fail("照片不存在");
		}
		return ok(null);
	}

	// ---- activities and areas

	private JSONObject type(int id) {
		for (Object t : ref.getJSONArray("activityTypes")) {
			if (((JSONObject) t).getIntValue("id") == id) {
				return (JSONObject) t;
			}
		}
		return null;
	}

	private Act act(String id) {
		Act a = acts.get(id);
		if (a == null) {
			throw new Fail("活动不存在");
		}
		return a;
	}

	private Act ownAct(User u, String id) {
		Act a = act(id);
		if (!a.owner.equals(u.id)) {
			throw new Fail("只有发起人可以操作该活动");
		}
		return a;
	}

	private JSONObject actJson(Act a) {
		return o("id", a.id, "typeId", a.typeId, "name", a.name, "photo", filesUrl + type(a.typeId).getString("photo"),
				"beginTime", a.beginTime, "content", a.content,
				"location", a.prov + " " + a.city + " " + a.dist, "address", a.address, "userId", a.owner);
	}

	private JSONObject viewActivityType(Req r) {
		r.auth();
		JSONArray arr = new JSONArray();
		for (Object x : ref.getJSONArray("activityTypes")) {
			JSONObject t = (JSONObject) x;
			arr.add(o("id", t.getString("id"), "activityTypeName", t.getString("name"), "photo",
					o("path", filesUrl + t.getString("photo"))));
		}
		return ok(arr);
	}

	private JSONObject viewActivityTypeList(Req r) {
		r.auth();
		JSONArray arr = new JSONArray();
		for (Object x : ref.getJSONArray("activityTypes")) {
			arr.add(o("id", ((JSONObject) x).getIntValue("id"), "name", ((JSONObject) x).getString("name")));
		}
		return ok(arr);
	}

	/** "prov city dist rest" as ReleaseActivity and ActiviClassifyActivity send it; "null" parts are empty. */
	private static String[] area(String location) {
		String[] p = location.split(" ", 4);
		String[] a = new String[4];
		for (int i = 0; i < 4; i++) {
			a[i] = i < p.length && !"null".equals(p[i]) ? p[i].trim() : "";
		}
		return a;
	}

	private static JSONObject named(JSONArray list, String name) {
		if (list != null) {
			for (Object x : list) {
				if (((JSONObject) x).getString("name").equals(name)) {
					return (JSONObject) x;
				}
			}
		}
		return null;
	}

	/** Activities of the type in the area sent ("prov city dist", empty parts match all); the area's ids. */
	private JSONObject viewActivityList(Req r) {
		r.auth();
		String[] a = area(r.s("location"));
		JSONArray arr = new JSONArray();
		List<Act> list = new ArrayList<>(acts.values());
		Collections.reverse(list);
		for (Act x : list) {
			if (String.valueOf(x.typeId).equals(r.s("activityTypeId")) && (a[0].isEmpty() || a[0].equals(x.prov))
					&& (a[1].isEmpty() || a[1].equals(x.city)) && (a[2].isEmpty() || a[2].equals(x.dist))) {
				arr.add(actJson(x));
			}
		}
		JSONObject prov = named(ref.getJSONArray("provinces"), a[0]);
		JSONObject city = prov == null ? null : named(prov.getJSONArray("cities"), a[1]);
		JSONObject dist = city == null ? null : named(city.getJSONArray("districts"), a[2]);
		JSONObject o = ok(arr);
		o.put("address", o("provinceId", prov == null ? "" : prov.getString("id"), "cityId",
				city == null ? "" : city.getString("id"), "regionId", dist == null ? "" : dist.getString("id")));
		return o;
	}

	/** baoMing "0": the viewer has joined; "1": not. */
	private JSONObject viewActivity(Req r) {
		User u = r.auth();
		Act a = act(r.s("activityId"));
		JSONObject d = actJson(a);
		d.put("userName", users.get(a.owner).username);
		d.put("baoMing", a.joiners.contains(u.id) ? "0" : "1");
		d.put("joinCount", String.valueOf(a.joiners.size()));
		return ok(d);
	}

	private JSONObject saveActivity(Req r, boolean update) {
		User u = r.auth();
		Act a = update ? ownAct(u, r.s("activityId")) : new Act();
		int typeId;
		try {
			typeId = Integer.parseInt(r.s("typeId"));
		} catch (NumberFormatException e) {
			typeId = -1;
		}
		if (type(typeId) == null) {
			throw new Fail("请选择活动类型");
		}
		String[] area = area(r.need("location", "请选择活动地点"));
		String name = r.need("activityName", "请输入活动名称");
		String time = r.need("beginTime", "请选择活动时间");
		String content = r.need("content", "请输入活动内容");
		a.typeId = typeId;
		a.prov = area[0];
		a.city = area[1];
		a.dist = area[2];
		a.address = area[3];
		a.name = name;
		a.beginTime = time;
		a.content = content;
		if (!update) {
			a.id = nextId();
			a.owner = u.id;
			acts.put(a.id, a);
		}
		return ok(o("id", a.id));
	}

	private JSONObject deleteActivity(Req r) {
		acts.remove(ownAct(r.auth(), r.s("activityId")).id);
		return ok(null);
	}

	private JSONObject joinActivity(Req r) {
		User u = r.auth();
		Act a = act(r.s("activityId"));
		if (a.owner.equals(u.id)) {
			throw new Fail("您是该活动的发起人");
		}
		if (!a.joiners.add(u.id)) {
			throw new Fail("您已经报名了");
		}
		return ok(null);
	}

	private JSONObject cancelActivity(Req r) {
		User u = r.auth();
		if (!act(r.s("activityId")).joiners.remove(u.id)) {
			throw new Fail("您还没有报名");
		}
		return ok(null);
	}

	/** sex 0 female, 1 male; dongtai: the joiner's latest post. */
	private JSONObject joinerDetails(Req r) {
		r.auth();
		JSONArray arr = new JSONArray();
		for (String id : act(r.s("activityId")).joiners) {
			User j = users.get(id);
			Post p = latestPost(j);
			arr.add(o("id", j.id, "photo", photo(j), "username", j.username, "telephone", j.telephone, "sex",
					"0".equals(j.sex) ? 0 : 1, "dongtai", p == null ? "" : p.content));
		}
		return ok(arr);
	}

	private JSONObject deleteJoiner(Req r) {
		Act a = ownAct(r.auth(), r.s("activityId"));
		if (!a.joiners.remove(r.s("joinerId"))) {
			throw new Fail("该用户没有报名");
		}
		return ok(null);
	}

	/** The user's own activities, or the ones joined; MyListFragment sends userId only. */
	private JSONObject myActivities(Req r, boolean joined) {
		User u = user(r.s("userId"));
		JSONArray arr = new JSONArray();
		for (Act a : acts.values()) {
			if (joined ? a.joiners.contains(u.id) : a.owner.equals(u.id)) {
				arr.add(actJson(a));
			}
		}
		return ok(arr);
	}

	private static JSONArray idNames(JSONArray list) {
		JSONArray arr = new JSONArray();
		for (Object x : list) {
			arr.add(o("id", ((JSONObject) x).getString("id"), "name", ((JSONObject) x).getString("name")));
		}
		return arr;
	}

	private JSONObject byId(JSONArray list, String id) {
		for (Object x : list) {
			if (((JSONObject) x).getString("id").equals(id)) {
				return (JSONObject) x;
			}
		}
		throw new Fail("地区不存在");
	}

	private JSONObject queryProvince(Req r) {
		return ok(idNames(ref.getJSONArray("provinces")));
	}

	private JSONObject queryCity(Req r) {
		return ok(idNames(byId(ref.getJSONArray("provinces"), r.s("provinceId")).getJSONArray("cities")));
	}

	private JSONObject queryRegion(Req r) {
		for (Object p : ref.getJSONArray("provinces")) {
			for (Object c : ((JSONObject) p).getJSONArray("cities")) {
				if (((JSONObject) c).getString("id").equals(r.s("cityId"))) {
					return ok(idNames(((JSONObject) c).getJSONArray("districts")));
				}
			}
		}
		throw new Fail("地区不存在");
	}

	// ---- service staff (chat id "service"+id)

	private JSONObject staff(String id) {
		for (Object x : ref.getJSONArray("services")) {
			if (((JSONObject) x).getString("id").equals(id)) {
				return (JSONObject) x;
			}
		}
		throw new Fail("客服不存在");
	}

	private JSONObject staffJson(JSONObject s) {
		return o("id", s.getString("id"), "RongCloudName", "service" + s.getString("id"), "nickname",
				s.getString("nickname"), "serviceName", s.getString("nickname"), "name", s.getString("name"), "telephone",
				s.getString("telephone"), "photo", filesUrl + s.getString("photo"), "servicePhoto",
				filesUrl + s.getString("photo"));
	}

	private JSONObject secretoryList(Req r) {
		JSONArray arr = new JSONArray();
		for (Object x : ref.getJSONArray("services")) {
			arr.add(staffJson((JSONObject) x));
		}
		return ok(arr);
	}

	/** bindSecretory, disbindSecretory and addConsultRecord carry userId but no key. */
	private JSONObject bindSecretory(Req r) {
		User u = user(r.s("userId"));
		JSONObject s = staff(r.s("serviceId"));
		u.serviceId = s.getString("id");
		return ok(staffJson(s));
	}

	private JSONObject disbindSecretory(Req r) {
		User u = user(r.s("userId"));
		if (!r.s("serviceId").equals(u.serviceId)) {
			throw new Fail("您没有绑定该客服");
		}
		u.serviceId = null;
		return ok(null);
	}

	private JSONObject addConsultRecord(Req r) {
		user(r.s("userId"));
		staff(r.s("serviceId"));
		consults.add(new String[] { r.s("userId"), r.s("serviceId"), r.s("beginTime"), r.s("endTime") });
		return ok(null);
	}

	// ---- emergency contacts and family

	private Contact contact(User u, String id) {
		for (Contact c : u.contacts) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		throw new Fail("联系人不存在");
	}

	private JSONObject emergencyContact(Req r) {
		JSONArray arr = new JSONArray();
		for (Contact c : r.auth().contacts) {
			arr.add(o("id", c.id, "name", c.name, "telephone", c.telephone));
		}
		return ok(arr);
	}

	private JSONObject saveContact(Req r, boolean modify) {
		User u = r.auth();
		Contact c = modify ? contact(u, r.s("contactId")) : new Contact();
		String name = r.need("name", "请输入联系人姓名");
		String tel = r.need("telephone", "请输入联系人电话");
		for (Contact x : u.contacts) {
			if (x != c && x.telephone.equals(tel)) {
				throw new Fail("该紧急联系人已存在");
			}
		}
		c.name = name;
		c.telephone = tel;
		if (!modify) {
			c.id = nextId();
			u.contacts.add(c);
		}
		return ok(null);
	}

	private JSONObject deleteEmergencyContact(Req r) {
		User u = r.auth();
		u.contacts.remove(contact(u, r.s("contactId")));
		return ok(null);
	}

	private JSONObject sendContactMsg(Req r) {
		User u = r.auth();
		sendSms(r.need("contactTel", "联系人电话为空"), u.username + "(" + u.telephone + ")遇到了紧急情况，现在需要帮助！");
		return ok(null);
	}

	/** Nodes 11 … 41 of DendrogramView; node 21 ("我") shows the user unless a member was put there. */
	private JSONObject viewMyFamily(Req r) {
		User u = r.auth();
		Map<Integer, String> nodes = new TreeMap<>(u.family);
		nodes.putIfAbsent(21, u.id);
		JSONArray arr = new JSONArray();
		for (Map.Entry<Integer, String> e : nodes.entrySet()) {
			User m = users.get(e.getValue());
			if (m != null) {
				arr.add(o("family_user_no", String.valueOf(e.getKey()), "familyUserId", m.id, "username", m.username,
						"photo", photo(m)));
			}
		}
		return ok(arr);
	}

	private JSONObject addFamilyMember(Req r) {
		User u = r.auth();
		String no = r.s("familyNo");
		if (!Arrays.asList("11", "12", "21", "22", "31", "32", "41").contains(no)) {
			throw new Fail("家谱位置不正确");
		}
		u.family.put(Integer.valueOf(no), user(r.s("familyUserId")).id);
		return ok(null);
	}

	// ---- texts and versions

	private JSONObject help(Req r, String field) {
		r.auth();
		return ok(o(field, ref.getJSONObject("help").getString(field)));
	}

	private JSONObject version(String device) {
		JSONObject v = ref.getJSONObject("versions").getJSONObject(device);
		if (v == null) {
			throw new Fail("未知的设备类型");
		}
		return v;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** optional: 1 telephone, 2 pinban, 3 yitiji. */
	private JSONObject versionInfo(Req r) {
		String device = "2".equals(r.s("optional")) ? "pinban" : "3".equals(r.s("optional")) ? "yitiji" : "telephone";
		JSONObject v = version(device);
		String head = num(r.s("version")) >= v.getIntValue("versionCode") ? "当前版本" + v.getString("versionName") + "，已是最新版本。"
				: "最新版本" + v.getString("versionName") + "，请升级。";
		return ok(o("versionInfo", head + "\n" + v.getString("info"), "versionCode", v.getIntValue("versionCode"),
				"versionName", v.getString("versionName")));
	}

	private JSONObject updateRegAppVersion(Req r) {
		JSONObject v = version(r.s("device"));
		if (num(r.s("regVersion")) >= v.getIntValue("versionCode")) {
			return ok(o("Tip", "当前已是最新版本"));
		}
		return ok(o("download_regurl", filesUrl + v.getString("download"), "versionName", v.getString("versionName")));
	}

	// ---- files

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			o.write(buf, 0, n);
		}
		return o.toByteArray();
	}

	/** A size×size PNG of one colour. */
	static byte[] png(int rgb, int size) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < size; y++) {
					z.write(0);
					for (int x = 0; x < size; x++) {
						z.write(rgb >> 16);
						z.write(rgb >> 8);
						z.write(rgb);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8),
				(byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
