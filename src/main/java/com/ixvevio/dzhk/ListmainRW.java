/*
 * Constructor presets the inherited title 赚取任务 and c_cur_lb "14".
 */
package com.ixvevio.dzhk;

/* 赚取任务列表(发现页 zqrw，须登录)：百科类别14，转发文章或活动可得积分的任务，点击打开文章网页(带会员号) */
public class ListmainRW extends Listmain {
	public ListmainRW() {
		c_cur_title = "赚取任务";
		c_cur_lb = "14";
	}
}
