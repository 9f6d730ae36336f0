package com.ixvevio.dzhk;

/* 名片列表(首页跳转 listmainxm)：百科类别54，c_in_type 种类，c_in_sort 分类，c_in_where 地区；点击打开会员的微名片 */
public class ListmainMP extends Listmain {
	public ListmainMP() {
		c_cur_title = "名片";
		c_cur_lb = "54";
		c_cur_lmlb = 0;
	}
}
