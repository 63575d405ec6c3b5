/*
 * Pager adapter for news images, given as a fastjson JSONArray of relative paths. Each page is a
 * new ImageView that Glide loads from Util.HOME_HEAD plus the path. Tapping one copies every path
 * into a new Util.imageViews list and starts SeeActivity with the tapped index. SeeActivity
 * therefore gets the images from that static field, not from the Intent.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.SeeActivity;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;

/**
 * 新闻详情的图片: imgs 里是相对路径. 点一张图片在 SeeActivity 里全屏查看.
 */
public class newsaAdapter extends PagerAdapter {
    Context mContext;
    JSONArray imgs;

    public newsaAdapter(Context mContext, JSONArray imgs) {
        this.mContext = mContext;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The stored path is relative, so HOME_HEAD is put in front of it here.
        Glide.with(mContext).load(Util.HOME_HEAD + imgs.getString(position)).error(R.mipmap.tupianth).centerCrop().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SeeActivity 自己加 HOME_HEAD, 所以给它相对路径
                Util.imageViews = new ArrayList<>();
                // Copies every image, not only the one tapped, so the viewer can page through all
                // of them from the start index.
                for (int i = 0; i < imgs.size(); i++) {
                    Util.imageViews.add(imgs.getString(i));
                }
                // The index is sent as a String built with position + "", so the third page sends
                // "2".
                mContext.startActivity(new Intent(mContext, SeeActivity.class).putExtra("index", position + ""));
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused; a page that is removed is built again by instantiateItem.
        container.removeView((View) object);
    }
}
