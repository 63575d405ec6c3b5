/*
 * Shows the picture strip on ReleaseActivity, where the path of each ImageItem picks how the item
 * is drawn. The path "默" marks the add placeholder, which has no delete button. The path "无" draws
 * the bitmap held in the item, and any other path is decoded from that path at 150×150. The delete
 * button edits ReleaseActivity's static urls and imags lists, rebuilds urls from imags, may
 * re-append the placeholder, and then refreshes the adapter.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.ReleaseActivity;
import com.fenrebex.shenghuofuwu.utils.ImageItem;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

/**
 * @类简述：发布界面图片adapte
 */
public class HorizontalListAdapter extends BaseAdapter {

    /**
     * Held by reference. Refreshing after a delete shows the edited ReleaseActivity.urls only if
     * this is that same list object.
     */
    List<ImageItem> list;
    Context mContext;

    public HorizontalListAdapter(Context context, List<ImageItem> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem then returns the Integer 0 instead of an item.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        InitView views;
        if (view == null) {
            views = new InitView();
            view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_item, null);
            views.icon = (ImageView) view.findViewById(R.id.iv_horizontal_list_item);
            views.delt = (ImageView) view.findViewById(R.id.iv_horizontal_list_deldt);
            view.setTag(views);
        } else {
            views = (InitView) view.getTag();
        }
        // The image path must be non-null. The checks run in order: placeholder, in-memory bitmap,
        // then file path.
        if (list.get(position).getImagePath().equals("默")) {
            views.delt.setVisibility(View.GONE);
            views.icon.setImageResource(R.mipmap.addtupian);
        } else if (list.get(position).getImagePath().equals("无")) {
            views.delt.setVisibility(View.VISIBLE);
            views.icon.setImageBitmap(list.get(position).getBitmap());
        } else {
            views.delt.setVisibility(View.VISIBLE);
            Log.e("u", list.get(position).getImagePath());
            // Decoding runs on each bind, on the calling thread, at a fixed 150×150 size.
            views.icon.setImageBitmap(Util.convertToBitmap(list.get(position).getImagePath(), 150, 150));
        }
        // The listener captures this bind's position, so it deletes the picture the row currently
        // shows.
        views.delt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same index is removed from both lists, which assumes position refers to the
                // same picture in imags as in urls.
                ReleaseActivity.urls.remove(position);/*移除加号的数据集*/
                ReleaseActivity.imags.remove(position);/*移除数据集*/
                // Removing urls from itself empties it, and urls is then refilled with exactly
                // imags' contents in order.
                ReleaseActivity.urls.removeAll(ReleaseActivity.urls);/*移除全部的布局数据集*/
                ReleaseActivity.urls.addAll(ReleaseActivity.imags);/*添加全部的布局数据集*/

                if (!ReleaseActivity.urls.contains("默")) {/*判断是否存在加号的布局*/
                    // A new "默" placeholder goes at the end only when the check above passes and
                    // urls holds fewer than 6 entries. For example, 5 remaining pictures give 5
                    // entries plus the placeholder.
                    if (ReleaseActivity.urls.size() < 6) {/*不存在并且少于预定数据集*/
                        ImageItem imageItem = new ImageItem();/*创建加号布局*/
                        imageItem.setImagePath("默");/*赋加号值*/
                        ReleaseActivity.urls.add(imageItem);/*添加加号布局*/
                    }

                }
                // The static statuse flag on ReleaseActivity is set to 1 before the redraw.
                ReleaseActivity.statuse = 1;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public class InitView {
        private ImageView icon;
        private ImageView delt;
    }

}
