/*
 * Builds the home page from home_fragment and turns taps on its two entries into tab switches.
 * onCreateView registers this fragment as the click listener of both views, and onClick asks the
 * hosting MainActivity to open the orders or the invite module.
 */
package cn.draletix.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.draletix.R;
import cn.draletix.activity.MainActivity;

/**
 * Home page. Its two entries select the orders tab and the invite tab of MainActivity.
 */
public class HomeFragment extends Fragment implements View.OnClickListener
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), R.layout.home_fragment, null);
		view.findViewById(R.id.tv_order).setOnClickListener(this);
		view.findViewById(R.id.tv_invite).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_order:
			((MainActivity) getActivity()).openOrderModule();
			break;
		case R.id.tv_invite:
			((MainActivity) getActivity()).openRequestModule();
			break;
		default:
			break;
		}
	}
}
