// Stand-in for the umeng share SDK (not served by any registry here): a web link to share.
package com.umeng.socialize.media;

public class UMWeb {
	public final String c_url;
	public String c_title = "";
	public String c_description = "";
	public UMImage thumb = null;

	public UMWeb(String url) {
		c_url = url;
	}

	public void setTitle(String title) {
		c_title = title;
	}

	public void setDescription(String description) {
		c_description = description;
	}

	public void setThumb(UMImage image) {
		thumb = image;
	}
}
