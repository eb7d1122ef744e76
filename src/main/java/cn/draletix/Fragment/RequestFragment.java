/*
 * Shows a server page in a WebView. onCreateView inflates the layout into the view field, and
 * onActivityCreated then loads the page through initView, which needs that field to be set.
 */
package cn.draletix.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.draletix.GloableParams;
import cn.draletix.R;
import cn.draletix.utils.CustomProgressDialog;
import cn.draletix.utils.Session;

public class RequestFragment extends Fragment
{
	private CustomProgressDialog customProgressDialog;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		  view = View.inflate(getActivity(), R.layout.request_fragment, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		customProgressDialog = CustomProgressDialog.createDialog(getActivity(), false);
		initView();
	}
	private void initView()
	{
		WebView webView = (WebView) view.findViewById(R.id.webView);
		// The page address is GloableParams.HTTP_PRO plus a fixed path, with the current session
		// token appended as the "session" query parameter.
		webView.loadUrl(GloableParams.HTTP_PRO + "/wap/employee/inviter.html?session=" + Session.getInstance().getToken());
	}
}
