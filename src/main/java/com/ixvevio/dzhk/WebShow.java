/*
 * Hosts an in-app browser page built on an Android WebView, loading a start URL passed in the
 * launch extras and routing tapped links either into other screens of the app or back into the
 * WebView. The WebViewClient's shouldOverrideUrlLoading is the hub: it matches known path
 * fragments with indexOf, pulls query values out by string slicing, and packs them into Bundles
 * for UserAdDZ, UserUpdate, UserLogin or UserYjfk. The same callbacks, plus onPageFinished, set
 * p_cur_btn_sort, which decides what the top-right button does: exit, screenshot sharing,
 * confirming a chosen text sample, or link sharing. Sharing goes through the WeChat open SDK,
 * explicit WeChat intents, the clipboard, or Umeng ShareAction, with the loading overlay shown and
 * hidden around each step by closeloadshowpar. onCreate must read the extras and create weixin_api
 * before onInit wires the views, because the handlers use both.
 */
package com.ixvevio.dzhk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.LanBaseActivity;
import com.ixvevio.dzhk.tools.MMAlert;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

/**
 * Activity that shows one web page plus a configurable top bar; the app-wide pubapplication object
 * supplies domains, user fields and helper methods, and nearly every branch reads from it.
 */
public class WebShow extends LanBaseActivity {
    /**
     * Set in onInit from the layout; every client callback, the share button and the lifecycle
     * methods use it, so onInit must run before any of them fire.
     */
    private WebView mWebmainView = null;
    private FrameLayout fLayout_webmain;
    private RelativeLayout ray_webshow_share;
    private ImageView img_webshow_share = null;
    private TextView txt_webshow_share = null;
    /**
     * Loading overlay inflated in onInit and laid over webshow_RLayout; closeloadshowpar shows it
     * at once or hides it after a delay.
     */
    private View loadshowFramelayout = null;

    /**
     * Link, description and extra share link handed to readsharefun and readweixin; readsharechick
     * refills them on each share.
     */
    String c_cur_url = "";
    String c_cur_url_desc = "";
    String c_cur_weibo_url = "";
    /**
     * Mode of the top-right button: 0 shares the link, 1 closes the screen, 2 opens screenshot
     * sharing, 3 confirms a chosen text sample. Nothing in this class resets it to 0, so once a
     * page rule sets it, later pages keep that mode until another rule changes it.
     */
    int p_cur_btn_sort = 0;
    private RelativeLayout webshow_RLayout;
    /**
     * Launch extras: c_zoom equal to 1 turns on zoom controls, and c_share equal to 1 shows the
     * share button from the start.
     */
    private int c_cur_zoom = 0;
    private int c_cur_share = 0;
    /**
     * Optional share link, title and text from the launch extras; when the link is longer than two
     * characters it replaces the current page's link in readsharechick.
     */
    private String c_cur_share_url = "";
    private String c_cur_share_name = "";
    private String c_cur_share_text = "";
    /**
     * From the c_go_isclose extra. "1" closes this screen after the member payment screen opens;
     * "2" closes it instead of opening that screen unless the link carries &c_zs=.
     */
    private String c_cur_isclose = "0";

    /**
     * WeChat SDK handle created in onCreate before onInit; used for mini program launches, message
     * sends and customer service.
     */
    private IWXAPI weixin_api;

    LinearLayout lay_webshow_top;

    /**
     * Path fragments that shouldOverrideUrlLoading looks for with indexOf in the lowercased link;
     * some are matched alone and some only after the current web domain prefix.
     */
    String tmp_url_user = "/user/";
    String tmp_url_userpay = "/payment/";
    String tmp_url_alipay_yes = "/payment/alipay/return_url.asp";
    String tmp_url_alipay_no = "/payment/alipay/merchant_url.asp";
    String tmp_url_wx_wyxmpgl = "/mpgl/";
    String tmp_url_wx_wyxdown = "/down/mobdown.html";
    String tmp_url_wx_wmphb = "/help/wmphbsm.asp";
    String tmp_wyxlc_one_reg = "/register/";
    String tmp_wyxlc_one_wzzz = "/help/wyx_lchelp.asp?fs=one_wzzz";
    String tmp_wyxlc_two_cz = "/help/wyx_lchelp.asp?fs=two_cz";
    String tmp_wyxlc_two_dhjf = "/help/wyx_lchelp.asp?fs=two_dhjf";
    String tmp_wyxlc_three_wzlist = "/help/wyx_lchelp.asp?fs=three_wzlist";
    String tmp_wyxlc_three_hdlist = "/help/wyx_lchelp.asp?fs=three_hdlist";
    String tmp_wyxlc_four_pyqhb = "/help/wyx_lchelp.asp?fs=four_pyqhb";
    String tmp_wyxlc_four_cjvmp = "/help/wyx_lchelp.asp?fs=four_cjvmp";
    String tmp_wyxlc_four_vmphb = "/help/wyx_lchelp.asp?fs=four_vmphb";
    String tmp_wyxlc_four_grzl = "/help/wyx_lchelp.asp?fs=four_grzl";
    String tmp_wyxlc_wyx_mpsc = "/help/wyx_lchelp.asp?fs=wyx_mpsc";
    String tmp_wyxlc_wyx_bkgz = "/help/wyx_lchelp.asp?fs=bk_gz";

    /**
     * Fragments without a leading slash also match inside longer paths, since the check is a plain
     * substring search.
     */
    String tmp_url_wx_hyfw = "user/payuser.asp?c_app=1";
    String tmp_url_wx_gswmp = "user/payuser.asp?c_app=gswmp";
    String tmp_url_wx_hzdl = "user/payuser.asp?c_app=hzdl";
    String tmp_url_wx_zpcy = "/user/payuser.asp?c_app=zpcy";
    String tmp_url_go_yjfk = "/mpmob/yjfk.asp?fs=go_app";
    String tmp_url_go_wxxcx = "/help/wyx_lchelp.asp?fs=wx_goxcx";
    String tmp_url_go_yyhp = "/help/wyx_lchelp.asp?fs=hp_market";
    String tmp_url_go_share = "/help/wyx_lchelp.asp?fs=to_share";
    String tmp_url_go_screenfx = "/help/wyx_lchelp.asp?fs=to_screenfx";
    String tmp_url_go_browser = "/help/wyx_lchelp.asp?fs=to_browser";

    /**
     * Any link containing this host fragment switches the top button into exit mode.
     */
    String tmp_url_coop_web_5 = ".alipay.com";
    /**
     * Dialog kind passed to showWinDialog when there is no network.
     */
    private final int NET_ITEM = 6;

    /**
     * Resource id of the WeChat thumbnail fallback; set in readsharechick before readweixin can
     * need it.
     */
    int wx_icon;

