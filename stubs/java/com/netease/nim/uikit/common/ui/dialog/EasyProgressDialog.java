// Stand-in for the IM UI kit's progress dialog: Android's ProgressDialog with an optional message.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class EasyProgressDialog extends ProgressDialog {

	public EasyProgressDialog(Context context) {
		super(context);
	}

	public EasyProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
