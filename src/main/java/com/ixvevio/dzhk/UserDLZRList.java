/*
 * Shows transfer records by reusing the cash-flow list page. The instance initializer sets the
 * title, empty text, read kind and check prefix before the parent's onCreate reads them, and
 * addlistrow adds rows of kind 21.
 */
package com.ixvevio.dzhk;

import org.w3c.dom.Element;

/* 请柬转让记录列表：c_go_lm 栏目("" 全部)，c_go_lmid 栏目编号；页面同现金流水，只是读取种类和行不同 */
public class UserDLZRList extends UserMoneryList {
	{
		c_cur_title = "转让记录";
		c_cur_nodata = "暂时没有转让记录";
		c_cur_lb = "53";
		c_cur_ackey = "wyx_dlzr_";
	}

	//转让记录一行(行类别21)
	@Override
	void addlistrow(Element book) {
		String db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
		String db_touid = book.getElementsByTagName("c_touid").item(0).getFirstChild().getNodeValue();//转给的会员
		String db_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
		String db_url = book.getElementsByTagName("c_url").item(0).getFirstChild().getNodeValue();//查看网址
		String db_date = book.getElementsByTagName("c_date").item(0).getFirstChild().getNodeValue();
		// A url of "0" means there is no view address, so an empty string is passed instead.
		if (db_url.equalsIgnoreCase("0")) {
			db_url = "";
		}
		adapter.addDLZRListView(21, db_id, db_touid, db_title, db_url, db_date);
	}
}
