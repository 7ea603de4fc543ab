/*
 * Package-private holder for two ImageView references stored with a row view.
 */
package com.sina.squaredance.adapter;

import android.widget.ImageView;

class ViewHolder {
    ImageView mBg;
    ImageView mDel;
}
