/*
 * Wraps one shared xUtils HttpUtils client for server calls. getHttpJsonString builds a signed
 * form body through buildBodyEntity, which adds appid and a timestamp in seconds, computes sign
 * with getSign over the sorted values plus TOKEN, and then POSTs to BaseUrl plus the given path.
 * getHttpPostRequest instead posts a list of pairs as an escaped XML body, and the GET and
 * download calls pass their URLs through untouched. Results arrive only through the supplied
 * callbacks.
 */
package cn.draletix.utils;

import android.text.TextUtils;

import cn.draletix.GloableParams;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取服务数据json
 *
 */
public class GetJsonData {

	/**
	 * Holds the last signature computed by buildBodyEntity and is shared by all callers.
	 */
	public static String sign;
	public static final String TOKEN = GloableParams.TOKEN;
	public static final String APPID = GloableParams.APPID;

	public static final String BaseUrl = GloableParams.BASEURL;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static GetJsonData getJsonData = null;

	private String result = "";
	private HttpUtils http = null;

	private GetJsonData() {
		http = new HttpUtils();// 初始化==xutils
		// Limits are in milliseconds: a 60 s timeout and a 5 s cache expiry; the raw 3 s socket
		// parameter is written before configSoTimeout sets 60 s.
		http.configTimeout(60 * 1000);
		http.configCurrentHttpCacheExpiry(5 * 1000);
		http.getHttpClient().getParams().setIntParameter("http.socket.timeout", 3 * 1000); // 这里设置的是http

		http.configSoTimeout(60 * 1000); // 这里设置的是socket
	}

	public HttpUtils getHttpUtils() {
		return http;
	}

