/*
 * Lets the user pick a point on a map page shown in a WebView, then saves the chosen coordinates,
 * area and label for the calling screen. onCreate reads area, keyword and coordinates from the
 * launching Intent, or from saved location preferences, builds the map URL with its hash token,
 * and passes it to onInit, which wires the buttons, WebView clients and settings. The page reports
 * the marked point through its title as "lng,lat_name". The save button parses that title, lets
 * the user edit the label, and jumplatlngexit stores the result before finishing. The locate
 * button checks permission, then requests a single location fix and pushes the converted
 * coordinates into the page through changcity().
 */
package com.ixvevio.dzhk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvevio.dzhk.tools.LanBaseActivity;
import com.ixvevio.dzhk.tools.MD5;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.umeng.analytics.MobclickAgent;

public class HYmapset extends LanBaseActivity {
	InputMethodManager tmp_cur_imm;
	Button btn_hymapset_city;
	LocationRequest locationManager = null;
	private FusedLocationProviderClient mFLPClient = null;
	private LocationCallback mLocationCallback = null;
	private WebView mMapWeb = null;
	private View loadshowFramelayout = null;
	TextView txt_hymapset_hint;
	/**
	 * Starting coordinates; onCreate replaces them only when the Intent passes both a non-zero
	 * latitude and a non-zero longitude.
	 */
	private double c_cur_lat = 39.904214;
	private double c_cur_lng = 116.407413;
	private double c_log_dwlat = 0;
	private double c_log_dwlng = 0;
	private String c_cur_areano = "";
	private String c_cur_areaname = "";
	private String c_cur_keyname = "";
	/**
	 * Map type sent as the lb query parameter; the switch button toggles it between 1 and 4.
	 */
	private int c_cur_maplb = 1;
	/**
	 * Relative path here; onCreate prefixes it with the application domain, so every later URL
	 * rebuild uses the full address.
	 */
	String c_cur_webmap_url = "/m/map/";
	private int c_cur_readfs = 1;
	/**
	 * Permission prompt state: 0 at start, 1 once onRequestPermissionsResult finds permission
	 * granted, 2 after the user declines or a request is refused.
	 */
	private int i_isHintWrite = 0;
	private final int RETURN_CITY_CODE = 1001; // 返回数据
	private final int PERMISSION_GPS_CODE = 1002; // 获取GPS权限
	SharedPreferences tmp_user_preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hymapset);
		// Disk and network access on the main thread is only logged.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());// STRICT_MODE
		// Leaked SQLite objects, however, terminate the process through penaltyDeath.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());

		Bundle extras = getIntent().getExtras();
		c_cur_areano = extras.getString("c_areano");
		c_cur_areaname = extras.getString("c_areaname");
		c_cur_keyname = extras.getString("c_keyname");
		// getDouble yields 0.0 for a missing key, so zero here means no coordinates were passed.
		double tmp_ol = extras.getDouble("c_lat");
		double tmp_oh = extras.getDouble("c_lng");
		c_cur_readfs = extras.getInt("c_fs");
		if (tmp_ol != 0.0 && tmp_oh != 0.0) {
			c_cur_lat = tmp_ol;
			c_cur_lng = tmp_oh;
		}
		if (c_cur_keyname == null) {
			c_cur_keyname = "";
		}
		// A name containing "/" after its first character is reduced by readmorecitytoone with
		// argument 3.
		if (c_cur_areaname != null && c_cur_areaname.indexOf("/") > 0) {
			c_cur_areaname = ((pubapplication) getApplication()).readmorecitytoone(c_cur_areaname, 3);
		}
		// Mode 2 needs a keyword; with an empty keyword it falls back to mode 1.
		if (c_cur_readfs == 2 && c_cur_keyname.length() == 0)
			c_cur_readfs = 1;
		txt_hymapset_hint = ((TextView) findViewById(R.id.txt_hymapset_hint));
		// The saved area is used only when one is stored, and saved coordinates apply only if the
		// Intent gave neither coordinate.
		if (c_cur_areaname == null || c_cur_areaname.length() == 0) { // 如果没有传地区名称，则从本地保存的信息中读取当前地区及经纬度
			tmp_user_preferences = getSharedPreferences("user_locinfo", MODE_PRIVATE);
			String tmp_user_area = tmp_user_preferences.getString("user_area", "");
			String tmp_user_lat = tmp_user_preferences.getString("user_lat", "0");
			String tmp_user_lng = tmp_user_preferences.getString("user_lng", "0");
			if (tmp_user_area != null && tmp_user_area.length() > 0) {
				if (tmp_ol == 0.0 && tmp_oh == 0.0) {
					c_cur_lat = Double.valueOf(tmp_user_lat).doubleValue();
					c_cur_lng = Double.valueOf(tmp_user_lng).doubleValue();
				}
				c_cur_areaname = tmp_user_area;
			}
		}
		c_cur_webmap_url = ((pubapplication) getApplication()).c_cur_wby_domain + c_cur_webmap_url;

		// Access token is MD5.lowMD5 over the current user and name_lm. The same token and query
		// are rebuilt in the map switch and in the error page, so all three must stay in sync.
		String tmp_ac = MD5.lowMD5("wyx_map_" + ((pubapplication) getApplication()).c_pub_cur_user
				+ "_a" + getResources().getString(R.string.name_lm));
		onInit(c_cur_webmap_url + "?lb=" + c_cur_maplb + "&lat=" + c_cur_lat
				+ "&lng=" + c_cur_lng + "&city=" + Uri.encode(c_cur_areaname) + "&key="
				+ Uri.encode(c_cur_keyname) + "&hyh="
				+ ((pubapplication) getApplication()).c_pub_cur_user + "&ly=a"
				+ getResources().getString(R.string.name_lm) + "&ac=" + tmp_ac);
	}

	/**
	 * Builds the screen around the map page and then loads tmp_geturl. The loading overlay is
	 * added full size and hidden first, so the page callbacks can later show and hide it.
	 */
	private void onInit(String tmp_geturl) {
		// 加载wait特效的方法
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout flsearch_RLayout = (RelativeLayout) findViewById(R.id.hymapset_RLayout);
		flsearch_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);// 先隐藏起来

		tmp_cur_imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		((ImageView) findViewById(R.id.img_hymapset_back)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);// 隐藏软键盘
				}
				finish();
			}
		});

		((RelativeLayout) findViewById(R.id.ray_hymapset_save)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);// 隐藏软键盘
				}
				// The page title encodes the marked point as "lng,lat_name". For example,
				// "116.4,39.9_Park" gives area text "Park", tmp_c[0] = "116.4" as the longitude
				// and tmp_c[1] = "39.9" as the latitude. An underscore at index 0 or no underscore
				// at all counts as nothing marked.
				String tmp_wtv = mMapWeb.getTitle();
				if (tmp_wtv == null) { tmp_wtv = ""; }
				if (tmp_wtv.length() > 0 && tmp_wtv.indexOf("_") > 0) {
					String tmp_areaname = tmp_wtv.substring(tmp_wtv.indexOf("_") + 1);
					String tmp_lat_lng = tmp_wtv.substring(0, tmp_wtv.indexOf("_"));
					String tmp_c[] = tmp_lat_lng.split(",");
					final String tmp_lng = tmp_c[0];
					final String tmp_lat = tmp_c[1];
					final EditText editText = new EditText(HYmapset.this);
					editText.setText(tmp_areaname);
					// The dialog cannot be cancelled, so the only way out is confirming, which
					// saves and finishes with the edited label.
					new AlertDialog.Builder(HYmapset.this).setTitle("这里可输入在地图上显示的名称：").setView(editText)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									jumplatlngexit(tmp_lat, tmp_lng, editText.getText().toString());
								}
							}).setCancelable(false).show();
				} else {
					((pubapplication) getApplication()).showpubDialog(HYmapset.this,
							getResources().getString(R.string.hint_title), "对不起，请先在地图标注位置后才能确定，谢谢。");
				}
			}
		});

		// 城市
		btn_hymapset_city = ((Button) findViewById(R.id.btn_hymapset_city));
		btn_hymapset_city.setVisibility(View.GONE);
		// 切换地图
		((ImageButton) findViewById(R.id.btn_hymapset_qhdt)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((pubapplication) getApplication()).showpubToast("切换地图");
				// Only values 1 and 4 swap; any other value is left as it is, and the page reloads
				// with the current coordinates.
				if (c_cur_maplb == 1) { c_cur_maplb = 4; }
				else if (c_cur_maplb == 4) { c_cur_maplb = 1; }
				String tmp_ac = MD5.lowMD5("wyx_map_" + ((pubapplication) getApplication()).c_pub_cur_user
						+ "_a" + getResources().getString(R.string.name_lm));
				String tmp_url = c_cur_webmap_url + "?lb=" + c_cur_maplb + "&lat=" + c_cur_lat
								+ "&lng=" + c_cur_lng + "&city=" + Uri.encode(c_cur_areaname) + "&key=" + Uri.encode(c_cur_keyname)
								+ "&hyh=" + ((pubapplication) getApplication()).c_pub_cur_user + "&ly=a"
								+ getResources().getString(R.string.name_lm) + "&ac=" + tmp_ac;
				mMapWeb.loadUrl(tmp_url);
			}
		});
		// 本地
		((ImageButton) findViewById(R.id.btn_hymapset_local)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is built lazily on the first tap; readdwdata then handles permission
				// and the service check.
				if (locationManager == null) { hwinitloc(); }
				readdwdata();
			}
		});
		// 地图网页
		mMapWeb = (WebView) findViewById(R.id.web_hymapset_show);
		mMapWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every non-empty link except about:blank is loaded in this same WebView.
				// Returning true keeps the system from opening it elsewhere.
				if (url != null && url.length() != 0 && !url.equalsIgnoreCase("about:blank"))
					mMapWeb.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				String tmp_ac = MD5.lowMD5("wyx_map_" + ((pubapplication) getApplication()).c_pub_cur_user
						+ "_a" + getResources().getString(R.string.name_lm));
				String tmp_url = c_cur_webmap_url + "?lb=" + c_cur_maplb + "&lat=" + c_cur_lat
								+ "&lng=" + c_cur_lng + "&city=" + Uri.encode(c_cur_areaname) + "&key=" + Uri.encode(c_cur_keyname)
								+ "&hyh=" + ((pubapplication) getApplication()).c_pub_cur_user + "&ly=a"
								+ getResources().getString(R.string.name_lm) + "&ac=" + tmp_ac;
				// Replaces the failed page with a local notice. Tapping it navigates back to a
				// freshly built map URL, and the assets base URL lets the page reach packaged
				// files.
				StringBuilder sb = new StringBuilder("<!DOCTYPE HTML ><html><head>");
				sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
				sb.append("<meta id=\"viewport\" name=\"viewport\" content=\"");
				sb.append("width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0");
				sb.append("\"><title>network error</title>");
				sb.append("</head><style>");
				sb.append(".wl{ width:280px; height:277px; margin:0 auto; background:url(file:///android_asset/gonggao.png) no-repeat; margin-top:100px; position:relative;}");
				sb.append(".gg{position:absolute;left: 61px;top: 76px;width: 165px;height: 77px; text-align:center; padding-top:5px;}");
				sb.append(".gg h2{ font-size:14px; padding-bottom:5px; margin:0;}");
				sb.append(".gg .shezhi{font-style: normal; font-size:12px;line-height:20px;color:#009900; border-bottom:#009900 solid 1px;}");
				sb.append("</style>");
				sb.append("<script languate=\"javascript\">");
				sb.append("function autoRefresh(){");
				sb.append("window.location=\"" + tmp_url + "\";}</script>");
				sb.append("<body style=\"background:#fff;\"><div class=\"wl\" onclick=\"javascript:autoRefresh();\"><div class=\"gg\"><h2>网络已断开</h2>");
				sb.append("<em class=\"shezhi\">请连接网络后，点击刷新</em></div></div></body></html>");
				view.loadDataWithBaseURL("file:///android_asset/", sb.toString(), "text/html; charset=UTF-8",null,null);
			}

			// Shows the overlay at once. The 10-second fallback hides it even if onPageFinished
			// never fires.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				closeloadshowpar(true, 1000);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadshowFramelayout.setVisibility(View.GONE);
					}
				}, 10000);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) { closeloadshowpar(false, 1000); super.onPageFinished(view, url); }
		});
		mMapWeb.setWebChromeClient(new WebChromeClient() {
			// Shows page alerts as native dialogs that cannot be cancelled. Returning true tells
			// the WebView the alert is handled, and result.confirm() releases the waiting script.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				String title = getResources().getString(R.string.hint_title);
				new AlertDialog.Builder(view.getContext()).setTitle(title).setMessage(message)
							.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { result.confirm(); }
							})
							.setCancelable(false).create().show();
				return true;
			}

			// OK maps to confirm and the neutral button to cancel, so the script's confirm() gets
			// true or false.
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(view.getContext()).setTitle(R.string.hint_title).setMessage(message)
							.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { result.confirm(); }
							})
							.setNeutralButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { result.cancel(); }
							}).create().show();
				return true;
			}
		});
		mMapWeb.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Asks the page script to handle the long press, then vibrates. Returning false
				// leaves the long click unconsumed.
				mMapWeb.loadUrl("javascript:longclick()");
				readvibratordata();// 震动提示
				return false;
			}
		});
		mMapWeb.getSettings().setLoadWithOverviewMode(true);
		mMapWeb.getSettings().setUseWideViewPort(true);// 缩放至屏幕的大小
		mMapWeb.getSettings().setJavaScriptEnabled(true);
		mMapWeb.getSettings().setBuiltInZoomControls(false);// 设置是否支持缩放
		mMapWeb.getSettings().setDomStorageEnabled(true);
		mMapWeb.getSettings().setGeolocationEnabled(true);
		mMapWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格
		// Allows http resources on an https map page.
		mMapWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		String tmpwebagent = mMapWeb.getSettings().getUserAgentString();
		// Falls back to the application's default agent only when the WebView reports an empty
		// one. The marker and version are then appended so the server can recognise this client.
		tmpwebagent = tmpwebagent.length() == 0 ? ((pubapplication) getApplication()).c_moren_webuseragent : tmpwebagent;
		tmpwebagent = tmpwebagent + " wyxokokok/" + getResources().getString(R.string.version);
		mMapWeb.getSettings().setUserAgentString(tmpwebagent);
		// 加载需要显示的网页
		mMapWeb.loadUrl(tmp_geturl);
	}

	// GPS定位初始化
	private void hwinitloc() {
		// One high-priority fix is requested (setNumUpdates(1)), so the 6-second interval matters
		// only until that first result.
		locationManager = new LocationRequest();
		mFLPClient = LocationServices.getFusedLocationProviderClient(this);
		locationManager.setInterval(6000); // 设置定位间隔6秒
		locationManager.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationManager.setNumUpdates(1); // 定位一次
	}

	private void readdwdata() {
		// After a previous refusal, the prompt uses the qx_permloca_hint text instead. Allowing
		// re-requests permission, and declining keeps the state at 2.
		if (i_isHintWrite == 2) {
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.app_name)
							+ getResources().getString(R.string.qx_location_title))
					.setMessage(getResources().getString(R.string.qx_permloca_hint))
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							requestLocationPermission();
						}
					})
					.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							i_isHintWrite = 2;
						}
					}).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			return;
		}
		if (!hasLocationPermission()) {
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.app_name)
							+ getResources().getString(R.string.qx_location_title))
					.setMessage(getResources().getString(R.string.qx_location_message))
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							requestLocationPermission();
						}
					})
					.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							i_isHintWrite = 2;
						}
					}).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
		} else {
			startLocationIfServiceEnabled();
		}
	}
	// 请求定位权限
	private void requestLocationPermission() {
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION },
				PERMISSION_GPS_CODE);
	}
	private boolean hasLocationPermission() {
		// Either fine or coarse permission is enough to proceed.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * Stops with a notice when the system location service is off, so no request is made without
	 * it.
	 */
	private void startLocationIfServiceEnabled() {
		if (!((pubapplication) getApplication()).isLocServiceEnable(this)) {
			((pubapplication) getApplication()).showpubDialog(this, "提示", "手机定位服务尚未开启，请先打开系统位置信息开关后重试。");
			return;
		}
		jumpdwdata();
	}

	private void jumpdwdata() {
		if (locationManager == null || mFLPClient == null) {
			hwinitloc();
		}
		// Removes any earlier callback before registering a new one, so repeated taps never leave
		// two listeners active.
		stopLocationUpdates();
		mLocationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				if (locationResult != null && locationResult.getLocations() != null && !locationResult.getLocations().isEmpty()) {
					java.util.Iterator<Location> it = locationResult.getLocations().iterator();
					if (it.hasNext()) {
						Location location = it.next();
						// The first reported location is converted by
						// CoordinateTransformUtil.wgs84ToGcj02 before use; element 0 is the
						// latitude and element 1 the longitude.
						double[] tmp_latlng = CoordinateTransformUtil.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
						double tmp_dw_lat = tmp_latlng[0];
						double tmp_dw_lng = tmp_latlng[1];
						((pubapplication) getApplication()).c_pub_cur_lat = "" + tmp_dw_lat;
						((pubapplication) getApplication()).c_pub_cur_lng = "" + tmp_dw_lng;
						// Stored strings are capped at 15 characters; for example,
						// "39.90421412345678" becomes "39.904214123456".
						if (((pubapplication) getApplication()).c_pub_cur_lat.length() > 15)
							((pubapplication) getApplication()).c_pub_cur_lat = ((pubapplication) getApplication()).c_pub_cur_lat.substring(0, 15);
						if (((pubapplication) getApplication()).c_pub_cur_lng.length() > 15)
							((pubapplication) getApplication()).c_pub_cur_lng = ((pubapplication) getApplication()).c_pub_cur_lng.substring(0, 15);
						if (((pubapplication) getApplication()).c_pub_cur_lat.length() > 0 && ((pubapplication) getApplication()).c_pub_cur_lng.length() > 0) {
							// The application's current city replaces the area name only when it
							// is non-empty.
							if (((pubapplication) getApplication()).c_pub_cur_city.length() > 0)
								c_cur_areaname = ((pubapplication) getApplication()).c_pub_cur_city;
							btn_hymapset_city.setText(c_cur_areaname);
							mMapWeb.loadUrl("javascript:changcity('" + c_cur_areaname + "','" + ((pubapplication) getApplication()).c_pub_cur_lat + "','"
									+ ((pubapplication) getApplication()).c_pub_cur_lng + "')");
						} else {
							((pubapplication) getApplication()).showpubDialog(HYmapset.this, "提示",
									"无法定位您当前位置，有可能是定位权限没有打开。\n"
											+ "如何设置：手机中打开设置->(应用)应用管理->" + getResources().getString(R.string.app_name)
											+ "->权限管理->位置信息(定位)->打开允许");
						}
						// Removes the callback after the fix, even though only one update was
						// requested.
						stopLocationUpdates();
					}
				} else if (!isFinishing()) {
					stopLocationUpdates();
					((pubapplication) getApplication()).showpubDialog(HYmapset.this, "提示",
							"未能获取当前位置，请确认定位服务已开启后重试。");
				}
			}
		};
		// Callbacks run on the main looper, so they can touch views directly. A failed request
		// clears the callback and shows a notice unless the screen is closing.
		mFLPClient.requestLocationUpdates(locationManager, mLocationCallback, Looper.getMainLooper())
				.addOnFailureListener(e -> {
					stopLocationUpdates();
					if (!isFinishing()) {
						((pubapplication) getApplication()).showpubDialog(HYmapset.this, "提示",
								"定位失败，请检查定位权限、系统定位开关和网络后重试。");
					}
				});
		((pubapplication) getApplication()).progress_wait(this, 5000, R.string.dw_message);
	}

	/**
	 * Clearing the callback after removal makes repeated calls harmless, and a call before any
	 * request does nothing.
	 */
	private void stopLocationUpdates() {
		if (mFLPClient != null && mLocationCallback != null) {
			mFLPClient.removeLocationUpdates(mLocationCallback);
			mLocationCallback = null;
		}
	}

	/**
	 * Writes the point, current area and label to "LatLngText" preferences. RESULT_OK is set only
	 * if commit succeeds; otherwise the caller gets the default cancelled result, because finish
	 * runs either way.
	 */
	private void jumplatlngexit(String lat, String lng, String dw_keyname) {// 选中注标,返回主界面
		SharedPreferences mySharedPreferences = getSharedPreferences("LatLngText", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("dw_lat", lat);
		editor.putString("dw_lng", lng);
		editor.putString("dw_areaname", c_cur_areaname);
		editor.putString("dw_keyname", dw_keyname);
		if (editor.commit()) setResult(RESULT_OK);
		finish();
	}
	private void readvibratordata() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern alternates off and on durations: wait 0, buzz 50 ms, pause 50 ms, buzz 300 ms,
		// pause 50 ms. A repeat index of -1 plays it once.
		vibrator.vibrate(new long[] { 0, 50, 50, 300, 50 }, -1);
	}

	// freme是否显示;wtime延时关闭的时间(毫秒)
	private void closeloadshowpar(boolean freme, int wtime) {
		// True shows the overlay immediately; false hides it after wtime milliseconds on the main
		// thread.
		if (freme) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// 延时wtime关闭
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, wtime);
		}
	}

	// 网络可用判断
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager)
		getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true as soon as any network reports CONNECTED; false if none does or the
			// service is unavailable.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) { return true; }
				}
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_GPS_CODE) {
			if (hasLocationPermission()) {
				// State 1 marks permission as granted, and location starts at once, subject to the
				// service check.
				i_isHintWrite = 1;
				startLocationIfServiceEnabled();
			} else {
				i_isHintWrite = 2;
				((pubapplication) getApplication()).showpubDialog(this, "提示",
						"您必须先打开定位权限，才能定位当前位置！\n"
								+ "如何设置：手机中打开设置->(应用)应用管理->"
								+ getResources().getString(R.string.app_name)
								+ "->权限管理->位置信息(定位)->打开允许");
			}
		}
	}

	// 返回结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of -1 is RESULT_OK. city_info holds fields separated by "@$@": for
		// "X@$@30.1@$@120.2", tmp_c is "30.1@$@120.2", giving latitude "30.1" and longitude
		// "120.2".
		if (requestCode == RETURN_CITY_CODE && resultCode == -1) { // 返回城市
			SharedPreferences mySharedPreferences = getSharedPreferences("Text", MODE_PRIVATE);
			c_cur_areaname = mySharedPreferences.getString("city_name", null);
			String c_city_info = mySharedPreferences.getString("city_info", null);
			String tmp_c = c_city_info.substring(c_city_info.indexOf("@$@") + 3);
			String tmp_lat = tmp_c.substring(0, tmp_c.indexOf("@$@"));
			String tmp_lng = tmp_c.substring(tmp_c.indexOf("@$@") + 3);
			// A "0" coordinate falls back to the current map centre before saving and moving the
			// map.
			if (tmp_lat.equalsIgnoreCase("0") || tmp_lng.equalsIgnoreCase("0")) {
				tmp_lat = "" + c_cur_lat;
				tmp_lng = "" + c_cur_lng;
			}
			btn_hymapset_city.setText(c_cur_areaname);
			SharedPreferences.Editor editor = tmp_user_preferences.edit();
			editor.putString("user_area", c_cur_areaname);
			editor.putString("user_lat", tmp_lat);
			editor.putString("user_lng", tmp_lng);
			editor.commit();
			mMapWeb.loadUrl("javascript:changcity('" + c_cur_areaname + "','" + tmp_lat + "','" + tmp_lng + "')");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops location first so no callback reaches the map after it is destroyed.
		stopLocationUpdates();
		if (locationManager != null) {
			locationManager = null;
		}
		if (mMapWeb != null) {
			// Loading a blank page before destroy halts any running page scripts and timers.
			mMapWeb.loadUrl("about:blank");
			mMapWeb.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pauses page timers and media with the activity, and reports the pause to the analytics
		// agent.
		mMapWeb.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Resumes the WebView paused in onPause and reports the resume to analytics.
		mMapWeb.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
