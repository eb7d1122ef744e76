/*
 * Plain bean holding five string fields for a brief order record; each setter stores its value
 * unchanged, each getter returns it, and a field never set reads null. Under a Jackson mapper,
 * underscore names such as order_id are the keys these accessors bind.
 */
package cn.draletix.domain;

/**
 * 订单信息
 *
 */
public class OrderInfo {

	private String createtime;
	private String order_id;
	private String ship_name;
	private String ship_status;
	private String shipping;

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setShip_name(String ship_name) {
		this.ship_name = ship_name;
	}

	public String getShip_name() {
		return ship_name;
	}

	public void setShip_status(String ship_status) {
		this.ship_status = ship_status;
	}

	public String getShip_status() {
		return ship_status;
	}

	public void setShipping(String shipping) {
		this.shipping = shipping;
	}

	public String getShipping() {
		return shipping;
	}

}