	public static GetJsonData getInstance() {
		if (getJsonData == null) {
			getJsonData = new GetJsonData();
		}
		return getJsonData;
	}
	/**
	 * 获取服务数据
	 *
	 * @param map
	 *            参数
	 * @param itemUrl
	 *            所要连接的url
	 * @param callBack
	 *            返回的json串
	 */
	public void getHttpJsonString(Map<String, Object> map, String itemUrl, RequestCallBack<String> callBack) {
		String url = BaseUrl + itemUrl;

		RequestParams params = new RequestParams();
		// buildBodyEntity writes appid, timestamp and sign into map, so map must be mutable, and
		// the caller sees those keys afterwards.
		params.setBodyEntity(buildBodyEntity(map));
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);

	}

	/**
	 * Passes url to the client unchanged; unlike getHttpJsonString, it adds no BaseUrl and no
	 * signature.
	 */
	public void danloadFile(String url,String target,boolean autoResume,boolean autoRename,RequestCallBack<File> callback){
		http.download(url, target, autoResume, autoRename, callback);
	}

	/**
	 * http get json串
	 *
	 * @param url
	 */
	public void getHttpGetRequest(String url, RequestCallBack<String> callBack) {
		http.send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	/**
	 * 以xml形式发送post请求
	 * 
	 * @param url
	 *            目标连接
	 * @param parameters
	 *            集合参数
	 * @param callBack
	 */
	public void getHttpPostRequest(String url, final List<NameValuePair> parameters, RequestCallBack<String> callBack) {
		RequestParams params = null;
		try {
			params = new RequestParams();
			StringEntity et = new StringEntity(getXML(parameters), "UTF-8");
			new UrlEncodedFormEntity(parameters, "UTF-8");
			params.setBodyEntity(et);
			http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Wraps each pair as <name>value</name> inside <xml>. Values are HTML-escaped but names are
	 * not, and a null value becomes the text null. For example, [a=1<2] gives
	 * <xml><a>1&lt;2</a></xml>, and an empty list gives <xml></xml>.
	 */
	private String getXML(List<NameValuePair> parameters) {
		StringBuilder xml = new StringBuilder();
		xml.append("<xml>");
		for (int i = 0; i < parameters.size(); i++) {
			xml.append("<");
			xml.append(parameters.get(i).getName());
			xml.append(">");
			xml.append(TextUtils.htmlEncode(String.valueOf(parameters.get(i).getValue())));
			xml.append("</");
			xml.append(parameters.get(i).getName());
			xml.append(">");
		}
		xml.append("</xml>");
		return xml.toString();
	}
	public UrlEncodedFormEntity buildBodyEntity(Map<String, Object> bizData) {
		String timestamp = getTime();
		final List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		if (bizData == null) {
			// 无业务参数时只提交appid、timestamp和签名
			Map<String, Object> signData = new HashMap<String, Object>();
			signData.put("appid", APPID);
			signData.put("timestamp", timestamp);
			sign = getSign(signData, TOKEN);
			parameters.add(new BasicNameValuePair("appid", APPID));
			parameters.add(new BasicNameValuePair("timestamp", timestamp));
			parameters.add(new BasicNameValuePair("sign", sign));
		}

		if (bizData != null) {
			bizData.put("appid", APPID);
			bizData.put("timestamp", timestamp);

			// Reusing a map that already holds sign does no harm, because assemble skips the sign
			// key.
			sign = getSign(bizData, TOKEN);
			bizData.put("sign", sign);
			// Pairs follow the map's iteration order, not the sorted signing order, and null
			// values are sent as empty strings.
			for (Map.Entry entry : bizData.entrySet()) {
				String key = (String) entry.getKey();
				String value = entry.getValue() == null ? "" : entry.getValue().toString();
				parameters.add(new BasicNameValuePair(key, value));
			}
		}
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(parameters, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return entity;
	}


	/**
	 * 获取sign
	 * 
	 * @param bizData
	 * @param token
	 * @return
	 */
	public static String getSign(Map<String, Object> bizData, String token) {
		String sign = "";
		try {
			// Signs the concatenated values followed by token, turned into bytes with the platform
			// default charset; on any exception, the empty string is returned.
			sign = SignUtils.getMd5Digest((assemble(bizData) + token).getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * Current Unix time in whole seconds; for example, 1234567890123 ms gives "1234567890".
	 */
	public String getTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
	/**
	 * Sorts the keys, then appends only the values, skipping sign, recursing into nested maps and
	 * writing null as empty. For example, {timestamp=10, appid=a, b=x} gives ax10. Keys must be
	 * mutually comparable, as Collections.sort requires.
	 */
	private static String assemble(Map<String, Object> props) {
		if ((props == null) || (props.isEmpty())) {
			return "";
		}
		List keys = new ArrayList();
		for (Iterator keyIterator = props.keySet().iterator(); keyIterator.hasNext();) {
			Object key = keyIterator.next();
			keys.add(key);
		}
		Collections.sort(keys);
		StringBuffer description = new StringBuffer();
		for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext();) {
			Object key = keyIterator.next();
			if (!"sign".equals(key)) {
				Object keyValue = props.get(key);
				if ((keyValue instanceof Map)) {
					description.append(assemble((Map) keyValue));
				} else {
					String value = keyValue == null ? "" : keyValue.toString();
					description.append(value);
				}
			}
		}
		return description.toString();
	}

	/**
	 * Builds key=value& pairs in sorted key order, skipping sign, and ends with key= followed by
	 * KEY; a nested map adds its values-only form with no trailing &. For example, {b=2, a=1} with
	 * KEY K gives a=1&b=2&key=K.
	 */
	public static String assemble(Map<String, Object> props, String KEY) {
		if ((props == null) || (props.isEmpty())) {
			return "";
		}
		List keys = new ArrayList();
		for (Iterator keyIterator = props.keySet().iterator(); keyIterator.hasNext();) {
			Object key = keyIterator.next();
			keys.add(key);
		}
		Collections.sort(keys);
		StringBuffer description = new StringBuffer();
		for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext();) {
			Object key = keyIterator.next();
			if (!"sign".equals(key)) {
				description.append(key);
				description.append("=");
				Object keyValue = props.get(key);
				if ((keyValue instanceof Map)) {
					description.append(assemble((Map) keyValue));
				} else {
					String value = keyValue == null ? "" : keyValue.toString();
					description.append(value);
					description.append("&");
				}
			}
		}
		description.append("key=");
		description.append(KEY);
		return description.toString();
	}

}
