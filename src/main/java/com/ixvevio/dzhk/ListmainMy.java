/*
 * Constructor presets the inherited title, c_cur_lb "54", c_cur_lmlb 0 and c_cur_flag "1".
 */
package com.ixvevio.dzhk;

/* 我的受访单位(设置页，须登录)：百科类别54中会员关注收藏的名片(c_flag 1)，点击打开该单位的微名片 */
public class ListmainMy extends Listmain {
	public ListmainMy() {
		c_cur_title = "我的受访单位";
		c_cur_lb = "54";
		c_cur_lmlb = 0;
		c_cur_flag = "1";
	}
}
