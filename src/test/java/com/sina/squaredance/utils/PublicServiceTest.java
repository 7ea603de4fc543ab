/*
 * Exercises the PublicService singleton against ApiServer's seeded tables. The tests cover login
 * and registration, favourites, paging, city filtering, reply notifications, nearby lists,
 * third-party login and group edits. ApiServer.start runs before each test. Outcomes are read from
 * return values, from the static PublicService.msg on failure, from the user that UIConfigManager
 * keeps, and from rows fetched with ApiServer.rows. The expected counts depend on the seed data.
 */
package com.sina.squaredance.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.doman.GroupNear;
import com.sina.squaredance.doman.NewMessage;
import com.sina.squaredance.doman.Reply;
import com.sina.squaredance.doman.Status;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.server.ApiServer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicServiceTest {

	private final PublicService ps = PublicService.getInstance();
	private Context context;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		// UIConfigManager keeps the logged-in user under this application context.
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginChecksThePasswordAndStoresTheUser() {
		// A wrong password returns null, leaves the server's error text in PublicService.msg and
		// stores no user.
		assertNull(ps.getUserLogin(context, "13800000001", "wrong"));
		assertEquals("密码错误", PublicService.msg);
		assertNull(UIConfigManager.getInstanse(context).getUser());

		// A successful login returns user 1 and persists it, which also turns the login status on.
		assertEquals("1", ps.getUserLogin(context, "13800000001", "123456").getCS_ID());
		assertTrue(UIConfigManager.getInstanse(context).getLoginStatus());
		assertEquals("小红", UIConfigManager.getInstanse(context).getUser().getCS_Nichen());
	}

	@Test
	public void registerNeedsTheIssuedCode() {
		String phone = "13900000009";
		// getVcode issues a code that ApiServer.code reads back. The wrong code is rejected first,
		// and after registration a new code request for the same number returns false.
		assertTrue(ps.getVcode(context, phone, "1"));
		assertNull(ps.getRegister(context, phone, "pass99", phone, "116.40,39.90", "北京", "000000"));
		assertEquals("验证码错误", PublicService.msg);

		User user = ps.getRegister(context, phone, "pass99", phone, "116.40,39.90", "北京", ApiServer.code(phone));
		assertEquals(phone, UIConfigManager.getInstanse(context).getUser().getCS_Name());
		assertEquals(user.getCS_ID(), ps.getUserLogin(context, phone, "pass99").getCS_ID());
		assertFalse(ps.getVcode(context, phone, "1"));
	}

	@Test
	public void aSecondFavouriteOfTheSameSongOrDanceFails() {
		// Each add succeeds once and returns false on a repeat. Each favourite list then holds one
		// entry, and getDance reports the dance as a favourite.
		assertTrue(ps.songFavAdd(context, "1", "1", "13800000001"));
		assertFalse(ps.songFavAdd(context, "1", "1", "13800000001"));
		assertTrue(ps.clickFavAdd(context, "2", "13800000001", "小苹果教学版"));
		assertFalse(ps.clickFavAdd(context, "2", "13800000001", "小苹果教学版"));

		assertEquals(1, ps.getSongFavList(context, "13800000001").size());
		List<Dance> favs = ps.getDanceFavList(context, "13800000001", 0, 20);
		assertEquals(1, favs.size());
		assertEquals(1, ps.getDance(context, "2", "13800000001").getIsfav());
	}

	@Test
	public void pagingGivesTheNextPageAndAShortLastPage() {
		// Pages 0 and 1 of size 20 over 25 matching dances give 20 and then 5 items; 25 distinct
		// IDs show the pages do not overlap.
		List<Dance> first = ps.getDanceList(context, "教学", 0, 20);
		List<Dance> last = ps.getDanceList(context, "教学", 1, 20);
		assertEquals(20, first.size());
		assertEquals(5, last.size());
		Set<String> ids = new HashSet<String>();
		for (Dance d : first) {
			ids.add(d.getCS_ID());
		}
		for (Dance d : last) {
			ids.add(d.getCS_ID());
		}
		assertEquals(25, ids.size());
	}

	@Test
	public void squareListKeepsToItsCity() {
		// The seed data has 12 posts for one city and 2 for the other, and every returned status
		// must carry the requested city.
		List<Status> beijing = ps.getSquareList(context, "北京", 0, 20);
		List<Status> shanghai = ps.getSquareList(context, "上海", 0, 20);
		assertEquals(12, beijing.size());
		assertEquals(2, shanghai.size());
		for (Status s : beijing) {
			assertEquals("北京", s.getCS_City());
		}
		for (Status s : shanghai) {
			assertEquals("上海", s.getCS_City());
		}
	}

	@Test
	public void newMessageAppearsAfterAReplyAndIsGoneOnceRead() {
		// User 1 starts with no unread message. User 2's reply on status 4 creates one with count
		// "1", and opening the message list marks it read.
		assertNull(ps.getNewMessage(context, "1"));
		Reply reply = ps.getReplyStatus(context, "跳得好", "4", "2", "13800000002", "");
		assertEquals("老王", reply.getReply_nicheng());

		NewMessage msg = ps.getNewMessage(context, "1");
		assertEquals("4", msg.getCS_SID());
		assertEquals("1", msg.getNum());
		List<Status> post = ps.getSquareNewMsgList(context, 1,
				"http://api.squaredance.example/index.php/admin/status/messagelist", "4", 0, 10);
		assertEquals("跳得好", post.get(0).getReply_data().get(0).getCS_Content());
		assertNull(ps.getNewMessage(context, "1"));

		// the owner's own answer is no new message to the owner
		assertNotNull(ps.getReplyStatus(context, "谢谢", "4", "1", "13800000001", "13800000002"));
		assertNull(ps.getNewMessage(context, "1"));
	}

	@Test
	public void nearbyListsLeaveTheCallerOutAndCarryADistance() {
		// The coordinate is given as longitude,latitude, and the caller must not appear in the
		// result. Each distance is a string of whole metres.
		List<User> people = ps.getMyNearPeopleList(context, "116.404,39.915", "北京", "13800000001");
		assertEquals(2, people.size());
		for (User u : people) {
			assertNotEquals("13800000001", u.getCS_Name());
		}
		assertEquals("13800000002", people.get(0).getCS_Name());
		int metres = Integer.parseInt(people.get(0).getDistance());
		assertTrue(metres > 600 && metres < 900);

		List<GroupNear> groups = ps.getMyNearGroup(context, "116.404,39.915", "北京", "13800000001");
		assertEquals(1, groups.size());
		assertEquals("天坛晨练队", groups.get(0).getCS_Name());
		assertTrue(Integer.parseInt(groups.get(0).getDistance()) > 3000);
	}

	/**
	 * Linear scan returning the first row whose key field equals value, or null when none matches.
	 */
	private static JsonObject row(String table, String key, String value) {
		for (JsonObject r : ApiServer.rows(table)) {
			if (r.get(key).getAsString().equals(value)) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void thirdPartyLoginsYunXAndGroupChangesReachTheStore() {
		// A QQ login creates a user from the openid payload, and a second login with the same
		// openid returns the same ID and updates the stored location. WeiXin with the same openid
		// makes a separate user, and a payload with no openid yields null. After these logins the
		// table holds 7 users.
		User qq = ps.getQQLogin(context, "116.40,39.90", "{\"openid\":\"q1\",\"nickname\":\"QQ舞友\"}");
		assertEquals("QQ舞友", UIConfigManager.getInstanse(context).getUser().getCS_Nichen());
		assertEquals(qq.getCS_ID(), ps.getQQLogin(context, "116.41,39.91", "{\"openid\":\"q1\"}").getCS_ID());
		assertEquals("116.41,39.91", row("users", "CS_ID", qq.getCS_ID()).get("CS_Location").getAsString());
		User wx = ps.getWeiXinLogin(context, "116.40,39.90", "{\"openid\":\"q1\",\"nickname\":\"微信舞友\"}");
		assertNotEquals(qq.getCS_ID(), wx.getCS_ID());
		assertEquals("微信舞友", row("users", "CS_ID", wx.getCS_ID()).get("CS_Nichen").getAsString());
		assertNull(ps.getWeiXinLogin(context, "116.40,39.90", "{}"));
		assertEquals(7, ApiServer.rows("users").size());

		// getUserYunX parses a user JSON string and returns null for text that is not JSON.
		assertEquals("老王", ps.getUserYunX(context, "{\"CS_Name\":\"13800000002\",\"CS_Nichen\":\"老王\"}").getCS_Nichen());
		assertNull(ps.getUserYunX(context, "登录失败"));

		GroupNear group = new GroupNear();
		group.setCS_Tid("20002");
		group.setCS_Owner("13800000002");
		group.setCS_Name("天坛舞队");
		group.setCS_Des("早上七点");
		group.setCS_City("北京");
		assertTrue(ps.updateGroup(context, group));
		assertEquals("早上七点", row("groups", "CS_Tid", "20002").get("CS_Des").getAsString());
		// With the flag true only the name is written and the city stays unchanged. With it false
		// and an empty name, the city changes and the name stays.
		assertTrue(ps.updateGroup(context, "20002", "晨练队", "上海", "116.420,39.883", "13800000002", true));
		assertEquals("北京", row("groups", "CS_Tid", "20002").get("CS_City").getAsString());
		assertTrue(ps.updateGroup(context, "20002", "", "上海", "116.420,39.883", "13800000002", false));
		assertEquals("晨练队", row("groups", "CS_Tid", "20002").get("CS_Name").getAsString());
		assertEquals("上海", row("groups", "CS_Tid", "20002").get("CS_City").getAsString());

		// Disbanding removes the row, and a second attempt on the missing group returns false.
		assertTrue(ps.unGroup(context, "20002"));
		assertNull(row("groups", "CS_Tid", "20002"));
		assertFalse(ps.unGroup(context, "20002"));
	}
}
