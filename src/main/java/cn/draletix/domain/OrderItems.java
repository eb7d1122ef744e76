/*
 * Plain bean for one line item, as held in the orderItems list of OrderDetailsInfo; its accessors
 * store and return values unchanged.
 */
package cn.draletix.domain;

public class OrderItems {

	private String bn;
	/**
	 * discuss and kbPrice are ints and read 0 when never set, while the other fields are strings
	 * that read null.
	 */
	private int discuss;
	/**
	 * itemType and item_type are two separate fields with their own accessors, so setting one
	 * leaves the other untouched; a Jackson mapper would bind them to the keys itemType and
	 * item_type.
	 */
	private String itemType;
	private String item_type;
	private int kbPrice;
	private String logoUrl;
	private String productId;
	private String quantity;
	private String salePrice;
	private String title;

	public void setBn(String bn) {
		this.bn = bn;
	}

	public String getBn() {
		return bn;
	}

	public void setDiscuss(int discuss) {
		this.discuss = discuss;
	}

	public int getDiscuss() {
		return discuss;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setKbPrice(int kbPrice) {
		this.kbPrice = kbPrice;
	}

	public int getKbPrice() {
		return kbPrice;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

}
