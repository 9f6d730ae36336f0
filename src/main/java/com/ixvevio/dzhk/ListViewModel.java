/*
 * Mutable holder for one list row, with public fields and no methods; each list page fills the
 * subset it needs after parsing its XML and hands the object to an adapter. String fields start as
 * empty strings so length() checks work on fields a page never sets, and pages reuse fields for
 * their own data, such as ListmainCJMy storing the scene id in list_model_wxid.
 */
package com.ixvevio.dzhk;

/**
 * 列表行数据：各列表页解析服务器 xml 后逐行放入适配器
 */
public class ListViewModel {
	public int list_model_sort;// 行类型
	public int list_model_isms;
	public int list_model_isys;
	/**
	 * Listmain draws a business-card row when this is 0 and leaves other values to
	 * ListMasterAdapter.
	 */
	public int list_model_lmlb;
	public int list_model_desc;
	public long list_model_dura;// 时长
	public String list_model_id = "";
	public String list_model_lb = "";
	public String list_model_title = "";
	public String list_model_pic = "";
	public String list_model_pic2 = "";
	public String list_model_pic3 = "";
	public String list_model_pic4 = "";
	public String list_model_pic5 = "";
	public String list_model_pic6 = "";
	public String list_model_pic7 = "";
	public String list_model_pic8 = "";
	public String list_model_pic9 = "";
	public String list_model_http = "";
	public String list_model_date = "";
	public String list_model_sdate = "";
	public String list_model_edate = "";
	public String list_model_isfs = "";
	public String list_model_isfx = "";
	public String list_model_istj = "";
	public String list_model_area = "";
	public String list_model_areaname = "";
	public String list_model_count = "";
	public String list_model_price = "";
	public String list_model_monery = "";
	public String list_model_kyjf = "";
	public String list_model_yyjf = "";
	public String list_model_remark = "";
	public String list_model_tag = "";
	public String list_model_wxid = "";
	public String list_model_hlid = "";
	public String list_model_user = "";
	public String list_model_username = "";
	public String list_model_userpic = "";
	public String list_model_usersex = "";
}
