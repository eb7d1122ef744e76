package cn.draletix;

import static cn.draletix.LaunchApp.launcher;
import static cn.draletix.LaunchApp.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void start() throws Exception {
		ShopServer.start();
	}

	@Test
	public void blankFieldsShowTheirMessages() throws Exception {
		Activity screen = launcher();
		assertNull(login(screen, "  ", "123456"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phoneBlankMessage), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertNull(login(screen, "13800000001", " "));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.passwordBlankMessage), ShadowToast.getTextOfLatestToast());
	}
}
