/*
 * Settings screen for the signed-in user. On create it sends a user with an empty current-user
 * value to UserLogin and finishes. Otherwise it lays a hidden loading overlay over the page and
 * wires click handlers. These open the profile and password editors, clear local caches and stored
 * preferences, open the feedback and help pages, open the store listing, log out and open the
 * update download. Every handler reads and writes session values kept on the shared pubapplication
 * instance. closeloadshowpar shows the overlay before a navigation and hides it one second after
 * the next screen starts.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserSet extends Activity {
    //————————————————定义全局变量———————————————————
    boolean tmp_update_falg = true;

    /**
     * Looked up in onCreate; kept as fields so they stay reachable after setup.
     */
    ScrollView scroll_userset_view;
    TextView txt_userset_logohint;

    // 个人中心等待窗体页面变量
    private View loadshowFramelayout = null;

    //返回上一页，修改用户资料状态
    private final int RETURN_USER_UPDATE_CODE = 1001;
    //返回上一页，修改密码状态
    private final int RETURN_USER_PASS_CODE = 1002;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userset);

        // 增加当前activity到pub系统
        pubapplication.getInstance().addActivity(this);
        // StrictMode exists from API 11 on. The thread policy only logs disk and network use on
        // the main thread. The VM policy kills the process when a SQLite object is leaked.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                    .build());
        }

        // 未登录时转到登录页面
        if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
            // The return below stops the view wiring from running on an activity that is already
            // finishing and has no logged-in user.
            Intent mainIntent = new Intent();
            mainIntent.setClass(UserSet.this, UserLogin.class);
            startActivity(mainIntent);
            finish();
            return;
        }

        mContext = getApplicationContext(); //获取当前上下文

        //这几行代码用于显示下面的页面在加载动画加载页面
        loadshowFramelayout = super.getLayoutInflater().inflate( R.layout.loadshow, null);
        // The overlay is inflated with no parent and then added to fill the root RelativeLayout,
        // so when shown it covers the whole page; it starts hidden.
        RelativeLayout userset_RLayout = (RelativeLayout) findViewById(R.id.userset_RLayout);
        userset_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);    //隐藏进度条

        scroll_userset_view = (ScrollView) findViewById(R.id.scroll_userset_view);
        txt_userset_logohint = (TextView) findViewById(R.id.txt_userset_logohint);
        // The hint next to the avatar only shows while the user has no picture.
        if (((pubapplication) getApplication()).c_pub_cur_pic.length() != 0) {
            txt_userset_logohint.setVisibility(View.GONE);
        }

        TextView txt_userset_version = (TextView) findViewById(R.id.txt_userset_version);
        txt_userset_version.setText("当前版本 "
                + this.getResources().getString(R.string.version));

        ImageView img_userset_return = (ImageView) findViewById(R.id.img_userset_return);// 返回一上页面
        img_userset_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出自动更新用户信息
                if (!tmp_update_falg) {
                    //等待动画
                    closeloadshowpar(true);
                    // This runs between showing and scheduling the hide of the overlay. The post
                    // goes out on the click thread before finish.
                    saveuserinfodata(
                            ((pubapplication) getApplication()).c_pub_cur_user);
                    //取消等待动画
                    closeloadshowpar(false);
                }
                finish();
            }
        });

        Button btn_userset_myadd = (Button) findViewById(R.id.btn_userset_myadd);// 我的受访单位
        // An invisible view takes no clicks, so this handler only matters if the button is made
        // visible elsewhere. It still checks for a logged-in user.
        btn_userset_myadd.setVisibility(View.INVISIBLE);
        btn_userset_myadd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
                    Intent mainIntent = new Intent(UserSet.this,
                            ListmainMy.class);
                    startActivity(mainIntent);
                } else {
                    ((pubapplication) getApplication()).showpubToast("您还没有登录，请先注册登录才能使用！");
                }
            }
        });

        LinearLayout lay_userset_zlwh = (LinearLayout) findViewById(R.id.lay_userset_zlwh);// 个人资料维护
        lay_userset_zlwh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //等待动画
                closeloadshowpar(true);
                //进入用户资料维护页面
                Intent mainIntent = new Intent();
                mainIntent.setClass(UserSet.this, UserUpdate.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
                bundle.putString("c_username", ((pubapplication) getApplication()).c_pub_cur_name);
                bundle.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
                bundle.putString("c_rsgy", ((pubapplication) getApplication()).c_pub_cur_rsgy);
                // c_lb tells UserUpdate which mode to open in: 1 here for profile data, 2 in the
                // password handler below, which also omits c_rsgy.
                bundle.putInt("c_lb",1);
                mainIntent.putExtras(bundle);
                // The request code lets onActivityResult tell a profile-edit return from a
                // password return.
                startActivityForResult(mainIntent,RETURN_USER_UPDATE_CODE);
                //隐藏等待动画
                closeloadshowpar(false);
            }
        });

        LinearLayout lay_userset_xgmm = (LinearLayout) findViewById(R.id.lay_userset_xgmm);// 修改密码
        lay_userset_xgmm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //等待动画
                closeloadshowpar(true);
                //进入用户密码维护页面
                Intent mainIntent = new Intent();
                mainIntent.setClass(UserSet.this, UserUpdate.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
                bundle.putString("c_username",((pubapplication) getApplication()).c_pub_cur_name);
                bundle.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
                bundle.putInt("c_lb", 2);
                mainIntent.putExtras(bundle);
                startActivityForResult(mainIntent,RETURN_USER_PASS_CODE);
                //隐藏等待动画
                closeloadshowpar(false);
            }
        });

        LinearLayout lay_userset_clear = (LinearLayout) findViewById(R.id.lay_userset_clear);// 缓存清除
        lay_userset_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除数据库wyx_jfmobuser表记录
                SQLiteDatabase db = ((pubapplication) getApplication()).pub_mOpenHelper.getWritableDatabase();
                String strsql = "Delete FROM wyx_jfmobuser";
                try {
                    db.execSQL(strsql);
                } catch (SQLException e) {

                }
                ((pubapplication) getApplication()).clearCacheFolder(
                        getApplicationContext().getCacheDir(),
                        System.currentTimeMillis()); //清除缓存
                //清除图片
                ((pubapplication) getApplication()).deleteAllFiles(new File(((pubapplication) getApplication()).PIC_TEMP_PATH)); // 删除手机缓存目录下的所以图纸文件
                ((pubapplication) getApplication()).deleteAllFiles(new File(((pubapplication) getApplication()).PIC_TEMP_PATH_MOB));//删除默认路径下面图片

                // Removes the WebView storage databases by name from the app context.
                getApplicationContext().deleteDatabase("webview.db");
                getApplicationContext().deleteDatabase("webviewCache.db");

                // Four preference files are emptied in turn. commit writes each one synchronously
                // before the success toast appears.
                SharedPreferences tmp_cur_preferences = getSharedPreferences("tmp_create_mp4", MODE_PRIVATE);
                SharedPreferences.Editor editor = tmp_cur_preferences .edit();
                editor.clear();
                editor.commit();
                SharedPreferences tmp_cur_preferences2 = getSharedPreferences("tmp_pay", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = tmp_cur_preferences2.edit();
                editor2.clear();
                editor2.commit();
                SharedPreferences tmp_cur_preferences3 = getSharedPreferences("Hlcj_Page", MODE_PRIVATE);
                SharedPreferences.Editor editor3 = tmp_cur_preferences3.edit();
                editor3.clear();
                editor3.commit();
                SharedPreferences tmp_cur_preferences4 = getSharedPreferences("LatLngText", MODE_PRIVATE);
                SharedPreferences.Editor editor4 = tmp_cur_preferences4.edit();
                editor4.clear();
                editor4.commit();

                ((pubapplication) getApplication()).showpubToast("缓存清除成功！");
            }
        });

        LinearLayout lay_userset_xxfk = (LinearLayout) findViewById(R.id.lay_userset_xxfk);// 意见反馈
        lay_userset_xxfk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //等待动画
                closeloadshowpar(true);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(UserSet.this, UserYjfk.class);
                // Empty text, zero and empty URL are passed so UserYjfk opens with no preset
                // target.
                bundle.putString("c_go_txt", "");
                bundle.putInt("c_go_lm", 0);
                bundle.putString("c_go_url", "");
                intent.putExtras(bundle);
                startActivity(intent);
                //隐藏等待动画
                closeloadshowpar(false);
            }
        });

        LinearLayout lay_userset_zmsjs = (LinearLayout) findViewById(R.id.lay_userset_zmsjs);// 帮助说明
        lay_userset_zmsjs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String tmp_c_ac = "";
                String tmp_weburl = "";
                String tmp_url = "";
                tmp_weburl = ((pubapplication) getApplication()).c_cur_user_domain;
                // The user's own domain is used when set; otherwise the public mobile domain is
                // the fallback. saveuserinfodata uses the same rule.
                if (tmp_weburl.length() == 0) {
                    tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
                }
                tmp_c_ac = "wyx_zmsjs_"+((pubapplication) getApplication()).c_pub_cur_user
                        +"a"+UserSet.this.getResources().getString(R.string.name_lm);
                // The access value is the lowMD5 of "wyx_zmsjs_" + user + "a" + name_lm. For user
                // "u1" and name_lm "X", "wyx_zmsjs_u1aX" is hashed, and the URL becomes domain +
                // help path + "?c_uid=u1&c_app=aX&c_ac=<hash>". None of the parts are URL-encoded.
                tmp_c_ac = MD5.lowMD5(tmp_c_ac);
                tmp_url = tmp_weburl
                        + ((pubapplication) getApplication()).c_wyx_help_zmsjs +"?c_uid="
                        +((pubapplication) getApplication()).c_pub_cur_user
                        +"&c_app=a"+UserSet.this.getResources().getString(R.string.name_lm)+"&c_ac="+tmp_c_ac;
                callopenwebtwo(tmp_url);
            }
        });

        LinearLayout lay_userset_scpl = (LinearLayout) findViewById(R.id.lay_userset_scpl);// 应用评论
        lay_userset_scpl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //跳转到应用市场中该应用的页面
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    // NEW_TASK starts the store app in its own task. If no activity handles
                    // market: URIs, the exception is caught and a toast is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
                }
            }
        });

        Button btn_userset_exit = (Button) findViewById(R.id.btn_userset_exit);// 安全退出
        btn_userset_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen only closes when userlogout reports success; otherwise it stays open.
                boolean tmp_return = ((pubapplication) getApplication()).userlogout();//退出注销
                if (tmp_return) {
                    finish();
                }
            }
        });

        LinearLayout lay_userset_uphint = (LinearLayout) findViewById(R.id.lay_userset_uphint);
        // The upgrade hint row shows only when the update mode is "2", compared ignoring case.
        if (((pubapplication) getApplication()).c_pub_App_updatemode.equalsIgnoreCase("2")) {
            lay_userset_uphint.setVisibility(View.VISIBLE);
        } else {
            lay_userset_uphint.setVisibility(View.GONE);
        }

        Button btn_userset_update = (Button) findViewById(R.id.btn_userset_update);// 版本更新
        btn_userset_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((pubapplication) getApplication()).isNetworkAvailable()) {
                    // The download address is the update host joined with the file name and handed
                    // to whatever app views that URI. Without a network, only the toast appears.
                    Uri weburi = Uri.parse(((pubapplication) getApplication()).updatehttp + ((pubapplication) getApplication()).down_file);
                    Intent webintent = new Intent(Intent.ACTION_VIEW, weburi);
                    startActivity(webintent);
                } else {
                    ((pubapplication) getApplication()).showpubToast(UserSet.this
                            .getResources().getString(R.string.net_message));
                }
            }
        });

    }

