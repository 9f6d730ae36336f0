/*
 * Shows a titled list dialog and reports the tapped row's 0-based index to an OnAlertSelectId
 * callback. The dialog is dismissed before the callback runs.
 */
package com.ixvevio.dzhk.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 列表选择框：点中第几项就回调第几项(从0开始)
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * exit 为底部取消按钮的文字，传 null 时不显示取消按钮(点框外或返回键关闭)
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (alertDo != null) {
					alertDo.onClick(which);
				}
			}
		});
		if (exit != null) {
			// The button has a null listener, so it only closes the dialog.
			builder.setNegativeButton(exit, null);
		}
		Dialog dlg = builder.create();
		// Touching outside cancels the dialog without calling the callback.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		return dlg;
	}
}