    /**
     * Wires the overlay, top bar, share button, WebView clients and settings, then loads curl or a
     * local error page. It expects loadshowFramelayout to be unset and weixin_api to be ready.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "JavascriptInterface"})
    private void onInit(String curl) {
        // The overlay is added full-size on top of the page and starts hidden; later steps only
        // toggle its visibility.
        loadshowFramelayout = super.getLayoutInflater().inflate(
                R.layout.loadshow, null);
        webshow_RLayout = findViewById(R.id.webshow_RLayout);
        webshow_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);

        lay_webshow_top = findViewById(R.id.lay_webshow_top);

        TextView txt_webshow_title = findViewById(R.id.txt_webshow_title);
        // A separate close control that stays hidden unless the start URL matches the help page
        // checked below.
        final FrameLayout flay_webshow_exit = findViewById(R.id.flay_webshow_exit);
        flay_webshow_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The match must start past the first character (> 0), so a URL that begins with the
        // fragment keeps the normal top bar; on a match the whole top bar is hidden and only the
        // close control shows.
        if (curl.length() > 0 && curl.indexOf(((pubapplication) getApplication()).c_wyx_help_xcssm) > 0) {
            flay_webshow_exit.setVisibility(View.VISIBLE);
            lay_webshow_top.setVisibility(View.GONE);
        }

        // Both the back arrow and the close control simply finish this screen; the in-page history
        // is used only by the hardware back key.
        mWebmainView = findViewById(R.id.web_wv1);

        ImageView img_webshow_back = findViewById(R.id.web_go_back);
        img_webshow_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        fLayout_webmain = findViewById(R.id.fLayout_webmain);
        // This frame stays hidden for the life of the screen; nothing in this class shows it
        // again.
        fLayout_webmain.setVisibility(View.GONE);

        ray_webshow_share = findViewById(R.id.ray_webshow_share);
        img_webshow_share = findViewById(R.id.img_webshow_share);
        txt_webshow_share = findViewById(R.id.txt_webshow_share);

        // Initial visibility from the c_share extra; the URL checks just below may still make the
        // button visible regardless.
        if (c_cur_share == 1) {
            ray_webshow_share.setVisibility(View.VISIBLE);
        } else {
            ray_webshow_share.setVisibility(View.GONE);
        }

        // Start URLs for either QR page open with screenshot sharing (mode 2); the text sample
        // page uses mode 3 with a done icon and its own title.
        if (curl.indexOf(((pubapplication) getApplication()).c_wyx_mpmob_zsewm) >= 0 || curl.indexOf(((pubapplication) getApplication()).c_wyx_mpmob_qjewm) >= 0) {
            p_cur_btn_sort = 2;
            txt_webshow_share.setText("截图分享");
            ray_webshow_share.setVisibility(View.VISIBLE);
        } else if (curl.indexOf(((pubapplication) getApplication()).c_wyx_help_qjwbfl) >= 0) {
            p_cur_btn_sort = 3;
            img_webshow_share.setImageResource(R.drawable.btn_done_selector);
            txt_webshow_share.setText("确认");
            ray_webshow_share.setVisibility(View.VISIBLE);
            txt_webshow_title.setText("文本范例");
        } else {
            // Otherwise only the label is made visible; the container keeps whatever the c_share
            // check gave it.
            txt_webshow_share.setVisibility(View.VISIBLE);
        }

        // Single click handler whose action is picked at click time from p_cur_btn_sort, so page
        // loads can change it without re-registering.
        ray_webshow_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (p_cur_btn_sort == 1) {
                    finish();
                    return;
                } else if (p_cur_btn_sort == 2) {
                    readsharepubpic();
                } else if (p_cur_btn_sort == 3) {
                    // The page title is stored as the chosen sample only when it has at least 10
                    // characters; shorter titles mean nothing was picked and a hint dialog shows
                    // instead.
                    if (mWebmainView.getTitle().length() >= 10) {
                        SharedPreferences appusermp = getSharedPreferences("tmp_create_qjmbzs", MODE_PRIVATE);
                        SharedPreferences.Editor ed = appusermp.edit();

                        ed.putString("qjwbfl_txt", mWebmainView.getTitle().toString());
                        // RESULT_OK is set only when the preference write succeeds, but the screen
                        // finishes either way, so a caller sees a cancelled result on a failed
                        // write.
                        if (ed.commit()) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    } else {
                        ((pubapplication) getApplication()).showpubDialog(WebShow.this, "提示", "请先选择文本范例再进行确认。");
                    }
                    return;
                } else {
                    // Mode 0 and any value not listed fall back to sharing the current page link.
                    readsharechick();
                }
            }
        });

        // Every branch returns true, so the WebView never follows a link by itself; the links that
        // should stay in the page are loaded explicitly with loadUrl.
        mWebmainView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Null, empty and about:blank links are swallowed without loading anything.
                if (url == null || url.length() == 0 || url.equalsIgnoreCase("about:blank")) {
                    return true;
                }

                // The current web domain falls back to the default domain when empty; prefix
                // checks and the payment result checks below depend on it.
                String tmp_c_pub_webmainurl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
                if (tmp_c_pub_webmainurl.length() == 0)
                    tmp_c_pub_webmainurl = ((pubapplication) getApplication()).c_pub_webdomain_m;

                // Links containing the update address are handed to an external viewer; this check
                // runs before the network check, on the original letter case.
                if (url.indexOf(((pubapplication) getApplication()).updatehttp) >= 0) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }

                // Matching is done on a lowercased copy, so query values sliced from mmurl come
                // back lowercased, e.g. c_hyuid=AB12 yields "ab12".
                String mmurl = url.toLowerCase();
                if (mmurl.indexOf("http://") >= 0 || mmurl.indexOf("https://") >= 0) {
                    // With no network the link is dropped and a dialog is shown instead of
                    // loading.
                    if (!((pubapplication) getApplication()).isNetworkAvailable()) {
                        ((pubapplication) getApplication()).showWinDialog(WebShow.this, NET_ITEM);
                        return true;
                    }

                    String go_wx_address = "";
                    // Both the card management and download fragments open the profile editor with
                    // the signed-in user's fields and c_lb 1; the overlay shows, and
                    // closeloadshowpar(false) schedules it to hide 1 s later.
                    if (mmurl.indexOf("" + tmp_url_wx_wyxmpgl) > 0 || mmurl.indexOf("" + tmp_url_wx_wyxdown) > 0) {
                        closeloadshowpar(true, 1000);
                        Intent sintent = new Intent();
                        if (((pubapplication) getApplication()).c_pub_cur_webmain_m.length() == 0) {
                            go_wx_address = ((pubapplication) getApplication()).c_pub_webdomain_m;
                        }
                        sintent.setClass(WebShow.this, UserUpdate.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
                        mBundle.putString("c_username", ((pubapplication) getApplication()).c_pub_cur_name);
                        mBundle.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
                        mBundle.putString("c_rsgy", ((pubapplication) getApplication()).c_pub_cur_rsgy);
                        mBundle.putInt("c_lb", 1);
                        sintent.putExtras(mBundle);
                        startActivity(sintent);
                        closeloadshowpar(false, 1000);
                        return true;
                    }

                    // The fragment must appear past index 0; in practice it always follows the
                    // scheme and host.
                    if (mmurl.indexOf("" + tmp_wyxlc_one_reg) > 0) {
                        closeloadshowpar(true, 1000);
                        Intent sintent = new Intent();
                        sintent.setClass(WebShow.this, UserLogin.class);
                        startActivity(sintent);
                        closeloadshowpar(false, 1000);
                        return true;
                    }
                    if (mmurl.indexOf("" + tmp_wyxlc_two_cz) > 0) {
                        closeloadshowpar(true, 1000);
                        Intent sintent = new Intent();
                        sintent.setClass(WebShow.this, UserAdDZ.class);
                        Bundle mBundle = new Bundle();
                        // Fixed recharge values for UserAdDZ: kind 0, grade "0", price "200" and
                        // the remaining fields empty or zero.
                        mBundle.putInt("c_go_lb", 0);
                        mBundle.putString("c_go_grade", "0");
                        mBundle.putString("c_go_price", "200");
                        mBundle.putString("c_go_num", "");
                        mBundle.putString("c_go_type", "");
                        mBundle.putString("c_go_title", "");
                        mBundle.putString("c_go_text", "");
                        mBundle.putInt("c_go_zd", 0);
                        mBundle.putInt("c_go_xshy", 0);

                        sintent.putExtras(mBundle);
                        startActivity(sintent);
                        closeloadshowpar(false, 1000);
                        return true;
                    }

                    // Same profile-editor launch as the card management branch above.
                    if (mmurl.indexOf("" + tmp_wyxlc_four_grzl) > 0) {
                        closeloadshowpar(true, 1000);
                        Intent sintent = new Intent();
                        sintent.setClass(WebShow.this, UserUpdate.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
                        mBundle.putString("c_username", ((pubapplication) getApplication()).c_pub_cur_name);
                        mBundle.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
                        mBundle.putString("c_rsgy", ((pubapplication) getApplication()).c_pub_cur_rsgy);
                        mBundle.putInt("c_lb", 1);
                        sintent.putExtras(mBundle);
                        startActivity(sintent);
                        closeloadshowpar(false, 1000);
                        return true;
                    }

                    // Collect action; mmurl is searched with >= 0 here, so the fragment can sit
                    // anywhere in the link.
                    if (mmurl.indexOf("" + tmp_wyxlc_wyx_mpsc) >= 0) {
                        // tmp_w is "2" for this collect branch and "1" for the follow branch
                        // below; it is passed through to webusermpscdata unchanged.
                        String tmp_hyuid = "", tmp_hyname = "", tmp_hysex = "", tmp_hypic = "", tmp_w = "2";
                        // A user who is not signed in is sent to the login screen and the request
                        // is not sent.
                        if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
                            Intent sintent = new Intent();
                            sintent.setClass(WebShow.this, UserLogin.class);
                            startActivity(sintent);
                        } else {
                            // Each value runs from just after its key to the next & or the end,
                            // e.g. ...c_hyuid=12&c_hyname=%e5%bc%a0 gives uid "12" and a name
                            // decoded from UTF-8 percent escapes.
                            if (mmurl.indexOf("c_hyuid=") >= 0) {
                                tmp_hyuid = mmurl.substring(mmurl.indexOf("c_hyuid=") + 8);
                                if (tmp_hyuid.indexOf("&") >= 0) {
                                    tmp_hyuid = tmp_hyuid.substring(0, tmp_hyuid.indexOf("&"));
                                }
                            }
                            if (mmurl.indexOf("c_hyname=") >= 0) {
                                tmp_hyname = mmurl.substring(mmurl.indexOf("c_hyname=") + 9);
                                if (tmp_hyname.indexOf("&") >= 0) {
                                    tmp_hyname = tmp_hyname.substring(0, tmp_hyname.indexOf("&"));
                                }
                                // A decoding failure leaves the raw, still-escaped value in place.
                                try {
                                    tmp_hyname = java.net.URLDecoder.decode(tmp_hyname, "UTF-8");
                                } catch (Exception e) {
                                }
                            }
                            if (mmurl.indexOf("c_hysex=") >= 0) {
                                tmp_hysex = mmurl.substring(mmurl.indexOf("c_hysex=") + 8);
                                if (tmp_hysex.indexOf("&") >= 0) {
                                    tmp_hysex = tmp_hysex.substring(0, tmp_hysex.indexOf("&"));
                                }
                                try {
                                    tmp_hysex = java.net.URLDecoder.decode(tmp_hysex, "UTF-8");
                                } catch (Exception e) {
                                }
                            }
                            if (mmurl.indexOf("c_hypic=") >= 0) {
                                tmp_hypic = mmurl.substring(mmurl.indexOf("c_hypic=") + 8);
                                if (tmp_hypic.indexOf("&") >= 0) {
                                    tmp_hypic = tmp_hypic.substring(0, tmp_hypic.indexOf("&"));
                                }
                                try {
                                    tmp_hypic = java.net.URLDecoder.decode(tmp_hypic, "UTF-8");
                                } catch (Exception e) {
                                }
                            }
                            // Kind 1 with the hint on: the overlay shows while a worker thread
                            // posts the data, then load_handler hides it.
                            load_Thread(1, 1, tmp_w, tmp_hyuid, tmp_hyname, tmp_hysex, tmp_hypic);
                        }
                        return true;
                    }
                    // Follow action; same parsing as the collect branch but with tmp_w "1".
                    if (mmurl.indexOf("" + tmp_wyxlc_wyx_bkgz) >= 0) {
                        String tmp_hyuid = "", tmp_hyname = "", tmp_hysex = "", tmp_hypic = "", tmp_w = "1";
                        if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
                            Intent sintent = new Intent();
                            sintent.setClass(WebShow.this, UserLogin.class);
                            startActivity(sintent);
                        } else {
                            if (mmurl.indexOf("c_hyuid=") >= 0) {
                                tmp_hyuid = mmurl.substring(mmurl.indexOf("c_hyuid=") + 8);
                                if (tmp_hyuid.indexOf("&") >= 0) {
                                    tmp_hyuid = tmp_hyuid.substring(0, tmp_hyuid.indexOf("&"));
                                }
                            }
                            if (mmurl.indexOf("c_hyname=") >= 0) {
                                tmp_hyname = mmurl.substring(mmurl.indexOf("c_hyname=") + 9);
                                if (tmp_hyname.indexOf("&") >= 0) {
                                    tmp_hyname = tmp_hyname.substring(0, tmp_hyname.indexOf("&"));
                                }
                                try {
                                    tmp_hyname = java.net.URLDecoder.decode(tmp_hyname, "UTF-8");
                                } catch (Exception e) {
                                }
                            }
                            if (mmurl.indexOf("c_hysex=") >= 0) {
                                tmp_hysex = mmurl.substring(mmurl.indexOf("c_hysex=") + 8);
                                if (tmp_hysex.indexOf("&") >= 0) {
                                    tmp_hysex = tmp_hysex.substring(0, tmp_hysex.indexOf("&"));
                                }
                                try {
                                    tmp_hysex = java.net.URLDecoder.decode(tmp_hysex, "UTF-8");
                                } catch (Exception e) {
                                }
                            }
                            if (mmurl.indexOf("c_hypic=") >= 0) {
                                tmp_hypic = mmurl.substring(mmurl.indexOf("c_hypic=") + 8);
                                if (tmp_hypic.indexOf("&") >= 0) {
                                    tmp_hypic = tmp_hypic.substring(0, tmp_hypic.indexOf("&"));
                                }
                                try {
                                    tmp_hypic = java.net.URLDecoder.decode(tmp_hypic, "UTF-8");
                                } catch (Exception e) {
                                }
                            }
                            load_Thread(1, 1, tmp_w, tmp_hyuid, tmp_hyname, tmp_hysex, tmp_hypic);
                        }
                        return true;
                    }

                    // Member payment link. The values sent to UserAdDZ depend on c_lm: 35 is a
                    // priced item, 29 and anything else are membership upgrades with different VIP
                    // checks and default prices.
                    if (mmurl.indexOf("" + tmp_url_wx_hyfw) >= 0) {
                        // With c_cur_isclose "2" and no &c_zs= in the link the screen just
                        // finishes; in every other case the payment screen opens.
                        if (!c_cur_isclose.equalsIgnoreCase("2") || mmurl.indexOf("&c_zs=") >= 0) {
                            closeloadshowpar(true, 1000);
                            Intent sintent = new Intent();
                            sintent.setClass(WebShow.this, UserAdDZ.class);
                            Bundle mBundle = new Bundle();
                            // Defaults for the upgrade branches; the c_lm=35 branch overrides
                            // kind, grade and count.
                            int go_lb = 8;
                            String go_grade = "0", go_title = "", go_price = "", go_hyqx = "", go_num = "", tmpstring = "";

                            // c_lm must sit between two & signs, so a link ending in &c_lm=35 with
                            // nothing after it does not match this branch.
                            if (mmurl.indexOf("&c_lm=35&") >= 0) {
                                go_grade = "1";
                                go_lb = 14;
                                go_num = "1";

                                // Price is copied as text with no numeric check in this branch.
                                if (mmurl.indexOf("&c_price=") >= 0) {
                                    tmpstring = mmurl.substring(mmurl.indexOf("&c_price=") + 9);
                                    if (tmpstring.indexOf("&") >= 0) {
                                        tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                                    }
                                    go_price = tmpstring;
                                }

                                // The title runs up to &c_glid= rather than the next &, so an
                                // escaped & inside it survives: &c_title=a%26b&c_glid=3&c_num=2
                                // gives title "a&b", grade "3" and count "2".
                                if (mmurl.indexOf("&c_title=") >= 0) {
                                    tmpstring = mmurl.substring(mmurl.indexOf("&c_title=") + 9);
                                    if (tmpstring.indexOf("&c_glid=") >= 0) {
                                        tmpstring = tmpstring.substring(0, tmpstring.indexOf("&c_glid="));
                                    }
                                    try {
                                        tmpstring = java.net.URLDecoder.decode(tmpstring, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                    go_title = tmpstring;
                                }

                                // The grade runs up to &c_num=, or to the end of the link when
                                // that key is missing.
                                if (mmurl.indexOf("&c_glid=") >= 0) {
                                    tmpstring = mmurl.substring(mmurl.indexOf("&c_glid=") + 8);
                                    if (tmpstring.indexOf("&c_num=") >= 0) {
                                        tmpstring = tmpstring.substring(0, tmpstring.indexOf("&c_num="));
                                    }
                                    go_grade = tmpstring;
                                }

                                if (mmurl.indexOf("&c_num=") >= 0) {
                                    tmpstring = mmurl.substring(mmurl.indexOf("&c_num=") + 7);
                                    if (tmpstring.indexOf("&") >= 0) {
                                        tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                                    }
                                    go_num = tmpstring;
                                }

                                mBundle.putInt("c_go_lb", go_lb);
                                mBundle.putString("c_go_grade", go_grade);
                                mBundle.putString("c_go_price", go_price);
                            } else if (mmurl.indexOf("&c_lm=29&") >= 0) {
                                // Users whose VIP code is 1, 2, 5 or 6 get a toast and the screen
                                // closes without opening the payment screen.
                                if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")) {
                                    ((pubapplication) getApplication()).showpubToast("您已经是会员了，不需要再升级了。");
                                    finish();
                                    return true;
                                }

                                // The c_zs value is kept only when isNum accepts it, otherwise it
                                // becomes empty; tmpstring is then cleared so it cannot leak into
                                // the price check.
                                if (mmurl.indexOf("&c_zs=") >= 0) {
                                    tmpstring = mmurl.substring(mmurl.indexOf("&c_zs=") + 6);
                                    if (tmpstring.indexOf("&") >= 0) {
                                        tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                                    }
                                    // isNum belongs to pubapplication; its exact rules are not
                                    // visible here.
                                    if (!((pubapplication) getApplication()).isNum(tmpstring)) {
                                        tmpstring = "";
                                    }
                                    go_hyqx = tmpstring;
                                    tmpstring = "";
                                }

                                // When the link has no usable numeric c_price, the app's stored
                                // default price for this membership kind is used instead.
                                if (mmurl.indexOf("&c_price=") >= 0) {
                                    tmpstring = mmurl.substring(mmurl.indexOf("&c_price=") + 9);
                                    if (tmpstring.indexOf("&") >= 0) {
                                        tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                                    }
                                }
                                // tmpstring is still empty when c_price is missing, so the default
                                // price applies in that case too.
                                if (!((pubapplication) getApplication()).isNum(tmpstring)) {
                                    tmpstring = ((pubapplication) getApplication()).c_cur_hyfy_pthy;
                                }
                                go_price = tmpstring;

                                mBundle.putInt("c_go_lb", 8);
                                mBundle.putString("c_go_grade", "1");
                                mBundle.putString("c_go_price", go_price);
                                mBundle.putString("c_go_hyqx", go_hyqx);
                            } else {
                                // The generic upgrade skips only VIP codes 1, 2 and 6, so code 5
                                // can still upgrade here, unlike the c_lm=29 branch.
                                if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")) {
                                    ((pubapplication) getApplication()).showpubToast("您已经是VIP会员了，不需要再升级了。");
                                    finish();
                                    return true;
                                }

                                if (mmurl.indexOf("&c_zs=") >= 0) {
                                    tmpstring = mmurl.substring(mmurl.indexOf("&c_zs=") + 6);
                                    if (tmpstring.indexOf("&") >= 0) {
                                        tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                                    }
                                    if (!((pubapplication) getApplication()).isNum(tmpstring)) {
                                        tmpstring = "";
                                    }
                                    go_hyqx = tmpstring;
                                    tmpstring = "";
                                }

                                if (mmurl.indexOf("&c_price=") >= 0) {
                                    tmpstring = mmurl.substring(mmurl.indexOf("&c_price=") + 9);
                                    if (tmpstring.indexOf("&") >= 0) {
                                        tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                                    }
                                }
                                // Same fallback as above but using the other stored default price.
                                if (!((pubapplication) getApplication()).isNum(tmpstring)) {
                                    tmpstring = ((pubapplication) getApplication()).c_cur_hyfy_grhy;
                                }
                                go_price = tmpstring;

                                mBundle.putInt("c_go_lb", 8);
                                mBundle.putString("c_go_grade", "1");
                                mBundle.putString("c_go_price", go_price);
                                mBundle.putString("c_go_hyqx", go_hyqx);
                            }

                            // Common fields for all three branches; c_go_zd and c_go_xshy are 1
                            // here, while the other UserAdDZ launches in this method pass 0.
                            mBundle.putString("c_go_num", go_num);
                            mBundle.putString("c_go_type", "");
                            mBundle.putString("c_go_title", go_title);
                            mBundle.putString("c_go_text", "");
                            mBundle.putInt("c_go_zd", 1);
                            mBundle.putInt("c_go_xshy", 1);

                            sintent.putExtras(mBundle);
                            startActivity(sintent);
                            closeloadshowpar(false, 1000);

                            // The payment screen has already been started, so finishing here
                            // returns the user to whatever was under this screen once payment is
                            // done.
                            if (c_cur_isclose.equalsIgnoreCase("1")) {
                                finish();
                            }

                            return true;
                        } else {
                            // Reached only when c_cur_isclose is "2" and there is no &c_zs=.
                            finish();
                            return true;
                        }
                    } else if (mmurl.indexOf("" + tmp_url_wx_hzdl) >= 0) {
                        closeloadshowpar(true, 1000);
                        Intent sintent = new Intent();
                        sintent.setClass(WebShow.this, UserAdDZ.class);
                        Bundle mBundle = new Bundle();
                        // Kind 19 for this order type; the price defaults to "498" when the link
                        // has no c_price.
                        int go_lb = 19;
                        String go_price = "", go_title = "";
                        String tmpstring = "";
                        // Price text is passed through without a numeric check.
                        if (mmurl.indexOf("&c_price=") >= 0) {
                            tmpstring = mmurl.substring(mmurl.indexOf("&c_price=") + 9);
                            if (tmpstring.indexOf("&") >= 0) {
                                tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                            }
                            go_price = tmpstring;
                        } else {
                            go_price = "498";
                        }

                        // Unlike the c_lm=35 branch, this title ends at the first &, so any &
                        // inside it must be percent-escaped.
                        if (mmurl.indexOf("&c_title=") >= 0) {
                            tmpstring = mmurl.substring(mmurl.indexOf("&c_title=") + 9);
                            if (tmpstring.indexOf("&") >= 0) {
                                tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                            }
                            try {
                                tmpstring = java.net.URLDecoder.decode(tmpstring, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                            go_title = tmpstring;
                        }

                        // Grade is fixed at "0" for this order type.
                        String go_grade = "0";
                        mBundle.putInt("c_go_lb", go_lb);
                        mBundle.putString("c_go_grade", go_grade);
                        mBundle.putString("c_go_price", go_price);
                        mBundle.putString("c_go_num", "");
                        mBundle.putString("c_go_type", "");
                        mBundle.putString("c_go_title", go_title);
                        mBundle.putString("c_go_text", "");
                        mBundle.putInt("c_go_zd", 0);
                        mBundle.putInt("c_go_xshy", 0);

                        sintent.putExtras(mBundle);
                        startActivity(sintent);
                        closeloadshowpar(false, 1000);
                        return true;
                    } else if (mmurl.indexOf("" + tmp_c_pub_webmainurl + tmp_url_wx_zpcy) >= 0) {
                        closeloadshowpar(true, 1000);
                        Intent sintent = new Intent();
                        sintent.setClass(WebShow.this, UserAdDZ.class);
                        Bundle mBundle = new Bundle();
                        // Print order, matched only after the current domain prefix; kind 14, type
                        // "1", count default "1".
                        int go_lb = 14;
                        String go_grade = "", go_title = "", go_price = "", go_num = "", go_type = "", go_text = "", tmpstring = "";

                        go_type = "1";

                        // Grade stays empty when the link has no c_glid.
                        if (mmurl.indexOf("&c_glid=") >= 0) {
                            tmpstring = mmurl.substring(mmurl.indexOf("&c_glid=") + 8);
                            if (tmpstring.indexOf("&") >= 0) {
                                tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                            }
                            go_grade = tmpstring;
                        }

                        if (mmurl.indexOf("&c_num=") >= 0) {
                            tmpstring = mmurl.substring(mmurl.indexOf("&c_num=") + 7);
                            if (tmpstring.indexOf("&") >= 0) {
                                tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                            }
                            go_num = tmpstring;
                        } else {
                            go_num = "1";
                        }

                        // The price is rounded half up to a whole number: "12.5" becomes "13" and
                        // "12.4" becomes "12"; text that BigDecimal cannot parse, or a missing
                        // c_price, gives "20".
                        if (mmurl.indexOf("&c_price=") >= 0) {
                            tmpstring = mmurl.substring(mmurl.indexOf("&c_price=") + 9);
                            if (tmpstring.indexOf("&") >= 0) {
                                tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                            }
                            try {
                                BigDecimal b = new BigDecimal(tmpstring);
                                double f1 = b.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
                                go_price = "" + ((int) f1);
                            } catch (NumberFormatException e) {
                                go_price = "20";
                            }
                        } else {
                            go_price = "20";
                        }

                        if (mmurl.indexOf("&c_title=") >= 0) {
                            tmpstring = mmurl.substring(mmurl.indexOf("&c_title=") + 9);
                            if (tmpstring.indexOf("&") >= 0) {
                                tmpstring = tmpstring.substring(0, tmpstring.indexOf("&"));
                            }
                            try {
                                tmpstring = java.net.URLDecoder.decode(tmpstring, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                            go_title = tmpstring;
                        }

                        // With no title in the link one is built from the page title and count,
                        // e.g. page "Trip" and count "2" give "《Trip》照片冲印制作2个".
                        if (go_title.length() == 0) {
                            go_title = "《" + mWebmainView.getTitle() + "》照片冲印制作" + go_num + "个";
                        }

                        mBundle.putInt("c_go_lb", go_lb);
                        mBundle.putString("c_go_grade", go_grade);
                        mBundle.putString("c_go_price", go_price);
                        mBundle.putString("c_go_num", go_num);
                        mBundle.putString("c_go_type", go_type);
                        mBundle.putString("c_go_title", go_title);
                        mBundle.putString("c_go_text", go_text);
                        mBundle.putInt("c_go_zd", 0);
                        mBundle.putInt("c_go_xshy", 0);

                        sintent.putExtras(mBundle);
                        startActivity(sintent);
                        closeloadshowpar(false, 1000);
                        return true;
                    } else if (mmurl.indexOf("" + tmp_url_wx_gswmp) >= 0) {
                        closeloadshowpar(true, 1000);
                        Intent sintent = new Intent();
                        sintent.setClass(WebShow.this, UserAdDZ.class);
                        Bundle mBundle = new Bundle();
                        int go_lb = 0;
                        String go_grade = "0", go_title = "", go_price = "0", go_text = "";
                        // Price comes from the app's stored value and the title from a string
                        // resource; the long note is shown as the order text.
                        go_price = ((pubapplication) getApplication()).c_cur_hyfy_gswmp;
                        go_title = getResources().getString(R.string.txt_kt_qymp);
                        go_text = "注：在线开通充值后工作日2天内会有我司专业人员与你联系向你索取相关需求与相关素材。目前是通过支付宝进行充值支付(充值的钱不能直接提现，会涉及到刷卡套现、网银来回手续费及年费)。支付成功后自动会把费用充值到你的钱包中。如有疑问请致电0000-00000000咨询或QQ咨询：000000000，谢谢！\n\nwww.example-company.example\n示例公司 提供支持";

                        mBundle.putInt("c_go_lb", go_lb);
                        mBundle.putString("c_go_grade", go_grade);
                        mBundle.putString("c_go_price", go_price);
                        mBundle.putString("c_go_num", "");
                        mBundle.putString("c_go_type", "");
                        mBundle.putString("c_go_title", go_title);
                        mBundle.putString("c_go_text", go_text);
                        mBundle.putInt("c_go_zd", 0);
                        mBundle.putInt("c_go_xshy", 0);

                        sintent.putExtras(mBundle);
                        startActivity(sintent);
                        closeloadshowpar(false, 1000);
                        return true;
                    } else if (mmurl.indexOf("" + tmp_url_go_yjfk) >= 0) {
                        closeloadshowpar(true, 1000);
                        Intent sintent = new Intent();
                        Bundle mBundle = new Bundle();
                        // The feedback screen gets the lowercased link as c_go_url, not the
                        // original one.
                        sintent.setClass(WebShow.this, UserYjfk.class);
                        mBundle.putString("c_go_txt", "");
                        mBundle.putInt("c_go_lm", 0);
                        mBundle.putString("c_go_url", mmurl);
                        sintent.putExtras(mBundle);
                        startActivity(sintent);
                        closeloadshowpar(false, 1000);
                        return true;
                    } else if (mmurl.indexOf(tmp_url_go_wxxcx) >= 0) {
                        // Launching the mini program needs WeChat installed; otherwise a toast
                        // shows and control drops out of this chain.
                        if (((pubapplication) getApplication()).checkApkExist(WebShow.this, "com.tencent.mm")) {
                            closeloadshowpar(true, 1000);
                            // The default mini program id comes from the app; the default page
                            // path is the index page.
                            String go_xcxid = ((pubapplication) getApplication()).wx_xcx_xcsid, go_xcxurl = "/pages/index/index";
                            // A c_cid value without "gh_" gets it prefixed: cid=abc becomes
                            // "gh_abc", while cid=gh_abc is kept as is.
                            if (mmurl.indexOf("&cid=") >= 0) {
                                go_xcxid = mmurl.substring(mmurl.indexOf("&cid=") + 5);
                                if (go_xcxid.indexOf("&") >= 0) {
                                    go_xcxid = go_xcxid.substring(0, go_xcxid.indexOf("&"));
                                }
                                if (go_xcxid.indexOf("gh_") < 0) {
                                    go_xcxid = "gh_" + go_xcxid;
                                }
                            }
                            // The clj path is taken from the lowercased link, so mixed-case page
                            // paths arrive lowercased.
                            if (mmurl.indexOf("&clj=") >= 0) {
                                go_xcxurl = mmurl.substring(mmurl.indexOf("&clj=") + 5);
                                if (go_xcxurl.indexOf("&") >= 0) {
                                    go_xcxurl = go_xcxurl.substring(0, go_xcxurl.indexOf("&"));
                                }
                            }

                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = go_xcxid;
                            req.path = go_xcxurl;
                            // Always targets the release build of the mini program.
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            weixin_api.sendReq(req);
                            closeloadshowpar(false, 1000);
                            return true;
                        } else {
                            ((pubapplication) getApplication()).showpubToast("对不起，您手机上没有安装微信！");
                        }
                    } else if (mmurl.indexOf(tmp_url_go_yyhp) >= 0) {
                        try {
                            // Opens this app's own store page; ActivityNotFoundException and any
                            // other failure become a toast.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(intent);
                        } catch (Exception e) {
                            ((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
                        }
                    } else if (mmurl.indexOf(tmp_url_go_share) >= 0) {
                        // Default share text and link: the download domain plus page, tagged with
                        // the user and this app's name_lm value.
                        String t_app_share_txt = getResources().getString(R.string.ixvevio_apptext),
                                t_url = ((pubapplication) getApplication()).c_cur_down_domain + ((pubapplication) getApplication()).c_web_tmp_url;

                        t_url += "?c_user=" + ((pubapplication) getApplication()).c_pub_cur_user + "&c_app=a" + getResources().getString(R.string.name_lm);

                        // Optional overrides from the link: c_title replaces the text and c_url
                        // replaces the link, both URL-decoded.
                        if (mmurl.indexOf("&c_title=") >= 0) {
                            t_app_share_txt = mmurl.substring(mmurl.indexOf("&c_title=") + 9);
                            if (t_app_share_txt.indexOf("&") >= 0) {
                                t_app_share_txt = t_app_share_txt.substring(0, t_app_share_txt.indexOf("&"));
                            }
                            try {
                                t_app_share_txt = java.net.URLDecoder.decode(t_app_share_txt, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                        if (mmurl.indexOf("&c_url=") >= 0) {
                            // The position found in the lowercased copy is used to cut the
                            // original url, so the shared link keeps its letter case.
                            t_url = url.substring(mmurl.indexOf("&c_url=") + 7);
                            if (t_url.indexOf("&") >= 0) {
                                t_url = t_url.substring(0, t_url.indexOf("&"));
                            }
                            try {
                                t_url = java.net.URLDecoder.decode(t_url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                        // Shows the share menu; the page itself is not loaded.
                        readsharefun(t_app_share_txt, t_url);
                        return true;
                    } else if (mmurl.indexOf(tmp_url_go_screenfx) >= 0) {
                        // Screenshot sharing menu, the same as the mode 2 button.
                        readsharepubpic();
                        return true;
                    } else if (mmurl.indexOf(((pubapplication) getApplication()).qywx_kf_url) >= 0) {
                        ((pubapplication) getApplication()).startQYWXKF(weixin_api);
                        return true;
                    } else if (mmurl.indexOf(tmp_url_go_browser) >= 0) {
                        // The external browser link is cut from the original url so it keeps its
                        // case; without &c_url= nothing happens and the tap is still swallowed.
                        if (mmurl.indexOf("&c_url=") >= 0) {
                            String tmp_url = url.substring(mmurl.indexOf("&c_url=") + 7);
                            if (tmp_url.indexOf("&") >= 0) {
                                tmp_url = tmp_url.substring(0, tmp_url.indexOf("&"));
                            }
                            try {
                                tmp_url = java.net.URLDecoder.decode(tmp_url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                            openwebBrowser(tmp_url);
                        }
                        return true;
                    }

                    // The mini program (WeChat missing) and market cases continue here and load the link
                    if (isWebmainUrl(mmurl, tmp_c_pub_webmainurl + tmp_url_alipay_yes)) {
                        ((pubapplication) getApplication()).showpubToast("支付成功！");
                        // RESULT_OK tells the caller the payment returned to the success page
                        // before this screen closes; the failure page closes without setting a
                        // result.
                        setResult(RESULT_OK);
                        finish();
                        return true;
                    } else if (isWebmainUrl(mmurl, tmp_c_pub_webmainurl + tmp_url_alipay_no)) {
                        ((pubapplication) getApplication()).showpubToast("支付失败！");
                        finish();
                        return true;
                    } else if (mmurl.indexOf(tmp_c_pub_webmainurl + tmp_url_user) >= 0
                            || mmurl.indexOf(tmp_c_pub_webmainurl + tmp_url_userpay) >= 0
                            || (mmurl.indexOf(tmp_url_coop_web_5) >= 0)
                    ) {
                        // Pages in the user or payment areas, or any Alipay host, turn the top
                        // button into an exit button.
                        p_cur_btn_sort = 1;
                        txt_webshow_share.setText("退出");
                        img_webshow_share.setImageResource(R.drawable.filter_cancel);
                        ray_webshow_share.setVisibility(View.VISIBLE);
                    }
                    // These QR pages switch the button to screenshot sharing even when the rule
                    // above just set exit mode, because this check runs second.
                    if (mmurl.indexOf(((pubapplication) getApplication()).c_wyx_mpmob_zsewm) >= 0 || mmurl.indexOf(((pubapplication) getApplication()).c_wyx_mpmob_qjewm) >= 0) {
                        p_cur_btn_sort = 2;
                        txt_webshow_share.setText("截图分享");
                        ray_webshow_share.setVisibility(View.VISIBLE);
                    }
                    // Loading by hand after returning true keeps the bookkeeping above in the same
                    // pass as the navigation.
                    mWebmainView.loadUrl(url);
                    return true;
                } else {
                    // Any non-http link containing tel: is blocked with a dialog; other schemes
                    // are passed to loadUrl.
                    if (mmurl.indexOf("tel:") >= 0) {
                        ((pubapplication) getApplication()).showpubDialog(WebShow.this, getResources().getString(R.string.hint_title), "对不起，为了防止打扰用户，暂时无法直接拔打电话，谢谢。");
                    } else {
                        mWebmainView.loadUrl(url);
                    }
                    return true;
                }
            }


            // A load error steps back in history when possible, otherwise closes the screen, and
            // then shows a toast either way.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                if (mWebmainView.canGoBack()) {
                    mWebmainView.goBack();
                } else {
                    finish();
                }
                // Resets the top bar background; onPageFinished sets the same one.
                lay_webshow_top.setBackgroundResource(R.drawable.repeat_top_bg);
                ((pubapplication) getApplication()).showpubToast("加载错误，请重新打开！");
            }

            // Shows the overlay for every page start; the delayed hide below is a cap, so the
            // overlay is gone after at most 10 s even if onPageFinished never comes.
            @SuppressLint("NewApi")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                closeloadshowpar(true, 1000);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadshowFramelayout.setVisibility(View.GONE);
                    }
                }, 10000);

                // The parent call runs after the overlay logic; the base client's version does
                // nothing extra.
                super.onPageStarted(view, url, favicon);
            }

            // Hides the overlay 1 s after the page finishes and reapplies the button rules for the
            // final URL, which covers redirects that never passed through
            // shouldOverrideUrlLoading.
            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                closeloadshowpar(false, 1000);
                lay_webshow_top.setBackgroundResource(R.drawable.repeat_top_bg);

                // Same domain fallback as in shouldOverrideUrlLoading; note that these checks use
                // the URL as given, not a lowercased copy.
                String tmp_c_pub_webmainurl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
                if (tmp_c_pub_webmainurl.length() == 0)
                    tmp_c_pub_webmainurl = ((pubapplication) getApplication()).c_pub_webdomain_m;

                // Adds the payment record page to the exit-mode set, on top of the rules used
                // before loading.
                if (url.indexOf(tmp_c_pub_webmainurl + tmp_url_user) >= 0
                        || url.indexOf(tmp_c_pub_webmainurl + tmp_url_userpay) >= 0
                        || (url.indexOf(tmp_url_coop_web_5) >= 0)
                        || (url.indexOf(((pubapplication) getApplication()).c_wyx_mpmob_zfjl) >= 0)
                ) {
                    p_cur_btn_sort = 1;
                    txt_webshow_share.setText("退出");
                    img_webshow_share.setImageResource(R.drawable.filter_cancel);
                    ray_webshow_share.setVisibility(View.VISIBLE);
                }
                // Here the QR pages must follow the current domain prefix, unlike the bare
                // fragment match before loading; the share icon is reset because exit mode may
                // have changed it.
                if (url.indexOf(tmp_c_pub_webmainurl + ((pubapplication) getApplication()).c_wyx_mpmob_zsewm) >= 0 || url.indexOf(tmp_c_pub_webmainurl + ((pubapplication) getApplication()).c_wyx_mpmob_qjewm) >= 0) {
                    p_cur_btn_sort = 2;
                    img_webshow_share.setImageResource(R.drawable.nav_share);
                    txt_webshow_share.setText("截图分享");
                    ray_webshow_share.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }
        });

        // Downloads are handed to an external viewer only when the app's c_cur_adcoop string
        // contains "2"; otherwise a download link does nothing.
        mWebmainView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                if (((pubapplication) getApplication()).c_cur_adcoop.indexOf("2") >= 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        // Replaces the WebView's default JavaScript dialogs with app dialogs that report back
        // through JsResult.
        mWebmainView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, final String message,
                                     final JsResult result) {
                // A message containing "ZCM:" gets a title saying the code has been copied.
                String tmp_hint = getResources().getString(R.string.hint_title);
                if (message.indexOf("ZCM:") >= 0) {
                    tmp_hint = "注册码已复制到剪切板中";
                }
                new AlertDialog.Builder(WebShow.this).setTitle(tmp_hint)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The dialog cannot be dismissed without OK, so the script
                                        // always gets confirm.
                                        result.confirm();
                                        // Copies the message minus its first four characters, e.g.
                                        // "ZCM:AB12" puts "AB12" on the clipboard; this assumes
                                        // the marker starts the message.
                                        if (message.indexOf("ZCM:") >= 0) {
                                            ClipboardManager cmb = (ClipboardManager) getSystemService(WebShow.this.CLIPBOARD_SERVICE);
                                            cmb.setText(message.substring(4));
                                        }
                                    }
                                }).setCancelable(false).create().show();

                return true;
            }

            // Confirm dialogs map OK to confirm and the neutral button to cancel; the dialog is
            // built from the WebView's own context.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.hint_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNeutralButton(android.R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                }).create().show();

                return true;
            }

        });
        // Wide viewport with overview mode fits wide pages to the screen width.
        mWebmainView.getSettings().setLoadWithOverviewMode(true);
        mWebmainView.getSettings().setUseWideViewPort(true);
        // Multiple windows are enabled but no onCreateWindow is overridden here.
        mWebmainView.getSettings().setSupportMultipleWindows(true);
        mWebmainView.getSettings().setUseWideViewPort(true);
        mWebmainView.getSettings().setJavaScriptEnabled(true);
        mWebmainView.getSettings().setAllowFileAccess(true);
        // Zoom mode starts at 30% scale with built-in zoom controls; otherwise zoom controls are
        // turned off.
        if (c_cur_zoom == 1) {
            mWebmainView.setInitialScale(30);
            mWebmainView.getSettings().setBuiltInZoomControls(true);
            mWebmainView.getSettings().setSupportZoom(true);
        } else {
            mWebmainView.getSettings().setBuiltInZoomControls(false);
        }

        // DOM storage and geolocation are turned back off in onDestroy.
        mWebmainView.getSettings().setDomStorageEnabled(true);
        mWebmainView.getSettings().setGeolocationEnabled(true);


        mWebmainView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Pages may load plain http content inside https pages.
        mWebmainView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Exposes JavaScriptObject to page scripts as window.web_client.
        mWebmainView.addJavascriptInterface(new JavaScriptObject(), "web_client");
        // An empty default user agent is replaced by the app's stored default before the tag is
        // appended.
        String tmpUserAgent = mWebmainView.getSettings().getUserAgentString();
        String t_userAgent = tmpUserAgent.length() == 0 ? ((pubapplication) getApplication()).c_moren_webuseragent : tmpUserAgent;
        // Appends a tag so the server can spot this app, e.g. "
        // wyxokokok/<version>,c_app=a<name_lm>".
        t_userAgent += " wyxokokok/" + getResources().getString(R.string.version) + ",c_app=a" + getResources().getString(R.string.name_lm);

        mWebmainView.getSettings().setUserAgentString(t_userAgent);

        // A start URL without a scheme skips the network check and goes straight to the domain
        // check.
        if (curl.indexOf("http://") < 0 && curl.indexOf("https://") < 0) {
            // A domain rejected by checkDomain gets a local notice page instead of the URL.
            if (((pubapplication) getApplication()).checkDomain(curl)) {
                mWebmainView.loadUrl(curl);
            } else {
                // Inline notice page; its background image lives in the app assets.
                String c_default_html = "<!DOCTYPE HTML >" +
                        "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                        "<meta id=\"viewport\" name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\">" +
                        "<title>network error</title></head><style>" +
                        ".wl{ width:280px; height:277px; margin:0 auto; background:url(file:///android_asset/gonggao.png) no-repeat; margin-top:100px; position:relative;}" +
                        ".gg{position:absolute;left: 61px;top: 76px;width: 165px;height: 77px; text-align:center; padding-top:5px;}" +
                        ".gg h2{ font-size:14px; padding-bottom:5px; margin:0;}" +
                        ".gg .shezhi{font-style: normal; font-size:12px;line-height:20px;color:#009900; border-bottom:#009900 solid 1px;}" +
                        "</style>" +
                        "<body style=\"background:#fff;\"><div class=\"wl\"><div class=\"gg\">" +
                        "<h2>非法域名访问</h2>" +
                        "<em class=\"shezhi\">如果是正常访问请联系客服帮助解决。</em></div></div></body></html>";
                mWebmainView.loadDataWithBaseURL("file:///android_asset/", c_default_html, "text/html; charset=UTF-8", null, null);
            }
        } else {
            // With no network the page stays blank and a dialog is shown.
            if (((pubapplication) getApplication()).isNetworkAvailable()) {
                if (((pubapplication) getApplication()).checkDomain(curl)) {
                    mWebmainView.loadUrl(curl);
                } else {
                    String c_default_html = "<!DOCTYPE HTML >" +
                            "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                            "<meta id=\"viewport\" name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\">" +
                            "<title>network error</title></head><style>" +
                            ".wl{ width:280px; height:277px; margin:0 auto; background:url(file:///android_asset/gonggao.png) no-repeat; margin-top:100px; position:relative;}" +
                            ".gg{position:absolute;left: 61px;top: 76px;width: 165px;height: 77px; text-align:center; padding-top:5px;}" +
                            ".gg h2{ font-size:14px; padding-bottom:5px; margin:0;}" +
                            ".gg .shezhi{font-style: normal; font-size:12px;line-height:20px;color:#009900; border-bottom:#009900 solid 1px;}" +
                            "</style>" +
                            "<body style=\"background:#fff;\"><div class=\"wl\"><div class=\"gg\">" +
                            "<h2>非法域名访问</h2>" +
                            "<em class=\"shezhi\">如果是正常访问请联系客服帮助解决。</em></div></div></body></html>";
                    mWebmainView.loadDataWithBaseURL("file:///android_asset/", c_default_html, "text/html; charset=UTF-8", null, null);
                }
            } else {
                ((pubapplication) getApplication()).showWinDialog(WebShow.this, NET_ITEM);
            }
        }
        // Drops the shared screenshot bitmap so the next share rebuilds it from this screen.
        bitmaptonull();
    }

    /**
     * Shares the page now showing; it refuses while the WebView has no real URL.
     */
    private void readsharechick() {
        if (mWebmainView.getUrl() == null || mWebmainView.getUrl().length() == 0
                || mWebmainView.getUrl().equalsIgnoreCase("about:blank")) {
            ((pubapplication) getApplication()).showpubToast("内容还没有加载出来，无法分享！");
        } else {
            // Sets the WeChat thumbnail fallback that readweixin uses when it has no bitmap.
            wx_icon = R.drawable.icon;
            c_cur_url = mWebmainView.getUrl();
            // Cleared so both checks below see it empty; only the share-link override sets it
            // again.
            c_cur_weibo_url = "";

            // getTitle is read again in each branch below, so the final title always starts from
            // the untrimmed page title.
            String tmpstring = mWebmainView.getTitle();

            // Drop a trailing two-digit number from the page title
            if (c_cur_weibo_url.length() == 0 && tmpstring.length() > 2) {
                // Example: "News 12" ends in "12", which isNum accepts, so the shared title
                // becomes "News "; a title of two characters or fewer is kept whole.
                tmpstring = tmpstring.substring(tmpstring.length() - 2);
                if (((pubapplication) getApplication()).isNum(tmpstring)) {
                    tmpstring = mWebmainView.getTitle();
                    tmpstring = tmpstring.substring(0, tmpstring.length() - 2);
                } else {
                    tmpstring = mWebmainView.getTitle();
                }
            } else {
                tmpstring = mWebmainView.getTitle();
            }
            // The description defaults to the app's share text resource.
            c_cur_url_desc = getResources().getString(R.string.ixvevio_apptext);

            // A share link from the launch extras takes over the link, title and description,
            // ignoring the page.
            if (c_cur_weibo_url.length() == 0 && c_cur_share_url.length() > 2) {
                c_cur_url = c_cur_share_url;
                c_cur_weibo_url = c_cur_url;
                tmpstring = c_cur_share_name;
                c_cur_url_desc = c_cur_share_text;
            }
            // Continues into the share menu with the chosen title and link.
            readsharefun(tmpstring, c_cur_url);
        }
    }

