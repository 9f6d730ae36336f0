package com.ixvevio.dzhk.server;

import com.ixvevio.dzhk.server.StandInServer.Reply;
import com.ixvevio.dzhk.server.StandInServer.Req;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The answers. Lists are XML: every element holds text ("0" for none), date_count = rows in the page,
 * pages of i_num (20) by page number. A value "@/path" in the data means a file on this server.
 */
public class ServerReply {

	private final ServerStore s;

	/** URL path (the app's path settings) to the kind of request. */
	static final Map<String, String> ROUTES = new LinkedHashMap<String, String>();
	static {
		for (String kind : new String[] { "auyouset", "useraddata", "ztmbdata", "hlqjdata", "baikedata", "fontsdata", "aliyunsts",
				"checkuserid", "userreg", "userregerror", "userlogout", "usermpsc", "xspcount", "latlngtocity", "ping", "uploadfile", "citylist" }) {
			ROUTES.put("/app/" + kind + ".asp", kind);
		}
		ROUTES.put("/pub/readpubxml.asp", "read");
		ROUTES.put("/pub/savepubdata.asp", "save");
		ROUTES.put("/pub/delpubdata.asp", "del");
		ROUTES.put("/user/updateuser.asp", "userupdate");
		ROUTES.put("/wcj/readxml.php", "wcjread");
		ROUTES.put("/wcj/savexml.php", "wcjsave");
		ROUTES.put("/wcj/readjson.php", "json");
		ROUTES.put("/wyx/readmbxml.asp", "wcjread");
		ROUTES.put("/wyx/savembedit.asp", "wcjsave");
		ROUTES.put("/mpmob/zsewm.asp", "ewm");
	}

	ServerReply(ServerStore store) {
		s = store;
	}

	Reply dispatch(Req r) throws Exception {
		String tmp_kind = ROUTES.get(r.path);
		if (tmp_kind == null) {
			return files(r);
		}
		switch (tmp_kind) {
		case "read":
			return Reply.text(read(r));
		case "save":
			return Reply.text(save(r));
		case "del":
			return Reply.text(del(r));
		case "wcjread":
			return Reply.text(wcjread(r));
		case "wcjsave":
			return Reply.text(wcjsave(r));
		case "json":
			return Reply.text(login(r, true));
		case "userupdate":
			return Reply.text(userupdate(r));
		case "ewm": // the user's QR picture, as its URL
			return Reply.text(r.base + "/files/pic/ewm_" + r.get("isdl") + "_" + r.get("user") + "_200x200.png");
		default:
			return Reply.text(app(tmp_kind, r));
		}
	}

	// ---------------- the readers of pubapplication (/app/NAME.asp) ----------------

