package cn.draletix;

import static cn.draletix.LaunchApp.launcher;
import static cn.draletix.LaunchApp.login;
import static cn.draletix.LaunchApp.start;
import static cn.draletix.LaunchApp.tab;
import static cn.draletix.LaunchApp.text;
import static cn.draletix.LaunchApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.draletix.activity.LoginActivity;
import cn.draletix.activity.TeamMsg;
import cn.draletix.utils.Session;
import cn.jpush.android.api.JPushInterface;
import shop.ShopServer;

/** The invite, team and me pages of a logged-in employee. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	private FragmentActivity main;
	private String token;

	@Before
	public void logIn() throws Exception {
		// start returns at once if a server already runs, so all tests share one server and its
		// sessions map.
		ShopServer.start();
		main = (FragmentActivity) login(launcher(), "13800000001", "123456");
		token = Session.getInstance().getToken();
	}

	/**
	 * Gives the URL, a newline and the whole UTF-8 body; the "\A" delimiter makes next read the
	 * stream as one token, and an empty body would make it throw NoSuchElementException.
	 */
	private static String loaded(WebView webView) throws Exception {
		String url = shadowOf(webView).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return url + "\n" + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void invitePageLoadsForTheSession() throws Exception {
		String page = loaded((WebView) tab(main, R.id.cartRadio).findViewById(R.id.webView));
		// The trailing newline pins the whole URL, so any further query parameter after the
		// session would fail the check.
		assertTrue(page.startsWith(GloableParams.HTTP_PRO + "/wap/employee/inviter.html?session=" + token + "\n"));
		// ShopServer writes this line only when the session parameter names a logged-in employee,
		// and otherwise answers "请先登录".
		assertTrue(page.contains("张伟 邀请您成为会员，邀请码 10001"));
	}

	@Test
	public void mePageShowsProfileAndOpensTeam() throws Exception {
		View me = tab(main, R.id.memberRadio);
		assertEquals("张伟", text(me, R.id.name));
		assertEquals("店长", text(me, R.id.job));
		assertEquals("13800000001", text(me, R.id.mobile));
		assertEquals("华东区", text(me, R.id.region));
		assertEquals("一号店", text(me, R.id.store));
		waitFor(() -> ((ImageView) me.findViewById(R.id.headPic)).getDrawable() != null);

		me.findViewById(R.id.team).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TeamMsg.class.getName(), next.getComponent().getClassName());
		Activity team = start(next);
		String page = loaded((WebView) team.findViewById(R.id.webView));
		assertTrue(page.startsWith(GloableParams.HTTP_PRO + "/wap/employee/team.html?session=" + token + "\n"));
		// The team page lists every employee of the session's store, so the absence of 王强 checks
		// that the list is limited to that store.
		assertTrue(page.contains("张伟 店长") && page.contains("李娜 店员") && !page.contains("王强"));
		team.findViewById(R.id.back).performClick();
		assertTrue(team.isFinishing());
	}

	@Test
	public void pushToggleStopsAndResumesPush() {
		ToggleButton toggle = (ToggleButton) tab(main, R.id.memberRadio).findViewById(R.id.mTogBtn1);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertTrue(JPushInterface.pushStopped);
		assertEquals("false", main.getSharedPreferences("mTogBtn1", Context.MODE_PRIVATE).getString("mTogBtn1Checked", null));
		// The member page is fetched again after another tab, so its state must come from what was
		// saved.
		tab(main, R.id.homeRadio);
		ToggleButton again = (ToggleButton) tab(main, R.id.memberRadio).findViewById(R.id.mTogBtn1);
		assertFalse(again.isChecked());
		again.performClick();
		assertFalse(JPushInterface.pushStopped);
		assertEquals("true", main.getSharedPreferences("mTogBtn1", Context.MODE_PRIVATE).getString("mTogBtn1Checked", null));
	}

	@Test
	public void logoutClearsTheSessionAndOpensLogin() {
		tab(main, R.id.memberRadio).findViewById(R.id.logout).performClick();
		assertNull(Session.getInstance().getToken());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
