/*
 * Lists each non-hidden folder on external storage that directly holds .jpg, .png or .jpeg files,
 * with its first image and file count. getImages walks the storage tree on a background thread
 * through the recursive scan. It then swaps the result into mImageFloders on the UI thread and
 * refreshes FloderAdapter. Tapping a folder stores it in Util.floder, starts the class returned by
 * getImagActivity and finishes this screen. A subclass overrides only getImagActivity to send the
 * choice to a different picker.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.CommonAdapter;
import com.fenrebex.shenghuofuwu.bean.ImageFloder;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.utils.ViewHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册：列出外部存储里有图片的文件夹，选中后打开图片选择页面
 */
public class ChoiceActivity extends BaseActivity {

    private ListView lv_choice_floder;
    /**
     * The adapter's backing list; it is changed only on the UI thread.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<>();
    private FloderAdapter floderAdapter;

    // 与图片选择页面相同的过滤条件
    private FilenameFilter imageFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_floder);
        setTitleString("选择相册");
        lv_choice_floder = (ListView) findViewById(R.id.lv_choice_floder);
        floderAdapter = new FloderAdapter();
        lv_choice_floder.setAdapter(floderAdapter);
        lv_choice_floder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Util.floder is how the picker screen gets the chosen folder, so it is set before
                // the start.
                Util.floder = mImageFloders.get(position);
                startActivity(new Intent(mContext, getImagActivity()));
                // 图片页面的返回键会重新打开本页面
                finish();
            }
        });
        getImages();
    }

    // 打开的图片选择页面
    protected Class<?> getImagActivity() {
        return ChoiceImagActivity.class;
    }

    /**
     * 在子线程里扫描外部存储
     */
    private void getImages() {
        ShowDialong("正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Results are collected in a local list, so the adapter's list is never touched
                // off the UI thread.
                final List<ImageFloder> floders = new ArrayList<>();
                scan(Environment.getExternalStorageDirectory(), floders);
                // The list is swapped and the adapter notified on the main thread, because
                // ListView data must change there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DismissDialong();
                        mImageFloders.clear();
                        mImageFloders.addAll(floders);
                        floderAdapter.notifyDataSetChanged();
                        // An empty result still clears the list and shows this toast.
                        if (mImageFloders.size() == 0) {
                            ShowToast("没有找到图片");
                        }
                    }
                });
            }
        }).start();
    }

    private void scan(File dir, List<ImageFloder> floders) {
        File[] files = dir.listFiles();
        // listFiles returns null for paths it cannot read or that are not directories, which also
        // ends the recursion there.
        if (files == null) {
            return;
        }
        // Only files directly in dir are matched, and endsWith is case-sensitive, so a name such
        // as IMG.JPG is not counted.
        String[] images = dir.list(imageFilter);
        if (images != null && images.length > 0) {
            ImageFloder imageFloder = new ImageFloder();
            imageFloder.setDir(dir.getAbsolutePath());
            // images[0] is whatever File.list returns first, and that order is not sorted, so the
            // cover picture is not chosen by name.
            imageFloder.setFirstImagePath(new File(dir, images[0]).getAbsolutePath());
            imageFloder.setCount(images.length);
            floders.add(imageFloder);
        }
        // A folder is added before its subfolders are scanned, so parents come before their
        // children in the list.
        for (File file : files) {
            // 跳过隐藏文件夹
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                scan(file, floders);
            }
        }
    }

    /**
     * Each row shows the folder's name, its count with 张 appended, and its first image cropped to
     * fill.
     */
    class FloderAdapter extends CommonAdapter<ImageFloder> {

        FloderAdapter() {
            super(ChoiceActivity.this, mImageFloders, R.layout.choice_floder_item);
        }

        @Override
        public void convert(ViewHolder helper, ImageFloder imageFloder) {
            helper.<TextView>getView(R.id.tv_floder_name).setText(imageFloder.getName());
            helper.<TextView>getView(R.id.tv_floder_count).setText(imageFloder.getCount() + "张");
            Glide.with(mContext).load(new File(imageFloder.getFirstImagePath())).centerCrop().into(helper.<ImageView>getView(R.id.iv_floder_img));
        }
    }
}
