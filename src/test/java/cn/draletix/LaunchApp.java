package cn.draletix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/**
 * Starts the app as the host does: the backend stand-in, then the manifest's launcher activity, and
 * prints the texts the screen shows. Given -Dmobile and -Dpassword it logs in and prints the next
 * screen. Run it with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		ShopServer.start();
		Activity screen = launcher();
		print(screen);
		if (System.getProperty("mobile") != null) {
			Activity next = login(screen, System.getProperty("mobile"), System.getProperty("password", ""));
			if (next == null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			print(next == null ? screen : next);
		}
	}

	public static Activity launcher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the pair, taps loginBtn, waits for the reply and starts the next screen, if any. */
	public static Activity login(Activity login, String mobile, String password) throws Exception {
		((EditText) login.findViewById(R.id.loginName)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Runs the main looper until done holds, while requests finish on other threads. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Taps a tab of MainActivity and returns the page it shows. */
	public static View tab(FragmentActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			CharSequence shown = text.getTransformationMethod() == null ? text.getText() : text.getTransformationMethod().getTransformation(text.getText(), text);
			System.out.println((view instanceof EditText ? "[" + text.getHint() + "] " : "") + shown);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
