/*
 * Binds a list of songs to rows that show each song's name and singer, plus a selection mark. The
 * mark appears only when the song's isdel value is 1, and its image depends on whether isSelect is
 * 1. The adapter holds the caller's list itself, so changes the caller makes show on the next
 * redraw.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.Songs;
import com.sina.squaredance.ui.activity.MusicActivity;

import java.util.ArrayList;
import java.util.List;

public class DanceMusicSearchAdapter extends BaseAdapter {

    private List<String> selectList = new ArrayList<String>();
    private List<Songs> musicList;
    private LayoutInflater inflter;
    private Context context;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private MusicActivity mActivity;

    public DanceMusicSearchAdapter(MusicActivity mActivity, Context context,
                                   List<Songs> musicList) {

        this.context = context;
        this.musicList = musicList;
        this.mActivity = mActivity;
        inflter = LayoutInflater.from(context);
    }

    public DanceMusicSearchAdapter(Context context,
                                   List<Songs> musicList) {
        this.context = context;
        this.musicList = musicList;
        inflter = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Songs object; callers read the song from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row gets its views looked up once and kept in a ViewHolder tag; a recycled row
        // reuses them.
        if (view == null) {
            holder = new ViewHolder();
            view = inflter.inflate(R.layout.item_dance_music_search, null);
            holder.selectImg = (ImageView) view
                    .findViewById(R.id.iv_select_flag);
            holder.music_title = (TextView) view
                    .findViewById(R.id.music_title);
            holder.music_author = (TextView) view
                    .findViewById(R.id.music_author);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Songs item = musicList.get(position);
        final int isdel = item.getIsdel();
        final int select = item.getIsSelect();

        holder.music_title.setText(item.getCS_Name());
        holder.music_author.setText(item.getCS_SingerName());

        // Any isdel value other than 1 hides the mark.
        if (isdel == 1) {
            holder.selectImg.setVisibility(View.VISIBLE);
        } else {
            holder.selectImg.setVisibility(View.GONE);
        }
        // Both branches set an image, so a recycled row never keeps the previous song's mark.
        if (select == 1) {
            holder.selectImg
                    .setImageResource(R.drawable.video_xuanzhong);
        } else {
            holder.selectImg
                    .setImageResource(R.drawable.video_weixuangzhong);
        }


        return view;
    }

    class ViewHolder {
        private TextView music_title;
        private TextView music_author;
        private ImageView selectImg;
    }
}
