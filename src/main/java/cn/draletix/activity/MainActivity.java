/*
 * Hosts the four bottom tabs and swaps one fragment into fl_container for each. Checking a tab in
 * tabBar makes onCheckedChanged replace the container with a new instance of that tab's fragment.
 * A touch on the home tab reloads the home page even when that tab is already checked.
 * openOrderModule and openRequestModule let callers switch tabs from code. The back key must be
 * pressed twice within 2000 ms to exit.
 */
package cn.draletix.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.draletix.Fragment.HomeFragment;
import cn.draletix.Fragment.MyFragment;
import cn.draletix.Fragment.OrderFragment;
import cn.draletix.Fragment.RequestFragment;
import cn.draletix.R;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,View.OnTouchListener{
	private RadioGroup tabBar;
	private BroadcastReceiver mReceiver;


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// This runs before initView attaches the checked-change listener, so checking home here
		// loads no fragment; the replace below adds the first one.
		openHomeModule();
		initView();

		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new HomeFragment()).commit();
	}

	private void initView() {
		tabBar = (RadioGroup) findViewById(R.id.tabBar);
		findViewById(R.id.homeRadio).setOnTouchListener(this);

		tabBar.setOnCheckedChangeListener(this);
	}


	/**
	 * 选中首页标签
	 */
	public void openHomeModule() {
		((RadioButton)findViewById(R.id.homeRadio)).setChecked(true);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each switch builds a new fragment, so the state of the page being replaced is not kept.
		// Ids not listed here are ignored.
		switch (checkedId) {
			case R.id.homeRadio:
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new HomeFragment()).commit();
				break;
			case R.id.goodsRadio:
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new OrderFragment()).commit();

				break;
			case R.id.cartRadio:
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new RequestFragment()).commit();
				break;
			case R.id.memberRadio:
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new MyFragment()).commit();
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A RadioGroup fires onCheckedChanged only when the checked button changes, so tapping
		// home while it is already checked would do nothing; ACTION_DOWN reloads the home page in
		// that case.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& v.getId() == R.id.homeRadio) {
			openHomeModule();
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new HomeFragment()).commit();
		}
		// Returning false lets the radio button go on with its own touch handling, so it still
		// becomes checked.
		return false;
	}
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast.
	 */
	private long firstTime = 0;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // BACK键的键码
				long secondTime = System.currentTimeMillis();
				// For example, a press at t=10000 sets firstTime. A press at 11500 gives 1500,
				// which is at most 2000, so the app exits. A press at 12500 instead gives 2500, so
				// the toast shows again and the timer resets.
				if (secondTime - firstTime > 2000) {
					Toast.makeText(this, "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					return true;
				} else {
					System.exit(0);
				}
				break;

		}
		// Keys other than back, and a back press that does not exit, go to the default handling.
		return super.onKeyUp(keyCode, event);
	}
	//选中订单标签并显示订单页
	public void openOrderModule() {
		((RadioButton)findViewById(R.id.goodsRadio)).setChecked(true);
		// setChecked above already fires onCheckedChanged when the tab changes, so the container
		// may be replaced twice. The same holds in openRequestModule.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new OrderFragment()).commit();
	}
	//选中请求标签并显示请求页
	public void openRequestModule() {

		((RadioButton)findViewById(R.id.cartRadio)).setChecked(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new RequestFragment()).commit();
	}

}