    /**
     * Shows the share menu for a title and link; the menu index picks WeChat, the system browser,
     * or the Umeng panel.
     */
    private void readsharefun(final String c_cur_url_title, final String tmp_url) {
        // Captures the whole screen layout into the app-wide bitmap once per screen; readweixin
        // later uses it as the thumbnail.
        if (((pubapplication) getApplication()).c_pub_cur_main_bitmap == null) {
            ((pubapplication) getApplication()).c_pub_cur_main_bitmap = ((pubapplication) getApplication()).convertViewToBitmap(webshow_RLayout,
                    ((pubapplication) getApplication()).c_pub_cur_displaymetrics, ((pubapplication) getApplication()).c_pub_cur_displaymetrics_h, 0);
        }
        String sharetoname = getString(R.string.send_share);
        String[] sharetolist = getResources().getStringArray(R.array.send_share_item2);

        MMAlert.showAlert(WebShow.this, sharetoname, sharetolist, null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // The index is the item picked from the send_share_item2 array.
                        switch (whichButton) {
                            // Case 0 falls through to case 1 on purpose: both call readweixin with
                            // the index, and readweixin sends 0 to a chat and 1 to the timeline.
                            case 0: {
                            }
                            case 1: {
                                readweixin(whichButton, c_cur_url_title, tmp_url);
                                break;
                            }
                            // Opens the link in an external browser.
                            case 2: {
                                openwebBrowser(tmp_url);
                                break;
                            }
                            // Links containing the red packet fragment past position 0 are refused
                            // outside WeChat; others go to the Umeng panel.
                            case 3: {
                                if (tmp_url.indexOf(((pubapplication) getApplication()).c_wyx_mpmob_wxpyq) > 0) {
                                    ((pubapplication) getApplication()).showpubToast("目前红包只能在微信中分享发放。");
                                } else {
                                    readumengshare(tmp_url);
                                }
                                break;
                            }
                        }
                    }
                });

        return;
    }

    /**
     * Checks whether url starts with prefix while ignoring letter case and the http/https scheme.
     * url must start with a scheme or the answer is false; an empty prefix also gives false.
     */
    private boolean isWebmainUrl(String url, String prefix) {
        String u = url.toLowerCase();
        String p = prefix.toLowerCase();
        if (u.startsWith("http://")) {
            u = u.substring(7);
        } else if (u.startsWith("https://")) {
            u = u.substring(8);
        } else {
            return false;
        }
        // A prefix without a scheme is compared as is, so a bare domain also works.
        if (p.startsWith("http://")) {
            p = p.substring(7);
        } else if (p.startsWith("https://")) {
            p = p.substring(8);
        }
        return p.length() > 0 && u.startsWith(p);
    }

    /**
     * Opens any URI string in whatever app handles ACTION_VIEW; a missing handler or a parse
     * failure becomes a toast.
     */
    private void openwebBrowser(String titleString) {
        try {
            Uri uri = Uri.parse(titleString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception ex) {
            ((pubapplication) getApplication()).showpubToast("对不起，不能打开第三方游览器。");
        }
    }

    /**
     * Opens the Umeng share panel for a link with the app icon as thumbnail.
     */
    private void readumengshare(String weixin_url) {
        // Text and title are the current description plus the link, so readsharechick or an
        // earlier share must have set c_cur_url_desc.
        String weixin_text = c_cur_url_desc + "地址：" + weixin_url;

        // Icon decoded from resources on each call.
        UMImage image = new UMImage(WebShow.this, BitmapFactory.decodeResource(getResources(), R.drawable.icon));


        UMWeb web = new UMWeb(weixin_url);
        web.setTitle(weixin_text);
        web.setThumb(image);
        // Fixed description that names the app from the app_name resource.
        web.setDescription("我正在使用“" + getResources().getString(R.string.app_name) + "”手机APP，觉的这个挺好的，分享给你看一下。");
        // The panel lists only Sina Weibo, QQ and QZone; the outcome is reported through
        // umShareListener.
        new ShareAction(WebShow.this)
                .withText(weixin_text)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withMedia(image)
                .withText(weixin_text)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();

    }


    /**
     * Toasts the outcome of a Umeng share; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ((pubapplication) getApplication()).showpubToast("分享成功");
        }

        // Every error gets the same toast, which suggests the target app is missing.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ((pubapplication) getApplication()).showpubToast("分享失败！您手机上可能没有安装，无法分享。");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ((pubapplication) getApplication()).showpubToast("分享取消");
        }
    };

    /**
     * Menu for sharing a screenshot of the WebView: send to WeChat, share through Umeng, or save
     * to the gallery.
     */
    private void readsharepubpic() {
        String sharetoname = getString(R.string.send_share);
        String[] sharetolist = getResources().getStringArray(R.array.send_share_item6);

        MMAlert.showAlert(WebShow.this, sharetoname, sharetolist, null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // whichButton indexes the send_share_item6 array.
                        switch (whichButton) {
                            // Case 0 falls through to case 1; the index is passed on to the app's
                            // WeChat image sender.
                            case 0: {
                            }
                            case 1: {
                                // The drawing cache is switched on only around each capture and
                                // off again when the case ends.
                                mWebmainView.setDrawingCacheEnabled(true);
                                Bitmap take_shot_bitmap = mWebmainView.getDrawingCache();

                                ((pubapplication) getApplication()).weixin_pubtobdimgsend(weixin_api, "", take_shot_bitmap, whichButton);
                                mWebmainView.setDrawingCacheEnabled(false);
                                break;
                            }

                            // Umeng image share of the screenshot after the app's helper resizes
                            // it with a 540 argument.
                            case 2: {
                                mWebmainView.setDrawingCacheEnabled(true);
                                Bitmap take_shot_bitmap = mWebmainView.getDrawingCache();
                                Bitmap tempbit = ((pubapplication) getApplication()).PicdecodeFile_4(take_shot_bitmap, 540);

                                UMImage image = new UMImage(WebShow.this, tempbit);
                                // For language 1 the Sina/QQ/QZone panel opens; for any other
                                // language it shares straight to Facebook with no panel.
                                if (((pubapplication) getApplication()).c_cur_language == 1) {
                                    new ShareAction(WebShow.this)
                                            .withText("")
                                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                            .withMedia(image)
                                            .withText("")
                                            .setCallback(umShareListener)
                                            .open();
                                } else {
                                    new ShareAction(WebShow.this)
                                            .setPlatform(SHARE_MEDIA.FACEBOOK)
                                            .withMedia(image)
                                            .withText("")
                                            .setCallback(umShareListener)
                                            .share();
                                }
                                mWebmainView.setDrawingCacheEnabled(false);
                                break;
                            }

                            // Saves the screenshot to the gallery, then offers to share it to the
                            // WeChat timeline.
                            case 3: {
                                mWebmainView.setDrawingCacheEnabled(true);
                                Bitmap take_shot_bitmap = mWebmainView.getDrawingCache();

                                // A null cache means the view could not be drawn; only a toast is
                                // shown.
                                if (take_shot_bitmap != null) {
                                    // File name pattern "<user>_dzqj_<millis>.jpg"; tmp_string is
                                    // declared here for the older-Android path.
                                    String bmptoname = ((pubapplication) getApplication()).c_pub_cur_user + "_dzqj_" + System.currentTimeMillis() + ".jpg", tmp_string;
                                    // From Android 10 (Q) on, saving goes through the app's
                                    // MediaStore helper, which returns a content Uri or null.
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                                        Uri mUri = ((pubapplication) getApplication()).addPictureToAlbum(WebShow.this, take_shot_bitmap, bmptoname, 1, 80);
                                        // On success the dialog shares by Uri through readxtwxuri;
                                        // on failure only a toast shows.
                                        if (mUri != null) {
                                                new AlertDialog.Builder(WebShow.this)
                                                        .setTitle("提示")
                                                        .setMessage("图片已保存到相册(您可以打开微信把图片分享给好友了)，是否马上分享到朋友圈？")
                                                        .setPositiveButton("马上分享", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                readxtwxuri(mUri);
                                                            }
                                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).create().show();
                                                ((pubapplication) getApplication()).showpubToast("图片已保存到相册");
                                        } else {
                                            ((pubapplication) getApplication()).showpubToast("截图保存失败!");
                                        }
                                    }else{
                                        // Older Android writes a real file: DCIM/Camera/ when it
                                        // exists, else the DCIM folder when that exists, else the
                                        // app's temp picture path.
                                        boolean tmp = false;
                                        String picfilepath = ((pubapplication) getApplication()).PIC_TEMP_MYPATH;
                                        String picfilesdk = ((pubapplication) getApplication()).PUB_DCIM_PATH;
                                        // Only this Camera path ends with a separator; the chosen
                                        // folder string is joined straight to the file name below.
                                        String c_systemfile_way = picfilesdk + File.separator + "Camera" + File.separator;
                                        File camerafile = new File(c_systemfile_way);
                                        if (!camerafile.exists()) {
                                            if (new File(picfilesdk).exists()) {
                                                picfilepath = picfilesdk;
                                            }
                                        } else {
                                            picfilepath = c_systemfile_way;
                                        }
                                        tmp_string = picfilepath + bmptoname;
                                        // Quality 80 is passed to the app's JPEG writer, which
                                        // returns whether the file was written.
                                        tmp = ((pubapplication) getApplication()).Bitmaptofile(take_shot_bitmap, tmp_string, 80);
                                        if (tmp) {
                                            // This branch runs only below Q, so the P-or-lower
                                            // check always passes here; a FileNotFoundException is
                                            // ignored.
                                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                                try {
                                                    MediaStore.Images.Media.insertImage(getContentResolver(), picfilepath, bmptoname, null);
                                                } catch (FileNotFoundException e) {
                                                }
                                            }

                                            // The scan broadcast makes the new file show up in
                                            // gallery apps.
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            Uri uri = Uri.fromFile(new File(picfilepath + bmptoname));
                                            intent.setData(uri);
                                            WebShow.this.sendBroadcast(intent);

                                            // Captured as final so the dialog's click handler can
                                            // pass the path to readxtwxshare.
                                            final String tmp_file = picfilepath + bmptoname;

                                                new AlertDialog.Builder(WebShow.this)
                                                        .setTitle("提示")
                                                        .setMessage("图片已保存到相册(您可以打开微信把图片分享给好友了)，是否马上分享到朋友圈？")
                                                        .setPositiveButton("马上分享", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                readxtwxshare(tmp_file);
                                                            }
                                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).create().show();

                                            ((pubapplication) getApplication()).showpubToast("图片保存路径：" + picfilepath + bmptoname);
                                            ((pubapplication) getApplication()).showpubToast("图片保存路径：" + picfilepath + bmptoname);
                                        } else {
                                            ((pubapplication) getApplication()).showpubToast("截图保存失败!");
                                        }
                                    }

                                } else {
                                    ((pubapplication) getApplication()).showpubToast("截图失败！ ");
                                }
                                // Switched off after every outcome of this case.
                                mWebmainView.setDrawingCacheEnabled(false);

                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Shares a link to WeChat. whichbtn 0 means a chat and any other value means the timeline; how
     * it is sent depends on the app's c_pub_wxfxfs_flag: "0" SDK, "1" explicit intents, anything
     * else clipboard.
     */
    private void readweixin(int whichbtn, String web_title, String weixin_url) {
        // Without WeChat installed nothing is sent and a toast explains why.
        if (((pubapplication) getApplication()).checkApkExist(WebShow.this,
                "com.tencent.mm")) {
            // Description starts from the last value set by readsharechick or the launch extras.
            String weixin_text = c_cur_url_desc;

            Bitmap bitmap = null;
            String c_cur_photo = "";
            String c_pub_cur_webmain = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
            if (c_pub_cur_webmain.length() == 0)
                c_pub_cur_webmain = ((pubapplication) getApplication()).c_pub_webdomain_m;
            // Sharing the user's own card page swaps in the stored WeChat text and avatar; e.g.
            // with domain D and user 7 the link must equal D + "/mp/7", ignoring case.
            if (weixin_url.equalsIgnoreCase(c_pub_cur_webmain + "/mp/" + ((pubapplication) getApplication()).c_pub_cur_user)) {
                // Stored card text replaces both title and description when it is not empty.
                SharedPreferences hkweather = getSharedPreferences("appusermp", MODE_PRIVATE);
                String h_weather_wx_head = hkweather.getString("m_user_wx_ico", "");
                String h_weather_wx_area = hkweather.getString("m_user_wx_txt", "");
                if (h_weather_wx_area.length() > 0) {
                    weixin_text = h_weather_wx_area;
                    web_title = weixin_text;
                }
                // getImageURI maps the stored avatar value to a location; any exception leaves the
                // photo empty.
                if (h_weather_wx_head.length() > 0) {
                    try {
                        String url = ((pubapplication) getApplication()).getImageURI(h_weather_wx_head, "");
                        c_cur_photo = url;
                    } catch (Exception ex) {
                        c_cur_photo = "";
                    }
                }

                // Without a stored avatar the built-in card picture is used; otherwise the avatar
                // is decoded with a 60 size argument.
                if (c_cur_photo.length() == 0) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.hk_mp_cell);
                } else
                    bitmap = ((pubapplication) getApplication()).PicdecodeFile_3(c_cur_photo, 60);
            } else if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null) {
                // For other links the screen capture from readsharefun is used when present.
                bitmap = ((pubapplication) getApplication()).PicdecodeFile_4(((pubapplication) getApplication()).c_pub_cur_main_bitmap, 100);
            } else {
                // Next fallback: the user's local picture path, then the user's picture from the
                // server; with neither, bitmap stays null.
                String c_cur_locpic = ((pubapplication) getApplication()).c_pub_cur_locpic;
                if (c_cur_locpic.length() > 0) {
                    bitmap = ((pubapplication) getApplication()).PicdecodeFile_2(c_cur_locpic, 40, 40);
                } else {
                    c_cur_photo = "";
                    if (((pubapplication) getApplication()).c_pub_cur_pic.length() > 0) {
                        try {
                            String url = ((pubapplication) getApplication())
                                    .getImageURI(
                                            ((pubapplication) getApplication()).c_pub_cur_pic,
                                            "");
                            c_cur_photo = url;
                        } catch (Exception ex) {
                            c_cur_photo = "";
                        }
                        bitmap = ((pubapplication) getApplication())
                                .PicdecodeFile_2(c_cur_photo, 40, 40);
                    } else {
                        bitmap = null;
                    }
                }
            }

            // Flag "0": send through the WeChat SDK as a web page message.
            if (((pubapplication) getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("0")) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = weixin_url;
                WXMediaMessage msg = new WXMediaMessage(webpage);

                msg.title = web_title;
                msg.description = weixin_text;
                Bitmap thumbBmp = bitmap;
                // A null bitmap falls back to wx_icon.
                if (thumbBmp == null) {
                    thumbBmp = BitmapFactory.decodeResource(getResources(),
                            wx_icon);
                }
                // The thumbnail is converted to bytes by the app helper; the true argument is
                // passed through as given.
                msg.thumbData = ((pubapplication) getApplication()).bmpToByteArray(thumbBmp,
                        true, 0, 100);

                // With no pending WeChat request the message is sent with scene chosen by
                // whichbtn: 0 to a chat, anything else to the timeline.
                if (((pubapplication) getApplication()).weixin_bundle == null) {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = ((pubapplication) getApplication()).weixin_buildTransaction("webpage");
                    req.message = msg;
                    if (whichbtn == 0) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    weixin_api.sendReq(req);
                } else {
                    // When WeChat opened the app asking for content, the message answers that
                    // request with its transaction id.
                    GetMessageFromWX.Resp res = new GetMessageFromWX.Resp();
                    res.transaction = ((pubapplication) getApplication()).weixin_getTransaction();
                    res.message = msg;
                    weixin_api.sendResp(res);
                    // After answering, this screen closes and the app's exit helper runs so
                    // control returns to WeChat.
                    this.finish();
                    ((pubapplication) getApplication()).getInstance().exit(0, 0);
                }
            } else if (((pubapplication) getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("1")) {
                ((pubapplication) getApplication()).showpubToast("正在调用微信分享，请稍等...");
                // Flag "1": whichbtn 0 sends the description and link as plain text to WeChat's
                // share screen.
                if (whichbtn == 0) {
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // Explicit component in the WeChat package; a missing or changed activity
                        // lands in the catch and shows a toast.
                        intent.setComponent(new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareImgUI"));
                        intent.setAction("android.intent.action.SEND");

                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, c_cur_url_desc + "\n"
                                + weixin_url);

                        startActivity(intent);
                    } catch (Exception ex) {
                        ((pubapplication) getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
                    }
                } else {
                    // Any other whichbtn: the thumbnail, or the app icon when null, is inserted
                    // into the gallery and its Uri sent to WeChat's timeline screen.
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_SEND);

                        Uri uri_tmp = null;
                        // insertImage returns a content URI string that Uri.parse turns back into
                        // a Uri; a failure throws into the catch.
                        if (bitmap != null) {
                            uri_tmp = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                                    bitmap, null, null));
                        } else {
                            uri_tmp = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                                    BitmapFactory.decodeResource(getResources(), R.drawable.icon),
                                    null, null));
                        }

                        // Kdescription carries the text for the timeline post alongside the image.
                        intent.setComponent(new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        intent.setAction("android.intent.action.SEND");
                        intent.setType("image/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("Kdescription", c_cur_url_desc + "\n"
                                + weixin_url);
                        intent.putExtra(Intent.EXTRA_STREAM, uri_tmp);

                        startActivity(intent);
                    } catch (Exception ex) {
                        ((pubapplication) getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
                    }
                }
            } else {
                // Any other flag: the description and link are copied to the clipboard and a
                // dialog explains the steps.
                ClipboardManager cmb = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
                cmb.setText(c_cur_url_desc + "\n"
                        + weixin_url);

                // The positive button opens WeChat's launcher screen; cancelling just closes the
                // dialog.
                new AlertDialog.Builder(this)
                        .setTitle("复制分享")
                        .setMessage(
                                "1、复制内容及网址(已复制到剪切板中)\n2、点击打开微信(找到某好友或打开朋友圈发布)\n3、将复制的内容粘贴并发布即可")
                        .setPositiveButton("打开微信",
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {
                                            // NEW_TASK starts WeChat in its own task; failures
                                            // become a toast.
                                            Intent intent = new Intent();
                                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setComponent(cmp);

                                            startActivity(intent);
                                        } catch (Exception ex) {
                                            ((pubapplication) getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
                                        }

                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
            }
        } else {
            ((pubapplication) getApplication()).showpubToast("您还没有安装微信，无法分享！");
        }
    }

    /**
     * Sends a saved image file to WeChat's timeline screen by file Uri; an empty path shows a
     * dialog instead.
     */
    private void readxtwxshare(String file_name) {
        if (file_name.length() > 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri uri_tmp = Uri.fromFile(new File(file_name));

                intent.setComponent(new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                intent.setAction("android.intent.action.SEND");
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri_tmp);

                startActivity(intent);
            } catch (Exception ex) {
                ((pubapplication) getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
            }
        } else {
            ((pubapplication) getApplication()).showpubDialog(WebShow.this, "提示", "对不起，请先选择要添加的图片，才能进行分享到朋友圈。");
        }
    }

    /**
     * Sends a gallery Uri to WeChat's timeline screen; used after the Q-and-later save.
     */
    private void readxtwxuri(Uri file_uri) {
        // A null Uri shows the same dialog as the empty path case in readxtwxshare.
        if (file_uri != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                intent.setAction("android.intent.action.SEND");
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, file_uri);

                startActivity(intent);
            } catch (Exception ex) {
                ((pubapplication) getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
            }
        } else {
            ((pubapplication) getApplication()).showpubDialog(WebShow.this, "提示", "对不起，请先选择要添加的图片，才能进行分享到朋友圈。");
        }
    }

    /**
     * Bridge object that page scripts reach as web_client; its methods run on a WebView background
     * thread, not the UI thread.
     */
    public class JavaScriptObject {
        /**
         * Saves a page image: a path longer than one character with num equal to 1 is stored in
         * the app and the app's saver is called; other calls are ignored.
         */
        @JavascriptInterface
        public void downloadPic(String imgPath, int num) {
            if (imgPath.length() > 1 && num == 1) {
                ((pubapplication) getApplication()).c_cur_web_imgurl = imgPath;
                ((pubapplication) getApplication()).SaveWebViewImage();
            }
        }
    }

    /**
     * Reads launch extras, adjusts the start URL, creates the WeChat handle, then calls onInit.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webshow);

        // The thread policy only logs disk and network access on the main thread; the VM policy
        // kills the process when a SQLite object leaks.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build();
        StrictMode.setVmPolicy(vmpolicy);


        // The extras bundle must be present; the c_zoom and c_share ints default to 0 and the
        // share strings to empty.
        Bundle bundle = this.getIntent().getExtras();
        c_cur_zoom = bundle.getInt("c_zoom");
        c_cur_share = bundle.getInt("c_share");
        c_cur_share_url = bundle.getString("c_share_url", "");
        c_cur_share_name = bundle.getString("c_share_name", "");
        c_cur_share_text = bundle.getString("c_share_text", "");

        // A missing start URL becomes empty, so onInit's length and indexOf checks work on it.
        String curl = bundle.getString("c_cur_url");
        // c_go_isclose is only copied when present; otherwise the default "0" stays.
        if (bundle.getString("c_go_isclose") != null) {
            c_cur_isclose = bundle.getString("c_go_isclose");
        }

        if (curl == null) {
            curl = "";
        }

        // Off Wi-Fi, and while c_pub_cur_isyh is empty, the URL gets an i_istp=1 parameter.
        if (!((pubapplication) getApplication()).isNetworkWifi() && ((pubapplication) getApplication()).c_pub_cur_isyh.length() == 0) {
            if (curl.indexOf("i_istp=1") <= 0) {
                if (curl.indexOf("?") >= 0) {
                    curl += ("&i_istp=1");
                } else {
                    curl += ("?i_istp=1");
                }
            }
        }

        // Must exist before onInit, since link handlers and share actions call weixin_api.
        weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        onInit(curl);
    }

    /**
     * Created during construction on the main thread, so its messages run on the UI thread where
     * the overlay can be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler load_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 hides the overlay after the usual 1 s delay; other values do nothing.
                case 1: {
                    closeloadshowpar(false, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs a network task on a new thread; tmp_lb picks the task and is echoed back to
     * load_handler, and is_hint 1 shows the overlay first. Only kind 1, the collect/follow post,
     * does work.
     */
    private void load_Thread(final int tmp_lb, int is_hint, final String tmp_w, final String tmp_user, final String tmp_name, final String tmp_sex, final String tmp_pic) {
        // With no network a toast shows and no thread starts.
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            if (is_hint == 1) {
                closeloadshowpar(true, 1000);
            }

            new Thread(new Runnable() {
                public void run() {
                    // Gives the worker a message queue so calls made inside it that need a Looper
                    // can run; quitting before loop() makes loop() return at once and the thread
                    // ends.
                    Looper.prepare();

                    Message message = new Message();

                    // The message reuses the task kind, so kind 1 later makes load_handler hide
                    // the overlay.
                    message.what = tmp_lb;

                    // The result of webusermpscdata picks the success or failure toast.
                    switch (tmp_lb) {
                        case 1: {
                            if (((pubapplication) getApplication()).webusermpscdata(tmp_w, tmp_user, tmp_name, tmp_sex, tmp_pic)) {
                                ((pubapplication) getApplication()).showpubToast("关注收藏成功！");
                            } else {
                                ((pubapplication) getApplication()).showpubToast("关注收藏失败！");
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    // Sent after the task, whether it succeeded or not.
                    load_handler.sendMessage(message);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
        } else
            ((pubapplication) getApplication()).showpubToast(getResources()
                    .getString(R.string.net_message));
    }

    /**
     * Back key handling: admin pages close at once; otherwise the page steps back in history when
     * online and able to, and the screen closes when it cannot.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // getUrl can be null before the first load, hence the null check.
            if (mWebmainView.getUrl() != null && mWebmainView.getUrl().indexOf(((pubapplication) getApplication()).c_wyx_admin_coop) >= 0) {
                finish();
            } else if (((pubapplication) getApplication()).isNetworkAvailable()) {
                // Only this path consumes the key by returning true.
                if (mWebmainView.canGoBack()) {
                    mWebmainView.goBack();
                    return true;
                }
                finish();
            } else {
                finish();
            }
        }
        // Other keys, and back after finish, return false and do not call the parent handler.
        return false;
    }

    /**
     * true shows the overlay at once and ignores tmp_timer; false hides it after tmp_timer ms.
     * loadshowFramelayout must already be inflated by onInit.
     */
    private void closeloadshowpar(boolean t, final int tmp_timer) {
        if (t) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            // Each hide posts its own delayed task, so a show that comes before an earlier hide
            // fires can still be hidden by that hide.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, tmp_timer);
        }
    }

    /**
     * Clears the app-wide screenshot reference when it holds a bitmap that is not recycled; the
     * bitmap is not recycled here.
     */
    private void bitmaptonull() {
        if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null
                && !((pubapplication) getApplication()).c_pub_cur_main_bitmap.isRecycled()) {
            ((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;
        }
    }


    /**
     * Handles the result for PERMISSION_PUB_CODE: granted shows a retry hint, denied opens the
     * app's permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_PUB_CODE: {
                // An empty result array, which happens when the request is cancelled, counts as
                // denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((pubapplication) getApplication()).showpubDialog(WebShow.this, getResources().getString(R.string.hint_title), "权限授权成功，您可以重新操作试试。");
                } else {
                    ((pubapplication) getApplication()).showQXJJDialog(WebShow.this, 0, false, new pubapplication.QXCallback() {
                        // The screen closes only when the dialog's callback reports true.
                        @Override
                        public void onResponse(Boolean PowerOk) {
                            if (PowerOk) {
                                finish();
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult; it is a constant value, which the switch
     * case label needs.
     */
    private final int PERMISSION_PUB_CODE = 1004;

    /**
     * Sets a static height on PullRefreshLayout that every use of that class shares, then resumes
     * the WebView and Umeng tracking.
     */
    @Override
    protected void onResume() {
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);

        super.onResume();
        // Resumes WebView timers and media paused in onPause.
        mWebmainView.onResume();
        // Umeng session tracking needs these paired onResume/onPause calls.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebmainView.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Blanks the page first so scripts and media stop, drops the shared bitmap and disables DOM
     * storage and geolocation before the parent teardown.
     */
    @Override
    protected void onDestroy() {
        // loadUrl does not go through shouldOverrideUrlLoading, so this about:blank is not
        // swallowed.
        mWebmainView.loadUrl("about:blank");
        bitmaptonull();


        mWebmainView.getSettings().setDomStorageEnabled(false);
        mWebmainView.getSettings().setGeolocationEnabled(false);
        super.onDestroy();
    }

    /**
     * Passes results on to Umeng so the share panels' callbacks reach umShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
