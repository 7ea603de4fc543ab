/*
 * Tests UIConfigManager's stored user and two Tools helpers: masking banned words and a Base64
 * round trip.
 */
package com.sina.squaredance.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sina.squaredance.doman.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void storedUserComesBackAndIsGoneOnceCleared() {
		Context context = RuntimeEnvironment.getApplication();
		UIConfigManager config = UIConfigManager.getInstanse(context);
		// The store starts empty. JSON saved with setUserJson is parsed back into a User through a
		// fresh getInstanse call, and an empty string clears it.
		assertNull(config.getUser());
		config.setUserJson("{\"CS_ID\":\"7\",\"CS_Name\":\"13800000001\",\"CS_Nichen\":\"小红\"}");
		User user = UIConfigManager.getInstanse(context).getUser();
		assertEquals("7", user.getCS_ID());
		assertEquals("小红", user.getCS_Nichen());
		config.setUserJson("");
		assertNull(config.getUser());
	}

	@Test
	public void filterKeyWordMasksBannedWordsOnly() {
		// Here a two-character banned word becomes two asterisks, and text with no banned word
		// comes back unchanged.
		assertEquals("出售**和舞鞋", Tools.filterKeyWord("出售毒品和舞鞋"));
		assertEquals("今晚广场见", Tools.filterKeyWord("今晚广场见"));
	}

	@Test
	public void qrPayloadRoundTripsThroughBase64() {
		// The encoded form must not show the plain text, and decoding must restore it exactly.
		String encoded = Tools.encryptionBase64("user:13800000001");
		assertFalse(encoded.contains("user"));
		assertEquals("user:13800000001", Tools.decryptionBase64(encoded));
	}
}
