package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.MD5;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// 替身服务器: 经 pubfunc 读列表(按屏幕的解析方式)、注册后登录
public class ServerReplyTest {
	private static String c_base;

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("dzhk.server.data", Files.createTempDirectory("server-data").toString());
		StandInServer.start(0);
		System.clearProperty("dzhk.server.data");
		c_base = "http://127.0.0.1:" + StandInServer.port();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	// 贺卡列表 sort 4: 第1页满20条, 第2页不足20条(列表到底); 每个字段都有文字
	@Test
	public void cardListPagesByTwenty() throws Exception {
		String tmp_url = c_base + "/app/hlqjdata.asp?c_lb=46&c_uid=&c_id=&c_sort=4&c_type=0&c_xl=&c_area=&c_soukey=&c_soutag=&c_lana="
				+ "&c_zx=&c_cynum=0&c_flag=&i_num=20&i_page=";
		Element root = parse(pubfunc.getContent(tmp_url + "1", "utf-8", 6));
		assertEquals("20", text(root, "date_count"));
		NodeList lists = root.getElementsByTagName("lists");
		assertEquals(20, lists.getLength());
		for (int i = 0; i < lists.getLength(); i++) {
			Element row = (Element) lists.item(i);
			assertEquals("4", text(row, "c_sort"));
			assertTrue(text(row, "c_sceneurl").length() >= 8);
			assertTrue(text(row, "c_pic").startsWith(c_base + "/"));
			text(row, "c_pagew");
		}
		Element page2 = parse(pubfunc.getContent(tmp_url + "2", "utf-8", 6));
		int tmp_more = Integer.parseInt(text(page2, "date_count"));
		assertTrue(tmp_more > 0 && tmp_more < 20);
		assertEquals(tmp_more, page2.getElementsByTagName("lists").getLength());
	}

	// 注册一个新帐号, 再用 md5 密码登录; 新帐号不是会员
	@Test
	public void registeredUserLogsIn() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_uid", "junit01");
		map.put("c_pass", "abc123");
		map.put("c_name", "单元测试");
		map.put("c_type", "1");
		assertEquals("0", pubfunc.sendPostRequest(c_base + "/app/userreg.asp", map, "utf-8", 6));
		assertEquals("2", pubfunc.sendPostRequest(c_base + "/app/userreg.asp", map, "utf-8", 6));
		String tmp_login = c_base + "/pub/readpubxml.asp?c_lb=0&c_sort=1&c_uid=junit01&c_pass=";
		Element root = parse(pubfunc.getContent(tmp_login + MD5.lowMD5("abc123"), "utf-8", 6));
		assertEquals("0", text(root, "error"));
		assertEquals("单元测试", text(root, "name"));
		assertEquals("0", text(root, "c_vip"));
		assertEquals("3", text(parse(pubfunc.getContent(tmp_login + MD5.lowMD5("wrong"), "utf-8", 6)), "error"));
		assertEquals("http_error_400", pubfunc.getContent(c_base + "/no/such/page.asp", "utf-8", 6));
	}

	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("utf-8")))
				.getDocumentElement();
	}

	// 与屏幕相同的取值方式: 没有文字的元素会抛异常
	private static String text(Element e, String name) {
		return e.getElementsByTagName(name).item(0).getFirstChild().getNodeValue();
	}
}
