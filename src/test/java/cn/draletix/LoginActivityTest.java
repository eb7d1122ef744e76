/*
 * Drives the login screen against the ShopServer: blank fields, a wrong password, a good login, an
 * account without a member id, a JPush alias timeout and a stopped server. Each test starts the
 * launcher activity and submits through LaunchApp.login. It then checks the toast, the next
 * activity, the saved preferences and the alias that JPushInterface recorded.
 */
package cn.draletix;

import static cn.draletix.LaunchApp.launcher;
import static cn.draletix.LaunchApp.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.draletix.activity.MainActivity;
import cn.draletix.utils.Session;
import cn.jpush.android.api.JPushInterface;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void start() throws Exception {
		ShopServer.start();
		// The static alias and result code outlive each test, so every test starts with no alias
		// and result code 0.
		JPushInterface.alias = null;
		JPushInterface.resultCode = 0;
	}

	@Test
	public void blankFieldsShowTheirMessages() throws Exception {
		Activity screen = launcher();
		// A mobile of spaces counts as blank, and login returns null because no next activity was
		// started.
		assertNull(login(screen, "  ", "123456"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phoneBlankMessage), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertNull(login(screen, "13800000001", " "));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.passwordBlankMessage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		Activity screen = launcher();
		assertNull(login(screen, "13800000001", "000000"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A rejected login registers no alias.
		assertNull(JPushInterface.alias);
	}

	@Test
	public void goodPairKeepsTokenProfileAndAliasAndOpensMain() throws Exception {
		Activity screen = launcher();
		Activity main = login(screen, "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
		assertTrue(screen.isFinishing());
		assertTrue(Session.getInstance().getToken().length() > 0);
		SharedPreferences sp = screen.getSharedPreferences("draletix", Context.MODE_PRIVATE);
		assertEquals("张伟", sp.getString("name", null));
		assertEquals("店长", sp.getString("job", null));
		assertEquals("一号店", sp.getString("store", null));
		// Only the end of the path is checked, which leaves the host part of the URL open.
		assertTrue(sp.getString("headPic", "").endsWith("/img/head.png"));
		// A fresh login leaves push switched on.
		assertEquals("true", screen.getSharedPreferences("mTogBtn1", Context.MODE_PRIVATE).getString("mTogBtn1Checked", null));
		assertEquals("10001", JPushInterface.alias);
	}

	@Test
	public void emptyMemberIdSetsNoAlias() throws Exception {
		assertTrue(login(launcher(), "13800000004", "654321") instanceof MainActivity);
		assertNull(JPushInterface.alias);
	}

	@Test
	public void aliasTimeoutRetriesAfterAMinute() throws Exception {
		// Result code 6002 makes the alias call report a timeout, which the test expects to
		// trigger one retry on the main looper.
		JPushInterface.resultCode = 6002;
		login(launcher(), "13800000002", "123456");
		assertEquals("10002", JPushInterface.alias);
		JPushInterface.alias = null;
		// Clearing the alias, idling 59 s and then 1 s more pins the retry to exactly 60 s after
		// the failure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertNull(JPushInterface.alias);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("10002", JPushInterface.alias);
	}

	@Test
	public void serverDownAsksToCheckTheNetwork() throws Exception {
		ShopServer.stop();
		try {
			assertNull(login(launcher(), "13800000001", "123456"));
			assertEquals("请重新检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			ShopServer.start();
		}
	}
}
