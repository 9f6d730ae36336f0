/*
 * Turns a content, file or document Uri into a filesystem path, returning null whenever no path
 * can be found. A document Uri is decoded from its document id according to its provider
 * authority. External storage ids map straight onto the storage root. Downloads and media ids
 * become content Uris that getDataColumn queries for the _data column. Other content Uris are
 * queried directly, and a file Uri gives its own path.
 */
package com.ixvevio.dzhk.tools;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 安卓4.4起选文件返回的 Uri 可能是 document Uri，这里转成文件路径，取不到时返回 null
 */
public class GetPathFromUri4kitkat {

	public static String getUriPath(final Context context, final Uri uri) {
		if (uri == null) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// split always has at least one element, so split[0] is safe. split[1] exists only
			// when the id contains a colon, and that is checked before each use.
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// 外部存储 primary:路径
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					// For example, "primary:DCIM/a.jpg" gives the external storage directory +
					// "/DCIM/a.jpg". Non-primary volumes fall through to null.
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// 下载目录 raw:路径 或 数字id
				if (docId.startsWith("raw:")) {
					// Strips the four-character "raw:" prefix and returns the path after it.
					return docId.substring(4);
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// 媒体库 类型:id
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					// The id is passed as a selection argument, so the query matches one row by
					// _id.
					return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	// 查询 _data 列得到文件路径
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row is read. getColumnIndexOrThrow throws when the column is
				// absent, and the catch turns that into null.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			return null;
		} finally {
			// The cursor is closed on every path, including the returns inside try.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
