/*
 * Shows an employee's order list under three tabs and reloads it from the server whenever the tab
 * changes or the user pulls to refresh. onCreateView inflates the layout into the view field, then
 * onActivityCreated creates the progress dialog, binds the widgets through initView and makes the
 * first request. Every load goes through initData, which posts the session token and the shared
 * timeflag. A success response replaces orderInfos and attaches a new MyAdapter, while a "fail"
 * response hides the list and shows the server message. Tapping a row opens OrderDetails for that
 * row's order id.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draletix.R;
import cn.draletix.activity.OrderDetails;
import cn.draletix.domain.OrderInfo;
import cn.draletix.me.maxwin.view.XListView;
import cn.draletix.utils.CustomProgressDialog;
import cn.draletix.utils.GetJsonData;
import cn.draletix.utils.MapBuilder;
import cn.draletix.utils.Session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener
{

	/**
	 * Tab containers; each tab also has an underline view and a label, and onClick switches all
	 * three together.
	 */
	private RelativeLayout today;
	private RelativeLayout yesterday;
	private RelativeLayout history;
	private View view_today;
	private View view_yesterday;
	private View view_history;
	private CustomProgressDialog customProgressDialog;
	private TextView tv_today;
	private TextView tv_yesterday;
	private TextView tv_history;
	private XListView lv_order;
	/**
	 * Replaced on each successful response; MyAdapter reads this field directly, so the rows
	 * always reflect the last list parsed.
	 */
	private List<OrderInfo> orderInfos;
	/**
	 * Current tab: "1" today, "2" yesterday, "3" history. onClick sets it and onRefresh reuses it,
	 * so a pull reloads the selected tab.
	 */
	private String timeflag = "1";
	/**
	 * Empty-state text; shown instead of lv_order when the server answers "fail".
	 */
	private TextView tv_emp;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is inflated without a parent and kept in a field because initView looks up
		// every widget through it later.
		view = View.inflate(getActivity(), R.layout.order_fragment, null);
		// Each time the view is created, "0" is written under key "list1" in the private
		// preferences "list11"; commit writes it synchronously.
		SharedPreferences sp = getActivity().getSharedPreferences("list11", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("list1", "0");
		editor.commit();
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The dialog must exist before initData runs, although initData also guards against null.
		customProgressDialog = CustomProgressDialog.createDialog(getActivity(), false);
		initView();
		// The first load uses whatever timeflag holds, which is "1" on a new instance.
		initData(timeflag);
	}

	private void initView()
	{
		today = (RelativeLayout) view.findViewById(R.id.today);
		yesterday = (RelativeLayout) view.findViewById(R.id.yesterday);
		history = (RelativeLayout) view.findViewById(R.id.history);
		view_today = view.findViewById(R.id.view_today);
		view_yesterday = view.findViewById(R.id.view_yesterday);
		view_history = view.findViewById(R.id.view_history);
		tv_today = (TextView) view.findViewById(R.id.tv_today);
		tv_yesterday = (TextView) view.findViewById(R.id.tv_yesterday);
		tv_history = (TextView) view.findViewById(R.id.tv_history);
		lv_order = (XListView) view.findViewById(R.id.lv_order);
		tv_emp = (TextView) view.findViewById(R.id.tv_emp);
		lv_order.setXListViewListener(this);
		// Pull-to-load-more is off, which matches the empty onLoadMore; only pull-to-refresh is
		// active.
		lv_order.setPullLoadEnable(false);
		lv_order.setPullRefreshEnable(true);

		today.setOnClickListener(this);
		yesterday.setOnClickListener(this);
		history.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		// Every tab case does the same steps: show only its underline, colour its label green and
		// the others hei, store its flag and reload.
		switch (v.getId())
		{
		case R.id.today:
			view_today.setVisibility(View.VISIBLE);
			view_yesterday.setVisibility(View.GONE);
			view_history.setVisibility(View.GONE);
			tv_today.setTextColor(getResources().getColor(R.color.green));
			tv_yesterday.setTextColor(getResources().getColor(R.color.hei));
			tv_history.setTextColor(getResources().getColor(R.color.hei));
			timeflag = "1";
			initData(timeflag);
			break;
		case R.id.yesterday:
			view_today.setVisibility(View.GONE);
			view_yesterday.setVisibility(View.VISIBLE);
			view_history.setVisibility(View.GONE);
			tv_today.setTextColor(getResources().getColor(R.color.hei));
			tv_yesterday.setTextColor(getResources().getColor(R.color.green));
			tv_history.setTextColor(getResources().getColor(R.color.hei));
			timeflag = "2";
			initData(timeflag);
			break;
		case R.id.history:
			view_today.setVisibility(View.GONE);
			view_yesterday.setVisibility(View.GONE);
			view_history.setVisibility(View.VISIBLE);
			tv_today.setTextColor(getResources().getColor(R.color.hei));
			tv_yesterday.setTextColor(getResources().getColor(R.color.hei));
			tv_history.setTextColor(getResources().getColor(R.color.green));
			timeflag = "3";
			initData(timeflag);
			break;
		default:
			break;
		}
	}

	private void initData(String timeflag)
	{
		// The dialog is shown only if it is not already showing, so a second request started
		// during a load does not show it twice.
		if (customProgressDialog != null && !customProgressDialog.isShowing())
		{
			customProgressDialog.show();
		}
		Map<String, Object> map = MapBuilder.create().put("session", Session.getInstance().getToken()).put("timeflag", timeflag).buider();
		GetJsonData.getInstance().getHttpJsonString(map, "emc_employee/order_list", new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				if (customProgressDialog != null)
				{
					customProgressDialog.dismiss();
				}
				try
				{
					// Any exception from here on, including a missing "result" key, is caught
					// below and only printed, leaving the screen as it was.
					JSONObject parseObject = JSONObject.parseObject(responseInfo.result);
					if (parseObject.getString("result").equals("success"))
					{
						tv_emp.setVisibility(View.GONE);
						lv_order.setVisibility(View.VISIBLE);
						JSONObject desc = parseObject.getJSONObject("info");
						// For example, itemsCount 5 with timeflag "2" labels the yesterday tab
						// with "( 5 )" and resets the other two labels; the history tab never
						// shows a count.
						String itemsCount = "" + desc.getString("itemsCount");
						if (timeflag.equals("1"))
						{
							tv_today.setText("今天 ( " + itemsCount + " )");
							tv_yesterday.setText("昨天");
							tv_history.setText("历史");
						} else if (timeflag.equals("2"))
						{
							tv_today.setText("今天");
							tv_yesterday.setText("昨天 ( " + itemsCount + " )");
							tv_history.setText("历史");
						} else if (timeflag.equals("3"))
						{
							tv_today.setText("今天");
							tv_yesterday.setText("昨天");
							tv_history.setText("历史");
						}

						JSONArray array = desc.getJSONArray("items");
						// The items array is serialised again and parsed into OrderInfo objects,
						// so field mapping follows OrderInfo's properties.
						orderInfos = JSON.parseArray(array.toJSONString(), OrderInfo.class);
						// A new adapter is attached for every list, so an empty one clears the old rows.
						if (orderInfos != null)
						{
							MyAdapter myAdapter = new MyAdapter();
							lv_order.setAdapter(myAdapter);
						}
					} else if (parseObject.getString("result").equals("fail"))
					{
						String msg = parseObject.getString("msg");
						tv_emp.setVisibility(View.VISIBLE);
						tv_emp.setText("" + msg);
						lv_order.setVisibility(View.GONE);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				// On a network failure only the dialog is dismissed; the list, labels and empty
				// text keep their previous state.
				if (customProgressDialog != null)
				{
					customProgressDialog.dismiss();
				}
			}
		});

	}

	/**
	 * Reads the outer orderInfos field on every call instead of holding its own copy.
	 */
	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// A null list yields zero rows rather than an exception.
			return orderInfos == null ? 0 : orderInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on each call; convertView is not reused.
			View view = View.inflate(getActivity(), R.layout.lv_order_item, null);
			TextView shipping = (TextView) view.findViewById(R.id.shipping);
			TextView order_id = (TextView) view.findViewById(R.id.order_id);
			TextView ship_name = (TextView) view.findViewById(R.id.ship_name);
			TextView createtime = (TextView) view.findViewById(R.id.createtime);
			TextView ship_status = (TextView) view.findViewById(R.id.ship_status);
			ImageView iv_new = (ImageView) view.findViewById(R.id.iv_new);
			// A shipping value equal to "自提" gets the ziti background, and any other value gets
			// the peisong background; the text is shown the same way in both cases.
			if (orderInfos.get(position).getShipping().equals("自提"))
			{
				shipping.setText(orderInfos.get(position).getShipping());
				shipping.setBackgroundResource(R.drawable.ziti);
			} else
			{
				shipping.setText(orderInfos.get(position).getShipping());
				shipping.setBackgroundResource(R.drawable.peisong);
			}
			order_id.setText("订单   " + orderInfos.get(position).getOrder_id());
			ship_name.setText(orderInfos.get(position).getShip_name());
			createtime.setText(orderInfos.get(position).getCreatetime());
			// Any status containing "未" is coloured b, and every other status is coloured bl.
			if (orderInfos.get(position).getShip_status().contains("未"))
			{
				ship_status.setText(orderInfos.get(position).getShip_status());
				ship_status.setTextColor(getActivity().getResources().getColor(R.color.b));
			} else
			{
				ship_status.setText(orderInfos.get(position).getShip_status());
				ship_status.setTextColor(getActivity().getResources().getColor(R.color.bl));
			}
			if (orderInfos.get(position).getShip_status().equals("未发货"))
			{
				iv_new.setVisibility(View.GONE);
			} else
			{
				iv_new.setVisibility(View.GONE);
			}

			// The listener captures position and looks up the order when it is tapped, then passes
			// its id to OrderDetails under the extra key "order_id1".
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String order_id1 = orderInfos.get(position).getOrder_id();
					Intent intent = new Intent(getActivity(), OrderDetails.class);
					intent.putExtra("order_id1", order_id1);
					startActivity(intent);
				}
			});
			return view;
		}
	}

	@Override
	public void onRefresh()
	{
		// initData returns before the response arrives, so the refresh header is stopped right
		// away and the rows update later in onSuccess.
		initData(timeflag);
		stopListView();

	}

	@Override
	public void onLoadMore()
	{

	}

	/**
	 * Ends both the refresh and load-more states and stamps the header with the current local time
	 * in "yyyy-MM-dd HH:mm:ss" form.
	 */
	private void stopListView()
	{
		if (lv_order != null)
		{
			lv_order.stopRefresh();
			lv_order.stopLoadMore();
			// set last refresh time
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String format2 = format.format(date);
			lv_order.setRefreshTime(format2);
		}
	}
}
