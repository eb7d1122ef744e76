/*
 * Checks MainActivity after a real login in @Before. Each bottom tab must show its fragment in
 * fl_container, and the home entries must switch tabs. A tap on the already checked home tab must
 * rebuild the page, and the first back key must show a toast. shown idles the main looper first,
 * so pending fragment transactions are applied before the container is read.
 */
package cn.draletix;

import static cn.draletix.LaunchApp.launcher;
import static cn.draletix.LaunchApp.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.draletix.Fragment.HomeFragment;
import cn.draletix.Fragment.MyFragment;
import cn.draletix.Fragment.OrderFragment;
import cn.draletix.Fragment.RequestFragment;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private FragmentActivity main;

	@Before
	public void logIn() throws Exception {
		ShopServer.start();
		// login returns the started activity, MainActivity here, cast to FragmentActivity for its
		// fragment manager.
		main = (FragmentActivity) login(launcher(), "13800000001", "123456");
	}

	private Fragment shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
	}

	private boolean checked(int id) {
		return ((RadioButton) main.findViewById(id)).isChecked();
	}

	@Test
	public void tabsShowTheirPages() {
		// Home is the checked tab right after login.
		assertTrue(checked(R.id.homeRadio));
		assertTrue(shown() instanceof HomeFragment);
		main.findViewById(R.id.goodsRadio).performClick();
		assertTrue(shown() instanceof OrderFragment);
		main.findViewById(R.id.cartRadio).performClick();
		assertTrue(shown() instanceof RequestFragment);
		main.findViewById(R.id.memberRadio).performClick();
		assertTrue(shown() instanceof MyFragment);
		main.findViewById(R.id.homeRadio).performClick();
		Fragment home = shown();
		assertTrue(home instanceof HomeFragment);

		// a tap on the checked home tab loads the page again
		long now = SystemClock.uptimeMillis();
		// Only a down event is dispatched, because performClick leaves an already checked
		// RadioButton unchanged; assertNotSame then shows that a new HomeFragment replaced the old
		// one.
		main.findViewById(R.id.homeRadio).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotSame(home, shown());
		assertTrue(shown() instanceof HomeFragment);
	}

	@Test
	public void homeEntriesOpenOrdersAndInvite() {
		shown().getView().findViewById(R.id.tv_order).performClick();
		// The order entry must move the check to the orders radio as well as swap the fragment.
		assertTrue(checked(R.id.goodsRadio));
		assertTrue(shown() instanceof OrderFragment);
		main.findViewById(R.id.homeRadio).performClick();
		shown().getView().findViewById(R.id.tv_invite).performClick();
		assertTrue(checked(R.id.cartRadio));
		assertTrue(shown() instanceof RequestFragment);
	}

	@Test
	public void firstBackAsksForASecond() {
		// the clock of a real device is far past the 2 s window; this one starts near zero
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Returning true means the first back press is consumed.
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}
}
