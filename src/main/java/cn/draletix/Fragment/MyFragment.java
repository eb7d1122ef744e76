/*
 * Shows the logged-in employee's profile and handles the push switch, the team page and logout.
 * onCreateView fills the texts and head picture from the "draletix" preferences and restores the
 * toggle from a separate "mTogBtn1" file before attaching its listener. onCheckedChanged resumes
 * or stops JPush and writes the new state back, so the next onCreateView shows it. onClick opens
 * TeamMsg, or for logout clears the Session, starts LoginActivity and finishes the host.
 */
package cn.draletix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.draletix.R;
import cn.draletix.activity.LoginActivity;
import cn.draletix.activity.TeamMsg;
import cn.draletix.utils.Session;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Me page: the profile that login saved in "draletix", the team page, the push switch and logout.
 */
public class MyFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Set in onCreateView before the toggle gets its listener, so onCheckedChanged always finds it
	 * non-null.
	 */
	private SharedPreferences mTogBtn1_sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), R.layout.my_fragment, null);
		SharedPreferences sp = getActivity().getSharedPreferences("draletix", Context.MODE_PRIVATE);
		((TextView) view.findViewById(R.id.name)).setText(sp.getString("name", ""));
		((TextView) view.findViewById(R.id.job)).setText(sp.getString("job", ""));
		((TextView) view.findViewById(R.id.mobile)).setText(sp.getString("mobile", ""));
		((TextView) view.findViewById(R.id.region)).setText(sp.getString("region", ""));
		((TextView) view.findViewById(R.id.store)).setText(sp.getString("store", ""));
		// ImageLoader must already be initialised; BaseApplication.onCreate does that with default
		// settings.
		ImageLoader.getInstance().displayImage(sp.getString("headPic", ""), (ImageView) view.findViewById(R.id.headPic));

		// The flag is kept as the string "true" or "false", so it is read with getString.
		mTogBtn1_sp = getActivity().getSharedPreferences("mTogBtn1", Context.MODE_PRIVATE);
		ToggleButton mTogBtn1 = (ToggleButton) view.findViewById(R.id.mTogBtn1);
		// A missing key defaults to "true", so push counts as on until the user turns it off.
		// setChecked runs before setOnCheckedChangeListener, so restoring the state neither calls
		// JPush nor rewrites the file.
		mTogBtn1.setChecked("true".equals(mTogBtn1_sp.getString("mTogBtn1Checked", "true")));
		mTogBtn1.setOnCheckedChangeListener(this);

		view.findViewById(R.id.team).setOnClickListener(this);
		view.findViewById(R.id.logout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			JPushInterface.resumePush(getActivity().getApplicationContext());
		} else
		{
			JPushInterface.stopPush(getActivity().getApplicationContext());
		}
		mTogBtn1_sp.edit().putString("mTogBtn1Checked", String.valueOf(isChecked)).commit();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.team:
			startActivity(new Intent(getActivity(), TeamMsg.class));
			break;
		case R.id.logout:
			Session.getInstance().logout();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
