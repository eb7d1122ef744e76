/*
 * Checks the orders tab of MainActivity: the today, yesterday and history periods, an empty
 * period, pull-to-refresh on the XListView and opening an order. open logs in and then waits in
 * orders until today's label gains a count or the empty message shows. row turns a data position
 * into an adapter position past the list header.
 */
package cn.draletix;

import static cn.draletix.LaunchApp.launcher;
import static cn.draletix.LaunchApp.login;
import static cn.draletix.LaunchApp.tab;
import static cn.draletix.LaunchApp.text;
import static cn.draletix.LaunchApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.draletix.activity.OrderDetails;
import cn.draletix.me.maxwin.view.XListView;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

	private FragmentActivity main;
	private View page;
	private XListView list;

	/** Opens the orders tab and waits for today's reply. */
	static View orders(FragmentActivity main) throws Exception {
		View page = tab(main, R.id.goodsRadio);
		// Until its reply arrives, the today label holds its bare title, so a changed label or a
		// visible empty view ends the wait.
		waitFor(() -> !text(page, R.id.tv_today).equals("今天") || page.findViewById(R.id.tv_emp).isShown());
		return page;
	}

	private void open(String mobile, String password) throws Exception {
		ShopServer.start();
		main = (FragmentActivity) login(launcher(), mobile, password);
		page = orders(main);
		list = (XListView) page.findViewById(R.id.lv_order);
	}

	private View row(int position) {
		// XListView adds its pull header as a list header, so data position 0 is adapter position
		// getHeaderViewsCount().
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void periodsShowTheirOrders() throws Exception {
		open("13800000001", "123456");
		assertEquals("今天 ( 2 )", text(page, R.id.tv_today));
		View first = row(0), second = row(1);
		assertEquals("自提", text(first, R.id.shipping));
		// The pickup order gets the ziti background and status colour b; the second order gets
		// peisong and colour bl.
		assertEquals(R.drawable.ziti, shadowOf(first.findViewById(R.id.shipping).getBackground()).getCreatedFromResId());
		assertEquals("订单   160001", text(first, R.id.order_id));
		assertEquals("陈晨", text(first, R.id.ship_name));
		assertEquals(LocalDate.now() + " 09:12:00", text(first, R.id.createtime));
		assertEquals("未发货", text(first, R.id.ship_status));
		assertEquals(main.getResources().getColor(R.color.b), ((TextView) first.findViewById(R.id.ship_status)).getCurrentTextColor());
		assertEquals(R.drawable.peisong, shadowOf(second.findViewById(R.id.shipping).getBackground()).getCreatedFromResId());
		assertEquals(main.getResources().getColor(R.color.bl), ((TextView) second.findViewById(R.id.ship_status)).getCurrentTextColor());

		page.findViewById(R.id.yesterday).performClick();
		waitFor(() -> text(page, R.id.tv_yesterday).equals("昨天 ( 1 )"));
		// Switching period resets the other labels to their bare titles, as the today label shows
		// here.
		assertEquals("今天", text(page, R.id.tv_today));
		assertEquals("订单   160003", text(row(0), R.id.order_id));

		page.findViewById(R.id.history).performClick();
		// The yesterday label losing its count marks the history reply as arrived.
		waitFor(() -> text(page, R.id.tv_yesterday).equals("昨天"));
		assertEquals("历史", text(page, R.id.tv_history));
		assertEquals("订单   160004", text(row(0), R.id.order_id));
		assertEquals("订单   160005", text(row(1), R.id.order_id));
	}

	@Test
	public void emptyPeriodShowsTheServersMessage() throws Exception {
		// This account has no orders yesterday, so the list is hidden and the server's message is
		// shown.
		open("13800000003", "654321");
		page.findViewById(R.id.yesterday).performClick();
		waitFor(() -> page.findViewById(R.id.tv_emp).isShown());
		assertEquals("暂无订单", text(page, R.id.tv_emp));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void pullDownReloadsTheCurrentTab() throws Exception {
		open("13800000001", "123456");
		page.findViewById(R.id.yesterday).performClick();
		waitFor(() -> text(page, R.id.tv_yesterday).equals("昨天 ( 1 )"));
		((TextView) page.findViewById(R.id.tv_yesterday)).setText("昨天");

		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The moves run from y 10 to 400 in 13 steps of 30 px, and XListView adds 15 px per step,
		// 195 px in all. The release therefore starts onRefresh wherever 60 dp is under 195 px.
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> text(page, R.id.tv_yesterday).equals("昨天 ( 1 )"));
		// After the refresh, the header time holds a timestamp of the form date plus hours,
		// minutes and seconds.
		assertTrue(text(list, R.id.xlistview_header_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void rowOpensItsOrder() throws Exception {
		open("13800000001", "123456");
		row(1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The row click passes the order id under order_id1, the key OrderDetails is started with.
		assertEquals(OrderDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("160002", next.getStringExtra("order_id1"));
	}
}
