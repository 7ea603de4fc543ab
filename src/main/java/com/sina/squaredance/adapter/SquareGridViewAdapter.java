/*
 * Supplies the picture cells for one post's grid, one ImageView per URL in the array, each loaded
 * through this adapter's own KJBitmap. The count is the array length, and getItem and getItemId
 * return the position.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.squaredance.R;

import org.kymjs.kjframe.KJBitmap;

public class SquareGridViewAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflter;
	private String[] imageLists;
	private final KJBitmap kjb = new KJBitmap();

	public SquareGridViewAdapter(Context context, String[] imageLists){
		this.context = context;
		this.imageLists = imageLists;
		inflter = LayoutInflater.from(context);
	}

	public int getCount() {
		return imageLists.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// every cell is inflated anew, recycled views are not reused
		if(true){
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.item_square_image, null);
			holder.logo=(ImageView)view.findViewById(R.id.talk_image);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		String item = imageLists[position];
		
		// Entries that are null, or four characters or shorter, leave the layout's default image
		// in place.
		if(item != null && item.length() > 4){
			kjb.display(holder.logo, item);
		}
	
		
		return view;
	}
	
	class ViewHolder{
		private ImageView logo;
	}
}
