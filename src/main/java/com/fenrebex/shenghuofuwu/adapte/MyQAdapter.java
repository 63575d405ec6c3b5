/*
 * PagerAdapter for a banner of images. Each page is a new ImageView that Glide loads from the full
 * URL at that position, with the tupianth image shown on error. The view itself is the page key,
 * so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;

import java.util.List;

/**
 * 轮播图: 每页一张图片, list 里是完整的图片地址.
 */
public class MyQAdapter extends PagerAdapter {
    Context mContext;
    List<String> list;

    public MyQAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(list.get(position)).error(R.mipmap.tupianth).centerCrop().into(imageView);
        // MATCH_PARENT on both sides makes the image fill the page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused: a page scrolled away is removed here, and instantiateItem builds a
        // new ImageView when it comes back.
        container.removeView((View) object);
    }
}
