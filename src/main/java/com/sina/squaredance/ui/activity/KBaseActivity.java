package com.sina.squaredance.ui.activity;

import org.kymjs.kjframe.KJActivity;

/**
 * The app's base for screens built on the KJ framework (Forget, Reset, MyDownload).
 */
public abstract class KBaseActivity extends KJActivity {
}
