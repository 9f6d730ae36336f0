/*
 * Reads a picture array, start index and caption from the launching intent's extras and shows the
 * pictures in a ViewPager, one new ImageView per page loaded through Universal Image Loader. The
 * page counter is set once for the start page and then rewritten by the page listener on each page
 * change. The extras and the array must be present, since both are dereferenced without checks.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片浏览：左右翻看 c_array_pic 里的图片，从第 c_item 张开始，下方显示说明 c_text
 */
public class PhotoViewPage extends Activity {

	/**
	 * Shared by the adapter and the page listener; its length is the page count and the counter's
	 * denominator.
	 */
	private String[] c_cur_array_pic;// 图片地址
	private TextView txt_photoviewpage_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoviewpage);

		Bundle bundle = getIntent().getExtras();
		c_cur_array_pic = bundle.getStringArray("c_array_pic");
		// Zero-based; getInt gives 0 when the key is absent.
		int c_cur_item = bundle.getInt("c_item");
		TextView txt_photoviewpage_text = (TextView) findViewById(R.id.txt_photoviewpage_text);
		txt_photoviewpage_text.setText(bundle.getString("c_text"));
		txt_photoviewpage_num = (TextView) findViewById(R.id.txt_photoviewpage_num);

		Button btn_photoviewpage_return = (Button) findViewById(R.id.btn_photoviewpage_return);
		btn_photoviewpage_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Called right after finish() so the exit uses these animations instead of the
				// default transition.
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);// 退出时动画
			}
		});

		ViewPager vpager_photoviewpage = (ViewPager) findViewById(R.id.vpager_photoviewpage);
		vpager_photoviewpage.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return c_cur_array_pic.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img_page = new ImageView(PhotoViewPage.this);
				img_page.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(c_cur_array_pic[position], img_page, ((pubapplication) getApplication()).universal_options_slt);
				container.addView(img_page);
				return img_page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Drops the view the pager discards, so only pages near the current one keep an
				// ImageView.
				container.removeView((View) object);
			}
		});
		vpager_photoviewpage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				txt_photoviewpage_num.setText((position + 1) + "/" + c_cur_array_pic.length);
			}
		});
		// Example: c_item 2 with 5 pictures opens the third picture.
		vpager_photoviewpage.setCurrentItem(c_cur_item);
		// Set directly, since selecting the page that is already current reports no page change;
		// for c_item 2 of 5 this shows 3/5.
		txt_photoviewpage_num.setText((c_cur_item + 1) + "/" + c_cur_array_pic.length);
	}
}
