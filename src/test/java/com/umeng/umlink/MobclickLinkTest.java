package com.umeng.umlink;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

// ULink: 链接的路径和参数交给listener; 安装参数来自设置 umeng.ulink.install
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobclickLinkTest {
	private final StringBuilder c_got = new StringBuilder();

	private final UMLinkListener listener = new UMLinkListener() {
		public void onLink(String path, HashMap<String, String> query_params) {
			c_got.append("link ").append(path).append(' ').append(query_params.get("c_lb")).append(' ').append(query_params.get("c_soutag"));
		}

		public void onInstall(HashMap<String, String> query_params, Uri uri) {
			c_got.append("install ").append(query_params.get("c_tjuser")).append(' ').append(uri);
		}

		public void onError(String message) {
			c_got.append("error ").append(message);
		}
	};

	@Test
	public void linkHandsOverPathAndParams() {
		Uri uri = Uri.parse("https://ulink.example.org/hk/open?c_lb=1&c_soutag=%E6%98%A5%E8%8A%82");
		MobclickLink.handleUMLinkURI(RuntimeEnvironment.getApplication(), uri, listener);
		assertEquals("link /hk/open 1 春节", c_got.toString());

		c_got.setLength(0);
		System.setProperty("umeng.ulink.install", "https://ulink.example.org/i?c_tjuser=u100&c_hyts=2");
		MobclickLink.getInstallParams(RuntimeEnvironment.getApplication(), listener);
		System.clearProperty("umeng.ulink.install");
		assertEquals("install u100 https://ulink.example.org/i?c_tjuser=u100&c_hyts=2", c_got.toString());
	}
}
