// Stand-in for the IM UI kit's alert helper: a title, a message and one button on Android's
// AlertDialog; the listener (may be null) hears the button.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class EasyAlertDialogHelper {

	public static void showOneButtonDiolag(Context context, int titleResId, int msgResId, int okResId,
			boolean cancelable, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(titleResId)
				.setMessage(msgResId)
				.setPositiveButton(okResId, listener)
				.setCancelable(cancelable)
				.show();
	}
}
