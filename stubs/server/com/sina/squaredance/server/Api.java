// Part of the stand-in for the app's HTTP API server (see ApiServer): the in-memory store and the
// calls of ../shared/api.md done on it, answered in the shape the app parses.
package com.sina.squaredance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

class Api {

	static final String FILES = "http://api.squaredance.example/files/";

	private static Map<String, List<JsonObject>> store = new HashMap<>();
	private static final Map<String, String> codes = new HashMap<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();
	/** praise already given: "d:<dance id>:<user name>" and "s:<post id>:<user id>" */
	private static final Set<String> praised = new HashSet<>();
	/** ids of replies the post's owner has not seen yet */
	private static final Set<String> unseen = new HashSet<>();
	private static int nextId;

	/** Empties the store and fills it from the seed; a table's "defaults" entry fills the fields its rows leave out. */
	static synchronized void reset(JsonObject seed) {
		JsonObject defaults = seed.remove("defaults").getAsJsonObject();
		store = new HashMap<>();
		codes.clear();
		uploads.clear();
		praised.clear();
		unseen.clear();
		nextId = 1000;
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			List<JsonObject> rows = table(e.getKey());
			JsonObject def = defaults.has(e.getKey()) ? defaults.getAsJsonObject(e.getKey()) : new JsonObject();
			for (JsonElement row : e.getValue().getAsJsonArray()) {
				JsonObject o = row.getAsJsonObject();
				for (Map.Entry<String, JsonElement> d : def.entrySet()) {
					if (!o.has(d.getKey())) {
						o.add(d.getKey(), d.getValue());
					}
				}
				rows.add(o);
			}
		}
	}

	static synchronized String code(String phone) {
		return codes.get(phone);
	}

	static synchronized List<JsonObject> rows(String table) {
		return table(table);
	}

	/** An uploaded file by its name under /files/, or null. */
	static synchronized byte[] uploaded(String name) {
		return uploads.get(name);
	}

	static synchronized JsonObject call(String api, Map<String, String> p, List<Object[]> files) {
		switch (api) {
		case "user/getVcode": {
			String phone = p.get("CS_PhoneNum");
			if (empty(phone)) {
				return fail("手机号不能为空");
			}
			JsonObject owner = find("users", "CS_PhoneNum", phone);
			if (p.containsKey("CS_UID")) {
				JsonObject u = find("users", "CS_ID", p.get("CS_UID"));
				if (u == null) {
					return fail("用户不存在");
				}
				if (!codeOk(phone, p.get("vcode"))) {
					return fail("验证码错误");
				}
				if (owner != null && owner != u) {
					return fail("该手机号已被绑定");
				}
				u.addProperty("CS_PhoneNum", phone);
				codes.remove(phone);
				return ok("绑定成功", null);
			}
			if ("1".equals(p.get("CS_Type")) && owner != null) {
				return fail("该手机号已注册");
			}
			if ("3".equals(p.get("CS_Type")) && owner == null) {
				return fail("该手机号未注册");
			}
			codes.put(phone, String.valueOf(100000 + new Random().nextInt(900000)));
			return ok("验证码已发送", null);
		}
		case "user/verifyCode":
			return codeOk(p.get("CS_PhoneNum"), p.get("vcode")) ? ok("校验成功", null) : fail("验证码错误");
		case "user/regist": {
			String name = p.get("CS_Name");
			String phone = p.get("CS_PhoneNum");
			if (empty(name) || empty(p.get("CS_Pass"))) {
				return fail("用户名和密码不能为空");
			}
			if (find("users", "CS_Name", name) != null || find("users", "CS_PhoneNum", phone) != null) {
				return fail("该用户已注册");
			}
			if (!codeOk(phone, p.get("vcode"))) {
				return fail("验证码错误");
			}
			codes.remove(phone);
			JsonObject u = obj("CS_ID", id(), "CS_Name", name, "CS_Pass", p.get("CS_Pass"), "CS_Nichen", "",
					"CS_Sex", "", "CS_PhoneNum", phone, "CS_Location", p.get("CS_Location"), "CS_City", p.get("CS_City"),
					"CS_Logo", "");
			table("users").add(u);
			return ok("注册成功", user(u));
		}
		case "user/login": {
			JsonObject u = find("users", "CS_Name", p.get("CS_Name"));
			if (u == null) {
				u = find("users", "CS_PhoneNum", p.get("CS_Name"));
			}
			if (u == null) {
				return fail("用户不存在");
			}
			return s(u, "CS_Pass").equals(p.get("CS_Pass")) ? ok("登录成功", user(u)) : fail("密码错误");
		}
		case "user/qqtplogin":
		case "user/wechattplogin": {
			JsonElement json = empty(p.get("json_meta")) ? null : JsonParser.parseString(p.get("json_meta"));
			JsonObject meta = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
			String openid = s(meta, "openid");
			if (openid.isEmpty()) {
				return fail("登录信息不完整");
			}
			String name = (api.startsWith("user/qq") ? "qq_" : "wx_") + openid;
			JsonObject u = find("users", "CS_Name", name);
			if (u == null) {
				String logo = meta.has("headimgurl") ? s(meta, "headimgurl") : s(meta, "figureurl_qq_2");
				u = obj("CS_ID", id(), "CS_Name", name, "CS_Nichen", s(meta, "nickname"), "CS_Sex", "",
						"CS_PhoneNum", "", "CS_City", "", "CS_Logo", logo);
				table("users").add(u);
			}
			u.addProperty("CS_Location", p.get("CS_Location"));
			return ok("登录成功", user(u));
		}
		case "user/savepassword": {
			JsonObject u = find("users", "CS_PhoneNum", p.get("CS_Name"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (empty(p.get("CS_Pass")) || !p.get("CS_Pass").equals(p.get("CS_RePass"))) {
				return fail("两次输入的密码不一致");
			}
			u.addProperty("CS_Pass", p.get("CS_Pass"));
			return ok("密码修改成功", null);
		}
		case "user/userInfo": {
			JsonObject u = find("users", "CS_Name", p.get("CS_Name"));
			return u == null ? fail("用户不存在") : ok("成功", user(u));
		}
		case "user/userModify": {
			JsonObject u = find("users", "CS_Name", p.get("CS_Name"));
			if (u == null) {
				return fail("用户不存在");
			}
			for (String k : new String[] { "CS_Location", "CS_City", "CS_Nichen", "CS_Sex" }) {
				if (!empty(p.get(k))) {
					u.addProperty(k, p.get(k));
				}
			}
			return ok("修改成功", user(u));
		}
		case "user/userfeedback":
			if (empty(p.get("CS_Concent"))) {
				return fail("反馈内容不能为空");
			}
			table("feedback").add(obj("CS_ID", id(), "CS_Name", p.get("CS_Name"), "CS_Concent", p.get("CS_Concent"), "CS_AddTime", now()));
			return ok("提交成功", null);
		case "user/userreport": {
			if (empty(p.get("CS_Reuser")) || empty(p.get("CS_Type"))) {
				return fail("举报信息不完整");
			}
			JsonObject r = obj("CS_ID", id(), "CS_Type", p.get("CS_Type"), "CS_Reuser", p.get("CS_Reuser"),
					"CS_User", p.get("CS_User"), "CS_AddTime", now());
			for (Object[] f : files) {
				r.addProperty((String) f[0], upload(f));
			}
			table("reports").add(r);
			return ok("举报成功", null);
		}
		case "user/userNear": {
			JsonArray out = new JsonArray();
			for (JsonObject u : near("users", p, "CS_Name")) {
				JsonObject o = user(u);
				o.addProperty("distance", String.valueOf(distance(p.get("CS_Location"), s(u, "CS_Location"))));
				o.addProperty("isApply", "0");
				out.add(o);
			}
			return ok("成功", out);
		}
		case "group/groupNear": {
			JsonArray out = new JsonArray();
			for (JsonObject g : near("groups", p, "CS_Owner")) {
				JsonObject o = g.deepCopy();
				o.addProperty("distance", String.valueOf(distance(p.get("CS_Location"), s(g, "CS_Location"))));
				out.add(o);
			}
			return ok("成功", out);
		}
		case "group/ungroup": {
			JsonObject g = find("groups", "CS_Tid", p.get("CS_Tid"));
			if (g == null) {
				return fail("群不存在");
			}
			table("groups").remove(g);
			return ok("解散成功", null);
		}
		case "group/updategroup": {
			if (empty(p.get("CS_Tid"))) {
				return fail("群号不能为空");
			}
			JsonObject g = find("groups", "CS_Tid", p.get("CS_Tid"));
			if (g == null) {
				g = obj("CS_ID", id(), "CS_Tid", p.get("CS_Tid"), "CS_Creattime", now(), "CS_Joinmode", "0");
				table("groups").add(g);
			}
			for (String k : new String[] { "CS_Owner", "CS_Location", "CS_Name", "CS_City", "CS_Des", "CS_Notice", "CS_Nichen", "CS_Logo", "joinmode" }) {
				if (p.get(k) != null) {
					g.addProperty(k.equals("joinmode") ? "CS_Joinmode" : k, p.get(k));
				}
			}
			return ok("修改成功", null);
		}
		case "dance/allcategory":
			return ok("成功", array(sorted(table("dance_categories"), "CS_Order")));
		case "dance/category": {
			JsonArray out = new JsonArray();
			for (JsonObject c : sorted(table("dance_categories"), "CS_Order")) {
				JsonObject o = c.deepCopy();
				List<JsonObject> dances = where("dances", d -> s(d, "CS_TID").equals(s(c, "CS_ID")));
				o.add("sex_dance", array(dances.subList(0, Math.min(6, dances.size()))));
				out.add(o);
			}
			return ok("成功", out);
		}
		case "dance/getbanner": {
			JsonArray out = new JsonArray();
			for (JsonObject b : sorted(table("banners"), "CS_Order")) {
				JsonObject o = b.deepCopy();
				JsonObject d = find("dances", "CS_ID", s(b, "CS_DID"));
				if (d != null) {
					o.add("dance", d.deepCopy());
				}
				out.add(o);
			}
			return ok("成功", out);
		}
		case "dance/danceList": {
			String key = p.get("CS_Name") == null ? "" : p.get("CS_Name");
			return ok("成功", array(page(where("dances", d -> s(d, "CS_Name").contains(key)), p)));
		}
		case "dance/TopicDanceList":
			return ok("成功", array(page(where("dances", d -> s(d, "CS_TID").equals(p.get("CS_ID"))), p)));
		case "dance/dance": {
			JsonObject d = find("dances", "CS_ID", p.get("CS_ID"));
			if (d == null) {
				return fail("视频不存在");
			}
			String uname = p.get("CS_Uname");
			JsonObject o = d.deepCopy();
			o.addProperty("iszan", praised.contains("d:" + s(d, "CS_ID") + ":" + uname) ? 1 : 0);
			o.addProperty("isfav", danceFav(s(d, "CS_ID"), uname) != null ? 1 : 0);
			return ok("成功", o);
		}
		case "dance/dancePlayAdd": {
			JsonObject d = find("dances", "CS_ID", p.get("CS_ID"));
			if (d == null) {
				return fail("视频不存在");
			}
			d.addProperty("CS_Hits", String.valueOf(num(d, "CS_Hits") + 1));
			return ok("成功", null);
		}
		case "dance/danceZanAdd": {
			JsonObject d = find("dances", "CS_ID", p.get("CS_ID"));
			if (d == null || empty(p.get("CS_Uname"))) {
				return fail("视频不存在");
			}
			if (!praised.add("d:" + s(d, "CS_ID") + ":" + p.get("CS_Uname"))) {
				return fail("您已经赞过了");
			}
			d.addProperty("CS_Dhits", String.valueOf(num(d, "CS_Dhits") + 1));
			return ok("点赞成功", null);
		}
		case "dance/danceFavAdd": {
			JsonObject d = find("dances", "CS_ID", p.get("CS_DID"));
			if (d == null || find("users", "CS_Name", p.get("CS_Uname")) == null) {
				return fail("视频或用户不存在");
			}
			if (danceFav(s(d, "CS_ID"), p.get("CS_Uname")) != null) {
				return fail("您已经收藏过了");
			}
			table("dance_favs").add(obj("favid", id(), "CS_DID", s(d, "CS_ID"), "CS_Uname", p.get("CS_Uname"), "CS_Name", s(d, "CS_Name")));
			return ok("收藏成功", null);
		}
		case "dance/danceFavList": {
			JsonArray out = new JsonArray();
			List<JsonObject> favs = where("dance_favs", f -> s(f, "CS_Uname").equals(p.get("CS_Name")));
			Collections.reverse(favs);
			for (JsonObject f : page(favs, p)) {
				JsonObject o = find("dances", "CS_ID", s(f, "CS_DID")).deepCopy();
				o.addProperty("favid", s(f, "favid"));
				o.addProperty("isfav", 1);
				out.add(o);
			}
			return ok("成功", out);
		}
		case "dance/danceFavDel":
			return delete("dance_favs", p.get("CS_ID"));
		case "dance/dancepl": {
			JsonObject u = find("users", "CS_Name", p.get("CS_User"));
			if (find("dances", "CS_ID", p.get("CS_DID")) == null || u == null || empty(p.get("CS_Content"))) {
				return fail("评论失败");
			}
			table("comments").add(obj("CS_ID", id(), "CS_DID", p.get("CS_DID"), "CS_Name", s(u, "CS_Name"), "CS_Content", p.get("CS_Content"), "CS_AddTime", now()));
			return ok("评论成功", null);
		}
		case "dance/RelatedComments": {
			List<JsonObject> all = newest(where("comments", c -> s(c, "CS_DID").equals(p.get("CS_ID"))));
			JsonArray out = new JsonArray();
			for (JsonObject c : page(all, p)) {
				JsonObject o = c.deepCopy();
				JsonObject u = find("users", "CS_Name", s(c, "CS_Name"));
				o.addProperty("CS_Nichen", nick(u));
				o.addProperty("CS_Logo", u == null ? "" : s(u, "CS_Logo"));
				o.addProperty("count", String.valueOf(all.size()));
				out.add(o);
			}
			return ok("成功", out);
		}
		case "dance/RelatedDance": {
			JsonObject d = find("dances", "CS_ID", p.get("CS_ID"));
			if (d == null) {
				return fail("视频不存在");
			}
			return ok("成功", array(where("dances", o -> s(o, "CS_TID").equals(s(d, "CS_TID")) && o != d)));
		}
		case "dance/Hotsearch":
			return ok("成功", array(table("hotsearch")));
		case "songs/category": {
			JsonArray out = new JsonArray();
			for (JsonObject c : sorted(table("song_categories"), "CS_Order")) {
				JsonObject o = c.deepCopy();
				List<JsonObject> songs = where("songs", x -> s(x, "CS_ZID").equals(s(c, "CS_ID")));
				o.add("songs", array(songs.subList(0, Math.min(3, songs.size()))));
				out.add(o);
			}
			return ok("成功", out);
		}
		case "songs/songList": {
			String key = p.get("CS_Name");
			List<JsonObject> songs = p.containsKey("CS_Id") ? where("songs", x -> s(x, "CS_ID").equals(p.get("CS_Id")))
					: where("songs", x -> key == null || s(x, "CS_Name").contains(key) || s(x, "CS_SingerName").contains(key));
			return ok("成功", songs(songs, p.get("CS_UName")));
		}
		case "songs/songZList":
			return ok("成功", songs(where("songs", x -> s(x, "CS_ZID").equals(p.get("CS_ZID"))), p.get("CS_UName")));
		case "songs/songFavAdd": {
			JsonObject song = find("songs", "CS_ID", p.get("CS_ID"));
			if (song == null || find("users", "CS_Name", p.get("CS_Uname")) == null) {
				return fail("歌曲或用户不存在");
			}
			if (songFav(p.get("CS_ID"), p.get("CS_Uname")) != null) {
				return fail("您已经收藏过了");
			}
			table("song_favs").add(obj("favid", id(), "CS_SID", p.get("CS_ID"), "CS_UID", p.get("CS_UID"), "CS_Uname", p.get("CS_Uname")));
			return ok("收藏成功", null);
		}
		case "songs/songFavList": {
			JsonArray out = new JsonArray();
			List<JsonObject> favs = where("song_favs", f -> s(f, "CS_Uname").equals(p.get("CS_Name")));
			Collections.reverse(favs);
			for (JsonObject f : favs) {
				JsonObject o = find("songs", "CS_ID", s(f, "CS_SID")).deepCopy();
				o.addProperty("favid", s(f, "favid"));
				o.addProperty("isfav", 1);
				out.add(o);
			}
			return ok("成功", out);
		}
		case "songs/songFavDel":
			return delete("song_favs", p.get("CS_ID"));
		case "status/statusList":
			return ok("成功", statuses(page(newest(where("statuses", st -> s(st, "CS_City").equals(p.get("CS_City")))), p)));
		case "status/userstatueList":
			return ok("成功", statuses(page(newest(where("statuses", st -> s(st, "CS_UID").equals(p.get("CS_UID")))), p)));
		case "status/messagelist": {
			JsonObject st = find("statuses", "CS_ID", p.get("CS_SID"));
			if (st == null) {
				return fail("动态不存在");
			}
			for (JsonObject r : where("replies", r -> s(r, "CS_SID").equals(s(st, "CS_ID")))) {
				unseen.remove(s(r, "CS_ID"));
			}
			return ok("成功", statuses(page(Collections.singletonList(st), p)));
		}
		case "status/newmessage":
			for (JsonObject st : newest(where("statuses", st -> s(st, "CS_UID").equals(p.get("CS_ID"))))) {
				int n = where("replies", r -> s(r, "CS_SID").equals(s(st, "CS_ID")) && unseen.contains(s(r, "CS_ID"))).size();
				if (n > 0) {
					return ok("有新消息", obj("CS_SID", s(st, "CS_ID"), "num", String.valueOf(n)));
				}
			}
			return reply(201, "没有新消息", null);
		case "status/replyAdd": {
			JsonObject st = find("statuses", "CS_ID", p.get("CS_SID"));
			JsonObject u = find("users", "CS_ID", p.get("CS_UID"));
			if (st == null || u == null || empty(p.get("CS_Content"))) {
				return fail("评论失败");
			}
			JsonObject r = obj("CS_ID", id(), "CS_SID", s(st, "CS_ID"), "CS_UID", s(u, "CS_ID"), "CS_Uname", s(u, "CS_Name"),
					"CS_RUname", p.get("CS_RUName") == null ? "" : p.get("CS_RUName"), "CS_Content", p.get("CS_Content"), "CS_AddTime", now());
			table("replies").add(r);
			if (!s(st, "CS_UID").equals(s(u, "CS_ID"))) {
				unseen.add(s(r, "CS_ID"));
			}
			return ok("评论成功", reply(r));
		}
		case "status/addZan": {
			JsonObject st = find("statuses", "CS_ID", p.get("CS_SID"));
			if (st == null || empty(p.get("CS_UID"))) {
				return fail("动态不存在");
			}
			if (!praised.add("s:" + s(st, "CS_ID") + ":" + p.get("CS_UID"))) {
				return fail("您已经赞过了");
			}
			st.getAsJsonArray("CS_Zan").add(p.get("CS_Name"));
			return ok("点赞成功", null);
		}
		case "status/statusAdd": {
			JsonObject u = find("users", "CS_ID", p.get("CS_Uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			JsonObject st = obj("CS_ID", id(), "CS_UID", s(u, "CS_ID"), "CS_Content", p.get("CS_Content") == null ? "" : p.get("CS_Content"),
					"CS_City", p.get("CS_City"), "CS_AddTime", now());
			JsonArray pics = new JsonArray();
			for (Object[] f : files) {
				if ("CS_Voide".equals(f[0]) || "CS_Vopic".equals(f[0])) {
					st.addProperty((String) f[0], upload(f));
				} else {
					pics.add(upload(f));
				}
			}
			st.add("CS_PicArray", pics);
			st.add("CS_Zan", new JsonArray());
			table("statuses").add(st);
			return ok("发表成功", null);
		}
		default:
			return fail("未知接口");
		}
	}

	// ---- replies in the shape the app reads ----

	private static JsonObject reply(int result, String message, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("message", message);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	private static JsonObject ok(String message, JsonElement data) {
		return reply(200, message, data);
	}

	static JsonObject fail(String message) {
		return reply(400, message, null);
	}

	private static JsonObject user(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("CS_Pass");
		return o;
	}

	private static JsonArray songs(List<JsonObject> songs, String uname) {
		JsonArray out = new JsonArray();
		for (JsonObject song : songs) {
			JsonObject o = song.deepCopy();
			o.addProperty("isfav", songFav(s(song, "CS_ID"), uname) != null ? 1 : 0);
			out.add(o);
		}
		return out;
	}

	private static JsonArray statuses(List<JsonObject> list) {
		JsonArray out = new JsonArray();
		for (JsonObject st : list) {
			JsonObject o = st.deepCopy();
			JsonObject u = find("users", "CS_ID", s(st, "CS_UID"));
			o.addProperty("CS_Name", u == null ? "" : s(u, "CS_Name"));
			o.addProperty("CS_Nichen", nick(u));
			o.addProperty("CS_Logo", u == null ? "" : s(u, "CS_Logo"));
			JsonArray replies = new JsonArray();
			for (JsonObject r : where("replies", r -> s(r, "CS_SID").equals(s(st, "CS_ID")))) {
				replies.add(reply(r));
			}
			o.add("reply_data", replies);
			out.add(o);
		}
		return out;
	}

	private static JsonObject reply(JsonObject r) {
		JsonObject o = r.deepCopy();
		o.addProperty("reply_nicheng", nick(find("users", "CS_Name", s(r, "CS_Uname"))));
		JsonObject to = find("users", "CS_Name", s(r, "CS_RUname"));
		o.addProperty("reply_Rnicheng", to == null ? "" : nick(to));
		o.addProperty("CS_RUID", to == null ? "" : s(to, "CS_ID"));
		return o;
	}

	// ---- store helpers ----

	private static List<JsonObject> table(String name) {
		return store.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private static List<JsonObject> where(String table, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : table(table)) {
			if (test.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	private static JsonObject find(String table, String key, String value) {
		List<JsonObject> l = where(table, o -> value != null && value.equals(s(o, key)));
		return l.isEmpty() ? null : l.get(0);
	}

	private static JsonObject danceFav(String did, String uname) {
		List<JsonObject> l = where("dance_favs", f -> s(f, "CS_DID").equals(did) && s(f, "CS_Uname").equals(uname));
		return l.isEmpty() ? null : l.get(0);
	}

	private static JsonObject songFav(String sid, String uname) {
		List<JsonObject> l = where("song_favs", f -> s(f, "CS_SID").equals(sid) && s(f, "CS_Uname").equals(uname));
		return l.isEmpty() ? null : l.get(0);
	}

	private static JsonObject delete(String table, String ids) {
		int n = 0;
		for (String favid : (ids == null ? "" : ids).split(",")) {
			JsonObject f = find(table, "favid", favid.trim());
			if (f != null && table(table).remove(f)) {
				n++;
			}
		}
		return n > 0 ? ok("删除成功", null) : fail("收藏不存在");
	}

	/** Rows of the caller's city (when given), not the caller's own, that have a location; nearest first. */
	private static List<JsonObject> near(String table, Map<String, String> p, String selfKey) {
		String city = p.get("CS_City");
		List<JsonObject> l = where(table, o -> (empty(city) || city.equals(s(o, "CS_City")))
				&& !s(o, selfKey).equals(p.get("CS_Name")) && !s(o, "CS_Location").isEmpty());
		l.sort(Comparator.comparingLong(o -> distance(p.get("CS_Location"), s(o, "CS_Location"))));
		return l;
	}

	/** Metres between two "lng,lat" points; 0 when either is missing. */
	private static long distance(String a, String b) {
		try {
			String[] x = a.split(","), y = b.split(",");
			double lng1 = Math.toRadians(Double.parseDouble(x[0])), lat1 = Math.toRadians(Double.parseDouble(x[1]));
			double lng2 = Math.toRadians(Double.parseDouble(y[0])), lat2 = Math.toRadians(Double.parseDouble(y[1]));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
			return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Pages start at 0; without a row the whole list. */
	private static List<JsonObject> page(List<JsonObject> l, Map<String, String> p) {
		if (empty(p.get("row"))) {
			return l;
		}
		int row = Integer.parseInt(p.get("row"));
		int from = Math.min(l.size(), (empty(p.get("page")) ? 0 : Integer.parseInt(p.get("page"))) * row);
		return l.subList(from, Math.min(l.size(), from + row));
	}

	private static List<JsonObject> sorted(List<JsonObject> l, String key) {
		List<JsonObject> out = new ArrayList<>(l);
		out.sort(Comparator.comparingLong(o -> num(o, key)));
		return out;
	}

	private static List<JsonObject> newest(List<JsonObject> l) {
		l.sort(Comparator.comparing((JsonObject o) -> s(o, "CS_AddTime")).thenComparingLong(o -> num(o, "CS_ID")).reversed());
		return l;
	}

	private static boolean codeOk(String phone, String vcode) {
		return phone != null && vcode != null && vcode.equals(codes.get(phone));
	}

	private static String upload(Object[] f) {
		String fileName = (String) f[1];
		String name = "up/" + id() + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
		uploads.put(name, (byte[]) f[2]);
		return FILES + name;
	}

	private static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(o.deepCopy());
		}
		return a;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static long num(JsonObject o, String key) {
		try {
			return Long.parseLong(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String nick(JsonObject u) {
		return u == null ? "" : s(u, "CS_Nichen").isEmpty() ? s(u, "CS_Name") : s(u, "CS_Nichen");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String id() {
		return String.valueOf(++nextId);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
