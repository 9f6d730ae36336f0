/*
 * Shows a paged list of customised short videos, either the signed-in user's own list or an
 * enterprise list depending on the launch extras, and lets the user play, share or delete entries.
 * onCreate checks the login and reads the extras. onInit then builds two hidden overlays (a
 * full-screen player and a loading cover), wires the list, scroll, long-press and pull-to-refresh
 * listeners, and starts the first load. Every fetch goes through load_Thread, which sends the POST
 * on a worker thread and posts the reply to load_handler; the handler then parses the XML into the
 * adapter on the main thread. Each refresh resets the paging state (coefficient, m_cur_listitem,
 * m_cur_listitemcount, endOfAlbums) and the scroll listener advances it; the end-of-list flag
 * passes through the application object's c_pub_tmp_boolean.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.MMAlert;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.ixvevio.dzhk.tools.VideoView;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * onInit registers the activity as both pull listeners of PullRefreshLayout, so the callbacks at
 * the end of the class drive the refresh header and the pull-to-refresh reload.
 */
public class ListmainDZXSPBM extends Activity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener {
    //定制栏目
    ListMasterAdapter adapter;
    private View loadshowFramelayout = null;
    /**
     * Defaults to "1". onCreate overwrites it from the c_in_type extra and restores "1" if that
     * extra is empty. Any value other than "1" switches the titles, and "2" also adds c_flag=1 to
     * list requests.
     */
    private String c_afferent_type = "1";//接收标记 1我定制栏目2企业定制栏目
    /**
     * Sent as c_uid in list requests and appended to detail-page URLs. Deletion is only allowed
     * when it equals the signed-in user; onCreate fills it with that user when the extra is empty.
     */
    private String c_afferent_user = "";//定制号码
    /**
     * Holds the reply of the last delete request. load_Thread clears it at the start of every
     * request.
     */
    private String cur_tmp_returnxml = "";
    /**
     * Page number sent with "load more" requests. A refresh resets it to 1, and the scroll
     * listener increments it before requesting, so the first extra page requested is "2".
     */
    private int coefficient = 1;
    /**
     * The firstVisible+visible value that last triggered "load more". The scroll listener fires
     * many times at the same position, and this stops the same page from being requested twice.
     */
    private int m_cur_listitem = 0;
    /**
     * Row count at which the next page is requested. It starts at 20, matching the page size sent
     * as i_num, and grows by 20 per page: 20, 40, 60.
     */
    private int m_cur_listitemcount = 20;
    /**
     * Set from the parse result after each page. When true, no more pages are requested until a
     * refresh (load_Thread kind 1) clears it.
     */
    private boolean endOfAlbums = false;
    /**
     * MSG_LOADING and MSG_LOADED are only used on pull_mHandler. Their values overlap the what
     * codes of load_handler, but the two handlers never share messages.
     */
    private static final int MSG_LOADING = 1;
    private static final int MSG_LOADED = 2;
    /**
     * Posted to load_handler after a refresh to schedule the delayed hide of the loading cover.
     * The value 99 stays clear of the request kinds 1, 2 and 4, which are also used as what codes
     * there.
     */
    private final int MSG_LOADBK = 99;
    ListView mListView;
    FrameLayout flay_usermonerylist_nodata;
    TextView txt_usermonerylist_nodata;
    Button btn_frameviewshow_share, btn_frameviewshow_queren;
    MediaController mMediaCtrl;
    RelativeLayout rlay_usermonerylist_footer;
    private IWXAPI weixin_api;
    /**
     * Thumbnail for the SDK share message. It is kept in the field so the previous bitmap can be
     * recycled before a new one is decoded.
     */
    private Bitmap wx_thumb = null;
    /**
     * Hold the title and share URL of the video open in the player, its raw playback URL (also
     * used to find a downloaded copy), and the directory that is searched for downloaded copies.
     */
    private String c_cur_fx_title = "", c_cur_fx_url = "", c_cur_vedioplay_url = "", c_cur_vediopath;
    private VideoView mVideoView;//小视频
    /**
     * When true, the next item click resumes the current video instead of loading a path. Every
     * stop path resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Screen size, read once in onInit and used by onPrepared to scale the video.
     */
    private int c_screen_w = 0, c_screen_h = 0;
    /**
     * Full-screen player overlay. It is inflated once and only toggled between VISIBLE and GONE.
     */
    private View viewshowFramelayout = null;
    ///刷新效果
    private PullRefreshLayout mPullLayout;
    private View mProgress;
    private View mActionImage;
    private TextView mActionText;
    private TextView mTimeText;
    /**
     * True from onSnapToTop until pull_dataloaded. While true, the arrow animations and repeated
     * refreshes are suppressed and the header shows progress.
     */
    private boolean mInLoading;
    private Animation mRotateUpAnimation;
    private Animation mRotateDownAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) { //界面初始化
        // requestWindowFeature must be called before setContentView, so the no-title request comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usermonerylist);
        pubapplication.getInstance().addActivity(this);//activity集合
        if (Build.VERSION.SDK_INT > 10) {
            // From API 11 on, disk and network access on the main thread is logged. The VM policy
            // ends the process if a leaked SQLite object is detected.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        }
        if (Build.VERSION.SDK_INT >= 23) {//动态获取写入SD卡权限
            ((pubapplication) getApplication()).verifyStoragePermissions(this);
        }
        // Without a signed-in user, the screen hands over to UserLogin and finishes. The return
        // skips onInit, so no request is ever sent with an empty user.
        if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
            Intent mainIntent = new Intent();
            mainIntent.setClass(this, com.ixvevio.dzhk.UserLogin.class);
            startActivity(mainIntent);
            finish();
            return;
        }
        // Both extras are optional; empty values fall back to type "1" and the current user below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            c_afferent_type = bundle.getString("c_in_type");//接收标记 1我定制栏目2企业定制栏目
            c_afferent_user = bundle.getString("c_in_user");//定制号码
        }
        if (c_afferent_type.length() == 0) {
            c_afferent_type = "1";
        }
        if (c_afferent_user.length() == 0) {
            c_afferent_user = ((pubapplication) this.getApplication()).c_pub_cur_user;
        }
        onInit();
    }

    private void onInit() {
        // Captured once here; onPrepared reads these values on every video start.
        c_screen_w = this.getWindowManager().getDefaultDisplay().getWidth();
        c_screen_h = this.getWindowManager().getDefaultDisplay().getHeight();
        // Created with the application's WEIXIN_APP_ID and used by readweixin for SDK shares.
        weixin_api = WXAPIFactory.createWXAPI(this, ((pubapplication) this.getApplication()).WEIXIN_APP_ID);
        RelativeLayout usermonerylist_RLayout = (RelativeLayout) findViewById(R.id.usermonerylist_RLayout);
        // The player overlay fills the root layout and starts hidden. onDZVideoInit must run right
        // after, because it looks up mVideoView inside this overlay, and the MediaController setup
        // at the end of this method needs mVideoView.
        viewshowFramelayout = super.getLayoutInflater().inflate(R.layout.frameviewshow, null);
        usermonerylist_RLayout.addView(viewshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewshowFramelayout.setVisibility(View.GONE);
        onDZVideoInit();
        // The loading cover is added after the player overlay, so it is drawn above the player and
        // can cover it while a video prepares.
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        usermonerylist_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);
        onLoadShowInit();
        // Downloaded copies are looked for under VIDEO_TEMP_PATH, or under VIDEO_TEMP_PATH_MOB
        // when gethasSdcard reports no card. The player and the compress-share path both use this
        // directory.
        c_cur_vediopath = ((pubapplication) this.getApplication()).VIDEO_TEMP_PATH;
        if (!((pubapplication) this.getApplication()).gethasSdcard()) {
            c_cur_vediopath = ((pubapplication) this.getApplication()).VIDEO_TEMP_PATH_MOB;
        }
        rlay_usermonerylist_footer = (RelativeLayout) findViewById(R.id.rlay_usermonerylist_footer);
        rlay_usermonerylist_footer.setVisibility(View.GONE);
        //下拉刷新
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
        mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
        mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_usermonerylist);
        mPullLayout.setOnActionPullListener(this);
        mPullLayout.setOnPullStateChangeListener(this);
        mProgress = findViewById(android.R.id.progress);
        mActionImage = findViewById(android.R.id.icon);
        mActionText = (TextView) findViewById(R.id.pull_note);
        mTimeText = (TextView) findViewById(R.id.refresh_time);
        mActionText.setText(R.string.note_pull_down);
        TextView txt_usermonerylist_title = (TextView) findViewById(R.id.txt_usermonerylist_title);
        flay_usermonerylist_nodata = (FrameLayout) findViewById(R.id.flay_usermonerylist_nodata);
        flay_usermonerylist_nodata.setVisibility(View.GONE);
        txt_usermonerylist_nodata = (TextView) findViewById(R.id.txt_usermonerylist_nodata);
        // "1" gets the personal title and empty-list text; every other type gets the enterprise
        // wording.
        if (c_afferent_type.equalsIgnoreCase("1")) {
            txt_usermonerylist_title.setText("我的定制视频");
            txt_usermonerylist_nodata.setText("暂时没有我的定制数据");
        } else {
            txt_usermonerylist_title.setText("企业定制视频");
            txt_usermonerylist_nodata.setText("暂时没有企业定制数据");
        }
        // The hint banner is shown each time the screen is built. Its delete icon hides it only
        // for this instance.
        final FrameLayout flay_usermonerylist_txlhint = (FrameLayout) findViewById(R.id.flay_usermonerylist_txlhint);
        flay_usermonerylist_txlhint.setVisibility(View.VISIBLE);
        ImageView img_usermonerylist_txlhintdel = (ImageView) findViewById(R.id.img_usermonerylist_txlhintdel);
        img_usermonerylist_txlhintdel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flay_usermonerylist_txlhint.setVisibility(View.GONE);
            }
        });
        ImageView img_usermonerylist_return = (ImageView) findViewById(R.id.img_usermonerylist_return);
        img_usermonerylist_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btn_usermonerylist_rwmx = (Button) findViewById(R.id.btn_usermonerylist_rwmx);
        btn_usermonerylist_rwmx.setText("转发说明");
        btn_usermonerylist_rwmx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help text gains a third step about the compress-and-share page only when
                // c_cur_jf_iszzfw is "1".
                if (((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_jf_iszzfw.equalsIgnoreCase("1")) {
                    ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubDialog(ListmainDZXSPBM.this, "提示", "一、先下载某个小视频到自已的手机上；\n二、发微信好友或群：通过微信发送照片方式选择小视频转发给好友或发到群里；\n三、发微信朋友圈：先点击我的定制视频列表中某个已下载的视频播放，点击“立即分享”选择朋友圈会进入压缩转发页面；");
                } else {
                    ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubDialog(ListmainDZXSPBM.this, "提示", "一、先下载某个小视频到自已的手机上；\n二、然后通过微信发送照片方式选择小视频转发给好友或发到群里。");
                }
            }
        });
        mListView = (ListView) findViewById(R.id.lview_usermonerylist);
        // The adapter receives the loading cover and the application's display metrics, together
        // with the list it fills.
        adapter = new ListMasterAdapter(null, ListmainDZXSPBM.this, mListView, null, loadshowFramelayout, "", ((pubapplication) this.getApplication()).c_pub_cur_displaymetrics, (pubapplication) this.getApplication());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {//对listview作出单个按钮的响应进行点击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to getCount lies past the last adapter row (for example a
                // footer), so it is ignored.
                if (position != adapter.getCount()) {
                    ListViewModel m_entity = (ListViewModel) adapter.getItem(position);
                    // Rows without a playable URL (length 0 or 1) do nothing on click.
                    if (m_entity.list_model_http.length() > 1) {
                        ListmainDZXSPBM.this.c_cur_vedioplay_url = m_entity.list_model_http;
                        // c_cur_sy_isspdzfx picks the click action: any value other than "0" or
                        // "2" opens a detail page in WebShow, while "0" and "2" play the video in
                        // the in-app overlay.
                        if (!((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_sy_isspdzfx.equalsIgnoreCase("0") && !((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_sy_isspdzfx.equalsIgnoreCase("2")) {
                            if (((pubapplication) ListmainDZXSPBM.this.getApplication()).isNetworkAvailable()) {
                                ListmainDZXSPBM.this.closeloadshowpar(true);
                                Intent intent = new Intent();
                                intent.setClass(ListmainDZXSPBM.this, WebShow.class);
                                Bundle bundle = new Bundle();
                                String tmp_domain = ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_wzshow_domain;
                                if (tmp_domain.length() == 0) {
                                    tmp_domain = ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_webdomain_m;
                                }
                                String tmp_wzurl;
                                // Two URL styles. With domain "d", id "5", user "138" and name_lm
                                // "x", infoshowfs 1 gives
                                // d/spdz/info.asp?c_id=5&c_zid=138&c_app=ax; any other value gives
                                // d/spdz/info_5_138~ax.html.
                                if (((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_infoshowfs == 1) {
                                    tmp_wzurl = tmp_domain + "/spdz/info.asp?c_id=" + m_entity.list_model_id;
                                    if (ListmainDZXSPBM.this.c_afferent_user.length() != 0) {
                                        tmp_wzurl = tmp_wzurl + "&c_zid=" + ListmainDZXSPBM.this.c_afferent_user;
                                    }
                                    tmp_wzurl = tmp_wzurl + "&c_app=a" + ListmainDZXSPBM.this.getResources().getString(R.string.name_lm);
                                } else {
                                    tmp_wzurl = tmp_domain + "/spdz/info_" + m_entity.list_model_id;
                                    if (ListmainDZXSPBM.this.c_afferent_user.length() != 0) {
                                        tmp_wzurl = tmp_wzurl + "_" + ListmainDZXSPBM.this.c_afferent_user;
                                    }
                                    tmp_wzurl = tmp_wzurl + "~a" + ListmainDZXSPBM.this.getResources().getString(R.string.name_lm);
                                    tmp_wzurl = tmp_wzurl + ".html";
                                }
                                bundle.putString("c_cur_url", tmp_wzurl);
                                bundle.putString("c_cur_user", ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_cur_user);
                                bundle.putString("c_cur_username", ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_cur_name);
                                bundle.putString("c_cur_userpic", ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_cur_pic);
                                bundle.putString("c_cur_usersex", ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_cur_sex);
                                bundle.putString("c_cur_area", "");
                                bundle.putString("c_cur_areaname", "");
                                bundle.putString("c_cur_wzgrade", "");
                                // Sharing is enabled for the detail page, and the picture and area
                                // fields are left blank.
                                bundle.putInt("c_share", 1);
                                bundle.putString("c_share_pic", "");
                                bundle.putInt("c_share_sort", 0);
                                bundle.putInt("c_share_ms", 0);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // The cover was shown before building the intent; closing it here
                                // hides it one second later, through closeloadshowpar's delay.
                                ListmainDZXSPBM.this.closeloadshowpar(false);
                            } else {
                                ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
                            }
                        } else {
                            // Close and share start hidden. Close reappears when playback
                            // completes; share is shown below only when the row's flags allow it.
                            btn_frameviewshow_queren.setVisibility(View.GONE);
                            btn_frameviewshow_share.setVisibility(View.GONE);
                            // Full screen is set here and cleared on every path that closes the
                            // overlay.
                            ListmainDZXSPBM.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            viewshowFramelayout.setVisibility(View.VISIBLE);
                            closeloadshowpar(true);
                            mVideoView.requestFocus();
                            // A paused video resumes in place. Otherwise a new path is set, and
                            // onPrepared starts playback and closes the cover.
                            if (isPaused) {
                                mVideoView.start();
                                isPaused = false;
                                ListmainDZXSPBM.this.closeloadshowpar(false);
                            } else {
                                // The local name is MD5.getMD5 of the whole URL plus its last
                                // extension; for .../v/a.mp4 that is the returned string followed
                                // by ".mp4". If that file exists it is played, otherwise the URL
                                // is streamed.
                                String tmp_name = MD5.getMD5(ListmainDZXSPBM.this.c_cur_vedioplay_url) + ListmainDZXSPBM.this.c_cur_vedioplay_url.substring(ListmainDZXSPBM.this.c_cur_vedioplay_url.lastIndexOf("."));
                                File tmp_dfile = new File(ListmainDZXSPBM.this.c_cur_vediopath + tmp_name);
                                if (tmp_dfile.exists()) {
                                    mVideoView.setVideoPath(ListmainDZXSPBM.this.c_cur_vediopath + tmp_name);
                                } else {
                                    mVideoView.setVideoPath(m_entity.list_model_http);
                                }
                                isPaused = false;
                            }
                            ListmainDZXSPBM.this.c_cur_fx_title = m_entity.list_model_title;
                            ListmainDZXSPBM.this.c_cur_fx_url = m_entity.list_model_http;
                            if (ListmainDZXSPBM.this.c_cur_fx_url.length() > 0) {
                                // The share URL is the playback URL with c_cur_video_domain
                                // swapped for c_cur_video_fxdomain; for example, a URL starting
                                // with the video domain gets the share domain in its place.
                                ListmainDZXSPBM.this.c_cur_fx_url = ListmainDZXSPBM.this.c_cur_fx_url.replace(((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_video_domain, ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_video_fxdomain);
                            }
                            // Share is offered only for rows with a URL whose list_model_isfs is
                            // "1", or whose list_model_kyjf is non-empty and not "0".
                            if (m_entity.list_model_http.length() > 1 && (m_entity.list_model_isfs.equalsIgnoreCase("1") || (!m_entity.list_model_kyjf.equalsIgnoreCase("0") && m_entity.list_model_kyjf.length() > 0))) {
                                btn_frameviewshow_share.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, final int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
                // Example: firstVisible 12 plus visible 8 gives 20. That equals the threshold of
                // 20, so page 2 is requested and the next trigger moves to 40.
                int _lastItem = firstVisibleItem + visibleItemCount;
                if (_lastItem > 0 && totalItemCount > 0) {
                    if (_lastItem == m_cur_listitemcount) {
                        if (!endOfAlbums) {
                            // The m_cur_listitem check stops repeated callbacks at the same bottom
                            // position. Without a network, nothing is advanced, so the next scroll
                            // retries.
                            if (m_cur_listitem != _lastItem && ((pubapplication) getApplication()).isNetworkAvailable()) {
                                m_cur_listitem = _lastItem;
                                rlay_usermonerylist_footer.setVisibility(View.VISIBLE);
                                // Threshold and page number are bumped before the request, so the
                                // next page fires only after 20 more rows arrive.
                                m_cur_listitemcount = m_cur_listitemcount + 20;
                                coefficient = coefficient + 1;
                                // Kind 2 with tmp_load 0 shows the footer instead of the
                                // full-screen cover, and its reply is appended rather than
                                // replacing the list.
                                load_Thread(2, 0, String.valueOf(coefficient));//2加载，1刷新

                            }
                        }
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {//长按
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ListViewModel m_entity = (ListViewModel) adapter.getItem(position);
                // Long press needs both a row id and a list owner. Only rows with no URL,
                // list_model_kyjf "0" and list_model_isfs "0" can be deleted; the rest get a
                // refusal toast.
                if (m_entity.list_model_id.length() != 0 && c_afferent_user.length() != 0) {
                    if (m_entity.list_model_http.length() == 0 && m_entity.list_model_kyjf.equalsIgnoreCase("0") && m_entity.list_model_isfs.equalsIgnoreCase("0")) {
                        deluserspjlselect(m_entity.list_model_id);
                    } else {
                        ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubToast("对不起，已经定制的或已支付的小视频，不能删除！");
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // The controller is anchored to mVideoView, which onDZVideoInit has already looked up.
        mMediaCtrl = new MediaController(this, false);
        mMediaCtrl.setAnchorView(mVideoView);
        mMediaCtrl.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaCtrl);
        // First load: a refresh (kind 1) of page "1" with the loading cover shown.
        load_Thread(1, 1, "1");//2加载，1刷新

    }

    private void onDZVideoInit() {
        // Closing the player always rewinds, stops, hides the overlay and leaves full screen. The
        // close button, the cover tap and the compress path repeat the same four steps and should
        // stay in step.
        TextView txt_no_frameviewshow = (TextView) viewshowFramelayout.findViewById(R.id.txt_no_frameviewshow);
        txt_no_frameviewshow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = false;
                mVideoView.seekTo(0);
                mVideoView.stopPlayback();
                viewshowFramelayout.setVisibility(View.GONE);
                ListmainDZXSPBM.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        TextView txt_frameviewshow_hint = (TextView) viewshowFramelayout.findViewById(R.id.txt_frameviewshow_hint);
        txt_frameviewshow_hint.setText("下面是您定制的小视频(可以下载到手机上去分享)：");
        ImageButton img_frameviewshow_play = (ImageButton) viewshowFramelayout.findViewById(R.id.img_frameviewshow_play);
        // The overlay's own play button is hidden; playback is started from onPrepared instead.
        img_frameviewshow_play.setVisibility(View.GONE);
        btn_frameviewshow_share = (Button) viewshowFramelayout.findViewById(R.id.btn_frameviewshow_share);
        btn_frameviewshow_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option order comes from send_share_weixin. readweixin treats index 0 as a
                // chat share and any other index as a timeline share.
                MMAlert.showAlert(ListmainDZXSPBM.this, getString(R.string.send_share), getResources().getStringArray(R.array.send_share_weixin), null, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                // A link is sent only when c_cur_sy_isspdzfx is "2"; otherwise the
                                // chat option only shows the download-and-forward instructions.
                                if (((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_sy_isspdzfx.equalsIgnoreCase("2")) {
                                    readweixin(whichButton, c_cur_fx_url, c_cur_fx_title, "我给您转发了一个视频");
                                } else {
                                    ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubDialog(ListmainDZXSPBM.this, "提示", "一、先下载某个小视频到自已的手机上；\n二、然后通过微信发送照片方式选择小视频转发给好友或发到群里。");
                                }
                                break;
                            case 1:
                                if (((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_sy_isspdzfx.equalsIgnoreCase("2")) {
                                    readweixin(whichButton, c_cur_fx_url, c_cur_fx_title, "我给您转发了一个视频");
                                } else {
                                    // The compress-share route needs a downloaded copy, found with
                                    // the same name rule as the item click. On success it opens
                                    // SPYSCL with the file path and c_go_type 1, then stops the
                                    // player so it doesn't keep playing behind the new screen.
                                    if (!((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_jf_iszzfw.equalsIgnoreCase("0")) {
                                        String tmp_name = MD5.getMD5(c_cur_vedioplay_url) + c_cur_vedioplay_url.substring(c_cur_vedioplay_url.lastIndexOf("."));
                                        File tmp_dfile = new File(c_cur_vediopath + tmp_name);
                                        if (tmp_dfile.exists()) {
                                            Intent mainIntent = new Intent(ListmainDZXSPBM.this, SPYSCL.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("c_go_url", c_cur_vediopath + tmp_name);
                                            bundle.putInt("c_go_type", 1);
                                            mainIntent.putExtras(bundle);
                                            startActivity(mainIntent);
                                            isPaused = false;
                                            mVideoView.seekTo(0);
                                            mVideoView.stopPlayback();
                                            viewshowFramelayout.setVisibility(View.GONE);
                                            ListmainDZXSPBM.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                        } else {
                                            ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubDialog(ListmainDZXSPBM.this, "提示", "对不起，请先下载定制的视频才能转发。");
                                        }
                                    } else {
                                        ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubDialog(ListmainDZXSPBM.this, "提示", "一、先下载某个小视频到自已的手机上；\n二、然后通过微信发送照片方式选择小视频转发给好友或发到群里。");
                                    }
                                }
                                break;
                        }
                    }
                });

            }
        });
        btn_frameviewshow_queren = (Button) viewshowFramelayout.findViewById(R.id.btn_frameviewshow_queren);
        // The second button is relabelled to close the player.
        btn_frameviewshow_queren.setText("关闭");
        btn_frameviewshow_queren.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = false;
                mVideoView.seekTo(0);
                mVideoView.stopPlayback();
                viewshowFramelayout.setVisibility(View.GONE);
                ListmainDZXSPBM.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        mVideoView = (VideoView) viewshowFramelayout.findViewById(R.id.vdo_viewshow);
        // On completion the video is rewound and stopped, the cover is closed, and the close
        // button is shown. The share button keeps whatever state the item click gave it.
        mVideoView.setOnCompletionListener(new OnCompletionListener() {//播放完成所作的事件
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoView != null) {
                    mVideoView.seekTo(0);
                    mVideoView.stopPlayback();
                    isPaused = false;
                    ListmainDZXSPBM.this.closeloadshowpar(false);
                    btn_frameviewshow_queren.setVisibility(View.VISIBLE);
                }
            }
        });
        mVideoView.setOnPreparedListener(new OnPreparedListener() {//播放当前状态
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparing can finish after the user has already closed the overlay; checking
                // visibility keeps a closed player from starting.
                if (viewshowFramelayout.getVisibility() == View.VISIBLE) {
                    ListmainDZXSPBM.this.closeloadshowpar(false);
                    mVideoView.start();
                    // The target size keeps the video's aspect ratio and fits the screen's longer
                    // side; a zero video size skips scaling.
                    if (mVideoView.getVideoWidth() > 0 && mVideoView.getVideoHeight() > 0) {
                        int mVideoWidth = mVideoView.getVideoWidth();
                        int mVideoHeight = mVideoView.getVideoHeight();
                        int tmp_Width = 0;
                        int tmp_Height = 0;
                        if (c_screen_w > c_screen_h) {
                            tmp_Height = c_screen_h;
                            if (c_screen_w > mVideoWidth) {
                                // Landscape example: a 1920x1080 screen with a 640x360 video gives
                                // height 1080 and width 1080/360*640 = 1920.
                                tmp_Width = (int) (((double) c_screen_h / (double) mVideoHeight) * (double) mVideoWidth);
                            } else {
                                tmp_Width = c_screen_w;
                            }
                        } else {
                            tmp_Width = c_screen_w;
                            if (c_screen_h > mVideoHeight) {
                                // Portrait example: a 1080x1920 screen with a 720x1280 video gives
                                // width 1080 and height 1080/720*1280 = 1920. A video taller than
                                // the screen gets the full screen height instead.
                                tmp_Height = (int) (((double) c_screen_w / (double) mVideoWidth) * (double) mVideoHeight);
                            } else {
                                tmp_Height = c_screen_h;
                            }
                        }
                        mVideoView.setVideoScale(tmp_Width, tmp_Height);
                    }
                }
            }
        });
    }

    private void onLoadShowInit() {
        // Tapping the cover's background stops and closes the player only while the player is
        // visible. Otherwise the tap does nothing and the cover stays until a load hides it.
        TextView txt_loadshow_background = (TextView) loadshowFramelayout.findViewById(R.id.txt_loadshow_background);
        txt_loadshow_background.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (viewshowFramelayout.getVisibility() == View.VISIBLE) {
                    isPaused = false;
                    mVideoView.seekTo(0);
                    mVideoView.stopPlayback();
                    viewshowFramelayout.setVisibility(View.GONE);
                    ListmainDZXSPBM.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Refresh path: clears the rows, resets paging to page 1 with threshold 20, then parses. A
     * false result shows the no-data panel.
     */
    private void refreshfenglistview(String tmp_xml) {
        flay_usermonerylist_nodata.setVisibility(View.GONE);
        adapter.clean();
        coefficient = 1;
        m_cur_listitem = 0;
        m_cur_listitemcount = 20;
        boolean tmp_aa = webxjdatatoxml(tmp_xml, "20", adapter);
        if (!tmp_aa) {
            flay_usermonerylist_nodata.setVisibility(View.VISIBLE);
        }
        // c_pub_tmp_boolean must be read after webxjdatatoxml, because that call sets it for this
        // page.
        endOfAlbums = ((pubapplication) this.getApplication()).c_pub_tmp_boolean;
        adapter.notifyDataSetChanged();
        // The cover is hidden at once; MSG_LOADBK then also runs closeloadshowpar(false), which
        // hides it again after one second.
        loadshowFramelayout.setVisibility(View.GONE);
        Message msg = new Message();
        msg.what = MSG_LOADBK;
        load_handler.sendMessage(msg);
    }

    /**
     * Load-more path: appends rows without clearing. The parse result is ignored, so the no-data
     * panel is left as it was, and the footer shown by the scroll listener is hidden.
     */
    private void refreshfengnextlistview(String tmp_xml) {//Handler跟新
        webxjdatatoxml(tmp_xml, "20", adapter);
        endOfAlbums = ((pubapplication) this.getApplication()).c_pub_tmp_boolean;
        adapter.notifyDataSetChanged();
        rlay_usermonerylist_footer.setVisibility(View.GONE);
    }

    /**
     * Runs on the load_Thread worker for kind 4. It returns "1" only when the server replies "1";
     * "http_error_400" gives a network toast and any other reply a failure toast, and both return
     * "".
     */
    private String deluserspjldata(String tmp_lb, String tmp_user, String tmp_id) {//删除小视频
        String tmp_return = "";
        // c_ac combines the request kind with GetNowDate(1), and c_ac2 combines the row id with
        // the user, each passed through MD5.lowMD5. The same date goes out as c_acdate.
        String c_ac = MD5.lowMD5("ixvevio_delpuddata_" + tmp_lb + ((pubapplication) this.getApplication()).GetNowDate(1));
        String c_ac2 = MD5.lowMD5("my_xsp_list_" + tmp_id + tmp_user);
        Map<String, String> map = new HashMap<String, String>();
        map.put("c_lb", tmp_lb);
        map.put("c_uid", tmp_user);
        map.put("c_id", tmp_id);
        map.put("c_ac", c_ac);
        map.put("c_ac2", c_ac2);
        map.put("c_acdate", ((pubapplication) this.getApplication()).GetNowDate(1));
        // When c_cur_user_domain is empty it falls back to c_pub_webdomain_m; readwebuserdata uses
        // the same rule.
        String tmp_domain = ((pubapplication) this.getApplication()).c_cur_user_domain;
        if (tmp_domain.length() == 0) {
            tmp_domain = ((pubapplication) this.getApplication()).c_pub_webdomain_m;
        }
        String returnid = pubfunc.sendPostRequest(tmp_domain + ((pubapplication) this.getApplication()).c_del_pubdata_m_url, map, "utf-8", 6);
        if (returnid.equalsIgnoreCase("http_error_400")) {
            ((pubapplication) this.getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
        } else {
            if (returnid.equalsIgnoreCase("1")) {//1成功
                ((pubapplication) this.getApplication()).showpubToast("恭喜，操作成功！");
                tmp_return = "1";
            } else {
                ((pubapplication) this.getApplication()).showpubToast("对不起，操作失败！");
            }
        }
        return tmp_return;
    }

    /**
     * Set by deluserspjlselect before the dialog opens, and read later by the kind-4 worker.
     */
    private String tmp_curdelid;
    /**
     * Only item 0 of the dialog list deletes. It needs a signed-in user who is also the owner of
     * the list being viewed.
     */
    DialogInterface.OnClickListener spjldel_select = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    if (((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_cur_user.length() == 0) {
                        ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubToast("您还没有登陆，不能删除！");
                    } else {
                        if (((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_cur_user.equalsIgnoreCase(c_afferent_user)) {
                            // Kind 4 with the cover shown; load_handler refreshes the list only
                            // when the reply is "1".
                            load_Thread(4, 1, "1");//4删除,2加载，1刷新
                        } else {
                            ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubToast("对不起，不是您定制的小视频，不能删除！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a one-item action list. Cancel just closes the dialog.
     */
    private void deluserspjlselect(String tmp_id) {//提示删除
        tmp_curdelid = tmp_id;
        String[] choices = {"删除记录"};
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_more).setTitle("提示").setItems(choices, spjldel_select).setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Created with the activity, so messages are handled on the main thread. Its what codes are
     * the tmp_lb kinds passed to load_Thread, plus MSG_LOADBK.
     */
    private Handler load_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String tmp_xml;
            switch (msg.what) {
                case 1:// 刷新
                    tmp_xml = msg.getData().getString("msg_a");
                    refreshfenglistview(tmp_xml);
                    break;
                case 2:
                    // 加载更多
                    tmp_xml = msg.getData().getString("msg_a");
                    refreshfengnextlistview(tmp_xml);
                    break;
                case 4:// 删除
                    // Only a successful delete reloads the list, as a full refresh with the cover.
                    if (msg.getData().getString("msg_a").equalsIgnoreCase("1")) {
                        load_Thread(1, 1, "1");//4删除,2加载，1刷新
                    }
                    break;
                case MSG_LOADBK:// loading消息
                    ListmainDZXSPBM.this.closeloadshowpar(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * tmp_lb is the kind (1 refresh, 2 load more, 4 delete), tmp_load 1 shows the full-screen
     * cover, and tmp_page is the page string sent to the server. Without a network only a toast is
     * shown.
     */
    private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
        if (((pubapplication) ListmainDZXSPBM.this.getApplication()).isNetworkAvailable()) {
            cur_tmp_returnxml = "";
            if (tmp_load == 1) {
                ListmainDZXSPBM.this.closeloadshowpar(true);
            }
            switch (tmp_lb) {
                case 1:
                    // A refresh clears endOfAlbums before the request, so the new list can page
                    // again.
                    endOfAlbums = false;
                    break;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepares a Looper for this worker before the requests run. Quitting it
                    // before loop() makes loop() return at once, so the thread ends after sending.
                    Looper.prepare();
                    Message msg = new Message();
                    msg.what = tmp_lb;
                    Bundle bundle = new Bundle();
                    switch (tmp_lb) {
                        case 1:// 刷新
                        case 2:// 加载更多
                            // The first attempt sends an empty c_randomize; an empty reply (error
                            // or exception) is retried once with "1". A second empty reply is
                            // still passed on; parsing then fails, which sets the end flag, and a
                            // refresh shows the no-data panel.
                            String tmp_returnxml = readwebuserdata("39", c_afferent_user, "20", tmp_page, 0, "");
                            if (tmp_returnxml.length() < 1) {
                                tmp_returnxml = readwebuserdata("39", c_afferent_user, "20", tmp_page, 0, "1");
                            }
                            bundle.putString("msg_a", tmp_returnxml);
                            msg.setData(bundle);
                            break;
                        case 4:// 删除
                            cur_tmp_returnxml = deluserspjldata("12", ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_cur_user, tmp_curdelid);
                            bundle.putString("msg_a", cur_tmp_returnxml);
                            msg.setData(bundle);
                            break;
                    }
                    // msg.what is the kind, so load_handler routes the reply to the refresh,
                    // append or delete branch.
                    load_handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            t.start();
        } else {
            ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    /**
     * Posts a list request and returns the reply body, or "" on the error marker or any exception.
     * tmp_readnum 1 enables the error toast; this class passes 0.
     */
    private String readwebuserdata(String tmp_lb, String tmp_uid, String tmp_num, String tmp_page, int tmp_readnum, String tmp_rand) {
        String tmp_return = "";
        try {
            String c_ac = MD5.lowMD5("ixvevio_pubdata_" + ((pubapplication) ListmainDZXSPBM.this.getApplication()).GetNowDate(1));
            String c_ac2 = MD5.lowMD5("wyx_dzxspbm_" + tmp_lb + tmp_uid + "a" + getResources().getString(R.string.name_lm));
            Map<String, String> map = new HashMap<String, String>();
            map.put("c_lb", tmp_lb);
            map.put("c_uid", tmp_uid);
            // Only the enterprise type (c_afferent_type "2") adds c_flag=1.
            if (c_afferent_type.equalsIgnoreCase("2")) {
                map.put("c_flag", "1");
            }
            map.put("i_num", tmp_num);
            map.put("page", tmp_page);
            map.put("c_app", "a" + getResources().getString(R.string.name_lm));
            map.put("c_ac", c_ac);
            map.put("c_ac2", c_ac2);
            map.put("c_acdate", ((pubapplication) ListmainDZXSPBM.this.getApplication()).GetNowDate(1));
            map.put("c_randomize", tmp_rand);
            String tmp_url = ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_user_domain;
            if (tmp_url.length() == 0) {
                tmp_url = ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_webdomain_m;
            }
            tmp_return = pubfunc.sendPostRequest(tmp_url + ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_read_pubxml_url, map, "utf-8", 6);
            // The error marker is turned into "", so load_Thread treats it like any empty reply
            // and retries.
            if (tmp_return.equalsIgnoreCase("http_error_400")) {
                if (tmp_readnum == 1) {
                    ((pubapplication) ListmainDZXSPBM.this.getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
                }
                tmp_return = "";
            }
        } catch (Exception e) {
            tmp_return = "";
        }
        return tmp_return;
    }

    /**
     * Returns true only when date_count is not "0" and at least one lists element exists. It also
     * sets c_pub_tmp_boolean as the end-of-list flag.
     */
    private boolean webxjdatatoxml(String tmp_xml, String tmp_num, ListMasterAdapter adapter) {
        boolean tmp_return = false;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // 禁止DOCTYPE，防止外部实体
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception e) {
            }
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // The reply is turned into bytes with the platform default charset before parsing.
            InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
            Document doc = builder.parse(xmlss);
            Element root = doc.getDocumentElement();
            // A missing date_count throws into the outer catch, which returns false and sets the
            // end flag to true.
            String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
            if (!date_count.equalsIgnoreCase("0")) {
                NodeList books = root.getElementsByTagName("lists");
                if (books.getLength() > 0) {
                    for (int i = 0; i < books.getLength(); i++) {
                        Element book = (Element) books.item(i);
                        // Each row has its own try: a missing child tag skips just that row, the
                        // others are still added, and the method still returns true.
                        try {
                        String db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
                        String db_linkid = book.getElementsByTagName("c_linkid").item(0).getFirstChild().getNodeValue();
                        String db_text = book.getElementsByTagName("c_adtxt").item(0).getFirstChild().getNodeValue();
                        String db_price = book.getElementsByTagName("c_yjprice").item(0).getFirstChild().getNodeValue();
                        String db_zfprice = book.getElementsByTagName("c_zfprice").item(0).getFirstChild().getNodeValue();
                        String db_url = book.getElementsByTagName("c_url").item(0).getFirstChild().getNodeValue();
                        String db_date = book.getElementsByTagName("c_date").item(0).getFirstChild().getNodeValue();
                        String db_flag = book.getElementsByTagName("c_flag").item(0).getFirstChild().getNodeValue();
                        String db_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
                        String db_zzfs = book.getElementsByTagName("c_zzfs").item(0).getFirstChild().getNodeValue();
                        String db_dzyy = book.getElementsByTagName("c_dzyy").item(0).getFirstChild().getNodeValue();
                        // URLs of length 2 to 4 without ".mp4" are cleared. Longer ones lose
                        // "wyx_" and have their last six characters swapped in two halves:
                        // "abcdefghij" becomes "abcdhijefg", then c_cur_video_domain +
                        // "abcd/abcdhijefg.mp4".
                        if (db_url.length() > 1 && db_url.indexOf(".mp4") <= 0) {
                            if (db_url.length() < 5) {
                                db_url = "";
                            } else {
                                db_url = db_url.replace("wyx_", "");
                                String db_aa = db_url.substring(db_url.length() - 3, db_url.length());
                                String db_bb = db_url.substring(db_url.length() - 6, db_url.length() - 3);
                                db_url = db_url.substring(0, db_url.length() - 6);
                                db_url = db_url + db_aa + db_bb;
                                db_url = ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_video_domain + db_url.substring(0, 4) + "/" + db_url + ".mp4";
                            }
                        }
                        // "0" means no URL. Rows with an empty URL can't be clicked and are the
                        // only candidates for deletion.
                        if (db_url.equalsIgnoreCase("0")) {
                            db_url = "";
                        }
                        // A c_dzyy of "0" is passed to the adapter as an empty string.
                        if (db_dzyy.equalsIgnoreCase("0")) {
                            db_dzyy = "";
                        }
                        adapter.addDZCSPBMListView(15, db_id, db_linkid, c_afferent_user, db_text, db_url, db_price, db_zfprice, db_date, db_flag, db_type, db_zzfs, "", db_dzyy);
                        } catch (Exception e) {
                        }
                    }
                    tmp_return = true;
                } else {
                    tmp_return = false;
                }
            }
            // date_count and tmp_num are compared as strings: "20" means more pages may follow
            // (flag false), while "7" or any other value marks the end (flag true).
            if (!tmp_num.equalsIgnoreCase(date_count)) {
                ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_tmp_boolean = true;
            } else {
                ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_tmp_boolean = false;
            }
        } catch (Exception e) {
            ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_tmp_boolean = true;
        }
        return tmp_return;
    }

    /**
     * whichButton 0 shares to a chat, any other value to the timeline. c_pub_wxfxfs_flag "0" uses
     * the SDK message, and any other value uses system share intents.
     */
    private void readweixin(int whichButton, String tmp_url, String tmp_title, String tmp_description) {
        //检查是否存在微信
        if (((pubapplication) this.getApplication()).checkApkExist(this, "com.tencent.mm")) {
            // If the package check fails, only a toast is shown.
            if (((pubapplication) this.getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("0")) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = tmp_url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = tmp_title;
                msg.description = tmp_description;
                // The previous thumbnail is recycled before a new one is decoded, so shares don't
                // pile up bitmaps.
                if (wx_thumb != null && !wx_thumb.isRecycled()) {
                    wx_thumb.recycle();
                    wx_thumb = null;
                }
                try {
                    // The user's local picture is decoded at 80x80 when its path has more than one
                    // character. Failures are ignored, and the app icon is used instead.
                    if (((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_cur_locpic.length() > 1) {
                        wx_thumb = ((pubapplication) ListmainDZXSPBM.this.getApplication()).PicdecodeFile_5(((pubapplication) ListmainDZXSPBM.this.getApplication()).c_pub_cur_locpic, 80, 80);
                    }
                } catch (Exception e) {
                }
                if (wx_thumb == null) {
                    wx_thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                }
                msg.thumbData = ((pubapplication) this.getApplication()).bmpToByteArray(wx_thumb, false, 1, 90);
                // With no pending weixin_bundle, the app sends its own request and records
                // c_cur_baike_sherelb (1 for chat, 2 for timeline). With a bundle, it answers that
                // request with the message and finishes this screen.
                if (((pubapplication) this.getApplication()).weixin_bundle == null) {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = ((pubapplication) this.getApplication()).weixin_buildTransaction("webpage");
                    req.message = msg;
                    if (whichButton == 0) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;//会话
                        ((pubapplication) this.getApplication()).c_cur_baike_sherelb = 1;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
                        ((pubapplication) this.getApplication()).c_cur_baike_sherelb = 2;
                    }
                    weixin_api.sendReq(req);
                } else {
                    GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                    resp.transaction = ((pubapplication) this.getApplication()).weixin_getTransaction();
                    resp.message = msg;
                    weixin_api.sendResp(resp);
                    this.finish();
                }
            } else {
                ((pubapplication) this.getApplication()).showpubToast("正在调用微信分享，请稍等...");
                // The chat intent sends the link as plain text. The timeline intent needs an image
                // Uri, so the app icon is first inserted into MediaStore and the link goes in the
                // Kdescription extra.
                if (whichButton == 0) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, tmp_url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    Uri msg_uri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.icon), null, null));
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.setFlags(0x10000001);
                    intent.putExtra("Kdescription", tmp_url);
                    intent.putExtra("android.intent.extra.STREAM", msg_uri);
                    startActivity(intent);
                }
            }
        } else {
            ((pubapplication) this.getApplication()).showpubToast("您还没有安装微信，无法分享！");
        }
    }

    /**
     * true shows the cover at once. false hides it after 1000 ms, posted on the calling thread's
     * Handler.
     */
    private void closeloadshowpar(boolean b_flag) {
        if (b_flag) {
            ///打开
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            ///关闭
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        // TOP_SHOW_HEIGHT is static on PullRefreshLayout, so it is set again each time this screen
        // comes back.
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
        // c_cur_tmp_zfshow_flag triggers one refresh with the cover and is then cleared, so the
        // reload happens once per set.
        if (((pubapplication) this.getApplication()).c_cur_tmp_zfshow_flag) {
            load_Thread(1, 1, "1");//2加载，1刷新
            ((pubapplication) ListmainDZXSPBM.this.getApplication()).c_cur_tmp_zfshow_flag = false;
        }
        super.onResume();
        // The analytics onResume/onPause calls are made in pairs with the lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    ///刷新使用
    private void pull_dataloaded() {
        // Runs only while a pull refresh is in progress. It restores the arrow, hides the
        // progress, and resets the text depending on whether the list is still pulled out.
        if (mInLoading) {
            mInLoading = false;
            // load finished, run the following lines.
            mPullLayout.setEnableStopInActionView(false);
            mPullLayout.hideActionView();
            mActionImage.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            if (mPullLayout.isPullOut()) {
                mActionText.setText(R.string.note_pull_refresh);
                // up-arrow
                mActionImage.clearAnimation();
                mActionImage.startAnimation(mRotateUpAnimation);
            } else {
                mActionText.setText(R.string.note_pull_down);
            }
            // The "updated at" text uses GetNowDate(2).
            mTimeText.setText(getString(R.string.note_update_at, ((pubapplication) ListmainDZXSPBM.this.getApplication()).GetNowDate(2)));
        }
    }

    /**
     * MSG_LOADING starts a refresh and schedules MSG_LOADED for 1000 ms later. The header
     * therefore closes one second after the start, whether or not the request has finished.
     */
    private Handler pull_mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING:
                    load_Thread(1, 1, "1");//2加载，1刷新
                    sendEmptyMessageDelayed(MSG_LOADED, 1000);
                    break;

                case MSG_LOADED:
                    pull_dataloaded();
                    break;
            }
        }
    };

    @Override
    public void onPullOut() {
        // Pulled past the threshold: switch to the release text and turn the arrow up, unless a
        // refresh is already running.
        if (!mInLoading) {
            mActionText.setText(R.string.note_pull_refresh);
            // up-arrow
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateUpAnimation);
        }
    }

    @Override
    public void onPullIn() {
        // Pulled back under the threshold: restore the pull text and turn the arrow down, unless a
        // refresh is running.
        if (!mInLoading) {
            mActionText.setText(R.string.note_pull_down);
            // down-arrow
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateDownAnimation);
        }
    }

    @Override
    public void onShow() {
        // Do nothing if invokes the onShow method
    }

    @Override
    public void onHide() {
        // Do nothing if invokes the onHide method
    }

    @Override
    public void onSnapToTop() {
        // the header view has been shown.
        if (!mInLoading) {
            // Entering the loading state here blocks a second refresh until pull_dataloaded clears
            // mInLoading. The action view stays open meanwhile.
            mInLoading = true;
            mPullLayout.setEnableStopInActionView(true);
            mActionImage.clearAnimation();
            mActionImage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mActionText.setText(R.string.note_pull_loading);
            pull_mHandler.sendEmptyMessage(MSG_LOADING);
        }
    }
}
