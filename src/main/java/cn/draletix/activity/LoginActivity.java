/*
 * Signs an employee in with a mobile number and password and then opens the main screen. login()
 * checks that both fields are filled, shows the progress dialog and posts the credentials to
 * "emc_employee/login" through GetJsonData. When the call succeeds it passes the returned session
 * to Session, registers member_id as the JPush alias, saves profile fields to preferences, then
 * starts MainActivity and finishes. Alias registration always goes through mHandler: setAlias
 * posts MSG_SET_ALIAS, the handler calls JPushInterface.setAliasAndTags with mAliasCallback, and a
 * 6002 result posts the same message again after a delay.
 */
package cn.draletix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.draletix.R;
import cn.draletix.utils.CustomProgressDialog;
import cn.draletix.utils.GetJsonData;
import cn.draletix.utils.MapBuilder;
import cn.draletix.utils.Session;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Map;
import java.util.Set;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Message code that mHandler's switch reads; setAlias and the 6002 retry in mAliasCallback
	 * both post it with the alias as msg.obj.
	 */
	private final static int MSG_SET_ALIAS = 1001;
	private EditText loginName,password;
	private String userName,userPassword;
	private TextView loginBtn;
	private CustomProgressDialog customProgressDialog;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		customProgressDialog = CustomProgressDialog.createDialog(this,
				false);
		initView();

	}

	private void initView() {
		loginName= (EditText) findViewById(R.id.loginName);
		password= (EditText) findViewById(R.id.password);
		loginBtn= (TextView) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.loginBtn:
				login();
				break;
			default:
				break;
		}

	}
	/**
	 * Both inputs are trimmed, so a field holding only spaces counts as blank. The name is checked
	 * before the password, so at most one toast shows; for example, "  " as the name gives the
	 * phone-blank message, even when the password is also empty.
	 */
	private void login() {
		userName=loginName.getText().toString().trim();
		userPassword=password.getText().toString().trim();
		if (userName.length() == 0) {
			Toast.makeText(this, R.string.phoneBlankMessage, Toast.LENGTH_SHORT).show();
		} else if (userPassword.length() == 0) {
			Toast.makeText(this, R.string.passwordBlankMessage, Toast.LENGTH_SHORT).show();
		} else {
			// The isShowing check stops show() from being called again on a dialog that is already
			// up; a second tap still sends another request.
			if (customProgressDialog != null && !customProgressDialog.isShowing()) {
				customProgressDialog.show();
			}
			Map<String, Object> map = MapBuilder.create()
					.put("mobile", userName)
					.put("password",userPassword)
					.buider();

			// Both callbacks dismiss the dialog before anything else, so it closes whether the
			// call succeeds or fails.
			GetJsonData.getInstance().getHttpJsonString(map, "emc_employee/login",
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (customProgressDialog != null) {
								customProgressDialog.dismiss();
							}
							// The reads below expect "result" and "session" at the top level,
							// "info.employee_info" for the profile and "info.session.member" for
							// the head picture.
							JSONObject jsonObject= JSONObject.parseObject(responseInfo.result);
							// Only "success" and "fail" are handled; any other result value leaves
							// the screen as it is, with no message.
							if (jsonObject.getString("result").equals("success")){
								String sessionId = jsonObject.getString("session");
								// OrderDetails and TeamMsg later read
								// Session.getInstance().getToken() and send it as their session
								// value.
								Session.getInstance().login(sessionId);

								JSONObject info = jsonObject.getJSONObject("info");
									JSONObject employee_info = info.getJSONObject("employee_info");
								JSONObject session = info.getJSONObject("session");
								JSONObject member = session.getJSONObject("member");
								String mobile = employee_info.getString("mobile");//手机号
								String headPic = member.getString("headPic");//头像
								String region = employee_info.getString("region");//区域
								String job = employee_info.getString("job");//职位
								String name = employee_info.getString("name");//名称
								String store = employee_info.getString("store");//仓库
								// member_id is not written to preferences; it is used only as the
								// push alias.
								String member_id=employee_info.getString("member_id");

								//极光推送
								setAlias(member_id);
								// Profile fields go to the "draletix" preferences. commit() writes
								// them before the next screen opens.
								SharedPreferences sp = getSharedPreferences("draletix", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("mobile",mobile);
								edit.putString("headPic",headPic);
								edit.putString("region",region);
								edit.putString("job",job);
								edit.putString("name",name);
								edit.putString("store",store);
								edit.commit();
								// A second preference file, "mTogBtn1", gets the string "true"
								// (not a boolean) on every successful login.
								SharedPreferences mTogBtn1_sp= LoginActivity.this.getSharedPreferences("mTogBtn1", Context.MODE_PRIVATE);
								SharedPreferences.Editor mTogBtn1_edit = mTogBtn1_sp.edit();
								mTogBtn1_edit.putString("mTogBtn1Checked","true");
								mTogBtn1_edit.commit();
								// finish() takes the login screen off the back stack, so pressing
								// back in MainActivity does not return here.
								Intent intent=new Intent(getApplication(),MainActivity.class);
								startActivity(intent);
								finish();

							}else if (jsonObject.getString("result").equals("fail")){
								String msg = jsonObject.getString("msg");
								// Appending "" means a missing "msg" shows the text "null" rather
								// than throwing.
								Toast.makeText(getApplicationContext(), msg + "", Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(HttpException e, String s) {
							if (customProgressDialog != null) {
								customProgressDialog.dismiss();
							}
							Toast.makeText(getApplicationContext(), "请重新检查网络", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	/**
	 * Handles the JPush result: code 0 is logged as success, 6002 (timeout) posts MSG_SET_ALIAS
	 * again with the same alias, and any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i("TAG", logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i("TAG", logs);
					// 延迟 60 秒来调用 Handler 设置别名
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e("TAG", logs);
			}

		}

	};
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates it, here
	 * the activity's main thread, so the JPush call in handleMessage runs on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d("TAG", "Set alias in handler.");
					JPushInterface.setAliasAndTags(getApplicationContext(), (String)msg.obj, null, mAliasCallback);
					break;

				default:
					Log.i("TAG", "Unhandled msg - " + msg.what);
			}
		}
	};
	/**
	 * A null or empty id skips registration. The first attempt goes through the handler, so it
	 * follows the same path as the timed retries.
	 */
	private void setAlias(String member_id) {
		if (!TextUtils.isEmpty(member_id)) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, member_id));
		}
	}
}
