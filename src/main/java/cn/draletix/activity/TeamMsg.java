/*
 * Opens the team page in a WebView, passing the current session token as a query parameter. The
 * back row closes the screen.
 */
package cn.draletix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.draletix.GloableParams;
import cn.draletix.R;
import cn.draletix.utils.CustomProgressDialog;
import cn.draletix.utils.Session;

public class TeamMsg extends Activity implements View.OnClickListener{

	private LinearLayout back;
	private CustomProgressDialog customProgressDialog;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teammsg);
		customProgressDialog = CustomProgressDialog.createDialog(this,
				false);
		initView();
	}
	private WebView webView;
	private void initView() {
		back= (LinearLayout) findViewById(R.id.back);
		webView= (WebView) findViewById(R.id.webView);
		// The address is GloableParams.HTTP_PRO plus a fixed path, with the token from Session
		// added as the "session" parameter.
		webView.loadUrl(GloableParams.HTTP_PRO+"/wap/employee/team.html?session="+Session.getInstance().getToken());


		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
		}
	}
}
