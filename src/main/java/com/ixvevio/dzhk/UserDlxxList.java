/*
 * Shows the signed-in user's downline members in a paged list fetched by HTTP POST and parsed from
 * XML, and lets the user transfer an item to one member or send a member's account through WeChat.
 * Network work runs on worker threads that each prepare a Looper and report back to load_handler
 * on the main thread with what codes 1 (replace list), 2 (append page), 4 (transfer done) or 99,
 * while pull_mHandler drives the pull-to-refresh header. Paging state lives in coefficient,
 * m_cur_listitem, m_cur_listitemcount and endOfAlbums; each full refresh resets it and the scroll
 * listener advances it. A successful transfer sets cur_tmp_zrzt, which hides every transfer button
 * and makes leaving the screen return RESULT_OK.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements both pull listener interfaces itself, so PullRefreshLayout reports pull gestures and
 * snap-to-top straight to this activity.
 */
public class UserDlxxList extends Activity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener
{
  private static final int MSG_LOADING = 1;
  /**
   * 1 opens the screen in transfer mode for the item described by the other afferent fields; any
   * other value shows the plain downline list with the invite button.
   */
  private int c_afferent_lb = 0;
  private String c_afferent_type = "";
  private String c_afferent_atid = "";
  private String c_afferent_cjid = "";
  private String c_afferent_title = "";
  private String cur_tmp_returnxml = "";
  /**
   * Set only after the server confirms a transfer. It hides transfer buttons in getView and makes
   * back or return finish with RESULT_OK.
   */
  private boolean cur_tmp_zrzt = false;
  /**
   * Loopers of the worker threads started by load_Thread; each thread stays in Looper.loop until
   * onDestroy quits it. Workers add here while onDestroy iterates, and both use the Vector's own
   * lock.
   */
  private Vector<Looper> load_loopers = new Vector<Looper>();
  /**
   * Created on the main thread, so handleMessage runs there and may touch views; worker threads
   * only post to it.
   */
  private Handler load_handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        // Page-1 reply: replaces the whole list.
        case 1:
          String tmp_xml = msg.getData().getString("msg_a");
          UserDlxxList.this.refreshdlxxlistview(tmp_xml);
          break;
        // Later-page reply: appended to the existing rows.
        case 2:
          String tmp_xml2 = msg.getData().getString("msg_a");
          UserDlxxList.this.refreshdlxxnextlistview(tmp_xml2);
          break;
        // Sent by the worker once a transfer request returns, whatever its outcome, to hide the
        // loading overlay.
        case 4:
          UserDlxxList.this.closeloadshowpar(false);
          break;
        // Sent by saveqjzrdata on success; the redraw lets getView hide the transfer buttons now
        // that cur_tmp_zrzt is true.
        case 5:
          adapter.notifyDataSetChanged();
          break;
        case 99:
          UserDlxxList.this.closeloadshowpar(false);
          break;
      }
    }
  };
  private View loadshowFramelayout = null;
  /**
   * Page number last requested. It is 1 after a refresh and is incremented before each next-page
   * load.
   */
  private int coefficient = 1;
  /**
   * Visible-end position that already triggered a page load, so repeated onScroll calls at the
   * same spot request that page only once.
   */
  private int m_cur_listitem = 0;
  /**
   * Row count at which the next page is requested: 20, 40, 60 and so on, matching pages of 20.
   */
  private int m_cur_listitemcount = 20;
  /**
   * True once a reply's date_count differs from 20; it stops further next-page loads until a
   * refresh clears it.
   */
  private boolean endOfAlbums = false;
  /**
   * Same value as the what code that load_handler uses to hide the overlay after a refresh.
   */
  private final int MSG_LOADBK = 99;
  /**
   * True from snap-to-top until pull_dataloaded restores the header. While true it blocks header
   * text changes and a second refresh.
   */
  private boolean mInLoading = false;
  private View mProgress;
  private View mActionImage;
  private TextView mActionText;
  private TextView mTimeText;
  private Animation mRotateUpAnimation;
  private Animation mRotateDownAnimation;
  private PullRefreshLayout mPullLayout;
  private static final int MSG_LOADED = 2;
  DLTGAdapter adapter;
  ListView mListView;
  RelativeLayout rlay_usermonerylist_footer;
  FrameLayout flay_usermonerylist_nodata;
  private IWXAPI weixin_api;
  /**
   * Drives pull-to-refresh. What 1 starts a page-1 reload and schedules what 2 one second later to
   * reset the header, regardless of when the data actually arrives.
   */
  private Handler pull_mHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        case 1:
          UserDlxxList.this.load_Thread(1, 1, "1", "", "", "", "", "");
          sendEmptyMessageDelayed(2, 1000L);
          break;
        case 2:
          UserDlxxList.this.pull_dataloaded();
          break;
      }
    }
  };

  public void onCreate(Bundle savedInstanceState)
  {
    // Feature 1 is no title bar; it must be requested before setContentView.
    requestWindowFeature(1);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.usermonerylist);

    pubapplication.getInstance().addActivity(this);
    // StrictMode checks apply only above API 10. Disk and network use on the main thread is
    // logged, and leaked SQLite objects kill the process.
    if (Build.VERSION.SDK_INT > 10)
    {
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());

      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
    }

    // Without a signed-in user the screen opens the login activity and finishes, returning before
    // any extras are read or views are set up.
    if (((pubapplication)getApplication()).c_pub_cur_user.length() == 0)
    {
      Intent mainIntent = new Intent();
      mainIntent.setClass(this, UserLogin.class);
      startActivity(mainIntent);
      finish();
      return;
    }
    // The caller must pass these extras. c_go_lb selects transfer mode when it is 1; the other
    // strings describe the item to transfer and are copied into every row.
    Bundle bundle = getIntent().getExtras();
    this.c_afferent_lb = bundle.getInt("c_go_lb");
    this.c_afferent_type = bundle.getString("c_go_type");
    this.c_afferent_atid = bundle.getString("c_go_atid");
    this.c_afferent_cjid = bundle.getString("c_go_cjid");
    this.c_afferent_title = bundle.getString("c_go_title");
    onInit();
  }

  private void onInit()
  {
    // API handle that the send-account dialog uses later to share a web page to WeChat.
    weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

    // The loading overlay covers the whole layout (-1 is MATCH_PARENT) and starts hidden (8 is
    // GONE); closeloadshowpar toggles it.
    this.loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
    RelativeLayout usermonerylist_RLayout = (RelativeLayout)findViewById(R.id.usermonerylist_RLayout);
    usermonerylist_RLayout.addView(this.loadshowFramelayout, -1, -1);
    this.loadshowFramelayout.setVisibility(8);

    this.flay_usermonerylist_nodata = ((FrameLayout)findViewById(R.id.flay_usermonerylist_nodata));
    this.flay_usermonerylist_nodata.setVisibility(8);
    this.rlay_usermonerylist_footer = ((RelativeLayout)findViewById(R.id.rlay_usermonerylist_footer));
    this.rlay_usermonerylist_footer.setVisibility(8);

    TextView txt_usermonerylist_title = (TextView)findViewById(R.id.txt_usermonerylist_title);
    txt_usermonerylist_title.setText("我的下级会员");

    final FrameLayout flay_usermonerylist_txlhint = (FrameLayout)findViewById(R.id.flay_usermonerylist_txlhint);
    flay_usermonerylist_txlhint.setVisibility(0);
    final TextView txt_usermonerylist_txlhint = (TextView)findViewById(R.id.txt_usermonerylist_txlhint);
    // Hint text depends on the mode: transfer mode names the item and warns that the transfer
    // cannot be undone.
    if (this.c_afferent_lb == 1)
    {
      txt_usermonerylist_txlhint.setText("您可以把当前《" + this.c_afferent_title + "》指定转让给某个会员，转让后无法恢复");
    }
    else
    {
      txt_usermonerylist_txlhint.setText("上面显示的是您的客户或下线会员");
    }

    // Hides the hint strip for this screen only; the choice is not stored.
    ImageView img_usermonerylist_txlhintdel = (ImageView)findViewById(R.id.img_usermonerylist_txlhintdel);
    img_usermonerylist_txlhintdel.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        flay_usermonerylist_txlhint.setVisibility(8);
      }
    });
    // This value is static and shared by every PullRefreshLayout, so onResume sets it again in
    // case another screen changed it.
    PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);

    this.mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
    this.mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);

    this.mPullLayout = ((PullRefreshLayout)findViewById(R.id.pull_container_usermonerylist));
    this.mPullLayout.setOnActionPullListener(this);
    this.mPullLayout.setOnPullStateChangeListener(this);

    // Header views of the pull layout, found by the framework ids progress and icon inside this
    // activity's layout.
    this.mProgress = findViewById(android.R.id.progress);
    this.mActionImage = findViewById(android.R.id.icon);
    this.mActionText = ((TextView)findViewById(R.id.pull_note));
    this.mTimeText = ((TextView)findViewById(R.id.refresh_time));

    this.mActionText.setText(R.string.note_pull_down);

    // The return arrow behaves like the back key: RESULT_OK is set only after a successful
    // transfer.
    ImageView img_usermonerylist_return = (ImageView)findViewById(R.id.img_usermonerylist_return);
    img_usermonerylist_return.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (UserDlxxList.this.cur_tmp_zrzt)
          UserDlxxList.this.setResult(-1);
        UserDlxxList.this.finish();
      }
    });
    // In transfer mode the button opens the transfer record list; otherwise it opens an invite
    // page in WebShow.
    Button btn_usermonerylist_rwmx = (Button)findViewById(R.id.btn_usermonerylist_rwmx);
    if (this.c_afferent_lb == 1)
    {
      btn_usermonerylist_rwmx.setText("转让记录");
    }
    else
    {
      btn_usermonerylist_rwmx.setText("邀请好友");
    }
    btn_usermonerylist_rwmx.setVisibility(0);
    btn_usermonerylist_rwmx.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (UserDlxxList.this.c_afferent_lb == 1)
        {
          Intent intent = new Intent();
          intent.setClass(UserDlxxList.this, UserDLZRList.class);
          Bundle bundle = new Bundle();
          bundle.putString("c_go_lm", "");
          bundle.putString("c_go_lmid", "");
          intent.putExtras(bundle);
          UserDlxxList.this.startActivity(intent);
        } else {
          // The mobile site base falls back to the public domain when the user's own one is empty.
          String tmp_weburl = ((pubapplication)UserDlxxList.this.getApplication()).c_pub_cur_webmain_m;
          if (tmp_weburl.length() == 0) tmp_weburl = ((pubapplication)UserDlxxList.this.getApplication()).c_pub_webdomain_m;
          // The sign is the lowercase MD5 of a fixed prefix, the user grade, 'a' plus the name_lm
          // string, and the user id; the same app tag, user and grade are also sent as query
          // parameters.
          String tmp_sign = MD5.lowMD5("wyx_dlewm_" + ((pubapplication)UserDlxxList.this.getApplication()).c_pub_cur_usergrade + "a" + UserDlxxList.this.getResources().getString(R.string.name_lm) + ((pubapplication)UserDlxxList.this.getApplication()).c_pub_cur_user);

          tmp_weburl = tmp_weburl + ((pubapplication)UserDlxxList.this.getApplication()).c_wyx_mpmob_zfjl + "?c_app=a" + UserDlxxList.this.getResources().getString(R.string.name_lm) + "&user=" + ((pubapplication)UserDlxxList.this.getApplication()).c_pub_cur_user + "&isdl=" + ((pubapplication)UserDlxxList.this.getApplication()).c_pub_cur_usergrade + "&sign=" + tmp_sign;

          UserDlxxList.this.callopenweb(tmp_weburl, 0, 0, "", "", "", 0);
        }
      }
    });
    this.mListView = ((ListView)findViewById(R.id.lview_usermonerylist));
    this.adapter = new DLTGAdapter(this, this.mListView);
    this.mListView.setAdapter(this.adapter);
    this.mListView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        // Example: with 20 rows loaded, first=12 and visible=8 give _lastItem 20, which equals
        // m_cur_listitemcount, so page 2 is requested and the next trigger moves to 40. A reply
        // with other than 20 rows sets endOfAlbums and stops this.
        int _lastItem = firstVisibleItem + visibleItemCount;
        if ((_lastItem > 0) && (totalItemCount > 0) && (_lastItem == UserDlxxList.this.m_cur_listitemcount) && (!UserDlxxList.this.endOfAlbums) && (UserDlxxList.this.m_cur_listitem != _lastItem))
        {
          // The position is recorded and the target advanced before the thread starts, so onScroll
          // calls that arrive during the load do not request the same page again.
          UserDlxxList.this.m_cur_listitem = _lastItem;

          // The footer spinner stays visible until refreshdlxxnextlistview hides it.
          UserDlxxList.this.rlay_usermonerylist_footer.setVisibility(0);
          UserDlxxList.this.m_cur_listitemcount += 20;

          UserDlxxList.this.coefficient += 1;
          // Type 2 without the overlay: the reply is appended rather than replacing the list.
          UserDlxxList.this.load_Thread(2, 0, String.valueOf(UserDlxxList.this.coefficient), "", "", "", "", "");
        }
      }
    });
    // Initial load of page 1, shown with the full-screen overlay.
    load_Thread(1, 1, "1", "", "", "", "", "");
  }

  /**
   * Handles a page-1 reply. It clears the rows and resets paging before parsing, shows the no-data
   * view when parsing returns false, hides the overlay, and also queues what 99, which hides it
   * again a second later.
   */
  private void refreshdlxxlistview(String tmp_xml) {
    this.flay_usermonerylist_nodata.setVisibility(8);
    this.adapter.clean();
    this.coefficient = 1;
    this.m_cur_listitem = 0;
    this.m_cur_listitemcount = 20;
    boolean tmp_aa = webdlxxdatatoxml(tmp_xml, "20", this.adapter);
    if (!tmp_aa) this.flay_usermonerylist_nodata.setVisibility(0);
    // webdlxxdatatoxml writes this flag into the application object; it keeps its previous value
    // when parsing throws.
    this.endOfAlbums = ((pubapplication)getApplication()).c_pub_tmp_boolean;
    adapter.notifyDataSetChanged();
    this.loadshowFramelayout.setVisibility(8);
    Message msg = new Message();
    msg.what = 99;
    this.load_handler.sendMessage(msg);
  }

  /**
   * Handles a later page: appends rows without clearing, refreshes the end flag and hides the
   * footer. An empty or unparsable reply appends nothing.
   */
  private void refreshdlxxnextlistview(String tmp_xml)
  {
    webdlxxdatatoxml(tmp_xml, "20", this.adapter);
    this.endOfAlbums = ((pubapplication)getApplication()).c_pub_tmp_boolean;
    adapter.notifyDataSetChanged();
    this.rlay_usermonerylist_footer.setVisibility(8);
  }

  /**
   * Starts a worker for request type tmp_lb (1 refresh, 2 next page, 4 transfer) and shows the
   * overlay first when tmp_load is 1. tmp_page is used only by types 1 and 2; user, type, hlid,
   * cjid and title are used only by type 4. Without network it only shows a toast.
   */
  private void load_Thread(final int tmp_lb, int tmp_load, final String tmp_page, final String tmp_user, final String tmp_type, final String tmp_hlid, final String tmp_cjid, final String tmp_title)
  {
    if (((pubapplication)getApplication()).isNetworkAvailable())
    {
      this.cur_tmp_returnxml = "";
      if (tmp_load == 1) closeloadshowpar(true);
      // A full refresh allows further pages to load again.
      if (tmp_lb == 1) this.endOfAlbums = false;

      Thread t = new Thread(new Runnable()
      {
        public void run()
        {
          // Each worker gets its own Looper and registers it so onDestroy can quit it.
          Looper.prepare();
          UserDlxxList.this.load_loopers.add(Looper.myLooper());
          Message msg = new Message();
          // The reply's what code is the request type, which is how load_handler routes it.
          msg.what = tmp_lb;
          Bundle bundle = new Bundle();
          switch (tmp_lb)
          {
            case 1:
            case 2:
              String tmp_returnxml = UserDlxxList.this.readwebdlxxdata("50", ((pubapplication)UserDlxxList.this.getApplication()).c_pub_cur_user, "20", tmp_page, 0, "");

              // An empty reply is retried once with c_randomize set to 1. If that reply is also
              // empty, the empty string is passed on and parsing fails.
              if (tmp_returnxml.length() < 1) tmp_returnxml = UserDlxxList.this.readwebdlxxdata("50", ((pubapplication)UserDlxxList.this.getApplication()).c_pub_cur_user, "20", tmp_page, 0, "1");

              bundle.putString("msg_a", tmp_returnxml);
              msg.setData(bundle);
              break;
            case 4:
              UserDlxxList.this.saveqjzrdata(tmp_user, tmp_type, tmp_hlid, tmp_cjid, tmp_title);
              break;
            default:
              break;
          }

          // Looper.loop blocks this thread until onDestroy quits its looper.
          UserDlxxList.this.load_handler.sendMessage(msg);
          Looper.loop();
        }
      });
      t.start();
    }
    else
    {
      ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
    }
  }

  /**
   * Posts a list request (type tmp_lb, uid, page size tmp_num, page number) to the list XML
   * endpoint and returns the body. It returns an empty string on an http_error_400 reply or any
   * exception, and shows a toast for the 400 case only when tmp_readnum is 1.
   */
  private String readwebdlxxdata(String tmp_lb, String tmp_uid, String tmp_num, String tmp_page, int tmp_readnum, String tmp_rand)
  {
    String tmp_return = "";
    try
    {
      // c_ac hashes a fixed prefix with today's date from GetNowDate(1), which is also sent as
      // c_acdate; c_ac2 hashes the list type, the app tag and the uid.
      String c_ac = MD5.lowMD5("ixvevio_pubdata_" + ((pubapplication)getApplication()).GetNowDate(1));
      String c_ac2 = MD5.lowMD5("wyx_dlxxlist_" + tmp_lb + "a" + getResources().getString(R.string.name_lm) + tmp_uid);
      Map<String, String> map = new HashMap<String, String>();
      map.put("c_lb", tmp_lb);
      map.put("c_uid", tmp_uid);
      map.put("i_num", tmp_num);
      map.put("page", tmp_page);
      map.put("c_ac", c_ac);
      map.put("c_ac2", c_ac2);
      map.put("c_app", "a" + getResources().getString(R.string.name_lm));
      map.put("c_acdate", ((pubapplication)getApplication()).GetNowDate(1));
      map.put("c_randomize", tmp_rand);
      // Requests go to the user's own domain when it is set, otherwise to the public mobile
      // domain.
      String tmp_url = ((pubapplication)getApplication()).c_cur_user_domain;
      if (tmp_url.length() == 0) { tmp_url = ((pubapplication)getApplication()).c_pub_webdomain_m;
      }

      tmp_return = pubfunc.sendPostRequest(tmp_url + ((pubapplication)getApplication()).c_read_pubxml_url, map, "utf-8", 6);

      if (tmp_return.equalsIgnoreCase("http_error_400")) {
        if (tmp_readnum == 1) {
          ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
        }
        tmp_return = "";
      }
    }
    catch (Exception e)
    {
      tmp_return = "";
    }
    return tmp_return;
  }

  /**
   * Parses a list reply and adds one row per lists element. It returns true when date_count is not
   * 0, and false for a count of 0 or any parse failure. It also sets the application's end-of-list
   * flag to true whenever date_count differs from tmp_num: "13" against "20" ends paging, "20"
   * allows another page, and "0" returns false with the flag true.
   */
  private boolean webdlxxdatatoxml(String tmp_xml, String tmp_num, DLTGAdapter adapter) {
    boolean tmp_return = false;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Refuse DOCTYPE declarations where the parser supports it
      try {
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (Exception ignored) {
      }
      DocumentBuilder builder = dbf.newDocumentBuilder();
      InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
      Element root = builder.parse(xmlss).getDocumentElement();

      // date_count must exist and have a text child; otherwise the exception is swallowed and the
      // method returns false.
      String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
      if (!date_count.equalsIgnoreCase("0")) {
        NodeList books = root.getElementsByTagName("lists");
        if (books.getLength() > 0) {
          // Each lists element needs all five child tags with text. A missing one throws and stops
          // the loop, leaving rows already added in the adapter while the method returns false.
          for (int i = 0; i < books.getLength(); i++)
          {
            Element book = (Element)books.item(i);

            String db_uid = book.getElementsByTagName("c_uid").item(0).getFirstChild().getNodeValue();
            String db_name = book.getElementsByTagName("c_name").item(0).getFirstChild().getNodeValue();
            String db_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
            String db_ismm = book.getElementsByTagName("c_ismm").item(0).getFirstChild().getNodeValue();
            String db_isclub = book.getElementsByTagName("c_isclub").item(0).getFirstChild().getNodeValue();

            // A value of 0 is stored as empty, so getView shows the default avatar for a 0
            // picture.
            if (db_pic.equalsIgnoreCase("0")) db_pic = "";
            if (db_ismm.equalsIgnoreCase("0")) db_ismm = "";

            // Every row gets sort 20, the only sort getView draws, plus this screen's mode and
            // item fields so that each row can offer the transfer.
            adapter.addDLXXListView(20, db_uid, db_name, db_pic, db_ismm, db_isclub, this.c_afferent_lb, this.c_afferent_type, this.c_afferent_atid, this.c_afferent_cjid, this.c_afferent_title);
          }

          tmp_return = true;
        } else {
          tmp_return = true;
        }
      }if (!tmp_num.equalsIgnoreCase(date_count)) {
        ((pubapplication)getApplication()).c_pub_tmp_boolean = true;
      }
      else ((pubapplication)getApplication()).c_pub_tmp_boolean = false; 
    }
    catch (Exception e)
    {
    }
    return tmp_return;
  }

  /**
   * Runs on a worker thread. It posts a transfer request (type 47) of the item identified by hlid,
   * cjid and type from the current user to tmp_touser, then shows a toast with the outcome; only
   * the reply 1 counts as success.
   */
  private void saveqjzrdata(String tmp_touser, String tmp_type, String tmp_hlid, String tmp_cjid, String tmp_title) {
    String tmp_lb = "47";
    // c_ac hashes a prefix, the type and today's date; c_ac2 hashes, in this order, the type, the
    // item ids, the item type, both user ids and the app tag.
    String c_ac = MD5.lowMD5("ixvevio_savepuddata_" + tmp_lb + ((pubapplication)getApplication()).GetNowDate(1));
    String c_ac2 = MD5.lowMD5("wyx_dlzr_save_" + tmp_lb + tmp_hlid + tmp_cjid + tmp_type + ((pubapplication)getApplication()).c_pub_cur_user + tmp_touser + "a" + getResources().getString(R.string.name_lm));
    Map<String, String> map = new HashMap<String, String>();
    map.put("c_lb", tmp_lb);
    map.put("c_uid", ((pubapplication)getApplication()).c_pub_cur_user);
    map.put("c_touid", tmp_touser);
    map.put("c_hlid", tmp_hlid);
    map.put("c_cjid", tmp_cjid);
    map.put("c_title", tmp_title);
    map.put("c_type", tmp_type);
    map.put("c_app", "a" + getResources().getString(R.string.name_lm));
    map.put("c_ac", c_ac);
    map.put("c_ac2", c_ac2);
    map.put("c_acdate", ((pubapplication)getApplication()).GetNowDate(1));
    try
    {
      // Saves go to the user's display domain when it is set, otherwise to the public mobile
      // domain.
      String tmp_domain = ((pubapplication)getApplication()).c_cur_wzshow_domain;
      if (tmp_domain.length() == 0) tmp_domain = ((pubapplication)getApplication()).c_pub_webdomain_m;
      String returnid = pubfunc.sendPostRequest(tmp_domain + ((pubapplication)getApplication()).c_save_pubdata_m_url, map, "utf-8", 6);
      if (returnid.equalsIgnoreCase("http_error_400"))
      {
        ((pubapplication)getApplication()).showpubToast("操作失败！网络不给力，无法联接服务器！");
      }
      else if (returnid.equalsIgnoreCase("1"))
      {
        ((pubapplication)getApplication()).showpubToast("操作成功！您已成功将该请柬转让给我指定的会员，您可以让该会员登录app去转发");
        // Set before posting what 5, so the redraw sees it and hides every transfer button.
        this.cur_tmp_zrzt = true;
        Message msg = new Message();
        msg.what = 5;
        this.load_handler.sendMessage(msg);
      }
      else
      {
        ((pubapplication)getApplication()).showpubToast("操作失败！服务器操作失败！");
      }
    } catch (Exception e) {
      ((pubapplication)getApplication()).showpubToast("操作失败！操作异常。");
    }
  }

  /**
   * Opens c_url in WebShow with the zoom, share flag and share details as extras. The overlay
   * shows while the activity starts and hides a second later; without network it only shows a
   * toast.
   */
  private void callopenweb(String c_url, int tmp_z, int tmp_s, String tmp_s_url, String tmp_s_name, String tmp_s_text, int tmp_fh)
  {
    if (((pubapplication)getApplication()).isNetworkAvailable())
    {
      closeloadshowpar(true);
      Intent intent = new Intent();
      intent.setClass(this, WebShow.class);
      Bundle bundle = new Bundle();
      bundle.putInt("c_zoom", tmp_z);
      bundle.putInt("c_share", tmp_s);
      bundle.putString("c_cur_url", c_url);
      bundle.putString("c_share_url", tmp_s_url);
      bundle.putString("c_share_name", tmp_s_name);
      bundle.putString("c_share_text", tmp_s_text);
      intent.putExtras(bundle);
      startActivity(intent);
      closeloadshowpar(false);
    }
    else
    {
      ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
    }
  }

  /**
   * true shows the overlay at once. false hides it after one second, posted to the calling
   * thread's looper, so callers must run on a looper thread such as the main one.
   */
  private void closeloadshowpar(boolean b_flag)
  {
    if (b_flag)
    {
      this.loadshowFramelayout.setVisibility(0);
    }
    else
      new Handler().postDelayed(new Runnable()
      {
        public void run() {
          UserDlxxList.this.loadshowFramelayout.setVisibility(8);
        }
      }
      , 1000L);
  }

  /**
   * Key 4 is back: the activity finishes, with RESULT_OK when a transfer succeeded. The method
   * returns false for every key, including this one.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == 4) {
      if (this.cur_tmp_zrzt) setResult(-1);
      finish();
    }
    return false;
  }

  protected void onResume() {
    PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
    super.onResume();
    // Analytics sessions start in onResume and end in onPause.
    MobclickAgent.onResume(this);
  }

  protected void onPause() {
    super.onPause();

    MobclickAgent.onPause(this);
  }

  protected void onDestroy() {
    // Quits every worker looper so its thread leaves Looper.loop; holding the lock stops workers
    // from adding while the list is iterated.
    synchronized (this.load_loopers) {
      for (Looper tmp_looper : this.load_loopers) tmp_looper.quit();
      this.load_loopers.clear();
    }
    super.onDestroy();
  }

  /**
   * Restores the pull header after a refresh, and acts only while one is running. It hides the
   * action view, swaps the spinner back to the arrow, picks the note by whether the layout is
   * still pulled out, and stamps the update time from GetNowDate(2).
   */
  private void pull_dataloaded() { if (this.mInLoading)
    {
      this.mInLoading = false;
      this.mPullLayout.setEnableStopInActionView(false);
      this.mPullLayout.hideActionView();
      this.mActionImage.setVisibility(0);
      this.mProgress.setVisibility(8);
      if (this.mPullLayout.isPullOut())
      {
        this.mActionText.setText(R.string.note_pull_refresh);
        this.mActionImage.clearAnimation();
        this.mActionImage.startAnimation(this.mRotateUpAnimation);
      }
      else
      {
        this.mActionText.setText(R.string.note_pull_down);
      }
      this.mTimeText.setText(getString(R.string.note_update_at, new Object[] { ((pubapplication)getApplication()).GetNowDate(2) }));
    } }

  /**
   * No work is needed when the header shows or hides.
   */
  public void onShow()
  {
  }

  public void onHide()
  {
  }

  /**
   * When the layout reports a pull-out, it switches to the refresh note and rotates the arrow up;
   * this is ignored while a refresh runs.
   */
  public void onPullOut()
  {
    if (!this.mInLoading)
    {
      this.mActionText.setText(R.string.note_pull_refresh);
      this.mActionImage.clearAnimation();
      this.mActionImage.startAnimation(this.mRotateUpAnimation);
    }
  }

  /**
   * Reverse of onPullOut: back to the pull-down note with the down rotation.
   */
  public void onPullIn()
  {
    if (!this.mInLoading)
    {
      this.mActionText.setText(R.string.note_pull_down);
      this.mActionImage.clearAnimation();
      this.mActionImage.startAnimation(this.mRotateDownAnimation);
    }
  }

  /**
   * Starts a refresh when the layout snaps to the top: the header is held open with a spinner and
   * pull_mHandler what 1 loads page 1. mInLoading prevents a second start until pull_dataloaded.
   */
  public void onSnapToTop()
  {
    if (!this.mInLoading)
    {
      this.mInLoading = true;
      this.mPullLayout.setEnableStopInActionView(true);

      this.mActionImage.clearAnimation();
      this.mActionImage.setVisibility(8);
      this.mProgress.setVisibility(0);
      this.mActionText.setText(R.string.note_pull_loading);

      this.pull_mHandler.sendEmptyMessage(1);
    }
  }

  /**
   * Keeps row models in insertion order and draws each one as a listmainview row with avatar,
   * name, account, and the transfer and send-account buttons.
   */
  class DLTGAdapter extends BaseAdapter
  {
    private LayoutInflater mInflater;
    /**
     * Scratch reference reset on every getView call; it is valid only during that call.
     */
    ViewHolder list_holder = null;
    private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
    private Context mContext;

    public DLTGAdapter(Context context, ListView listView)
    {
      this.mInflater = LayoutInflater.from(context);
      this.mContext = context;
    }

    /**
     * Model field names do not match their contents: usersex holds ismm, edate holds isclub, isms
     * holds the screen mode, sdate the item type, and isfs the cjid. getView reads them back under
     * the same names.
     */
    public void addDLXXListView(int c_sort, String c_userno, String c_name, String c_pic, String c_ismm, String c_isclub, int c_fs, String c_type, String c_hlid, String c_cjid, String c_title)
    {
      ListViewModel model = new ListViewModel();

      model.list_model_sort = c_sort;
      model.list_model_user = c_userno;
      model.list_model_username = c_name;
      model.list_model_userpic = c_pic;
      model.list_model_usersex = c_ismm;
      model.list_model_edate = c_isclub;
      model.list_model_isms = c_fs;
      model.list_model_sdate = c_type;
      model.list_model_hlid = c_hlid;
      model.list_model_isfs = c_cjid;
      model.list_model_title = c_title;

      this.mModels.add(model);
    }

    public void clean()
    {
      this.mModels.clear();
    }

    /**
     * Removes one row by index; Vector throws for an index out of range.
     */
    public void clear(int position)
    {
      this.mModels.remove(position);
    }

    public int getCount()
    {
      return this.mModels.size();
    }

    /**
     * Returns null for positions at or past the end instead of throwing.
     */
    public Object getItem(int position)
    {
      return position >= getCount() ? null : this.mModels.get(position);
    }

    public long getItemId(int position)
    {
      return position;
    }

    public final class ViewHolder
    {
      public ImageView vh_pic;
      public TextView vh_title;
      public TextView vh_date;
      public TextView vh_content;
      public ImageView vh_toppic;
      public TextView vh_btnshow;
      public TextView vh_btnbm;

      public ViewHolder()
      {
      }
    }
    /**
     * Only sort 20 rows are drawn; any other sort returns convertView unchanged. A row with an
     * empty user gets an inflated but unbound view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
      this.list_holder = null;

      final ListViewModel model = (ListViewModel)this.mModels.get(position);
      switch (model.list_model_sort)
      {
        case 20:
          if (model.list_model_user.length() != 0)
          {
            if (convertView == null)
            {
              this.list_holder = new ViewHolder();
              convertView = this.mInflater.inflate(R.layout.listmainview, null);
              this.list_holder.vh_pic = ((ImageView)convertView.findViewById(R.id.img_listmainview_pic));
              this.list_holder.vh_title = ((TextView)convertView.findViewById(R.id.txt_listmainview_title));
              this.list_holder.vh_content = ((TextView)convertView.findViewById(R.id.txt_listmainview_content));
              this.list_holder.vh_date = ((TextView)convertView.findViewById(R.id.txt_listmainview_date));
              this.list_holder.vh_btnshow = ((TextView)convertView.findViewById(R.id.txt_listmainview_show));
              this.list_holder.vh_btnbm = ((TextView)convertView.findViewById(R.id.txt_listmainview_bm));
              convertView.setTag(this.list_holder);
            }
            else
            {
              this.list_holder = ((ViewHolder)convertView.getTag());
            }
            // Both optional buttons are reset first, because a recycled view may carry another
            // row's state.
            this.list_holder.vh_date.setVisibility(8);
            this.list_holder.vh_btnshow.setVisibility(8);

            // Picture strings of length 0 or 1 count as no picture.
            if (model.list_model_userpic.length() > 1)
            {
              ImageLoader.getInstance().displayImage(model.list_model_userpic, this.list_holder.vh_pic, ((pubapplication)UserDlxxList.this.getApplication()).universal_options_slt_gr);
            }
            else {
              this.list_holder.vh_pic.setImageResource(R.drawable.no_person);
            }
            this.list_holder.vh_title.setText(model.list_model_username);
            this.list_holder.vh_content.setText("会员帐号：" + model.list_model_user);

            // The transfer button appears only with a signed-in user, in transfer mode (isms 1)
            // and before any transfer has succeeded.
            if ((((pubapplication)UserDlxxList.this.getApplication()).c_pub_cur_user.length() > 0) && (model.list_model_isms == 1) && (!UserDlxxList.this.cur_tmp_zrzt))
            {
              this.list_holder.vh_btnshow.setText("请柬转让");
              this.list_holder.vh_btnshow.setVisibility(0);
            }
            // The listener is set even while the button is hidden; hidden views receive no clicks.
            this.list_holder.vh_btnshow.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View v)
              {
                Dialog dialog = new AlertDialog.Builder(UserDlxxList.DLTGAdapter.this.mContext).setTitle("警告").setMessage("转让后无法恢复，转让成功后将在你的列表中消失(您也无法进行编辑修改)，是否确认要将《" + model.list_model_title + "》转让给 " + model.list_model_user + " 吗?").setPositiveButton("确认", new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    // Confirming starts a type 4 worker with the overlay. The row's user is the
                    // receiver, and sdate, hlid, isfs and title identify the item.
                    UserDlxxList.this.load_Thread(4, 1, "", model.list_model_user, model.list_model_sdate, model.list_model_hlid, model.list_model_isfs, model.list_model_title);
                  }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int whichButton)
                  {
                  }
                }).create();
                dialog.show();
              }
            });
            // The send-account button shows only when the isclub value is 2.
            if (model.list_model_edate.equalsIgnoreCase("2"))
            {
              this.list_holder.vh_btnbm.setVisibility(0);
            }
            else
            {
              this.list_holder.vh_btnbm.setVisibility(8);
            }
            this.list_holder.vh_btnbm.setText("发送帐号");
            this.list_holder.vh_btnbm.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View v)
              {
                Dialog dialog = new AlertDialog.Builder(UserDlxxList.DLTGAdapter.this.mContext).setTitle("警告").setMessage("您确认要把该会员帐号：" + model.list_model_user + " 通过微信好友发给你的客户或下线(就是您帮Ta注册的帐号)吗?").setPositiveButton("确认", new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    // Flag 0 shares a web page through the WeChat SDK; any other value hands plain
                    // text to WeChat's share activity by explicit component.
                    if (((pubapplication)UserDlxxList.this.getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("0")) {
                      String tmp_weburl = ((pubapplication)UserDlxxList.this.getApplication()).c_pub_cur_webmain_m;
                      if (tmp_weburl.length() == 0) tmp_weburl = ((pubapplication)UserDlxxList.this.getApplication()).c_pub_webdomain_m;
                      String c_cur_tg_url = tmp_weburl + ((pubapplication)UserDlxxList.this.getApplication()).c_web_tmp_url;
                      WXWebpageObject webpage = new WXWebpageObject();
                      webpage.webpageUrl = c_cur_tg_url;
                      WXMediaMessage msg = new WXMediaMessage(webpage);
                      msg.title = "宝宝相册app下载";
                      msg.description = ("您的会员帐号：" + model.list_model_user + " ，默认密码：222222 (如果您修改了密码则按您修改的登录)");
                      Bitmap thumb = BitmapFactory.decodeResource(UserDlxxList.DLTGAdapter.this.mContext.getResources(), R.drawable.icon_96);

                      msg.thumbData = ((pubapplication)UserDlxxList.this.getApplication()).bmpToByteArray(thumb, true, 0, 100);

                      SendMessageToWX.Req req = new SendMessageToWX.Req();
                      req.transaction = ((pubapplication)UserDlxxList.this.getApplication()).weixin_buildTransaction("webpage");
                      req.message = msg;
                      // Scene 0 sends to a chat rather than to moments.
                      req.scene = 0;
                      UserDlxxList.this.weixin_api.sendReq(req);

                    } else {
                      Intent intent = new Intent("android.intent.action.SEND");
                      intent.setType("text/plain");

                      // The explicit component targets WeChat's share screen; startActivity throws
                      // if that activity is not installed.
                      ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                      intent.setComponent(comp);
                      intent.setAction("android.intent.action.SEND");
                      intent.setType("text/plain");
                      intent.putExtra("android.intent.extra.TEXT", "您好，您可以下载宝宝相册app去编辑或转发您的请柬/相册，这是您的会员帐号：" + model.list_model_user + " ，默认密码：222222 (如果您已经修改了则按您修改的登录)");

                      UserDlxxList.DLTGAdapter.this.mContext.startActivity(intent);
                    }
                  }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int whichButton)
                  {
                  }
                }).create();
                dialog.show();
              }
            });
          }
          else if (convertView == null)
          {
            // Empty user: the view is inflated and tagged so it can be recycled, but nothing is
            // bound to it.
            this.list_holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.listmainview, null);
            this.list_holder.vh_pic = ((ImageView)convertView.findViewById(R.id.img_listmainview_pic));
            this.list_holder.vh_title = ((TextView)convertView.findViewById(R.id.txt_listmainview_title));
            this.list_holder.vh_content = ((TextView)convertView.findViewById(R.id.txt_listmainview_content));
            this.list_holder.vh_date = ((TextView)convertView.findViewById(R.id.txt_listmainview_date));
            this.list_holder.vh_btnshow = ((TextView)convertView.findViewById(R.id.txt_listmainview_show));
            this.list_holder.vh_btnbm = ((TextView)convertView.findViewById(R.id.txt_listmainview_bm));
            convertView.setTag(this.list_holder);
          } else {
            this.list_holder = ((ViewHolder)convertView.getTag());
          }
          break;
        default:
          break;
      }
      return convertView; } 
  }
}