// 增加用户信息更新
    private void saveuserinfodata(final String tmp_user) {
    //绑定账号数据拼接
    String tmp_text = "";
    // Builds "type:id;" pairs for the bound accounts, skipping any id of one character or less.
    // For example, wxid "abc" with the other two empty gives "1:abc;", and all three empty gives
    // "".
    if (((pubapplication) getApplication()).c_pub_cur_wxid.length()>1){
        tmp_text = tmp_text +"1:"+((pubapplication) getApplication()).c_pub_cur_wxid+";";
    }
    if (((pubapplication) getApplication()).c_pub_cur_swb_uid.length()>1){
        tmp_text = tmp_text +"2:"+((pubapplication) getApplication()).c_pub_cur_swb_uid+";";
    }
    if (((pubapplication) getApplication()).c_pub_cur_qwb_user.length()>1){
        tmp_text = tmp_text +"3:"+((pubapplication) getApplication()).c_pub_cur_qwb_user+";";
    }
    //post 提交用户信息更新
    Map<String, String> map = new HashMap<String, String>();
    map.put("c_model", "2");
    map.put("cuserno", tmp_user);
    map.put("cYahoo", tmp_text); //编号类型:编号值;编号类型:编号值
    map.put("c_ac", "YOUR_ACCESS_CODE");
    String tmp_domain = ((pubapplication) getApplication()).c_cur_user_domain;
    if (tmp_domain.length() == 0) {
        tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
    }
    // The target is the chosen domain plus the user-update path. The map is sent as utf-8 with the
    // extra argument 6.
    pubfunc.sendPostRequest(tmp_domain
            + ((pubapplication) getApplication()).c_update_user_url, map,
            "utf-8", 6); //提交用户信息更新
}

    //调用web-URL
    private void callopenwebtwo(String c_url) {
        // With no network, only a toast is shown and WebShow is not started.
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            //等待动画
            closeloadshowpar(true);
            Intent intent = new Intent();
            /* 指定intent要启动的类 */
            intent.setClass(UserSet.this, WebShow.class);
            Bundle bundle = new Bundle();
            bundle.putString("c_cur_url", c_url);
            // The user, area and share fields are sent empty or zero, so WebShow gets only the
            // URL; c_cur_wzgrade is "0".
            bundle.putString("c_cur_user", "");
            bundle.putString("c_cur_username", "");
            bundle.putString("c_cur_userpic", "");
            bundle.putString("c_cur_usersex", "");
            bundle.putString("c_cur_area", "");
            bundle.putString("c_cur_areaname", "");
            bundle.putString("c_cur_wzgrade", "0");
            bundle.putInt("c_share", 0);
            bundle.putString("c_share_pic", "");
            bundle.putInt("c_share_sort", 0);
            bundle.putInt("c_share_ms", 0);
            intent.putExtras(bundle);
            startActivity(intent);
            //隐藏等待动画
            closeloadshowpar(false);
        } else {
            ((pubapplication) getApplication()).showpubToast(this.getResources()
                    .getString(R.string.net_message));
        }
    }

    // 进行显示正在加载的画面
    private void closeloadshowpar(boolean b_flag) {
        // true shows the overlay at once. false hides it after a 1000 ms delay through a Handler
        // on the calling thread's looper, so it stays over the page while the next activity opens.
        if (b_flag) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                };
            }, 1000);
        }
    }

    Context mContext = null;
    /**
     * Any message delivered here hides the overlay, after the same one-second delay.
     */
    private Handler load_handler = new Handler() {//处理信息
        @Override public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            closeloadshowpar(false);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the password-change code has a case, and it does nothing; no result data is read
        // for either request code.
        switch (requestCode){
            case RETURN_USER_PASS_CODE:

                break;
        }

        // The base class is called for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
