// Stand-in for the IM UI kit's shared progress dialog: one EasyProgressDialog shown at a time.
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;

public class DialogMaker {

	private static EasyProgressDialog progressDialog;

	public static EasyProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
		dismissProgressDialog();
		progressDialog = new EasyProgressDialog(context, message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
		return progressDialog;
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
