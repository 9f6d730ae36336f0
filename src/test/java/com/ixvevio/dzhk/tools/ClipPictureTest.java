package com.ixvevio.dzhk.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvevio.dzhk.R;
import com.ixvevio.dzhk.pubapplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// 裁剪: 400x300 的公共图片按中心裁成 200x200 写回, 返回 RESULT_OK
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ClipPictureTest {
	@Test
	public void cropsMainBitmapToAskedSize() {
		pubapplication app = (pubapplication) RuntimeEnvironment.getApplication();
		app.c_pub_cur_main_bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Intent intent = new Intent(app, ClipPicture.class);
		intent.putExtra("c_go_width", 200);
		intent.putExtra("c_go_height", 200);
		intent.putExtra("c_go_bs", "0");
		intent.putExtra("c_go_where", 0);
		ClipPicture activity = Robolectric.buildActivity(ClipPicture.class, intent).setup().get();
		activity.findViewById(R.id.btn_clippicture_ok).performClick();
		assertEquals(200, app.c_pub_cur_main_bitmap.getWidth());
		assertEquals(200, app.c_pub_cur_main_bitmap.getHeight());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
