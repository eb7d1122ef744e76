package cn.draletix;

/**
 * 全局参数. The server address is a setting: the system property draletix.server.
 */
public class GloableParams {

	public static final String HTTP_PRO = System.getProperty("draletix.server", "http://localhost:8080");
	public static final String BASEURL = HTTP_PRO + "/api/";
	// 签名密钥
	public static final String TOKEN = "draletix-employee";
	public static final String APPID = "ykofficeos";
}
