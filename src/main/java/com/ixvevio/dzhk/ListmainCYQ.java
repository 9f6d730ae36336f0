package com.ixvevio.dzhk;

/* 圈子列表(发现页 cyht，须登录；首页跳转 listmaincyq)：c_in_type 种类，c_in_sort 分类，c_in_where 标签；会员发表的文章(c_flag 1) */
public class ListmainCYQ extends Listmain {
	public ListmainCYQ() {
		c_cur_title = "圈子";
		c_cur_flag = "1";
	}
}
