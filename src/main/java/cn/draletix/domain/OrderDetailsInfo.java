/*
 * Holds the full details of one order as a plain bean. Amounts, statuses, times and flags are kept
 * as strings, the line items as a list of OrderItems, and the delivery data as a ShippingAddress.
 * Every setter stores its argument unchanged and every getter returns the stored field, so nothing
 * here parses, checks or copies values. When a Jackson mapper like the one in JsonUtil binds this
 * class, property names come from the accessor names, so setPay_method binds the key pay_method,
 * and renaming an accessor changes the key it matches.
 */
package cn.draletix.domain;

import java.util.List;

/**
 * 订单详情
 *
 */
public class OrderDetailsInfo {
	
	private String comment;
	/**
	 * The cost and amount fields are strings, so any sum or comparison needs parsing by the
	 * caller, and a field that was never set stays null.
	 */
	private String costFreight;
	private String costItem;
	private String costPayment;
	private String costProtect;
	private String costTax;
	private String createtime;
	private String is_reship;
	private String kb;//员工折扣
	private String orderAmount;
	private String orderBarcodePng;
	private String orderId;
	/**
	 * Null until setOrderItems is called.
	 */
	private List<OrderItems> orderItems;
	private String pay_method;
	private String payedAmount;
	private String paymentExtend;
	private String promotion_fee;//优惠
	/**
	 * Unlike the string fields, this is an int, so it reads 0 rather than null when never set.
	 */
	private int rmb;
	private String ship_status;
	private String shipping;
	/**
	 * Null until set, so callers reading address parts must check it first.
	 */
	private ShippingAddress shippingAddress;
	private String status;
	private String totalCount;

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setCostFreight(String costFreight) {
		this.costFreight = costFreight;
	}

	public String getCostFreight() {
		return costFreight;
	}

	public void setCostItem(String costItem) {
		this.costItem = costItem;
	}

	public String getCostItem() {
		return costItem;
	}

	public void setCostPayment(String costPayment) {
		this.costPayment = costPayment;
	}

	public String getCostPayment() {
		return costPayment;
	}

	public void setCostProtect(String costProtect) {
		this.costProtect = costProtect;
	}

	public String getCostProtect() {
		return costProtect;
	}

	public void setCostTax(String costTax) {
		this.costTax = costTax;
	}

	public String getCostTax() {
		return costTax;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setIs_reship(String is_reship) {
		this.is_reship = is_reship;
	}

	public String getIs_reship() {
		return is_reship;
	}

	public void setKb(String kb) {
		this.kb = kb;
	}

	public String getKb() {
		return kb;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderBarcodePng(String orderBarcodePng) {
		this.orderBarcodePng = orderBarcodePng;
	}

	public String getOrderBarcodePng() {
		return orderBarcodePng;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through this object.
	 */
	public void setOrderItems(List<OrderItems> orderItems) {
		this.orderItems = orderItems;
	}

	/**
	 * Returns the stored list itself, not a copy, and it may be null.
	 */
	public List<OrderItems> getOrderItems() {
		return orderItems;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPayedAmount(String payedAmount) {
		this.payedAmount = payedAmount;
	}

	public String getPayedAmount() {
		return payedAmount;
	}

	public void setPaymentExtend(String paymentExtend) {
		this.paymentExtend = paymentExtend;
	}

	public String getPaymentExtend() {
		return paymentExtend;
	}

	public void setPromotion_fee(String promotion_fee) {
		this.promotion_fee = promotion_fee;
	}

	public String getPromotion_fee() {
		return promotion_fee;
	}

	public void setRmb(int rmb) {
		this.rmb = rmb;
	}

	public int getRmb() {
		return rmb;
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

	public void setShippingAddress(ShippingAddress shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public ShippingAddress getShippingAddress() {
		return shippingAddress;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

}
