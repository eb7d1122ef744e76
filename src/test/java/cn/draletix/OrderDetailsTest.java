/*
 * Opens OrderDetails in two ways: from the first row of the orders list, and directly with an
 * order_id1 the server does not know. The first test waits for the order id text and then checks
 * the header fields, the item rows and the image load. The second checks the error text, the
 * hidden order block and the back button.
 */
package cn.draletix;

import static cn.draletix.LaunchApp.launcher;
import static cn.draletix.LaunchApp.login;
import static cn.draletix.LaunchApp.start;
import static cn.draletix.LaunchApp.text;
import static cn.draletix.LaunchApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.draletix.activity.OrderDetails;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

	private FragmentActivity main;

	@Before
	public void logIn() throws Exception {
		ShopServer.start();
		main = (FragmentActivity) login(launcher(), "13800000001", "123456");
	}

	@Test
	public void orderShowsItsFieldsItemsAndAmount() throws Exception {
		View page = OrderFragmentTest.orders(main);
		ListView orders = (ListView) page.findViewById(R.id.lv_order);
		// Position 1 is the first order because XListView's header sits at position 0, and the
		// row's click starts the activity that start then builds.
		orders.getAdapter().getView(1, null, orders).performClick();
		Activity details = start(shadowOf(main).getNextStartedActivity());
		waitFor(() -> text(details, R.id.orderId).equals("单号  160001"));
		assertEquals("未发货", text(details, R.id.ship_status));
		assertEquals("自提", text(details, R.id.shipping));
		// The expected date is today's, built at run time.
		assertEquals(LocalDate.now() + " 09:12:00", text(details, R.id.createtime));
		assertEquals("收货人 :  陈晨", text(details, R.id.name));
		assertEquals("13900000001", text(details, R.id.mobile));

		ListView items = (ListView) details.findViewById(R.id.lv_order);
		// Row 0 is the product and row 1 the gift, each with a labelled title line.
		View product = items.getAdapter().getView(0, null, items), gift = items.getAdapter().getView(1, null, items);
		assertEquals("商品 :  有机牛奶", text(product, R.id.title));
		assertEquals("货号 :  M001", text(product, R.id.bn));
		assertEquals("数量 :  2", text(product, R.id.quantity));
		assertEquals("赠品 :  保温袋", text(gift, R.id.title));
		// The product image arrives asynchronously, so the test waits for a drawable instead of
		// checking at once.
		waitFor(() -> ((ImageView) product.findViewById(R.id.logoUrl)).getDrawable() != null);
		assertEquals("￥58.00", text(items.getAdapter().getView(2, null, items), R.id.payedAmount));
	}

	@Test
	public void unknownOrderShowsTheServersMessage() throws Exception {
		// order_id1 is the same extra key the orders list sets on its rows.
		Activity details = start(new Intent(main, OrderDetails.class).putExtra("order_id1", "999999"));
		waitFor(() -> details.findViewById(R.id.tv_emp).isShown());
		assertEquals("订单不存在", text(details, R.id.tv_emp));
		assertEquals(View.GONE, details.findViewById(R.id.ll_order).getVisibility());
		details.findViewById(R.id.back).performClick();
		assertTrue(details.isFinishing());
	}
}
