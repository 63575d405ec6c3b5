/*
 * Binds a grid of image files from one folder and lets the user toggle each one as selected. Each
 * cell shows the file at mDirPath + "/" + item. A selection is recorded twice: as a full path in
 * the static mSelectedImage list, and as a comma-terminated entry in the Util.spare string. Each
 * toggle updates both. A new pick is refused when the entries in ReleaseActivity.imags plus those
 * in Util.spare would exceed six. General.setCancelOrDetermine is called after each deselect,
 * after each accepted pick and after a refused one.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.ReleaseActivity;
import com.fenrebex.shenghuofuwu.utils.General;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {

    /**
     * 用户选择的图片，存储为图片的完整路径
     */
    public static List<String> mSelectedImage;
    /**
     * 文件夹路径
     */
    private String mDirPath;
    /**
     * This scratch list is rebuilt on each deselect or refused pick to cut one path out of
     * Util.spare.
     */
    List<String> stringList;



    public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        // Creating an adapter replaces the shared static list with an empty one. Util.spare is not
        // touched here.
        mSelectedImage = new ArrayList<String>();

    }

    /**
     * Called for each cell. The placeholder and the unselected icon are set before the real image
     * loads, so a recycled cell shows nothing of its previous picture. The selected mark is
     * restored afterwards if the full path is in mSelectedImage.
     */
    @Override
    public void convert(final ViewHolder helper, final String item) {

        // 设置no_pic
        helper.setImageResource(R.id.id_item_image, R.mipmap.pictures_no);
        // 设置no_selected
        helper.setImageResource(R.id.id_item_select, R.mipmap.picture_unselected);
        // 设置图片
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
        final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

        // Clears any dimming a recycled cell kept from a previously selected image; a selected
        // image is marked and dimmed again.
        mImageView.setColorFilter(null);
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            helper.setImageResource(R.id.id_item_select, R.mipmap.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
        // 设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 设置ImageView的点击事件
        mSelect.setOnClickListener(new View.OnClickListener() {
            // 选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {

                // 已经选择过该图片
                if (mSelectedImage.contains(mDirPath + "/" + item)) {
                    //重新拼接
                    stringList = new ArrayList<>();
                    // Util.spare holds entries such as "d/a.jpg,d/b.jpg,". The split drops the
                    // trailing empty piece and gives two paths. Each path gets its comma back so
                    // that it matches the removal key. Removing "d/a.jpg," and joining the rest
                    // leaves "d/b.jpg,".
                    String[] spares = Util.spare.split(",");
                    for (int i=0;i<spares.length;i++) {
                        stringList.add(spares[i]+",");
                    }
                    stringList.remove(mDirPath + "/" + item + ",");
                    String rebuilt ="";
                    for (int j = 0; j < stringList.size(); j++) {
                        rebuilt +=stringList.get(j);
                    }
                    Util.spare=rebuilt;

                    mSelectedImage.remove(mDirPath + "/" + item);
                    mSelect.setImageResource(R.mipmap.picture_unselected);
                    mImageView.setColorFilter(null);
                    General.setCancelOrDetermine();
                } else
                // 未选择该图片
                {
                    //存储到集合中并设置 透明

                    Bitmap bitmap = BitmapFactory.decodeFile(mDirPath + "/" + item);
                    if (bitmap != null) {
                        // The path is appended before the count, so url.length already includes
                        // the new pick.
                        Util.spare+=(mDirPath + "/" + item +",");
                        String[] url = Util.spare.split(",");
                        // Example: imags has 2 entries and spare already has 4. The new path makes
                        // 5, and 7 > 6, so the path is stripped out again the same way as on
                        // deselect and the toast is shown. With 3 entries already in spare the
                        // total is 6, and the pick is kept.
                        if (ReleaseActivity.imags.size()+url.length > 6){
                            stringList = new ArrayList<>();
                            String[] spares = Util.spare.split(",");
                            for (int i=0;i<spares.length;i++) {
                                stringList.add(spares[i]+",");
                            }
                            stringList.remove(mDirPath + "/" + item + ",");
                            String rebuilt ="";
                            for (int j = 0; j < stringList.size(); j++) {
                                rebuilt +=stringList.get(j);
                            }
                            Util.spare=rebuilt;
                            Toast.makeText(mContext,"上传图片最多可上传6张",Toast.LENGTH_LONG).show();
                        }else {
                            // Only an accepted pick goes into mSelectedImage and gets the selected
                            // icon and the dark overlay.
                            mSelectedImage.add(mDirPath + "/" + item);

                            mSelect.setImageResource(R.mipmap.pictures_selected);
                            mImageView.setColorFilter(Color.parseColor("#77000000"));
                        }
                        General.setCancelOrDetermine();
                    }
                }

            }
        });

    }
}
