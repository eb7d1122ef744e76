/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry here serves: only the
 * members that this app calls. Requests go through Apache HttpClient off the main thread, and the
 * callbacks run on the main looper. It keeps no GET cache, so there is no cache expiry to apply.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	/**
	 * Unlike xUtils 2, whose HttpUtils constructor sets a 15-second connection timeout, this
	 * client keeps Apache HttpClient's defaults, which wait without limit, until configTimeout or
	 * configSoTimeout is called.
	 */
	private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public HttpUtils configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
		return this;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long currentExpiry) {
		return this;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		final HttpRequestBase request;
		if (method == HttpRequest.HttpMethod.POST) {
			HttpPost post = new HttpPost(url);
			post.setEntity(params == null ? null : params.getEntity());
			request = post;
		} else {
			request = new HttpGet(url);
		}
		execute(callBack, () -> (T) EntityUtils.toString(check(httpClient.execute(request)).getEntity(), "UTF-8"));
	}

	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		execute(callBack, () -> {
			File file = new File(target);
			long done = autoResume && file.exists() ? file.length() : 0;
			HttpGet get = new HttpGet(url);
			if (done > 0) {
				get.setHeader("Range", "bytes=" + done + "-");
			}
			HttpResponse response = httpClient.execute(get);
			int code = response.getStatusLine().getStatusCode();
			if (done > 0 && code == 416) { // already whole
				EntityUtils.consume(response.getEntity());
				return file;
			}
			check(response);
			FileOutputStream out = new FileOutputStream(file, code == 206);
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
			Header disposition = response.getFirstHeader("Content-Disposition");
			if (autoRename && disposition != null && disposition.getValue().contains("filename=")) {
				File renamed = new File(file.getParentFile(), disposition.getValue().replaceAll(".*filename=\"?([^\";]+).*", "$1"));
				if (file.renameTo(renamed)) {
					file = renamed;
				}
			}
			return file;
		});
	}

	private static HttpResponse check(HttpResponse response) throws Exception {
		if (response.getStatusLine().getStatusCode() >= 300) {
			EntityUtils.consume(response.getEntity());
			throw new HttpException(response.getStatusLine().toString(), null);
		}
		return response;
	}

	private <T> void execute(RequestCallBack<T> callBack, Callable<T> work) {
		Handler main = new Handler(Looper.getMainLooper());
		executor.execute(() -> {
			try {
				T result = work.call();
				main.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
			} catch (Exception e) {
				HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
				main.post(() -> callBack.onFailure(error, error.getMessage()));
			}
		});
	}
}
