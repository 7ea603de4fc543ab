/*
 * Wraps the app's HTTP API in one shared object whose methods each build a list of form
 * parameters, post them with NetWorkRequest.httpPost, and read the reply as a JSON object whose
 * integer "result" must equal 200. Methods that return boolean report only that check. Most of the
 * others turn the "data" object or array into domain types with Gson, and they return null on any
 * other code or on any exception. Login, registration, profile lookup and profile edit also write
 * the returned user JSON through UIConfigManager, and the three login paths and registration also
 * mark the user as logged in. The static msg and registerMsg fields keep the latest server
 * "message" text for callers to read after a call.
 */
package com.sina.squaredance.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.squaredance.doman.Banner;
import com.sina.squaredance.doman.Comment;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.doman.DanceCategory;
import com.sina.squaredance.doman.GroupNear;
import com.sina.squaredance.doman.NewMessage;
import com.sina.squaredance.doman.Reply;
import com.sina.squaredance.doman.Songs;
import com.sina.squaredance.doman.Status;
import com.sina.squaredance.doman.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublicService {
	/**
	 * Created lazily by getInstance; the private constructor keeps other classes from building a
	 * second instance.
	 */
	private static PublicService ps = null;
	/**
	 * Holds the "message" text from the latest getRegister or getUserLogin reply that was parsed
	 * far enough to reach that key; it keeps its previous value otherwise and starts as an empty
	 * string.
	 */
	public static String msg = "";
	/**
	 * Holds the "message" text from the latest getVcode reply parsed that far; no other method
	 * here writes it.
	 */
	public static String registerMsg = "";
	private PublicService() {
	}

	String TAG = "PublicService";
	/**
	 * The first call creates the instance and later calls return the same object; the methods keep
	 * no per-call instance state, so each result depends only on its arguments, the server reply
	 * and the two static message fields.
	 */
	public static PublicService getInstance() {
		if (ps == null) {
			ps = new PublicService();
		}
		return ps;
	}

	/**
	 * 请求接口解散群，POST
	 * 
	 * 
	 * @param CS_Tid
	 * 
	 */
	public boolean unGroup(Context context, String CS_Tid) {
		// Only the group id is sent; success is decided purely by the reply code, and any parse
		// failure, such as a body that is not a JSON object, yields false.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Tid", CS_Tid));
		String result = NetWorkRequest
				.httpPost("http://api.squaredance.example/index.php/admin/group/ungroup", params);
		try {
			JSONObject obj = new JSONObject(result);
			// The org.json getInt also accepts a numeric string such as "200", and it throws when
			// the key is missing; the catch below turns that into false.
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 请求接口群主资料，POST
	 * 
	 * 
	 * @param CS_Name
	 * 
	 */
	public User getUserInfo(Context context, String CS_Name) {
		// Looks up a user by name; the returned object and the cached copy both come from the same
		// "data" JSON.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		String result = NetWorkRequest.httpPost("http://api.squaredance.example/index.php/admin/user/userInfo",
				params);
		User user = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				Gson gson = new Gson();
				// The anonymous TypeToken subclass captures the target type for Gson; for a plain
				// class like User this is equivalent to passing User.class.
				Type type = new TypeToken<User>() {
				}.getType();
				user = gson.fromJson(data.toString(), type);
				// Runs only after Gson has parsed the data, so a reply Gson rejects leaves the
				// cached user JSON untouched; unlike the login methods, this call does not set the
				// login status.
				UIConfigManager.getInstanse(context).setUserJson(
						data.toString());
			}
		} catch (Exception e) {
			// Returns whatever user holds when the exception occurs: null if the failure came
			// before Gson assigned it, or the parsed user if only the UIConfigManager write threw.
			return user;
		}
		return user;
	}

	/**
	 * 请求接口修改群信息，POST
	 * 
	 * 
	 * @param group
	 * 
	 */
	public boolean updateGroup(Context context, GroupNear group) {
		// Sends all ten group fields from the GroupNear at once; the join mode goes out under the
		// key "joinmode", while the other nine carry the CS_ prefix.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Tid", group.getCS_Tid()));
		params.add(new BasicNameValuePair("CS_Owner", group.getCS_Owner()));
		params.add(new BasicNameValuePair("CS_Name", group.getCS_Name()));
		params.add(new BasicNameValuePair("CS_Des", group.getCS_Des()));
		params.add(new BasicNameValuePair("CS_Notice", group.getCS_Notice()));
		params.add(new BasicNameValuePair("joinmode", group.getCS_Joinmode()));
		params.add(new BasicNameValuePair("CS_Location", group.getCS_Location()));
		params.add(new BasicNameValuePair("CS_City", group.getCS_City()));
		params.add(new BasicNameValuePair("CS_Nichen", group.getCS_Nichen()));
		params.add(new BasicNameValuePair("CS_Logo", group.getCS_Logo()));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/group/updategroup", params);
		// Prints the raw reply to standard output before parsing, so it appears even when the
		// reply is not valid JSON.
		System.out.println("创建群组信息-->" + result);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 请求接口修改群信息，POST
	 * 
	 * 
	 * @param CS_Tid
	 * @param CS_Name
	 * @param CS_City
	 * @param isName
	 * @param CS_Location
	 * 
	 */
	public boolean updateGroup(Context context, String CS_Tid, String CS_Name,
			String CS_City, String CS_Location, String CS_Owner, boolean isName) {
		// Posts to the same endpoint as the GroupNear overload but with a partial form: id,
		// location and owner always, plus exactly one of name or city chosen by isName. For
		// example, isName=true sends CS_Tid, CS_Location, CS_Owner and CS_Name, and the CS_City
		// argument is ignored.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Tid", CS_Tid));
		params.add(new BasicNameValuePair("CS_Location", CS_Location));
		params.add(new BasicNameValuePair("CS_Owner", CS_Owner));
		if (isName)
			params.add(new BasicNameValuePair("CS_Name", CS_Name));
		else
			params.add(new BasicNameValuePair("CS_City", CS_City));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/group/updategroup", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 请求投诉，POST
	 * 
	 * 
	 * @param CS_Type
	 * @param CS_Reuser
	 * @param CS_User
	 * 
	 */
	public boolean userReport(Context context, String CS_Type,
			String CS_Reuser, String CS_User) {
		// Sends the report type together with two user identifiers; the reply code is the only
		// thing inspected, so any other reply text is discarded.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Type", CS_Type));
		params.add(new BasicNameValuePair("CS_Reuser", CS_Reuser));
		params.add(new BasicNameValuePair("CS_User", CS_User));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/user/userreport", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取广场新的数据
	 * 
	 * getSquareNewMsgList
	 * 
	 * @param page
	 * @param row
	 * 
	 * @return
	 */
	public List<Status> getSquareNewMsgList(Context context, int from,
			String url, String CS_UID, int page, int row) {
		// The endpoint comes from the caller, and from selects the key for the id: from==1 sends
		// it as CS_SID, any other value as CS_UID. page and row are sent as decimal strings, so
		// page 2 with row 10 becomes "2" and "10".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(from==1)
			params.add(new BasicNameValuePair("CS_SID", CS_UID));
		else
			params.add(new BasicNameValuePair("CS_UID", CS_UID));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("row", String.valueOf(row)));
		String result = NetWorkRequest.httpPost(url,
				params);
		// Stays null unless the reply has code 200 and a "data" array; an empty array yields an
		// empty list, so callers must tell null (failure) apart from empty (no items).
		List<Status> squareList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<Status>>() {
				}.getType();
				// data.toString() re-serialises the org.json array, so Gson parses the text again
				// and builds its own list of Status objects.
				squareList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return squareList;
		}
		return squareList;
	}

	/**
	 * 请求个人消息， POST
	 * 
	 * 
	 * @param CS_ID
	 * 
	 */
	public NewMessage getNewMessage(Context context, String CS_ID) {
		// Unlike the list calls, "data" here must be a JSON object; getJSONObject throws if it is
		// an array or missing, and the method then returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_ID", CS_ID));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/status/newmessage", params);
		NewMessage newMsg = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				Gson gson = new Gson();
				Type type = new TypeToken<NewMessage>() {
				}.getType();
				newMsg = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return newMsg;
		}
		return newMsg;
	}

	/**
	 * 舞蹈点播请求接口，POST
	 * 
	 * 
	 * @param CS_ID
	 * 
	 */
	public boolean getDancePlayAdd(Context context, String CS_ID) {
		// Sends only the dance id; the boolean result says only whether the server answered 200.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_ID", CS_ID));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/dancePlayAdd", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 请求取消收藏音乐，POST
	 * 
	 * 
	 * @param CS_ID
	 * 
	 */
	public boolean getFavSongs(Context context, String CS_ID) {
		// Posts the id to the song favourite-delete endpoint, so true means the server accepted a
		// removal, not that anything was fetched.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_ID", CS_ID));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/songs/songFavDel", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 取消收藏的视频，POST
	 * 
	 * 
	 * @param CS_ID
	 * 
	 */
	public boolean getFavVideo(Context context, String CS_ID) {
		// Counterpart of getFavSongs for dances: the same single-id form, posted to the dance
		// favourite-delete endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_ID", CS_ID));
		String result = NetWorkRequest.httpPost("http://api.squaredance.example/index.php/admin/dance/danceFavDel", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 请求评论，POST
	 * 
	 * 
	 * @param CS_Content
	 * @param CS_SID
	 * @param CS_UID
	 * @param CS_Uname
	 * @param CS_RUName
	 * 
	 */
	public Reply getReplyStatus(Context context, String CS_Content,
			String CS_SID, String CS_UID, String CS_Uname, String CS_RUName) {
		// Posts a reply to a status; on 200 the returned Reply is built from the server's "data"
		// object, not from the arguments passed in.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Content", CS_Content));
		params.add(new BasicNameValuePair("CS_SID", CS_SID));
		params.add(new BasicNameValuePair("CS_UID", CS_UID));
		params.add(new BasicNameValuePair("CS_Uname", CS_Uname));
		params.add(new BasicNameValuePair("CS_RUName", CS_RUName));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/status/replyAdd", params);
		Reply reply = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				Gson gson = new Gson();
				Type type = new TypeToken<Reply>() {
				}.getType();
				reply = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return reply;
		}
		return reply;
	}

	/**
	 * 点击跳转视频，POST
	 * 
	 * 
	 * @param CS_ID
	 * @param CS_Uname
	 * 
	 */
	public Dance getDance(Context context, String CS_ID, String CS_Uname) {
		// Fetches one dance by id with the user name sent alongside; the Dance comes entirely from
		// the server's "data" object.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_ID", CS_ID));
		params.add(new BasicNameValuePair("CS_Uname", CS_Uname));
		String result = NetWorkRequest
				.httpPost("http://api.squaredance.example/index.php/admin/dance/dance", params);
		Dance dance = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				Gson gson = new Gson();
				Type type = new TypeToken<Dance>() {
				}.getType();
				dance = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return dance;
		}
		return dance;
	}

	/**
	 * 保存密码，POST
	 * 
	 * 
	 * @param CS_Name
	 * @param CS_Pass
	 * @param CS_RePass
	 * 
	 */
	public boolean getSavePassword(Context context, String CS_Name,
			String CS_Pass, String CS_RePass) {
		// The password and its repeat go out as separate fields; the two are not compared here, so
		// a mismatch only shows up in the server's answer.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		params.add(new BasicNameValuePair("CS_Pass", CS_Pass));
		params.add(new BasicNameValuePair("CS_RePass", CS_RePass));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/user/savepassword", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 请求验证码，POST
	 * 
	 * 
	 * @param CS_PhoneNum
	 * @param vcode
	 * 
	 */
	public boolean getVerifyCode(Context context, String CS_PhoneNum,
			String vcode) {
		// Asks the server to check a phone number and code pair; a non-200 code and a parse
		// failure both give false.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_PhoneNum", CS_PhoneNum));
		params.add(new BasicNameValuePair("vcode", vcode));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/user/verifyCode", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 注册流程，POST
	 * 
	 * 
	 * @param CS_Name
	 * @param CS_Pass
	 * @param CS_PhoneNum
	 * @param CS_Location
	 * @param vcode
	 * 
	 */
	public User getRegister(Context context, String CS_Name, String CS_Pass,
			String CS_PhoneNum, String CS_Location, String CS_City,
			String vcode) {
		// Registration sends six fields, including the verification code; on success it also marks
		// the user logged in and caches the user JSON, as the login methods do.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		params.add(new BasicNameValuePair("CS_Pass", CS_Pass));
		params.add(new BasicNameValuePair("CS_PhoneNum", CS_PhoneNum));
		params.add(new BasicNameValuePair("CS_Location", CS_Location));
		params.add(new BasicNameValuePair("CS_City", CS_City));
		params.add(new BasicNameValuePair("vcode", vcode));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/user/regist", params);
		User user = null;
		try {
			JSONObject obj = new JSONObject(result);
			// Read before the result code, so msg is refreshed for refused registrations too and
			// callers can show the server's reason; a reply without "message" throws here and
			// leaves both msg and user unchanged.
			msg = obj.getString("message");
			int code = obj.getInt("result");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				Gson gson = new Gson();
				Type type = new TypeToken<User>() {
				}.getType();
				user = gson.fromJson(data.toString(), type);
				// Login status is written before the user JSON, and both writes come after the
				// Gson parse, so a reply Gson cannot map leaves the stored state untouched.
				UIConfigManager.getInstanse(context).setLoginStatus(true);
				UIConfigManager.getInstanse(context).setUserJson(
						data.toString());
			}
		} catch (Exception e) {
			// Unlike the other methods, this handler logs the stack trace and falls through to the
			// final return, which yields null unless Gson had already produced the user.
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 附近群组，POST
	 * 
	 * 
	 * @param CS_Location
	 * @param CS_City
	 * @param CS_Name
	 * 
	 */
	public List<GroupNear> getMyNearGroup(Context context, String CS_Location,
			String CS_City, String CS_Name) {
		// Sends location, city and user name; the list keeps the order of the server's "data"
		// array.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Location", CS_Location));
		params.add(new BasicNameValuePair("CS_City", CS_City));
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/group/groupNear", params);
		List<GroupNear> groupList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<GroupNear>>() {
				}.getType();
				groupList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return groupList;
		}
		return groupList;
	}

	/**
	 * 附近的人，POST
	 * 
	 * 
	 * @param CS_Location
	 * @param CS_City
	 * @param CS_Name
	 * 
	 */
	public List<User> getMyNearPeopleList(Context context, String CS_Location,
			String CS_City, String CS_Name) {
		// Uses the same three-field form as getMyNearGroup, but posts to the nearby-users endpoint
		// and parses the array into User objects.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Location", CS_Location));
		params.add(new BasicNameValuePair("CS_City", CS_City));
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/user/userNear", params);
		List<User> userList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<User>>() {
				}.getType();
				userList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return userList;
		}
		return userList;
	}

	/**
	 * 全部舞蹈分类
	 * 
	 * @return
	 */
	public List<DanceCategory> getCategoryList(Context context) {
		// The form is empty, so the request carries no parameters; the result is null on failure
		// and a possibly empty list on success.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/allcategory", params);
		List<DanceCategory> categoryList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<DanceCategory>>() {
				}.getType();
				categoryList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return categoryList;
		}
		return categoryList;
	}

	/**
	 * 热门舞蹈分类
	 * 
	 * @return
	 */
	public List<DanceCategory> getDanceCategoryList(Context context) {
		// Identical to getCategoryList except for the endpoint, so both lists share the
		// DanceCategory type and the same null-on-failure rule.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/category", params);
		List<DanceCategory> categoryList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<DanceCategory>>() {
				}.getType();
				categoryList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return categoryList;
		}
		return categoryList;
	}

	/**
	 * 广告轮播
	 * 
	 * @return
	 */
	public List<Banner> getBannerList(Context context) {
		// No parameters are sent; each element of the "data" array becomes one Banner.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/getbanner", params);
		List<Banner> bannerList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<Banner>>() {
				}.getType();
				bannerList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return bannerList;
		}
		return bannerList;
	}

	/**
	 * 获取广场数据
	 * 
	 * getSquareList
	 * 
	 * @param page
	 * @param row
	 * 
	 * @return
	 */
	public List<Status> getSquareList(Context context, String CS_City,
			int page, int row) {
		// Filters by city and pages with page and row, both turned into strings; unlike
		// getSquareNewMsgList, the endpoint is fixed and no user id is sent.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_City", CS_City));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("row", String.valueOf(row)));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/status/statusList", params);
		List<Status> squareList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<Status>>() {
				}.getType();
				squareList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return squareList;
		}
		return squareList;
	}

	/**
	 * 收藏的音乐列表
	 * 
	 * @return
	 */
	public List<Songs> getSongFavList(Context context, String CS_Name) {
		// The favourites list is keyed by user name alone; no page or row fields are sent.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/songs/songFavList", params);
		List<Songs> songsList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<Songs>>() {
				}.getType();
				songsList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return songsList;
		}
		return songsList;
	}

	/**
	 * 标记收藏音乐， POST
	 * 
	 * 
	 * @param CS_ID
	 * @param CS_UID
	 * @param CS_Uname
	 * 
	 */
	public boolean songFavAdd(Context context, String CS_ID, String CS_UID,
			String CS_Uname) {
		// Adds a song favourite with song id, user id and user name; its removal counterpart,
		// getFavSongs, sends only the id.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_ID", CS_ID));
		params.add(new BasicNameValuePair("CS_UID", CS_UID));
		params.add(new BasicNameValuePair("CS_Uname", CS_Uname));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/songs/songFavAdd", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 收藏的视频列表
	 * 
	 * @param CS_Name
	 * @return
	 */
	public List<Dance> getDanceFavList(Context context, String CS_Name,
			int page, int row) {
		// Paged with the same three fields as getDanceList; only the endpoint differs.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("row", String.valueOf(row)));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/danceFavList", params);
		List<Dance> danceList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<Dance>>() {
				}.getType();
				danceList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return danceList;
		}
		return danceList;
	}

	/**
	 * 视频列表
	 * 
	 * @param CS_Name
	 * @return
	 */
	public List<Dance> getDanceList(Context context, String CS_Name, int page,
			int row) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("row", String.valueOf(row)));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/danceList", params);
		// Null signals failure, while an empty list signals a 200 reply whose "data" array was
		// empty.
		List<Dance> danceList = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<Dance>>() {
				}.getType();
				danceList = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return danceList;
		}
		return danceList;
	}

	/**
	 * 收藏，POST
	 * 
	 * 
	 * @param CS_DID
	 * @param CS_Uname
	 * @param CS_Name
	 * 
	 */
	public boolean clickFavAdd(Context context, String CS_DID,
			String CS_Uname, String CS_Name) {
		// The dance id goes out as CS_DID here, while the matching delete call, getFavVideo, sends
		// its id as CS_ID.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_DID", CS_DID));
		params.add(new BasicNameValuePair("CS_Uname", CS_Uname));
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/danceFavAdd", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 点赞
	 * 
	 * @param CS_ID
	 * @param CS_Uname
	 * @return
	 */
	public boolean clickZan(Context context, String CS_ID, String CS_Uname) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_ID", CS_ID));
		params.add(new BasicNameValuePair("CS_Uname", CS_Uname));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/danceZanAdd", params);
		// Declared without a value: every path through the try either assigns it or returns from
		// the catch, which lets the final return compile.
		boolean zan;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				zan = true;
			} else {
				zan = false;
			}
		} catch (Exception e) {
			return false;
		}
		return zan;
	}

	/**
	 * 评论
	 * 
	 * @param CS_DID
	 * @param CS_User
	 * @param CS_Content
	 * @return
	 */
	public boolean replyComment(Context context, String CS_DID,
			String CS_User, String CS_Content) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_DID", CS_DID));
		params.add(new BasicNameValuePair("CS_User", CS_User));
		params.add(new BasicNameValuePair("CS_Content", CS_Content));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/dancepl", params);
		// Follows the clickZan pattern: the flag is set in both branches, and the catch returns
		// false directly.
		boolean repley;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				repley = true;
			} else {
				repley = false;
			}
		} catch (Exception e) {
			return false;
		}
		return repley;
	}

	/**
	 * 评论列表
	 * 
	 * @param CS_ID
	 * @return
	 */
	public List<Comment> getCommentList(Context context, String CS_ID,
			int page, int row) {
		// Loads one page of comments for the dance id; page and row are sent as given, with no
		// range check, so zero or negative values reach the server unchanged.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_ID", CS_ID));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("row", String.valueOf(row)));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/dance/RelatedComments", params);
		List<Comment> comments = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONArray data = obj.getJSONArray("data");
				Gson gson = new Gson();
				Type type = new TypeToken<List<Comment>>() {
				}.getType();
				comments = gson.fromJson(data.toString(), type);
			}
		} catch (Exception e) {
			return comments;
		}
		return comments;
	}

	/**
	 * QQ登录，POST
	 * 
	 * 
	 * @param CS_Location
	 * @param json_meta
	 * 
	 */
	public User getQQLogin(Context context, String CS_Location, String json_meta) {
		// Passes the third-party profile as a raw JSON string in json_meta, plus the location; on
		// 200 it stores the same login state as getUserLogin but leaves msg untouched.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Location", CS_Location));
		params.add(new BasicNameValuePair("json_meta", json_meta));
		String result = NetWorkRequest.httpPost("http://api.squaredance.example/index.php/admin/user/qqtplogin", params);
		User user = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				Gson gson = new Gson();
				Type type = new TypeToken<User>() {
				}.getType();
				user = gson.fromJson(data.toString(), type);
				
				UIConfigManager.getInstanse(context).setLoginStatus(true);
				UIConfigManager.getInstanse(context).setUserJson(
						data.toString());
			}
		} catch (Exception e) {
			return user;
		}
		return user;
	}

	/**
	 * 微信登录，POST
	 * 
	 * 
	 * @param CS_Location
	 * @param json_meta
	 * 
	 */
	public User getWeiXinLogin(Context context, String CS_Location,
			String json_meta) {
		// Same flow as getQQLogin, posted to the WeChat login endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Location", CS_Location));
		params.add(new BasicNameValuePair("json_meta", json_meta));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/user/wechattplogin", params);
		User user = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				Gson gson = new Gson();
				Type type = new TypeToken<User>() {
				}.getType();
				user = gson.fromJson(data.toString(), type);
				UIConfigManager.getInstanse(context).setLoginStatus(true);
				UIConfigManager.getInstanse(context).setUserJson(
						data.toString());
			}
		} catch (Exception e) {
			return user;
		}
		return user;
	}

	/**
	 * 自动登陆流程
	 */
	public User getUserLogin(Context context, String CS_Name, String CS_Pass) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		params.add(new BasicNameValuePair("CS_Pass", CS_Pass));
		String result = NetWorkRequest.httpPost("http://api.squaredance.example/index.php/admin/user/login", params);
		User user = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			// Read after the code, so a reply missing "result" throws before msg changes, while a
			// non-200 reply still updates msg; a missing "message" also throws, making the method
			// return null even on a 200 reply.
			msg = obj.getString("message");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				Gson gson = new Gson();
				Type type = new TypeToken<User>() {
				}.getType();
				user = gson.fromJson(data.toString(), type);
				// Both writes follow the Gson parse, so a reply Gson cannot map to User leaves the
				// stored login state as it was.
				UIConfigManager.getInstanse(context).setLoginStatus(true);
				UIConfigManager.getInstanse(context).setUserJson(
						data.toString());
			}
		} catch (Exception e) {
			return user;
		}
		return user;
	}

	/**
	 * 自动登陆云信息
	 */
	public User getUserYunX(Context context, String result) {
		// Makes no request: it turns a JSON string the caller already has into a User, returning
		// null when the string is not a JSON object or Gson cannot map it.
		User user = null;
		try {
			// rejects input that is not a JSON object
			new JSONObject(result);
			Gson gson = new Gson();
			Type type = new TypeToken<User>() {
			}.getType();
			// result.toString() returns the same string, so Gson reads exactly the text checked
			// above.
			user = gson.fromJson(result.toString(), type);
		} catch (Exception e) {
			return user;
		}
		return user;
	}

	/**
	 * 修改用户信息
	 * 
	 * @return
	 */
	public User getUserModify(Context context, String CS_Name,
			String CS_Location, String CS_City, String CS_Nichen, String CS_Sex) {
		// Sends the editable profile fields; on 200 the user returned by the server replaces the
		// cached user JSON, and the login status is left alone.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		params.add(new BasicNameValuePair("CS_Location", CS_Location));
		params.add(new BasicNameValuePair("CS_City", CS_City));
		params.add(new BasicNameValuePair("CS_Nichen", CS_Nichen));
		params.add(new BasicNameValuePair("CS_Sex", CS_Sex));
		String result = NetWorkRequest.httpPost("http://api.squaredance.example/index.php/admin/user/userModify", params);
		User user = null;
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				Gson gson = new Gson();
				Type type = new TypeToken<User>() {
				}.getType();
				user = gson.fromJson(data.toString(), type);
				UIConfigManager.getInstanse(context).setUserJson(
						data.toString());
			}
		} catch (Exception e) {
			return user;
		}
		return user;
	}

	/**
	 * 请求意见反馈
	 */
	public boolean getFeedback(Context context, String CS_Name,
			String CS_Concent) {
		// The feedback text goes under the key CS_Concent as written; any server message is not
		// kept.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", CS_Name));
		params.add(new BasicNameValuePair("CS_Concent", CS_Concent));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/user/userfeedback", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 请求获取验证接口
	 * @param context
	 * @param CS_PhoneNum
	 * @param CS_Type
	 * @return
	 */
	public boolean getVcode(Context context, String CS_PhoneNum,
			String CS_Type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_PhoneNum", CS_PhoneNum));
		params.add(new BasicNameValuePair("CS_Type", CS_Type));
		String result = NetWorkRequest.httpPost("http://api.squaredance.example/index.php/admin/user/getVcode", params);
		try {
			JSONObject obj = new JSONObject(result);
			// Stored before the code is read, so registerMsg carries the server's text for a
			// refusal as well as for success; a missing "message" throws and gives false even when
			// the code was 200.
			registerMsg=obj.getString("message");
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 绑定手机
	 */
	public boolean getBoundPhone(Context context, String CS_UID,
			String CS_PhoneNum, String vcode) {
		// Sends user id, phone number and code, and reports only whether the reply code is 200;
		// registerMsg is not updated by this call.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_UID", CS_UID));
		params.add(new BasicNameValuePair("CS_PhoneNum", CS_PhoneNum));
		params.add(new BasicNameValuePair("vcode", vcode));
		String result = NetWorkRequest.httpPost(
				"http://api.squaredance.example/index.php/admin/user/getVcode", params);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("result");
			if (code == 200)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}
}
