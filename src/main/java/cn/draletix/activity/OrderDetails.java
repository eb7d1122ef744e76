/*
 * Shows one order, found by the "order_id1" extra of the launching intent. initData posts the
 * session token and order id to "emc_employee/order_detail". A "fail" result shows the server
 * message in tv_emp and hides ll_order. A "success" result binds "info" to OrderDetailsInfo, fills
 * the header views and the footer total, and stores the item list that MyAdapter reads. Errors
 * while parsing or filling views are caught and printed; a network failure only closes the dialog.
 */
package cn.draletix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.draletix.R;
import cn.draletix.domain.OrderDetailsInfo;
import cn.draletix.domain.OrderItems;
import cn.draletix.utils.CustomProgressDialog;
import cn.draletix.utils.GetJsonData;
import cn.draletix.utils.MapBuilder;
import cn.draletix.utils.Session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class OrderDetails extends Activity implements View.OnClickListener {

	/**
	 * Read from the intent in onCreate and sent as "orderId".
	 */
	private String order_id1;
	private TextView orderId,ship_status,shipping,createtime,name,mobile,payedAmount,tv_emp;
	private ListView lv_order;
	private LinearLayout back,ll_order;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Filled by the success callback and read by MyAdapter. While it is null, getCount returns 0.
	 */
	private List<OrderItems> orderItems ;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		customProgressDialog = CustomProgressDialog.createDialog(this,
				false);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with "order_id1"; getExtras() returns null when
		// no extras were set.
		order_id1 = extras.getString("order_id1");
		initView();
		// The views must be found before the request goes out, because the callback writes
		// straight into them.
		initData();
	}

	private void initView() {
		tv_emp= (TextView) findViewById(R.id.tv_emp);
		ll_order= (LinearLayout) findViewById(R.id.ll_order);
		orderId= (TextView) findViewById(R.id.orderId);
		ship_status= (TextView) findViewById(R.id.ship_status);
		shipping= (TextView) findViewById(R.id.shipping);
		createtime= (TextView) findViewById(R.id.createtime);
		name= (TextView) findViewById(R.id.name);
		mobile= (TextView) findViewById(R.id.mobile);

		// The footer is inflated on its own and added before any adapter is set. payedAmount lives
		// in the footer, so it is looked up on the footer view rather than on the activity.
		View view = View.inflate(getApplication(), R.layout.order_lv_footer, null);
		lv_order= (ListView) findViewById(R.id.lv_order);
		lv_order.addFooterView(view);
		payedAmount= (TextView) view.findViewById(R.id.payedAmount);

		back= (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
	}


	private void initData() {
		if (customProgressDialog != null && !customProgressDialog.isShowing()) {
			customProgressDialog.show();
		}
				// ""+token turns a null token into the text "null" in the request.
				Map<String, Object> map = MapBuilder.create()
						.put("session",""+Session.getInstance().getToken())
						.put("orderId",order_id1)
						.buider();

				GetJsonData.getInstance().getHttpJsonString(map, "emc_employee/order_detail",
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (customProgressDialog != null) {
									customProgressDialog.dismiss();
								}

								// Any exception here, such as a missing key or a null shipping
								// address, is printed and leaves the views as they were, with the
								// dialog already dismissed.
								try {
									JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
									// Result values other than "fail" and "success" change nothing
									// on screen.
									if (jsonObject.getString("result").equals("fail")){
										String msg = jsonObject.getString("msg");
										tv_emp.setVisibility(View.VISIBLE);
										ll_order.setVisibility(View.GONE);
										tv_emp.setText(""+msg);
									}else if(jsonObject.getString("result").equals("success")){
										tv_emp.setVisibility(View.GONE);
										ll_order.setVisibility(View.VISIBLE);

										//获取订单详情数据
										JSONObject info = jsonObject.getJSONObject("info");
										// info is turned back into a JSON string and bound to
										// OrderDetailsInfo by fastjson, which matches fields by
										// name.
										OrderDetailsInfo orderDetailsInfo = JSON.parseObject(info.toJSONString(), OrderDetailsInfo.class);

										orderId.setText("单号  "+orderDetailsInfo.getOrderId());
										ship_status.setText(""+orderDetailsInfo.getShip_status());
										shipping.setText(""+orderDetailsInfo.getShipping());
										createtime.setText(""+orderDetailsInfo.getCreatetime());
										name.setText("收货人 :  "+orderDetailsInfo.getShippingAddress().getName());
										mobile.setText(""+orderDetailsInfo.getShippingAddress().getMobile());
										payedAmount.setText("￥"+orderDetailsInfo.getPayedAmount());
										// The list must be assigned before the adapter is set, so
										// the first getCount sees the items.
										orderItems=orderDetailsInfo.getOrderItems() ;
										MyAdapter myAdapter = new MyAdapter();
										lv_order.setAdapter(myAdapter);



									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(HttpException e, String s) {
								if (customProgressDialog != null) {
									customProgressDialog.dismiss();
								}

							}
						});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
		}
	}
	/**
	 * An inner class, so it reads the activity's current orderItems. getItem returns null and
	 * getItemId returns 0, so rows depend only on their position.
	 */
	class  MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return orderItems==null?0:orderItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view = View.inflate(getApplicationContext(), R.layout.lv_orderdetails_item, null);
			TextView title= (TextView) view.findViewById(R.id.title);
			TextView bn= (TextView) view.findViewById(R.id.bn);
			TextView quantity= (TextView) view.findViewById(R.id.quantity);
			ImageView logoUrl= (ImageView) view.findViewById(R.id.logoUrl);


			//  按条目类型显示标题前缀
			String itemtype = orderItems.get(position).getItemType();

			// Only "product" and "gift" get a prefixed title. Any other type, for example
			// "coupon", leaves the title view at its layout text and does not show the item title.
			if(itemtype.equals("product")){
				title.setText("商品 :  "+orderItems.get(position).getTitle());
			}else if (itemtype.equals("gift")){
				title.setText("赠品 :  "+orderItems.get(position).getTitle());
			}
			bn.setText("货号 :  "+orderItems.get(position).getBn());
			quantity.setText("数量 :  "+orderItems.get(position).getQuantity());
			// ""+url passes the text "null" to ImageLoader when an item has no logo URL.
			ImageLoader.getInstance().displayImage(""+orderItems.get(position).getLogoUrl(),logoUrl);

			return view;
		}
	}
}
