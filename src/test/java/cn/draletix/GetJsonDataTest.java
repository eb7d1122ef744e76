/*
 * Tests GetJsonData against the ShopServer for the signed login post and against a small local
 * HttpServer for GET, XML post and file download, along with the static assemble and getSign
 * helpers. Each asynchronous call goes through answer, which passes a callback, lets waitFor pump
 * the main looper until the callback stores a value, and returns it. A result counts only if it
 * arrives on the main thread.
 */
package cn.draletix;

import static cn.draletix.LaunchApp.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.draletix.utils.GetJsonData;
import cn.draletix.utils.MapBuilder;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GetJsonDataTest {

	/**
	 * Twenty known bytes served by /file, so a resumed download can be checked byte for byte.
	 */
	private static final byte[] FILE = "0123456789abcdefghij".getBytes(UTF_8);
	/**
	 * Base URL of the local server, built once on first use and shared by every test in the JVM.
	 */
	private static String local;

	/** A server of the test's own for the calls that take any URL: a body, an echo and a file that honours Range. */
	private static synchronized String local() throws IOException {
		if (local == null) {
			// Port 0 lets the system pick a free port, which is read back for the URL.
			HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			server.createContext("/get", exchange -> reply(exchange, 200, "hello".getBytes(UTF_8)));
			server.createContext("/echo", exchange -> reply(exchange, 200, exchange.getRequestBody().readAllBytes()));
			server.createContext("/file", exchange -> {
				String range = exchange.getRequestHeaders().getFirst("Range");
				// Every non-digit is stripped from the header, so "bytes=8-" gives 8 and the reply
				// is bytes 8 to 19 with status 206; without the header the whole file comes back
				// with 200.
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
				reply(exchange, range == null ? 200 : 206, Arrays.copyOfRange(FILE, from, FILE.length));
			});
			server.start();
			local = "http://localhost:" + server.getAddress().getPort();
		}
		return local;
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** What reaches the callback on the main thread: the result, or the HttpException. */
	private static <T> Object answer(Consumer<RequestCallBack<T>> call) throws Exception {
		// A one-slot array lets the anonymous callback write the value the waiting lambda reads.
		Object[] got = new Object[1];
		call.accept(new RequestCallBack<T>() {
			@Override
			public void onSuccess(ResponseInfo<T> responseInfo) {
				// A result delivered off the main looper is replaced by a marker string, so the
				// equality checks fail.
				got[0] = Looper.myLooper() == Looper.getMainLooper() ? responseInfo.result : "off the main thread";
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				got[0] = error;
			}
		});
		// If nothing arrives within waitFor's 1000 rounds, its assertion fails the test.
		waitFor(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void signedPostIsAcceptedByTheServer() throws Exception {
		ShopServer.start();
		Map<String, Object> map = MapBuilder.create().put("mobile", "13800000002").put("password", "123456").buider();
		Object reply = GetJsonDataTest.<String>answer(callBack -> GetJsonData.getInstance().getHttpJsonString(map, "emc_employee/login", callBack));
		// The reply is JSON text, with the employee's name nested under info.employee_info.
		assertEquals("李娜", JSONObject.parseObject((String) reply).getJSONObject("info").getJSONObject("employee_info").get("name"));
		// without business fields the request is still signed as the server checks it
		for (Map<String, Object> none : Arrays.asList(null, new HashMap<String, Object>())) {
			reply = GetJsonDataTest.<String>answer(callBack -> GetJsonData.getInstance().getHttpJsonString(none, "emc_employee/login", callBack));
			assertEquals("该手机号不是员工账号", JSONObject.parseObject((String) reply).getString("msg"));
		}
	}

	@Test
	public void signAndAssembleTakeValuesInKeyOrder() {
		// Keys are put out of order, so the expected strings show that values are taken sorted by
		// key and that the sign entry is dropped.
		Map<String, Object> nested = MapBuilder.create().put("d", "4").put("c", "3").buider();
		Map<String, Object> props = MapBuilder.create().put("b", "2").put("sign", "x").put("a", "1").buider();
		// assemble joins the sorted pairs with & and appends key=K at the end.
		assertEquals("a=1&b=2&key=K", GetJsonData.assemble(props, "K"));
		props.put("n", nested);
		// MD5 of "1234T": a, b, then n flattened, sign left out
		assertEquals("1438e19a605ab28a51e0120ad342af23", GetJsonData.getSign(props, "T"));
	}

	@Test
	public void getAndXmlPostReachOnSuccess() throws Exception {
		String server = local();
		assertEquals("hello", GetJsonDataTest.<String>answer(callBack -> GetJsonData.getInstance().getHttpGetRequest(server + "/get", callBack)));
		List<NameValuePair> pairs = Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "中"));
		assertEquals("<xml><a>1</a><b>中</b></xml>", GetJsonDataTest.<String>answer(callBack -> GetJsonData.getInstance().getHttpPostRequest(server + "/echo", pairs, callBack)));
	}

	@Test
	public void downloadWritesTheFileAndResumesAPart() throws Exception {
		File target = File.createTempFile("download", ".bin");
		// Deleting the temp file gives the download a path that does not exist yet.
		target.delete();
		String url = local() + "/file";
		assertEquals(target, GetJsonDataTest.<File>answer(callBack -> GetJsonData.getInstance().danloadFile(url, target.getPath(), false, false, callBack)));
		assertEquals(new String(FILE, UTF_8), new String(Files.readAllBytes(target.toPath()), UTF_8));

		// With eight bytes already on disk, the resumed request starts at offset 8, so the server
		// sends the last twelve and the file keeps its first eight.
		Files.write(target.toPath(), "XXXXXXXX".getBytes(UTF_8));
		GetJsonDataTest.<File>answer(callBack -> GetJsonData.getInstance().danloadFile(url, target.getPath(), true, false, callBack));
		assertEquals("XXXXXXXX89abcdefghij", new String(Files.readAllBytes(target.toPath()), UTF_8));
	}
}
