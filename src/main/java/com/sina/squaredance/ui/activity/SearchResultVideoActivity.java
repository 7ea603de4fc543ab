/*
 * An activity with no layout whose click handler ignores every click.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.view.View;

public class SearchResultVideoActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
