/*
 * Presents the images listed in Util.imageViews as a paged, full-screen viewer, inflating each
 * page from item_of_imga, with a row of indicator dots in the viewGroup container. onCreate
 * prepares the image display options and calls initView. initView builds one dot per image,
 * attaches the adapter and the page listener, and moves to the page named by the "index" intent
 * extra. Page changes refocus the matching dot, and a tap on any page finishes the activity.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.ChildRadioGroup;
import com.fenrebex.shenghuofuwu.widget.DecoratorViewPager;

import java.util.List;

public class SeeaActivity extends AppCompatActivity {

    private DecoratorViewPager viewPager;
    private ViewGroup group;
    private ImageView[] imageViews;
    private ImageView imageView;
    //UIL默认图片展示设置
    private DisplayImageOptions options;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see);
        // Must exist before initView: every page the adapter builds passes these options to the
        // loader. They give exact scaling and memory plus disk caching.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true) //内存缓存
                .cacheOnDisc(true) //ROM硬盘缓存
                .build();
        initView();
    }
    public void initView() {
        viewPager = (DecoratorViewPager)findViewById(R.id.viewpager);
        group = (ViewGroup)findViewById(R.id.viewGroup);
        // The dot array is sized from the shared list, the same list the adapter pages over, so
        // positions match. The list has to be populated before this activity opens.
        imageViews = new ImageView[Util.imageViews.size()];
        for(int i = 0; i < Util.imageViews.size(); i++) {
            imageView = new ImageView(this);
            // Dots are 20 by 20 with 20 px horizontal padding. Only the first is focused at this
            // point; the intent index overrides that below.
            imageView.setLayoutParams(new ChildRadioGroup.LayoutParams(20, 20));
            imageView.setPadding(20, 0, 20, 0);
            imageViews[i] = imageView;
            if(i == 0) {
                imageViews[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                imageViews[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            group.addView(imageViews[i]);
        }
        viewPager.setAdapter(new ImageaAdapter(this, Util.imageViews));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Applies the requested start page to the dots. "index" has to be a decimal string within
        // 0 to size minus 1, otherwise parseInt throws or the array access fails. With index 1 of
        // 3, dot 1 ends focused and dots 0 and 2 unfocused.
        for(int i = 0; i < imageViews.length; i++) {
            imageViews[Integer.parseInt(getIntent().getStringExtra("index"))].setBackgroundResource(R.mipmap.page_indicator_focused);
            if(Integer.parseInt(getIntent().getStringExtra("index")) != i){
                imageViews[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
        // The pager starts at the page whose dot was just focused.
        viewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("index")));
    }
    /**
     * Uses each inflated page view as its own key object, so identity comparison in
     * isViewFromObject and direct removal in destroyItem both work.
     */
    public class ImageaAdapter extends PagerAdapter {
        List<String> list;
        Context mContext;
        public ImageaAdapter(Context mContext,List<String> list) {
            this.list = list;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem( ViewGroup container, int position) {
            // Each requested position gets a newly inflated view, which the pager later passes to
            // destroyItem.
            View view = View.inflate(container.getContext(), R.layout.item_of_imga, null);
            ImageView mImageView = (ImageView) view.findViewById(R.id.mImageView);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared loader singleton is initialized with the default configuration for this
            // context before each page's display call.
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
            // Entries are relative paths joined onto Util.HOME_HEAD to form the image address.
            imageLoader.displayImage(Util.HOME_HEAD+list.get(position), mImageView, options);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The page must be attached to the container and returned, since the pager tracks it
            // by that returned object.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Only the selected dot is focused. position stays within the dot array because both come from
         * the same list.
         */
        @Override
        public void onPageSelected(int position) {

            for(int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.mipmap.page_indicator_focused);
                if(position != i){
                    imageViews[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
                }
            }
        }

    }
}
