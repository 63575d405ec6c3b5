/*
 * Composes and posts either a news post (title, content, images) or a dynamic post (content,
 * images), chosen by the intent's count extra: 1 hides the title row, 2 publishes as news, and any
 * other value publishes as dynamic. Photos come from the camera, which writes a file under
 * external storage, or from ChoiceActivity. They collect in the static imags list, which showImags
 * copies into urls for the grid, adding a trailing placeholder item whose path is 默. Tapping the
 * placeholder opens a bottom popup with camera, album and cancel items. On publish, every
 * non-placeholder path is scaled to 720 px wide, JPEG-compressed and posted as file1, file2 and so
 * on; Getsuccess then sets a count flag on Journalism or Dynamic and closes the screen.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.HorizontalListAdapter;
import com.fenrebex.shenghuofuwu.fragment.Dynamic;
import com.fenrebex.shenghuofuwu.fragment.Journalism;
import com.fenrebex.shenghuofuwu.toolclass.utils.CommonUtils;
import com.fenrebex.shenghuofuwu.utils.ImageItem;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.SourcePanel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReleaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int TAKE_PICTURE=1;

    private SourcePanel hl_release_list;
    private HorizontalListAdapter horizontalListAdapter;
    /**
     * imags holds the chosen photos and urls is what the grid shows: imags plus the placeholder.
     * Both are static and get new lists in initView each time the screen is created.
     */
    public static List<ImageItem> imags;
    public static List<ImageItem> urls;

    private LinearLayout ll_popup;
    private PopupWindow pop = null;
    /**
     * File handed to the camera as its output target; onActivityResult reads it back.
     */
    private File cameraFile;

    private EditText et_release_title;
    private EditText et_release_content;


    private LinearLayout ll_title_bg;
    private View view_v;

    /**
     * 标识，判断是否直接点击图片（0），点击gridView后面的空白区域，点击后取消全部选中，点击一次无效
     */
    public  static int statuse = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        // initView must run before onStart's showImags because it creates the lists and the
        // adapter; Init builds the popup that the grid click handler shows.
        initView();
        Init();
    }


    private void initView() {
        imags=new ArrayList<>();
        urls=new ArrayList<>();
        hl_release_list= (SourcePanel) findViewById(R.id.sp_release);
        et_release_title= (EditText) findViewById(R.id.et_release_title);
        et_release_content= (EditText) findViewById(R.id.et_release_content);
        ll_title_bg= (LinearLayout) findViewById(R.id.ll_title_bg);
        view_v=findViewById(R.id.view_v);
        //发布动态时隐藏标题输入栏
        if (getIntent().getStringExtra("count").equals("1")){
            ll_title_bg.setVisibility(View.GONE);
            view_v.setVisibility(View.GONE);
        }
        horizontalListAdapter=new HorizontalListAdapter(mContext,urls);
        hl_release_list.setAdapter(horizontalListAdapter);

        hl_release_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard before the popup can appear at the bottom of the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                // While statuse is nonzero a click only resets it to 0, so that one tap is
                // swallowed; only the placeholder opens the popup, and taps on photos do nothing
                // here.
                if(statuse == 0){
                    if(urls.get(position).getImagePath().equals("默")){
                        ll_popup.startAnimation(AnimationUtils.loadAnimation(ReleaseActivity.this,R.anim.activity_translate_in));
                        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    }

                }else {
                    statuse = 0;
                }
            }
        });
        //返回
        findViewById(R.id.iv_shopping_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //发布
        findViewById(R.id.tv_shopping_bianji).setOnClickListener(this);
    }

    public void Init() {
        pop =new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup spans the screen width at its content's height; with a background set, focus
        // on and outside touches enabled, a tap outside it closes it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // The popup's root and its cancel item both just dismiss it in onClick; the camera and
        // photo items start their pickers.
        view.findViewById(R.id.parent).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Runs when the screen first shows and on every return to it, e.g. back from
        // ChoiceActivity.
        showImags();
    }

    private void showImags() {
        // urls is rebuilt from imags on every onStart (and after a camera photo), so returning
        // from the album picker shows the current selection.
        urls.removeAll(urls);
        urls.addAll(imags);
        // The placeholder is added while there are fewer than 6 entries: 5 photos give 6 grid
        // items including the add tile, and 6 photos give no tile, so no more photos can be added
        // from the grid.
        if(!urls.contains("默") && urls.size() < 6){
            ImageItem ii = new ImageItem();
            ii.setImagePath("默");
            urls.add(ii);
        }
        horizontalListAdapter.notifyDataSetChanged();
        // Resizes the grid so all of its rows show at 3 columns.
        setListViewHeightBasedOnChildren(hl_release_list,3);
    }

    /**
     * 发布动态帖
     */
    private void trendPublish(){
        // Only the content is required; the uuid and area id come from Util's static fields.
        if (et_release_content.getText().toString().equals("")){
            ShowToast("内容不能为空");
        }else {
            ShowDialong("发布动态帖中....");
            RequestParams params = new RequestParams();
            params.put("user_uuid", Util.uuid);
            params.put("trend_area_id", Util.district_id);
            params.put("trend_content", et_release_content.getText().toString());

            // Copies the path of every item except the placeholder, in grid order.
            imageItems = new ArrayList<ImageItem>();
            for (int i = 0;i < urls.size(); i++){
                if(!urls.get(i).getImagePath().equals("默")){
                    ImageItem ii = new ImageItem();
                    ii.setImagePath(urls.get(i).getImagePath());
                    imageItems.add(ii);
                }
            }
            if(imageItems.size() > 0){
                for (int i = 0;i<imageItems.size();i++){
                    // Files are numbered from 1, so the third photo goes as file3; each one is
                    // decoded, scaled and re-encoded before Post is called.
                    params.put("file" + (i + 1),resizeBitmap(imageItems.get(i).getImagePath(),720),"temp.jpg", "image/jpeg");
                }
            }

            // Request code 102 sends the reply to the dynamic branch of Getsuccess.
            Post(Util.TRENDPUBLISH, params, 102);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo is kept only if the camera actually wrote the file at cameraFile (Android
        // creates it empty before the camera starts, so a cancelled camera leaves it empty).
        if (requestCode == TAKE_PICTURE) {
            try {
                ImageItem takePhoto=new ImageItem();
                if (cameraFile != null && cameraFile.length() > 0) {
                    takePhoto.setImagePath(cameraFile.getAbsolutePath());
                    imags.add(takePhoto);
                    // onStart has already rebuilt urls (it runs before onActivityResult)
                    showImags();
                }
            } catch (Exception e) {
                Log.e("上传图片异常",e+"");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_shopping_bianji:
                if (getIntent().getStringExtra("count").equals("2")){
                    pushnews();
                }else {
                    trendPublish();
                }
                break;
            case R.id.parent:
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_popupwindows_camera:
                if (CommonUtils.isExitsSdcard()){
                    // The photo goes in a Locallife folder on external storage, with the current
                    // time in its name so each shot gets a new file; mkdirs creates the folder
                    // before the camera writes to it.
                    String path = Environment.getExternalStorageDirectory() + "/Locallife/";
                    String fileName = "aaaaaaa" + System.currentTimeMillis() + ".jpg";
                    cameraFile = new File(path,fileName);
                    cameraFile.getParentFile().mkdirs();
                    // EXTRA_OUTPUT makes the camera save the full image to cameraFile rather than
                    // return a thumbnail.
                    startActivityForResult(
                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(cameraFile)),
                            TAKE_PICTURE);
                    // The popup closes only once the camera has been started; when there is no
                    // storage it stays open and a toast is shown.
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }else {
                    String st = getResources().getString(R.string.sd_card_does_not_exist);
                    Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.item_popupwindows_Photo:
                // The album screen is started without a request code, so nothing comes back
                // through onActivityResult; onStart rebuilds the grid from imags when this screen
                // returns.
                Intent intent = new Intent(this, ChoiceActivity.class);
                intent.putExtra("oin", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_popupwindows_cancel:
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
        }
    }

    /***
     * 发布新闻帖
     */
    private void pushnews(){
        // The title is checked before the content; the progress dialog stays up until Getsuccess
        // dismisses it.
        if (et_release_title.getText().toString().equals("")){
            ShowToast("标题不能为空");
        }else {
            if (et_release_content.getText().toString().equals("")){
                ShowToast("内容不能为空");
            }else {
                ShowDialong("发布新闻帖中....");
                //装载参数
                RequestParams params = new RequestParams();
                params.put("user_uuid", Util.uuid);
                params.put("news_title", et_release_title.getText().toString());
                params.put("news_content", et_release_content.getText().toString());
                params.put("news_area_id", Util.district_id);

                imageItems = new ArrayList<ImageItem>();
                for (int i = 0;i<urls.size();i++){
                    if(!urls.get(i).getImagePath().equals("默")){
                        ImageItem ii = new ImageItem();
                        ii.setImagePath(urls.get(i).getImagePath());
                        imageItems.add(ii);
                    }
                }
                if(imageItems.size() > 0){
                    for (int i = 0;i<imageItems.size();i++){
                        Log.e("Aaaaa",imageItems.get(i).getImagePath());
                        params.put("file" + (i + 1),resizeBitmap(imageItems.get(i).getImagePath(),720),"temp.jpg", "image/jpeg");
                    }
                }
                // Request code 101 sends the reply to the news branch of Getsuccess.
                Post(Util.PUSHNEWS, params, 101);
            }
        }
    }

    List<ImageItem> imageItems;
    // 按指定宽度缩放图片并压缩为输入流
    public ByteArrayInputStream resizeBitmap(String file, int newWidth) {
        // Example: a 1440×1080 photo gives temp 0.75 and newHeight 540, so both scales are 0.5 and
        // the result is 720×540; a 600×400 photo gives newHeight 480, above 400, so it stays
        // 600×400 at scale 1.
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float temp = ((float) height) / ((float) width);
        int newHeight = (int) ((newWidth) * temp);
        if (newHeight > height) {
            // narrower than newWidth: keep the size rather than stretch the width alone
            newHeight = height;
            newWidth = width;
        }
        float scaleWidth = (((float) newWidth) / width);
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        return compressImage(bm);
    }

    // 压缩图片
    private ByteArrayInputStream compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes first at quality 60; if that is over 100 KB, the loop re-encodes at quality 100,
        // 90 and so on until the size in whole KB (integer division) is 100 or less, e.g. 103424
        // bytes counts as 101 and loops again.
        image.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        int options = 100;

        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        Log.e("aaaaa", options + "-----" + baos);

        return new ByteArrayInputStream(baos.toByteArray());
    }


    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        // Both branches close the progress dialog and show the server's msg; on status 1 the
        // matching fragment's static count is set to 1 before the screen finishes.
        if (what == 101) {
            //发布新闻帖
            DismissDialong();
            if (jsonObject.getIntValue("status") == 1){
                ShowToast(jsonObject.getString("msg"));
                Journalism.count=1;
                finish();
            }else {
                ShowToast(jsonObject.getString("msg"));
            }
        } else if (what == 102) {
            //发布动态帖
            DismissDialong();
            if (jsonObject.getIntValue("status") == 1){
                ShowToast(jsonObject.getString("msg"));
                Dynamic.count=1;
                finish();
            }else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }

    /***
     * 动态设置listView的高度
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(GridView listView,int col) {
        // 获取ListView对应的Adapter
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Measures one item per row by stepping col items at a time: with 7 items and col 3, items
        // 0, 3 and 6 are measured, adding three row heights, each taken from the first item of its
        // row.
        for (int i = 0, len = listAdapter.getCount(); i < len; i+=col) {
            // listAdapter.getCount()返回数据项的数目
            android.view.View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        // The summed height replaces the grid's layout height, so the grid shows every row at full
        // size.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
