/*
 * Plain holder for a receiver's name and mobile number, set and read through its accessors.
 */
package cn.draletix.domain;

/**
 * 收货地址
 */
public class ShippingAddress {

	private String name;
	private String mobile;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}
}
