/*
 * Grid of the image files in one folder, used for picking an avatar. Each cell loads mDirPath/item
 * over a placeholder. A tap stores that path in Util.iconUrl, sets Util.countTh to 1 and asks
 * ActivityUtil to finish both picker screens.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.View;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.ChoiceImagThActivity;
import com.fenrebex.shenghuofuwu.activity.ChoiceThActivity;
import com.fenrebex.shenghuofuwu.utils.ActivityUtil;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.utils.ViewHolder;

import java.util.List;

/**
 * 选头像的图片网格: 点一张图片就用它做头像 (PersonalActivity.onResume 上传), 并关闭选择页面.
 */
public class MyTHAdapter extends CommonAdapter<String> {

    /**
     * 文件夹路径
     */
    private String mDirPath;

    public MyTHAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
    }

    @Override
    public void convert(ViewHolder helper, final String item) {
        // The cell is reset to the placeholder before the file is loaded.
        helper.setImageResource(R.id.id_item_image, R.mipmap.pictures_no);
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

        helper.getView(R.id.id_item_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full path joins the folder and the file name with a slash: /sdcard/DCIM with
                // a.jpg gives /sdcard/DCIM/a.jpg.
                Util.iconUrl = mDirPath + "/" + item;
                // Set together with iconUrl, as the flag that a new avatar was chosen.
                Util.countTh = 1;
                // The grid screen and the folder list screen are both passed to finishActivity.
                ActivityUtil.finishActivity(ChoiceImagThActivity.class);
                ActivityUtil.finishActivity(ChoiceThActivity.class);
            }
        });
    }
}
