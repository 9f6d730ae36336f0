/*
 * Constructor presets the inherited list fields: title 活动 and c_cur_type "2".
 */
package com.ixvevio.dzhk;

/* 活动列表(发现页 wshd，须登录)：百科类别28中种类2的活动，点击打开活动网页 */
public class ListmainHD extends Listmain {
	public ListmainHD() {
		c_cur_title = "活动";
		c_cur_type = "2";
	}
}
