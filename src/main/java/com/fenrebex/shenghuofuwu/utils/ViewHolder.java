/*
 * Row holder for list adapters. get either inflates a new item view, which stores its holder in
 * its tag, or returns the holder already kept in a recycled convertView's tag. getView looks up
 * child views by id and caches each result in a SparseArray, so findViewById runs about once per
 * id for each item view. The setters use getView and return this, so calls can be chained.
 */
package com.fenrebex.shenghuofuwu.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * CommonAdapter 的通用 ViewHolder: 一个 item 布局, 按 id 缓存其中的 View.
 */
public class ViewHolder {
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mContext = context;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back when the row is recycled; without it, the cast in get would
        // yield null.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个 ViewHolder: convertView 为空时新建, 否则复用它的 tag
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // layoutId is ignored on this path, so a recycled view is assumed to come from the same
        // item layout.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过 id 获取控件, 没有则查找后加入缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found is stored as null, and because get returns null for it, the
            // next call searches again.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 加载本地图片文件 (path 为完整路径), 加载中保留当前显示的图片
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        ImageView view = getView(viewId);
        // path is wrapped as a local File. Using the current drawable as the placeholder keeps the
        // previous picture on screen until the new one loads.
        Glide.with(mContext).load(new File(path)).placeholder(view.getDrawable()).centerCrop().into(view);
        return this;
    }
}
