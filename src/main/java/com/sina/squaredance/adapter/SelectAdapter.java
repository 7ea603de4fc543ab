/*
 * Binds image file names from one directory into grid cells that show the picture and a select
 * marker, and lets taps toggle selection. Selected pictures are kept as full paths (dirPath, then
 * "/", then the file name) in one static list shared by every SelectAdapter. Selection is limited
 * to nine pictures.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.squaredance.R;
import com.sina.squaredance.utils.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class SelectAdapter extends CommonAdapter<String> 
{

	private String mDirPath;
	
	
	
	public SelectAdapter(Context context, List<String> mDatas, int itemLayoutId , String dirPath) 
	{
		super(context, mDatas, itemLayoutId);
		mDirPath = dirPath;
	}

	/**
	 * The list is static, so selections survive across adapter instances and directories; nothing
	 * in this class clears it.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	
	@Override
	public void convert(final ViewHolder helper, final String item) 
	{
		//设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		//设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		//设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
		
		// Each bind starts undimmed. The final check below re-applies the dim look only for paths
		// already in the list.
		mImageView.setColorFilter(null);
		//设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			//选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				}
				else
				{
					// The check runs before adding. With 9 paths the size is 9, which is over 8,
					// so a tenth is refused; with 8 it adds the ninth.
					if(mSelectedImage.size()>8){
						Toast.makeText(mContext, "最多只能选9张照片",Toast.LENGTH_LONG).show();
						return;
					}else{
						//未选择该图片
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}
			}
		});
		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		
	}
	
	

}
