/*
 * Static list of open picker pages; AlbumSelPhoto adds itself on create and removes itself on
 * destroy.
 */
package com.ixvevio.dzhk.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图/裁图流程中打开的页面，流程结束时由调用方逐个 finish
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
