/*
 * Checks that the login token survives losing its in-memory copy and that logout removes it both
 * from memory and from the "session" preferences.
 */
package cn.draletix;

import static cn.draletix.LaunchApp.launcher;
import static cn.draletix.LaunchApp.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.draletix.utils.Session;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void tokenOutlivesTheProcessUntilLogout() throws Exception {
		ShopServer.start();
		login(launcher(), "13800000001", "123456");
		Session session = Session.getInstance();
		String token = session.getToken();
		assertNotNull(token);

		// a new process starts with nothing in memory
		Field inMemory = Session.class.getDeclaredField("token");
		// setAccessible lets the test write the field whatever its visibility.
		inMemory.setAccessible(true);
		inMemory.set(session, null);
		// With the field cleared, getToken can only return the token by reading it back from the
		// saved preferences.
		assertEquals(token, session.getToken());

		session.logout();
		assertNull(session.getToken());
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE)
				.getString(Session.TOKEN_KEY, null));
	}
}