	private String app(String kind, Req r) throws Exception {
		String tmp_uid = r.get("c_uid");
		switch (kind) {
		case "auyouset": { // app config: one row; the update text only when c_ver is older than the data's c_lastver
			Map<String, String> c = config();
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : c.entrySet()) {
				if (!e.getKey().equals("c_lastver") && !e.getKey().equals("c_uptext_new")) {
					m.put(e.getKey(), e.getValue().equals("@") ? r.base : e.getValue());
				}
			}
			m.put("c_uptext", older(r.get("c_ver"), c.get("c_lastver")) ? c.get("c_uptext_new") : "0");
			return xml(r, Collections.singletonList(m), String.join(" ", m.keySet()));
		}
		case "useraddata": { // the user's counters and notices (no VIP state here)
			Map<String, String> u = tmp_uid.length() == 0 ? null : s.first("users", "c_uid", tmp_uid);
			Map<String, String> c = config();
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("c_zxflag", u != null && "9".equals(u.get("c_state")) ? "1" : "0");
			m.put("c_jfcount", ServerStore.get(u, "c_jfcount"));
			m.put("c_xjcount", u == null ? "0" : balance(u));
			m.put("c_ismp", u != null && s.first("usercards", "c_uid", tmp_uid) != null ? "1" : ServerStore.get(u, "c_qympkt"));
			m.put("c_isyh", ServerStore.get(u, "c_isyh"));
			m.put("c_sendmp", ServerStore.get(u, "c_sendmp"));
			m.put("c_tzlist", c.get("c_tzlist"));
			m.put("c_tztext", c.get("c_tztext"));
			m.put("c_jfval", ServerStore.get(u, "c_jfval"));
			m.put("c_sxhy", ServerStore.get(u, "c_tjuser"));
			return xml(r, Collections.singletonList(m), String.join(" ", m.keySet()));
		}
		case "ztmbdata": { // topic tags
			List<Map<String, String>> tmp_rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> t : s.rows("tags")) {
				if ((r.get("c_flag").length() == 0 || r.get("c_flag").equals(t.get("c_flag"))) && inlist(r.get("c_sort"), t.get("c_sort"))
						&& (r.get("c_soutag").length() == 0 || t.get("c_tag").contains(r.get("c_soutag")))) {
					tmp_rows.add(t);
				}
			}
			return xml(r, page(r, tmp_rows), "c_tag c_showtag c_lana c_ico");
		}
		case "hlqjdata":
			return cards(r);
		case "baikedata":
			return baike(r);
		case "fontsdata":
			return xml(r, s.rows("fonts"), "c_id c_title c_size c_pic c_fonts c_lykey c_ztly c_flag");
		case "aliyunsts": { // temporary upload keys, valid one hour
			Map<String, String> m = new LinkedHashMap<String, String>();
			// Alibaba Cloud STS issues real temporary credentials, and OSS checks requests signed
			// with them; here the key id, secret and token are random values made on the spot,
			// with only the "STS." prefix copied, and putfile does not read them.
			m.put("c_keyid", "STS." + Long.toHexString(Double.doubleToLongBits(Math.random())));
			m.put("c_keysecret", Long.toHexString(Double.doubleToLongBits(Math.random())));
			m.put("c_token", Long.toHexString(System.nanoTime()));
			m.put("c_expir", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
			return xml(r, Collections.singletonList(m), String.join(" ", m.keySet()));
		}
		case "checkuserid":
			return !tmp_uid.matches("[0-9A-Za-z_]{4,30}") ? "1" : s.first("users", "c_uid", tmp_uid) != null ? "5" : "0";
		case "userreg": { // a new account, never VIP
			if (!tmp_uid.matches("[0-9A-Za-z_]{4,30}")) {
				return "1";
			}
			if (s.first("users", "c_uid", tmp_uid) != null) {
				return "2";
			}
			if (r.get("c_mob").length() > 0 && s.first("users", "c_mob", r.get("c_mob")) != null) {
				return "4";
			}
			String tmp_pass = r.get("c_pass");
			Map<String, String> u = new LinkedHashMap<String, String>();
			u.put("c_uid", tmp_uid);
			u.put("c_pass", tmp_pass.matches("[0-9a-f]{32}") ? tmp_pass : md5(tmp_pass));
			String[][] tmp_cols = { { "name", "c_name" }, { "c_mob", "c_mob" }, { "c_tjuser", "c_tjuser" }, { "areano", "c_area" },
					{ "areaname", "c_areaname" }, { "usersex", "c_sex" }, { "userpic", "c_pic" }, { "email", "c_email" },
					{ "c_openid", "c_openid" }, { "c_unionid", "c_unionid" }, { "c_compname", "c_compname" }, { "c_add", "c_address" },
					{ "c_xueli", "c_xueli" } };
			for (String[] col : tmp_cols) {
				u.put(col[0], r.get(col[1]));
			}
			if (u.get("c_mob").length() == 0) {
				u.put("c_mob", r.get("c_wxmob"));
			}
			// a WeChat account signs in with the app's own password, given back on WeChat login
			u.put("c_yztxt", r.get("c_unionid").length() > 0 ? tmp_pass : "");
			u.put("userwymb", "1");
			u.put("c_date", now());
			s.save("users", u);
			return "0";
		}
		case "userregerror":
			s.save("regerrors", new LinkedHashMap<String, String>(r.p));
			return "1";
		case "userlogout":
			return "1";
		case "usermpsc": // follow / collect another user's card
			if (s.first("users", "c_uid", tmp_uid) == null) {
				return "0";
			}
			s.save("favs", new LinkedHashMap<String, String>(r.p));
			return "1";
		case "xspcount": { // one more use of a video template
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("c_xspid", r.get("c_id"));
			m.put("c_uid", tmp_uid);
			m.put("c_lb", r.get("c_lb"));
			s.save("counts", m);
			return "1";
		}
		case "latlngtocity": { // the nearest city of the data within 100 km; lb 1 answers "areano;areaname"
			Map<String, String> tmp_best = null;
			double tmp_dist = 1;
			for (Map<String, String> c : s.rows("cities")) {
				double d = Math.hypot(Double.parseDouble(c.get("c_lat")) - Double.parseDouble(r.get("c_lat")),
						Double.parseDouble(c.get("c_lng")) - Double.parseDouble(r.get("c_lng")));
				if (d < tmp_dist) {
					tmp_dist = d;
					tmp_best = c;
				}
			}
			return tmp_best == null ? "" : r.get("c_lb").equals("1") ? tmp_best.get("c_areano") + ";" + tmp_best.get("c_name") : tmp_best.get("c_name");
		}
		case "ping":
			return "1";
		case "citylist": { // all regions of the data, for the region picker
			List<Map<String, String>> tmp_rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : s.rows("cities")) {
				Map<String, String> m = new LinkedHashMap<String, String>(c);
				m.put("c_code", c.get("c_areano"));
				tmp_rows.add(m);
			}
			return xml(r, tmp_rows, "c_code c_name");
		}
		case "uploadfile": { // multipart upload: kept under uploadfile/DATE/, answered with its URL
			byte[] tmp_data = r.files.get("file");
			if (tmp_data == null || tmp_data.length == 0) {
				return "0";
			}
			String tmp_name = r.get("file");
			String tmp_ext = tmp_name.lastIndexOf('.') >= 0 ? tmp_name.substring(tmp_name.lastIndexOf('.')).toLowerCase() : "";
			String tmp_key = "uploadfile/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + tmp_uid + "_" + r.get("c_lb") + "_"
					+ System.currentTimeMillis() + tmp_ext;
			StandInServer.write(new File(s.c_data_dir, "uploads/" + tmp_key), tmp_data);
			return r.base + "/" + tmp_key;
		}
		default:
			return "0";
		}
	}

	/** Card templates (lb 46) by id, sort, type, sub-category, keyword, tag, language, member zone, cynum. */
	private String cards(Req r) {
		String tmp_key = r.get("c_soukey");
		List<Map<String, String>> tmp_rows = cardrows(r, tmp_key);
		String tmp_keymsg = null;
		if (tmp_key.length() > 0 && number(r.get("i_page"), 1) == 1) {
			java.util.Set<String> tmp_tags = new java.util.LinkedHashSet<String>();
			if (tmp_rows.isEmpty()) { // nothing found: the results of a tag the key holds
				for (Map<String, String> c : s.rows("cards")) {
					if (tmp_key.contains(c.get("c_tag")) && tmp_tags.isEmpty()) {
						tmp_tags.add(c.get("c_tag"));
					}
				}
				if (!tmp_tags.isEmpty()) {
					tmp_keymsg = tmp_tags.iterator().next();
					tmp_rows = cardrows(r, tmp_keymsg);
				}
			} else { // several tags found: offer them as related keys
				for (Map<String, String> c : tmp_rows) {
					tmp_tags.add(c.get("c_tag"));
				}
				if (tmp_tags.size() > 1) {
					tmp_keymsg = String.join(",", tmp_tags);
				}
			}
		}
		String x = xml(r, page(r, tmp_rows), "c_id c_sort c_xl c_type c_sceneid c_sceneurl c_title c_pic c_price c_dzcount c_formset"
				+ " c_addset c_xcsset c_smurl c_dzurl c_isglid c_ptnum c_cynum c_tag c_pagew c_pageh c_iszx");
		return tmp_keymsg == null ? x : x.replace("</root>", "<keymsg>" + esc(tmp_keymsg) + "</keymsg></root>");
	}

	private List<Map<String, String>> cardrows(Req r, String key) {
		List<Map<String, String>> tmp_rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : s.rows("cards")) {
			if (inlist(r.get("c_id"), c.get("c_id")) && inlist(r.get("c_sort"), c.get("c_sort")) && inlist(r.get("c_type"), c.get("c_type"))
					&& inlist(r.get("c_xl"), c.get("c_xl")) && inlist(r.get("c_lana"), c.get("c_lana")) && inlist(r.get("c_cynum"), c.get("c_cynum"))
					&& (key.length() == 0 || c.get("c_title").contains(key) || c.get("c_tag").contains(key))
					&& tagged(c, r.get("c_soutag"))
					&& (r.get("c_zx").length() == 0 || !c.get("c_iszx").equals("0"))) {
				tmp_rows.add(c);
			}
		}
		return tmp_rows;
	}

	/** A tag search: the card's tag or title has it; "A,B" (a pair of the suggested keys) wants every part. */
	private static boolean tagged(Map<String, String> c, String tags) {
		for (String t : tags.split(",")) {
			if (t.length() > 0 && !c.get("c_tag").equals(t) && !c.get("c_title").contains(t)) {
				return false;
			}
		}
		return true;
	}

	/** Stickers (35), video templates (38, uses counted in) and the slots of a template (45). */
	private String baike(Req r) {
		List<Map<String, String>> tmp_rows = new ArrayList<Map<String, String>>();
		switch (r.get("c_lb")) {
		case "35":
			for (Map<String, String> b : s.rows("stickers")) {
				if (inlist(r.get("c_sort"), b.get("c_sort")) && inlist(r.get("c_xl"), b.get("c_xlsort"))
						&& (r.get("c_soutag").length() == 0 || b.get("c_title").contains(r.get("c_soutag")))) {
					tmp_rows.add(b);
				}
			}
			return xml(r, page(r, tmp_rows), "c_id c_sort c_xlsort c_title c_type c_pic c_linkid c_flag");
		case "38":
			for (Map<String, String> v : s.rows("videos")) {
				if (inlist(r.get("c_sort"), v.get("c_sort")) && inlist(r.get("c_id"), v.get("c_id")) && inlist(r.get("c_type"), v.get("c_type"))
						&& inlist(r.get("c_xl"), v.get("c_xl"))
						&& (r.get("c_soukey").length() == 0 || v.get("c_title").contains(r.get("c_soukey")))
						&& (r.get("c_soutag").length() == 0 || v.get("c_title").contains(r.get("c_soutag")))) {
					Map<String, String> m = new LinkedHashMap<String, String>(v);
					m.put("c_dzcount", String.valueOf(number(v.get("c_dzcount"), 0) + s.find("counts", "c_xspid", v.get("c_id")).size()));
					tmp_rows.add(m);
				}
			}
			return xml(r, page(r, tmp_rows), "c_id c_type c_sort c_title c_pic c_url c_mburl c_spcmd c_spcmdi c_pycmd c_yjprice c_xjprice"
					+ " c_cmdprice c_dzcount c_spbb c_iszx c_flag c_time c_sptj");
		case "36": // background music
			for (Map<String, String> m : s.rows("music")) {
				if (inlist(r.get("c_sort"), m.get("c_sort"))) {
					tmp_rows.add(m);
				}
			}
			return xml(r, page(r, tmp_rows), "c_id c_title c_url c_time");
		case "29": // blessing texts, emoticons, moments copywriting; shares counted in
			for (Map<String, String> t : s.rows("texts")) {
				if (inlist(r.get("c_sort"), t.get("c_sort")) && inlist(r.get("c_id"), t.get("c_id")) && inlist(r.get("c_xl"), t.get("c_xl"))
						&& inlist(r.get("c_type"), t.get("c_type"))
						&& (r.get("c_soukey").length() == 0 || t.get("c_title").contains(r.get("c_soukey")) || t.get("c_tag").contains(r.get("c_soukey")))
						&& (r.get("c_soutag").length() == 0 || t.get("c_tag").equals(r.get("c_soutag")))) {
					Map<String, String> m = new LinkedHashMap<String, String>(t);
					int tmp_shared = 0;
					for (Map<String, String> rec : s.find("records", "c_rid", t.get("c_id"))) {
						tmp_shared += rec.get("c_lb").equals("29") ? 1 : 0;
					}
					m.put("c_count", String.valueOf(number(t.get("c_count"), 0) + tmp_shared));
					tmp_rows.add(m);
				}
			}
			return xml(r, page(r, tmp_rows), "c_id c_sort c_xl c_type c_tag c_title c_hlid c_istj c_count");
		case "28": // articles and activities
		case "14": // earning tasks: the articles that give points
			for (Map<String, String> a : s.rows("articles")) {
				if (inlist(r.get("c_sort"), a.get("c_sort")) && inlist(r.get("c_type"), a.get("c_lb"))
						&& (r.get("c_soutag").length() == 0 || a.get("c_tag").equals(r.get("c_soutag")))
						&& (!r.get("c_flag").equals("1") || !a.get("c_uid").equals("0"))
						&& (r.get("c_lb").equals("28") || !a.get("c_kyjf").equals("0"))) {
					tmp_rows.add(a);
				}
			}
			newest(tmp_rows);
			return xml(r, page(r, tmp_rows), "c_id c_lb c_title c_pic c_date");
		case "54": { // members' business cards (c_flag 1: of the members c_uid follows)
			java.util.Set<String> tmp_followed = new java.util.HashSet<String>();
			for (Map<String, String> f : s.find("favs", "c_uid", r.get("c_uid"))) {
				tmp_followed.add(f.get("c_hyuid"));
			}
			for (Map<String, String> c : s.rows("usercards")) {
				Map<String, String> u = s.first("users", "c_uid", c.get("c_uid"));
				if (u != null && (r.get("c_soutag").length() == 0 || c.get("c_add").contains(r.get("c_soutag")))
						&& (!r.get("c_flag").equals("1") || tmp_followed.contains(c.get("c_uid")))) {
					Map<String, String> m = new LinkedHashMap<String, String>(c);
					m.put("c_name", u.get("name"));
					m.put("c_pic", u.get("userpic"));
					tmp_rows.add(m);
				}
			}
			newest(tmp_rows);
			return xml(r, page(r, tmp_rows), "c_uid c_name c_pic c_compname c_add");
		}
		case "45":
			return xml(r, page(r, s.find("slots", "c_linkid", r.get("c_sort"))), "c_id c_linkid c_xh c_type c_pictype c_pic c_mrpic c_ysxz c_bty c_hd c_ispy c_pysc");
		default:
			return xml(r, tmp_rows, "");
		}
	}

	/** Sorts rows newest first: by c_date, then by numeric c_id. */
	private static void newest(List<Map<String, String>> rows) {
		rows.sort((a, b) -> {
			int d = ServerStore.get(b, "c_date").compareTo(ServerStore.get(a, "c_date"));
			return d != 0 ? d : Long.compare(number(ServerStore.get(b, "c_id"), 0), number(ServerStore.get(a, "c_id"), 0));
		});
	}

	/** A filter value ("", "0" = any; else a comma list) holds the row's value. */
	private static boolean inlist(String filter, String value) {
		if (filter.length() == 0 || filter.equals("0")) {
			return true;
		}
		for (String f : filter.split(",")) {
			if (f.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Version a is older than b ("1.0.0" style). */
	private static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(i < y.length ? y[i] : "0", 0) - number(i < x.length ? x[i] : "0", 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	/** md5 hex of the low byte of each char, as the app's MD5.lowMD5 hashes a password. */
	static String md5(String text) {
		try {
			byte[] tmp_bytes = new byte[text.length()];
			for (int i = 0; i < tmp_bytes.length; i++) {
				tmp_bytes[i] = (byte) text.charAt(i);
			}
			StringBuilder h = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(tmp_bytes)) {
				h.append(String.format("%02x", b));
			}
			return h.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------- c_read_pubxml_url: lists and login, by c_lb ----------------

	private String read(Req r) {
		String tmp_uid = r.get("c_uid");
		if (tmp_uid.length() == 0 && !r.get("c_lb").equals("0") && !r.get("c_lb").equals("47") && !r.get("c_lb").equals("51")) {
			return xml(r, new ArrayList<Map<String, String>>(), ""); // the user's own lists need a user
		}
		switch (r.get("c_lb")) {
		case "0":
			return login(r, false);
		case "39": // 我的定制视频 orders
			List<Map<String, String>> tmp_orders = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : s.find("orders", "c_uid", tmp_uid)) {
				if (!r.get("c_flag").equals("1") || "1".equals(row.get("c_flag"))) {
					tmp_orders.add(order(row));
				}
			}
			Collections.reverse(tmp_orders);
			return xml(r, page(r, tmp_orders), "c_id c_linkid c_adtxt c_yjprice c_zfprice c_url c_date c_flag c_type c_zzfs c_dzyy c_spbb");
		case "47": // pages of a scene
			return xml(r, s.find("scenepages", "c_yyid", r.get("c_yyid")), "c_id c_title c_thgz c_pic c_pagenum c_pageyy c_flag");
		case "49": // the user's promotion ad
			return xml(r, s.find("ads", "c_uid", tmp_uid), "c_title c_pic c_tel c_add c_url c_flag c_count");
		case "50": // sub-members of an agent
			List<Map<String, String>> tmp_members = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : s.find("users", "c_tjuser", tmp_uid)) {
				Map<String, String> m = new LinkedHashMap<String, String>(u);
				m.put("c_name", u.get("name"));
				m.put("c_pic", u.get("userpic"));
				tmp_members.add(m);
			}
			return xml(r, page(r, tmp_members), "c_uid c_name c_pic c_ismm c_isclub");
		case "51": // promotion feed
			List<Map<String, String>> tmp_feed = s.rows("promo");
			Collections.reverse(tmp_feed);
			return xml(r, page(r, tmp_feed), "c_id c_uid c_type c_sort c_title c_vurl c_pic1 c_pic2 c_pic3 c_pic4 c_pic5 c_pic6 c_pic7 c_pic8 c_pic9"
					+ " c_tpset1 c_tpset2 c_tpset3 c_tpset4 c_tpset5 c_tpset6 c_tpset7 c_tpset8 c_tpset9 c_date");
		case "52": { // the user's cash flow
			List<Map<String, String>> tmp_rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : s.find("cashflow", "c_uid", tmp_uid)) {
				if (inlist(r.get("c_lm"), c.get("c_lm")) && inlist(r.get("c_lmid"), c.get("c_lmid"))) {
					tmp_rows.add(c);
				}
			}
			Collections.reverse(tmp_rows);
			return xml(r, page(r, tmp_rows), "c_id c_lb c_title c_monery c_date c_lm c_flag");
		}
		case "53": { // invitations the user handed over (lb 47)
			List<Map<String, String>> tmp_rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> t : s.find("transfers", "c_uid", tmp_uid)) {
				if (inlist(r.get("c_lm"), t.get("c_type")) && (inlist(r.get("c_lmid"), t.get("c_cjid")) || inlist(r.get("c_lmid"), t.get("c_hlid")))) {
					Map<String, String> m = new LinkedHashMap<String, String>(t);
					Map<String, String> a = s.first("albums", "c_id", t.get("c_cjid"));
					m.put("c_url", a == null ? "" : "@/v/" + a.get("c_showurl"));
					tmp_rows.add(m);
				}
			}
			Collections.reverse(tmp_rows);
			return xml(r, page(r, tmp_rows), "c_id c_touid c_title c_url c_date");
		}
		case "54": // the user's business card (updateuser model 4)
			return xml(r, s.find("usercards", "c_uid", tmp_uid), "c_compname c_job c_mob c_add c_email");
		case "56": { // the user's albums / cards made with lb 42
			List<Map<String, String>> tmp_rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : s.find("albums", "c_uid", tmp_uid)) {
				if (inlist(r.get("c_sort"), a.get("c_sort"))) {
					Map<String, String> m = new LinkedHashMap<String, String>(a);
					m.put("c_addset", ServerStore.get(s.first("cards", "c_id", a.get("c_hlid")), "c_addset"));
					tmp_rows.add(m);
				}
			}
			Collections.reverse(tmp_rows);
			return xml(r, page(r, tmp_rows), "c_id c_hlid c_type c_sort c_sceneid c_showurl c_title c_pic c_yjprice c_formset c_addset"
					+ " c_xcsset c_dzurl c_date");
		}
		default:
			return xml(r, new ArrayList<Map<String, String>>(), "");
		}
	}

	/** The user's cash: the data's c_xjcount, plus money in (cashflow c_lb 1), less money out (c_lb 2). */
	private String balance(Map<String, String> u) {
		double tmp_cash = u.get("c_xjcount") == null || u.get("c_xjcount").length() == 0 ? 0 : Double.parseDouble(u.get("c_xjcount"));
		for (Map<String, String> c : s.find("cashflow", "c_uid", u.get("c_uid"))) {
			tmp_cash += (c.get("c_lb").equals("2") ? -1 : 1) * Double.parseDouble(c.get("c_monery"));
		}
		return money(tmp_cash);
	}

	static String money(double v) {
		return String.valueOf(Math.round(v * 100) / 100.0).replaceAll("\\.0$", "");
	}

	/** An order as listed: paid amount from the payment records, the video as a URL. */
	private Map<String, String> order(Map<String, String> row) {
		Map<String, String> m = new LinkedHashMap<String, String>(row);
		double tmp_paid = 0;
		for (Map<String, String> pay : s.find("payments", "c_bmid", row.get("c_id"))) {
			tmp_paid += Double.parseDouble(pay.get("c_price"));
		}
		m.put("c_zfprice", money(tmp_paid));
		String tmp_url = ServerStore.get(row, "c_url");
		if (tmp_url.equals("mp4")) {
			tmp_url = "";
		} else if (tmp_url.length() > 0 && !tmp_url.startsWith("http") && !tmp_url.startsWith("@")) {
			tmp_url = uploaded(tmp_url);
		}
		m.put("c_url", tmp_url);
		return m;
	}

	/** Login by id and md5 password (sort 1), by WeChat unionid (sort 6), or by id of a WeChat account (sort 2). */
	private String login(Req r, boolean json) {
		String tmp_sort = r.get("c_sort");
		Map<String, String> u = tmp_sort.equals("6") ? s.first("users", "c_unionid", r.get("c_uid"))
				: s.first("users", "c_uid", r.get("c_uid"));
		if (r.get("c_uid").length() == 0) {
			u = null;
		}
		String tmp_error = "0";
		if (u == null) {
			tmp_error = "1";
		} else if ("7".equals(u.get("c_state")) || "9".equals(u.get("c_state"))) {
			tmp_error = u.get("c_state");
		} else if (tmp_sort.equals("1") && !r.get("c_pass").equalsIgnoreCase(u.get("c_pass"))) {
			tmp_error = "3";
		} else if (tmp_sort.equals("2") && ServerStore.get(u, "c_unionid").length() == 0) {
			tmp_error = "3";
		}
		String tmp_cols = "name userpic c_mob userwymb c_openid c_unionid c_vip c_dlgrade c_qymp c_qympkt c_tjuser c_hyend userno c_yztxt"
				+ " areano areaname usersex userage email rsgy userkm c_compname c_add c_xueli c_job c_qq c_yahoo c_like c_describ c_chinhttp";
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (u != null) {
			m.putAll(u);
			m.put("userno", u.get("c_uid"));
		}
		if (json) {
			StringBuilder tmp_json = new StringBuilder("{\"code\":").append(tmp_error.equals("0") ? "200"
					: tmp_error.equals("3") ? "1003" : tmp_error.equals("7") ? "1007" : tmp_error.equals("9") ? "1009" : "1002");
			if (tmp_error.equals("0")) {
				tmp_json.append(",\"data\":{");
				for (String col : tmp_cols.split(" ")) {
					tmp_json.append('"').append(col).append("\":\"").append(value(r, m.get(col)).replace("\\", "\\\\").replace("\"", "\\\""))
							.append("\",");
				}
				tmp_json.setLength(tmp_json.length() - 1);
				tmp_json.append('}');
			}
			return tmp_json.append('}').toString();
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><user><error>" + tmp_error + "</error>");
		if (tmp_error.equals("0")) {
			for (String col : tmp_cols.split(" ")) {
				x.append('<').append(col).append('>').append(esc(value(r, m.get(col)))).append("</").append(col).append('>');
			}
		}
		return x.append("</user>").toString();
	}

	// ---------------- c_save_pubdata_m_url: what the app posts, by c_lb ----------------

	private String save(Req r) {
		String tmp_uid = r.get("c_uid");
		Map<String, String> row = new LinkedHashMap<String, String>(r.p);
		row.remove("c_ac");
		row.remove("c_ac2");
		row.remove("c_acdate");
		row.put("c_date", now());
		if (row.containsKey("c_id")) { // the id of what a record is about
			row.put("c_rid", row.remove("c_id"));
		}
		switch (r.get("c_lb")) {
		case "9": // 手机验证码 sent by the registration page
			s.save("smscodes", row);
			return "1";
		case "10": // 意见反馈 / error report
			if (r.get("c_text").length() == 0) {
				return "0";
			}
			s.save("feedback", row);
			return "1";
		case "48": { // a red packet, paid from the user's cash
			Map<String, String> u = s.first("users", "c_uid", tmp_uid);
			double tmp_money = Double.parseDouble(r.get("c_monery").matches("\\d+(\\.\\d+)?") ? r.get("c_monery") : "0");
			if (u == null || r.get("c_title").length() == 0 || tmp_money <= 0) {
				return "0";
			}
			if (Double.parseDouble(balance(u)) < tmp_money) {
				return "2";
			}
			String tmp_id = s.save("redpackets", row).get("c_id");
			Map<String, String> c = new LinkedHashMap<String, String>();
			for (String[] kv : new String[][] { { "c_uid", tmp_uid }, { "c_lb", "2" }, { "c_title", "发红包：" + r.get("c_title") },
					{ "c_monery", money(tmp_money) }, { "c_date", now() }, { "c_lm", "48" }, { "c_lmid", tmp_id }, { "c_flag", "1" } }) {
				c.put(kv[0], kv[1]);
			}
			s.save("cashflow", c);
			return "ok_" + tmp_id;
		}
		case "29":
		case "32": // share / download records
			s.save("records", row);
			return "1";
		case "33": { // create a video order
			if (tmp_uid.length() == 0) {
				return "error";
			}
			Map<String, String> o = new LinkedHashMap<String, String>();
			for (String col : "c_uid c_linkid c_adtxt c_yjprice c_tel c_qttxt c_wxid c_pic c_zzfs c_type c_date".split(" ")) {
				o.put(col, ServerStore.get(row, col));
			}
			o.put("c_url", r.get("c_downurl"));
			o.put("c_flag", r.get("c_downurl").length() > 0 ? "1" : "0");
			return s.save("orders", o).get("c_id");
		}
		case "40": // slot contents of an order
		case "41": { // the made video of an order
			Map<String, String> o = s.first("orders", "c_id", r.get("c_bmid"));
			if (o == null || !tmp_uid.equals(o.get("c_uid"))) {
				return "0";
			}
			o = new LinkedHashMap<String, String>(o);
			if (r.get("c_lb").equals("40")) {
				o.put("c_sqltext", r.get("c_sqltext"));
			} else {
				o.put("c_url", r.get("c_url"));
				o.put("c_flag", "1");
			}
			s.save("orders", o);
			return "1";
		}
		case "42": { // create an album / invitation from a template
			if (tmp_uid.length() == 0) {
				return "1";
			}
			for (Map<String, String> a : s.find("albums", "c_uid", tmp_uid)) {
				if (r.get("c_hlid").equals(a.get("c_hlid")) && a.get("c_date").startsWith(today())) {
					return "2";
				}
			}
			row.put("c_hnum", "0");
			return "ok_" + s.save("albums", row).get("c_id");
		}
		case "43": // a promotion page saved as the user's template
			for (Map<String, String> a : s.find("cjsaves", "c_uid", tmp_uid)) {
				if (r.get("c_cjid").equals(a.get("c_cjid"))) {
					return "2";
				}
			}
			s.save("cjsaves", row);
			return "1";
		case "44": // delete an album (step B)
		case "45": { // album share title and text
			Map<String, String> a = album(r.get("c_cjid"), tmp_uid);
			if (a == null) {
				return "0";
			}
			if (r.get("c_lb").equals("44")) {
				s.delete("albums", a.get("c_id"));
			} else {
				a.put("c_title", r.get("c_title"));
				a.put("c_desc", r.get("c_desc"));
				s.save("albums", a);
			}
			return "1";
		}
		case "46": { // the user's promotion ad; shown again only after review
			if (tmp_uid.length() == 0) {
				return "0";
			}
			Map<String, String> a = s.first("ads", "c_uid", tmp_uid);
			row.put("c_id", a == null ? "" : a.get("c_id"));
			row.put("c_count", a == null ? "0" : a.get("c_count"));
			row.put("c_flag", "0");
			s.save("ads", row);
			return "1";
		}
		case "47": { // hand an invitation to a sub-member
			Map<String, String> tmp_to = s.first("users", "c_uid", r.get("c_touid"));
			if (tmp_uid.length() == 0 || tmp_to == null || !tmp_uid.equals(tmp_to.get("c_tjuser"))) {
				return "0";
			}
			Map<String, String> a = album(r.get("c_cjid"), tmp_uid);
			if (a != null) {
				a.put("c_uid", r.get("c_touid"));
				s.save("albums", a);
			}
			s.save("transfers", row);
			return "1";
		}
		default:
			return "0";
		}
	}

	/** The user's album by its id, as a copy to change. */
	private Map<String, String> album(String id, String uid) {
		Map<String, String> a = s.first("albums", "c_id", id);
		return a == null || !uid.equals(a.get("c_uid")) ? null : new LinkedHashMap<String, String>(a);
	}

	/** The URL of an uploaded file known by its last path segment ("" when there is none). */
	private String uploaded(String name) {
		File[] tmp_days = new File(s.c_data_dir, "uploads/uploadfile").listFiles();
		for (int i = 0; tmp_days != null && i < tmp_days.length; i++) {
			if (new File(tmp_days[i], name).exists()) {
				return "@/uploadfile/" + tmp_days[i].getName() + "/" + name;
			}
		}
		return "";
	}

	/** c_del_pubdata_m_url: lb 12 deletes an own order that is unpaid and has no video. */
	private String del(Req r) {
		Map<String, String> o = s.first("orders", "c_id", r.get("c_id"));
		if (!r.get("c_lb").equals("12") || o == null || !r.get("c_uid").equals(o.get("c_uid"))) {
			return "0";
		}
		Map<String, String> m = order(o);
		if (!m.get("c_zfprice").equals("0") || m.get("c_url").length() > 0) {
			return "0";
		}
		s.delete("orders", o.get("c_id"));
		return "1";
	}

	/** c_update_user_url by c_model: 1 profile, 2 linked accounts, 3 password (old one must match), 4 business card. */
	private String userupdate(Req r) {
		Map<String, String> u = s.first("users", "c_uid", r.get("cuserno"));
		if (u == null) {
			return "0";
		}
		u = new LinkedHashMap<String, String>(u);
		switch (r.get("c_model")) {
		case "1":
			u.put("name", r.get("cname"));
			u.put("c_mob", r.get("cmob"));
			u.put("rsgy", r.get("crsgy"));
			break;
		case "2":
			u.put("c_yahoo", r.get("cYahoo"));
			break;
		case "3":
			if (!r.get("coldpass").equalsIgnoreCase(u.get("c_pass")) || r.get("cnewpass").length() == 0) {
				return "0";
			}
			u.put("c_pass", r.get("cnewpass").toLowerCase());
			break;
		case "4": {
			Map<String, String> c = s.first("usercards", "c_uid", u.get("c_uid"));
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("c_id", c == null ? "" : c.get("c_id"));
			m.put("c_uid", u.get("c_uid"));
			m.put("c_date", now());
			for (String[] kv : new String[][] { { "c_compname", "ccompname" }, { "c_job", "cjob" }, { "c_mob", "cmob" }, { "c_add", "cadd" },
					{ "c_email", "cemail" } }) {
				m.put(kv[0], r.get(kv[1]));
			}
			s.save("usercards", m);
			return "1";
		}
		default:
			return "0";
		}
		s.save("users", u);
		return "1";
	}

	// ---------------- scene pages (c_read_wcj_phpxml / c_read_wyx_mbxml and the save pair), by lb ----------------

	private String wcjread(Req r) {
		switch (r.get("lb")) {
		case "1": { // promotion pages, all or the user's own
			List<Map<String, String>> tmp_rows = new ArrayList<Map<String, String>>();
			if (r.get("my").equals("1")) {
				for (Map<String, String> c : s.find("cjsaves", "c_uid", r.get("user"))) {
					Map<String, String> m = new LinkedHashMap<String, String>(c);
					m.put("c_id", c.get("c_cjcode"));
					m.put("c_name", c.get("c_title"));
					tmp_rows.add(m);
				}
			} else {
				for (Map<String, String> c : s.rows("wcjpages")) {
					if (r.get("tag").length() == 0 || r.get("tag").equals(c.get("c_tag"))) {
						tmp_rows.add(c);
					}
				}
			}
			return xml(r, page(r, tmp_rows, "num"), "c_id c_cjid c_type c_tag c_name c_pic c_cjtj c_count");
		}
		case "5": { // pages of a scene (type 2)
			List<Map<String, String>> tmp_rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : s.find("scenepages", "c_yyid", r.get("cjid"))) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("c_pageid", p.get("c_id"));
				m.put("c_pagetitle", p.get("c_title"));
				m.put("c_pagepic", p.get("c_pic"));
				m.put("c_pagenum", p.get("c_pagenum"));
				m.put("c_pageold", p.get("c_pageyy"));
				m.put("c_pageflag", p.get("c_flag"));
				tmp_rows.add(m);
			}
			return xml(r, tmp_rows, "c_pageid c_pagetitle c_pagepic c_pagenum c_pageold c_pageflag");
		}
		case "6": { // album settings and how often it was opened
			Map<String, String> a = album(r.get("cjid"), r.get("user"));
			if (a == null) {
				return xml(r, new ArrayList<Map<String, String>>(), "");
			}
			for (String[] d : new String[][] { { "c_sxg", "0" }, { "c_swy", "0" }, { "c_sbf", "0" }, { "c_ssl", "8" }, { "c_wxf", "0" } }) {
				a.putIfAbsent(d[0], d[1]);
			}
			return xml(r, Collections.singletonList(a), "c_sxg c_swy c_sbf c_ssl c_hnum c_wxf");
		}
		default:
			return xml(r, new ArrayList<Map<String, String>>(), "");
		}
	}

	private String wcjsave(Req r) {
		String tmp_user = r.get("user");
		Map<String, String> a = album(r.get("lb").equals("2") ? r.get("c_id") : r.get("cjid"), tmp_user);
		if (a != null) {
			switch (r.get("lb")) {
			case "2": // names, date, place and map point of a new album
				for (String col : "c_xl c_xn c_ico c_date c_add c_wz c_map".split(" ")) {
					a.put("w" + col, r.get(col));
				}
				s.save("albums", a);
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><code>ok</code></root>";
			case "9": // page effect, autoplay, speed, options
				a.put("c_sxg", r.get("sxg"));
				a.put("c_swy", r.get("swy"));
				a.put("c_sbf", r.get("sbf"));
				a.put("c_ssl", r.get("ssl"));
				a.put("c_wxf", r.get("wxf"));
				s.save("albums", a);
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><code>ok</code></root>";
			case "3": // a page picked in ListmainCJPage, appended to the album
				Map<String, String> p = new LinkedHashMap<String, String>();
				p.put("c_cjid", a.get("c_id"));
				p.put("c_pagenum", r.get("c_pagenum"));
				p.put("c_pagepic", r.get("c_pagepic"));
				p.put("c_pageflag", r.get("c_pageflag"));
				s.save("albumpages", p);
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><code>ok</code></root>";
			case "8": // delete (step A): the scene is closed
				a.put("c_closed", "1");
				s.save("albums", a);
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><code>ok</code></root>";
			}
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><code>error</code></root>";
	}

	// ---------------- files and pages ----------------

	private Reply files(Req r) throws Exception {
		String tmp_path = r.path;
		Reply f = new Reply();
		String tmp_name = tmp_path.substring(tmp_path.lastIndexOf('/') + 1);
		if (tmp_path.startsWith("/uploadfile/") && new File(s.c_data_dir, "uploads" + tmp_path).exists()) { // uploads (multipart or OSS)
			f.file = new File(s.c_data_dir, "uploads" + tmp_path);
			f.type = "application/octet-stream";
		} else if (tmp_name.matches(".+\\.(jpg|jpeg|png|gif)") && !tmp_path.startsWith("/files/h5/")) { // pictures the lists name
			f.file = StandInServer.picture(tmp_name.replace(".jpeg", ".jpg"));
			f.type = tmp_name.endsWith(".png") ? "image/png" : tmp_name.endsWith(".gif") ? "image/gif" : "image/jpeg";
		} else if (tmp_path.startsWith("/video/fonts/") || tmp_path.startsWith("/files/fonts/")) {
			f.file = StandInServer.font(tmp_name);
			f.type = "font/ttf";
		} else if ((tmp_path.startsWith("/video/") || tmp_path.startsWith("/files/media/")) && tmp_name.matches(".+\\.(mp4|mp3)")) {
			f.file = StandInServer.media(tmp_path.substring(tmp_path.indexOf('/', 1) + 1));
			f.type = tmp_path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4";
		} else if (tmp_path.startsWith("/files/h5/")) { // H5 animation templates
			f.file = new File(s.c_seed_dir, "h5/" + tmp_name);
		} else if (tmp_path.startsWith("/v/") || tmp_path.equals("/v.php")) {
			return scene(r, tmp_path.equals("/v.php") ? r.get("c") : tmp_path.substring(3));
		} else if (tmp_path.startsWith("/spdz/info")) {
			return orderpage(r, tmp_path.equals("/spdz/info.asp") ? r.get("c_id") : tmp_name.replaceAll("^info_(\\d+)_.*", "$1"));
		} else if (tmp_path.equals("/mpmob/wxpyq.asp") && s.first("redpackets", "c_id", r.get("c_id")) != null) {
			Map<String, String> p = s.first("redpackets", "c_id", r.get("c_id"));
			return Reply.text(html(p.get("c_title"), "<p>" + esc(p.get("c_text")) + "</p><p>￥" + esc(p.get("c_monery")) + "</p>"));
		} else if (tmp_path.equals("/wenzhang/show.asp")) {
			Map<String, String> a = s.first("articles", "c_id", r.get("c_id"));
			return a == null ? Reply.notfound() : Reply.text(html(a.get("c_title"), "<img src=\"" + esc(value(r, a.get("c_pic")))
					+ "\" width=\"100%\"><p>" + esc(a.get("c_text")) + "</p><p>" + esc(a.get("c_date")) + "</p>"));
		} else if (tmp_path.startsWith("/mp/")) { // a member's micro card
			Map<String, String> u = s.first("users", "c_uid", tmp_name);
			Map<String, String> c = s.first("usercards", "c_uid", tmp_name);
			if (u == null) {
				return Reply.notfound();
			}
			String tmp_card = "";
			if (c != null) {
				for (String col : "c_compname c_job c_mob c_add".split(" ")) {
					tmp_card += "<p>" + esc(c.get(col)) + "</p>";
				}
			}
			return Reply.text(html(u.get("name"), tmp_card));
		} else if (tmp_path.startsWith("/m/map/")) {
			return mappage(r);
		} else {
			return pagetext(r);
		}
		return f.file.exists() ? f : Reply.notfound();
	}

	/** A file the app puts (the OSS client): kept under DATADIR/uploads, the bucket name dropped. */
	Reply putfile(Req r) throws Exception {
		// OSS checks the signature of each PUT and rejects one that does not match; this takes any
		// request to the path and writes its body to disk.
		String tmp_key = r.path.substring(1);
		String tmp_bucket = config().get("c_oss_bucket");
		if (tmp_bucket != null && tmp_key.startsWith(tmp_bucket + "/")) {
			tmp_key = tmp_key.substring(tmp_bucket.length() + 1);
		}
		StandInServer.write(new File(s.c_data_dir, "uploads/" + tmp_key), r.body);
		Reply tmp_reply = Reply.text("");
		tmp_reply.etag = "\"" + md5(new String(r.body, StandardCharsets.ISO_8859_1)).toUpperCase() + "\"";
		return tmp_reply;
	}

	/** The page of an album (/v/CODE), of a card's scene or of a promotion page, made from what is stored. */
	private Reply scene(Req r, String code) {
		Map<String, String> a = s.first("albums", "c_showurl", code);
		if (a != null && !"1".equals(a.get("c_closed"))) {
			a = new LinkedHashMap<String, String>(a);
			a.put("c_hnum", String.valueOf(Integer.parseInt(ServerStore.get(a, "c_hnum").length() == 0 ? "0" : a.get("c_hnum")) + 1));
			s.save("albums", a);
			return Reply.text(html(ServerStore.get(a, "c_title"), "<img src=\"" + esc(value(r, a.get("c_pic"))) + "\" width=\"100%\">"
					+ "<p>" + esc(ServerStore.get(a, "c_xrname")) + " " + esc(ServerStore.get(a, "c_xnname")) + "</p><p>"
					+ esc(ServerStore.get(a, "c_hltime")) + "</p><p>" + esc(ServerStore.get(a, "c_hldz")) + "</p><p>"
					+ esc(ServerStore.get(a, "c_hladd")) + "</p><p>" + esc(ServerStore.get(a, "c_desc")) + "</p>" + albumpages(r, a.get("c_id"))));
		}
		Map<String, String> c = s.first("cards", "c_sceneurl", code);
		if (c == null) { // a promotion page by its id
			c = s.first("wcjpages", "c_id", code);
			if (c != null) {
				c = new LinkedHashMap<String, String>(c);
				c.put("c_title", c.get("c_name"));
			}
		}
		if (c != null) {
			return Reply.text(html(c.get("c_title"), "<img src=\"" + esc(value(r, c.get("c_pic"))) + "\" width=\"100%\">"));
		}
		return Reply.notfound();
	}

	private String albumpages(Req r, String cjid) {
		StringBuilder tmp_html = new StringBuilder();
		for (Map<String, String> p : s.find("albumpages", "c_cjid", cjid)) {
			tmp_html.append("<img src=\"").append(esc(value(r, p.get("c_pagepic")))).append("\" width=\"100%\">");
		}
		return tmp_html.toString();
	}

	/** The page of a made video order (/spdz/info.asp?c_id= or /spdz/info_ID_USER~aNAME.html). */
	private Reply orderpage(Req r, String id) {
		Map<String, String> o = s.first("orders", "c_id", id);
		if (o == null) {
			return Reply.notfound();
		}
		String tmp_url = value(r, order(o).get("c_url"));
		return Reply.text(html(o.get("c_adtxt"), tmp_url.equals("0") ? "<p>视频制作中</p>"
				: "<video src=\"" + esc(tmp_url) + "\" controls width=\"100%\"></video>"));
	}

	/** The map picker page: JS changcity(name,lat,lng) moves the point, longclick() marks it in the title. */
	private Reply mappage(Req r) {
		String tmp_js = "var lat='" + jsesc(r.get("lat")) + "',lng='" + jsesc(r.get("lng")) + "',key='" + jsesc(r.get("key")) + "';"
				+ "function changcity(n,a,b){key=n;lat=a;lng=b;document.getElementById('p').innerHTML=n+' '+a+','+b;}"
				+ "function longclick(){document.title=lng+','+lat+'_'+key;}";
		return Reply.text(html(r.get("city"), "<p id=\"p\">" + esc(r.get("key")) + " " + esc(r.get("lat")) + "," + esc(r.get("lng"))
				+ "</p><script>" + tmp_js + "</script>"));
	}

	/** Web pages of the data file pages.tsv (path, title, text); $name in the text is the request's parameter. */
	private Reply pagetext(Req r) {
		Map<String, String> p = s.first("pages", "c_path", r.path);
		if (p == null) {
			return Reply.notfound();
		}
		String tmp_text = esc(p.get("c_text"));
		for (Map.Entry<String, String> e : r.p.entrySet()) {
			tmp_text = tmp_text.replace("$" + e.getKey() + "$", esc(e.getValue()));
		}
		return Reply.text(html(p.get("c_title"), "<p>" + tmp_text.replaceAll("\\$[a-z_]+\\$", "") + "</p>"));
	}

	// ---------------- helpers ----------------

	Map<String, String> config() {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map<String, String> row : s.rows("config")) {
			m.put(row.get("c_key"), row.get("c_value"));
		}
		return m;
	}

	/** One page of rows: page or i_page (1..) of i_num (or the given size key) rows, 20 when not given. */
	static List<Map<String, String>> page(Req r, List<Map<String, String>> rows) {
		return page(r, rows, "i_num");
	}

	static List<Map<String, String>> page(Req r, List<Map<String, String>> rows, String numkey) {
		int tmp_num = number(r.get(numkey), 20);
		int tmp_page = Math.max(1, number(r.get(r.p.containsKey("i_page") ? "i_page" : "page"), 1));
		int tmp_from = Math.min(rows.size(), (tmp_page - 1) * tmp_num);
		return rows.subList(tmp_from, Math.min(rows.size(), tmp_from + tmp_num));
	}

	static int number(String text, int def) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The list answer: date_count and one lists element a row with the given columns. */
	static String xml(Req r, List<Map<String, String>> rows, String cols) {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><date_count>").append(rows.size())
				.append("</date_count>");
		for (Map<String, String> row : rows) {
			x.append("<lists>");
			for (String col : cols.split(" ")) {
				x.append('<').append(col).append('>').append(esc(value(r, row.get(col)))).append("</").append(col).append('>');
			}
			x.append("</lists>");
		}
		return x.append("</root>").toString();
	}

	/** A stored value as sent: "0" for none, "@/x" as this server's URL. */
	static String value(Req r, String v) {
		if (v == null || v.length() == 0) {
			return "0";
		}
		return v.startsWith("@/") ? r.base + v.substring(1) : v;
	}

	static String esc(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String jsesc(String v) {
		return v.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
