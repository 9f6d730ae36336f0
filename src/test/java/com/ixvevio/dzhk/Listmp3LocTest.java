/*
 * Checks the Listmp3Loc local-music picker against a content provider registered under the "media"
 * authority that returns one song. Clicking the only row should copy the song's path into
 * c_cur_web_imgurl and set RESULT_OK.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// 本地音乐: 媒体库里的一首歌, 点选后路径放入 c_cur_web_imgurl, 返回 RESULT_OK
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class Listmp3LocTest {

	// 宿主里的媒体库: 只有一首歌
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * The row holds two values, title then path, so the screen's projection must have exactly
		 * two columns in that order or addRow throws; selection and sort are ignored.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "song1", "/sdcard/Music/song1.mp3" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void clickedSongPathIsAnswered() {
		// Registered under the media authority so MediaStore queries reach this provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		pubapplication app = (pubapplication) RuntimeEnvironment.getApplication();
		// Cleared first so the assertion can only pass if the click writes the path.
		app.c_cur_web_imgurl = "";
		Listmp3Loc activity = Robolectric.buildActivity(Listmp3Loc.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lview_listmp3loc);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("/sdcard/Music/song1.mp3", app.c_cur_web_imgurl);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
