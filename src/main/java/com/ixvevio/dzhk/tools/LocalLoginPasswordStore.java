/*
 * save writes or updates the history row for one uid and blanks the password columns in
 * ixvevio_user, all in one transaction. readHistory reads the five newest rows and decrypts them
 * into one delimited string. In the same transaction it clears any row whose stored ciphertext
 * cannot be used. Both methods are static synchronized, so they serialize on the class lock.
 */
package com.ixvevio.dzhk.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the login history in ixvevio_userlogin, at most one row per cUid, with passwords held only
 * as LocalPasswordCipher values.
 */
public final class LocalLoginPasswordStore {
	private LocalLoginPasswordStore() {
	}

	public static synchronized boolean save(
			SQLiteDatabase dbx,
			String cUid,
			String passwordPlainText,
			String cMob,
			String mobPlainText,
			boolean isSane,
			String cCreTime
	) {
		// A null or blank uid returns false before any database work.
		if (cUid == null || cUid.trim().length() == 0) {
			return false;
		}
		String cPassCipher = "";
		String cMobPassCipher = "";
		int iIsJR = isSane ? 1 : 0;
		boolean credentialsEncrypted = true;
		// When isSane is false, no encryption is attempted: both password columns are stored as
		// empty and iIsJR as 0. An encryption failure falls back the same way. The row is still
		// saved, but the method then returns false.
		if (isSane) {
			try {
				cPassCipher = LocalPasswordCipher.encrypt(passwordPlainText, cUid, "cPass");
				cMobPassCipher = LocalPasswordCipher.encrypt(mobPlainText, cUid, "cMobPass");
			} catch (Exception e) {
				credentialsEncrypted = false;
				iIsJR = 0;
				cPassCipher = "";
				cMobPassCipher = "";
			}
		}

		dbx.beginTransaction();
		try {
			boolean isRecExist;
			try (Cursor c = dbx.query(
					"ixvevio_userlogin",
					new String[]{"cUid"},
					"cUid=?",
					new String[]{cUid},
					null,
					null,
					null
			)) {
				isRecExist = c.moveToFirst();
			}
			ContentValues values = new ContentValues();
			values.put("cUid", cUid);
			values.put("cPass", cPassCipher);
			values.put("cMobPass", cMobPassCipher);
			values.put("iIsJR", iIsJR);
			values.put("cCreTime", cCreTime);
			// On an existing row, cMob is overwritten only by a non-empty value, so a null or
			// empty mobile keeps the stored one. A new row always gets cMob, with null stored as
			// an empty string.
			if (!isRecExist || cMob != null && cMob.length() > 0) {
				values.put("cMob", cMob == null ? "" : cMob);
			}
			if (isRecExist) {
				if (dbx.update("ixvevio_userlogin", values, "cUid=?",
						new String[]{cUid}) == 0) {
					// Throwing here skips setTransactionSuccessful, so endTransaction rolls back
					// and the exception reaches the caller.
					throw new IllegalStateException("Login history update failed");
				}
			} else {
				values.put("cRemark1", "");
				values.put("cRemark2", "");
				values.put("cRemark3", "");
				dbx.insertOrThrow("ixvevio_userlogin", null, values);
			}
			// Clears the password columns in ixvevio_user for this uid in the same transaction, so
			// passwords remain only in the history row.
			dbx.update("ixvevio_user", emptyPasswords(), "cUid=?",
					new String[]{cUid});
			// Must remain the last step inside the try. An exception from any earlier step skips
			// it, and everything is rolled back.
			dbx.setTransactionSuccessful();
		} finally {
			dbx.endTransaction();
		}
		return credentialsEncrypted;
	}

	private static ContentValues emptyPasswords() {
		ContentValues values = new ContentValues();
		values.put("cPass", "");
		values.put("cMobPass", "");
		return values;
	}

	public static synchronized String readHistory(SQLiteDatabase dbx, int iLogin) {
		StringBuilder ans = new StringBuilder();
		List<Long> interrupted = new ArrayList<>();
		dbx.beginTransaction();
		try {
			try (Cursor c = dbx.query(
					"ixvevio_userlogin",
					new String[]{"autoid", "cUid", "cMob", "cPass", "cMobPass", "iIsJR"},
					null,
					null,
					null,
					null,
					"cCreTime desc",
					"5"
			)) {
				while (c.moveToNext()) {
					long autoId = c.getLong(0);
					String uid = c.getString(1);
					// When iLogin is 1, each entry shows the mobile number with the mobile
					// password. Any other value shows the uid with the login password.
					String name = iLogin == 1 ? c.getString(2) : uid;
					String cipherPassword = c.getString(3);
					String cipherMobPassword = c.getString(4);
					boolean sane = c.getInt(5) == 1;
					String password = "";
					boolean decryptionFailed = false;
					if (sane) {
						try {
							String plainLoginPassword = LocalPasswordCipher.decrypt(
									cipherPassword,
									uid,
									"cPass"
							);
							String plainMobilePassword = LocalPasswordCipher.decrypt(
									cipherMobPassword,
									uid,
									"cMobPass"
							);
							password = iLogin == 1 ? plainMobilePassword : plainLoginPassword;
						} catch (Exception e) {
							decryptionFailed = true;
						}
					} else {
						// A row not marked as encrypted should hold no ciphertext. Any non-empty
						// value makes the row inconsistent, so it is queued for clearing.
						decryptionFailed = (cipherPassword != null && !cipherPassword.isEmpty())
								|| (cipherMobPassword != null && !cipherMobPassword.isEmpty());
					}
					if (decryptionFailed) {
						interrupted.add(autoId);
					}
					// A row with no name is left out of the output but is still cleared if it was
					// flagged.
					if (name == null || name.length() == 0) {
						continue;
					}
					// For example, rows u1 with password p1 and u2 with no password give
					// "u1@^@p1~,~u2".
					if (ans.length() > 0) {
						ans.append("~,~");
					}
					ans.append(name);
					if (password.length() > 0) {
						ans.append("@^@").append(password);
					}
				}
			}
			// These updates run after the cursor is closed, inside the same transaction as the
			// read.
			for (Long recordId : interrupted) {
				ContentValues values = emptyPasswords();
				values.put("iIsJR", 0);
				dbx.update("ixvevio_userlogin", values, "autoid=?",
						new String[]{String.valueOf(recordId)});
			}
			dbx.setTransactionSuccessful();
			return ans.toString();
		} finally {
			dbx.endTransaction();
		}
	}
}
