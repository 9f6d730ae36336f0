/*
 * Fetches text from a server over HTTP with OkHttp, by GET (blocking or queued) or by POST of a
 * form, and decodes the body bytes with a charset name the caller gives. Each request uses a
 * client built from one shared client, with the same connect, read and write timeout in seconds.
 * The blocking calls turn any failure or non-2xx status into "http_error_400". The queued call
 * reports it through OkHttpUrlCallback.onFailure instead.
 */
package com.ixvevio.dzhk;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共网络函数：GET/POST 读取服务器数据，失败时返回 "http_error_400"
 */
public class pubfunc {

	/**
	 * Results of getOkHttpcallback arrive here, on an OkHttp background thread. The strings these
	 * methods return are not read by this class.
	 */
	public interface OkHttpUrlCallback {
		String onResponse(String s);

		String onFailure(IOException e);
	}

	/**
	 * newBuilder in getclient copies this client's settings and shares its connection pool, so a
	 * per-call timeout needs no new pool.
	 */
	private static OkHttpClient c_pub_okhttp = new OkHttpClient();

	//按超时秒数取客户端
	private static OkHttpClient getclient(int tmp_timeout) {
		return c_pub_okhttp.newBuilder()
				.connectTimeout(tmp_timeout, TimeUnit.SECONDS)
				.readTimeout(tmp_timeout, TimeUnit.SECONDS)
				.writeTimeout(tmp_timeout, TimeUnit.SECONDS).build();
	}

	//按编码读出返回内容
	private static String readbody(Response response, String enc) throws IOException {
		// Any non-2xx status becomes an IOException, so callers treat it like a network failure; a
		// 404 gives "http 404".
		if (!response.isSuccessful()) {
			throw new IOException("http " + response.code());
		}
		// An unknown enc throws UnsupportedEncodingException, which is an IOException, so it takes
		// the same failure path.
		return new String(response.body().bytes(), enc);
	}

	//读取网页内容
	public static String getContent(String url, String enc, int timeout) {
		return getOkHttpContent(url, enc, timeout);
	}

	//读取网页内容(OkHttp 同步)
	public static String getOkHttpContent(String url, String enc, int timeout) {
		try {
			Request request = new Request.Builder().url(url).build();
			// try-with-resources closes the response even when readbody throws.
			try (Response response = getclient(timeout).newCall(request).execute()) {
				return readbody(response, enc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "http_error_400";
		}
	}

	//读取网页内容(OkHttp 异步)，结果在回调里返回
	public static void getOkHttpcallback(String url, final String enc, int timeout, final OkHttpUrlCallback callback) {
		Request request;
		try {
			request = new Request.Builder().url(url).build();
		} catch (IllegalArgumentException e) {
			callback.onFailure(new IOException(e));
			return;
		}
		getclient(timeout).newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onFailure(e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				String tmp_text;
				try {
					tmp_text = readbody(response, enc);
				} catch (IOException e) {
					callback.onFailure(e);
					return;
				} finally {
					// The response is closed on both paths before callback.onResponse runs.
					response.close();
				}
				callback.onResponse(tmp_text);
			}
		});
	}

	//POST 提交表单
	public static String sendPostRequest(String url, Map<String, String> params, String enc, int timeout) {
		FormBody.Builder tmp_form = new FormBody.Builder(java.nio.charset.Charset.forName(enc));
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value is sent as an empty field.
				tmp_form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		try {
			Request request = new Request.Builder().url(url).post(tmp_form.build()).build();
			try (Response response = getclient(timeout).newCall(request).execute()) {
				return readbody(response, enc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "http_error_400";
		}
	}
}
