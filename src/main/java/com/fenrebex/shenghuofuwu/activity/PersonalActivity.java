/*
 * Profile screen that shows the signed-in user's avatar, nickname and sex from static fields on
 * Util, and lets the user change each of them, open the address or password screens, or log out.
 * Three popups are built once at creation: a full-screen nickname editor, a bottom sheet for
 * camera, gallery or cancel, and a bottom sheet for male, female or cancel. onClick handles clicks
 * from the screen and from all three popups. Each change ends in a multipart Post to
 * Util.EDITUSERMSG with request code 101 carrying the uuid and the nickname and sex currently on
 * screen. Avatar changes also attach the image, after resizeBitmap shrinks it and compressImage
 * recompresses it. A new avatar comes in through onActivityResult from the camera or gallery, or
 * through onResume after the picker screen sets Util.countTh to 1.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.util.PathUtil;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.toolclass.utils.CommonUtils;
import com.fenrebex.shenghuofuwu.utils.ActivityUtil;
import com.fenrebex.shenghuofuwu.utils.Information;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 个人中心
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    public static int count = 0;
    private LinearLayout ll_popup;
    private LinearLayout ll_popup_sex;
    private ImageView iv_icon;
    /**
     * Full-screen nickname editor that initView builds from the modifya layout; EditUser dismisses
     * it on every call.
     */
    PopupWindow popupWindow;
    private EditText dt_modify_sr;
    private TextView tv_name, tv_sex, tv_modify_title;
    /**
     * Content of the nickname popup; Init and Initsex use local variables of the same name, so
     * this field always holds the modifya view.
     */
    private View view;
    private PopupWindow pop = null;
    private PopupWindow popSex = null;
    /**
     * Request codes read in onActivityResult: GETPIC is sent with the camera intent and is read
     * from cameraFile, while a CUTPIC result is read as a content Uri in the returned Intent.
     */
    private final int GETPIC = 0, CUTPIC = 1;
    /**
     * File path of the image to upload, where the empty string means nothing to send. It is set by
     * a camera result, a gallery Uri or onResume, and it is never cleared, so it keeps the last
     * image used.
     */
    String path = "";
    public String timeeee = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        setTitleString("个人中心");
        // All three builders must run before any click arrives, because onClick dereferences pop,
        // popSex, popupWindow and their inner views without null checks.
        initView();
        Init();
        Initsex();
    }

    private void initView() {
        iv_icon = ((ImageView) findViewById(R.id.iv_icon));
        tv_name = ((TextView) findViewById(R.id.tv_name));
        tv_sex = ((TextView) findViewById(R.id.tv_sex));
        // Shows the cached avatar URL, center-cropped, and falls back to home_pic_tx when loading
        // fails.
        Glide.with(mContext).load(Util.iconUrl).error(R.mipmap.home_pic_tx).centerCrop().into(iv_icon);
        findViewById(R.id.bt_tuichu_login).setOnClickListener(this);
        tv_name.setText(Util.name);
        tv_sex.setText(Util.sex);
        findViewById(R.id.rl_touxiang_bg).setOnClickListener(this);
        findViewById(R.id.rl_nicheng_bg).setOnClickListener(this);
        findViewById(R.id.rl_xingbie_bg).setOnClickListener(this);
        findViewById(R.id.rl_xiugai_bg).setOnClickListener(this);
        findViewById(R.id.rl_add).setOnClickListener(this);
        // Inflated with no parent, so the popup's MATCH_PARENT size below decides the layout.
        view = LayoutInflater.from(mContext).inflate(R.layout.modifya, null);
        tv_modify_title = ((TextView) view.findViewById(R.id.tv_modify_title));
        dt_modify_sr = ((EditText) view.findViewById(R.id.dt_modify_sr));
        view.findViewById(R.id.bt_modify_queding).setOnClickListener(this);
        view.findViewById(R.id.bt_modify_quxiao).setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup; without one, older platform versions ignore setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        // Only logs the reply for every request code; the screen is not refreshed from the server
        // response.
        Log.e("===", responseString);
    }

    public void Init() {

        // Camera or gallery sheet, shown at the bottom of the screen when the avatar row is
        // tapped.
        pop = new PopupWindow(mContext);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        view.findViewById(R.id.parent).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);

    }

    public void Initsex() {

        popSex = new PopupWindow(mContext);

        View view = getLayoutInflater().inflate(R.layout.item_sex, null);

        // The sex sheet layout reuses the ll_popup id; this separate reference is what the
        // slide-in animation runs on.
        ll_popup_sex = (LinearLayout) view.findViewById(R.id.ll_popup);

        popSex.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popSex.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popSex.setBackgroundDrawable(new BitmapDrawable());
        popSex.setFocusable(true);
        popSex.setOutsideTouchable(true);
        popSex.setContentView(view);

        view.findViewById(R.id.parent).setOnClickListener(this);
        view.findViewById(R.id.item_nan).setOnClickListener(this);
        view.findViewById(R.id.item_nv).setOnClickListener(this);
        view.findViewById(R.id.item_qx).setOnClickListener(this);

    }


    /**
     * Target file for the camera shot, set just before the camera is launched and held only in
     * memory; onActivityResult checks it for null and for existence before using it.
     */
    private File cameraFile;

    // 从选择头像页面返回后上传新头像
    @Override
    protected void onResume() {
        super.onResume();

        // Util.countTh works as a one-shot flag: it is reset to 0 first, so later resumes of this
        // screen don't upload the same avatar again.
        if (Util.countTh == 1) {
            Util.countTh = 0;
            Glide.with(mContext).load(Util.iconUrl).error(R.mipmap.home_pic_tx).centerCrop().into(iv_icon);
            // Util.iconUrl is used here as a local file path, because resizeBitmap decodes it with
            // BitmapFactory.decodeFile.
            path = Util.iconUrl;
            RequestParams params = new RequestParams();
            params.put("user_uuid", Util.uuid);
            params.put("user_nickname", tv_name.getText().toString());
            params.put("user_sex", tv_sex.getText().toString());
            // The image goes up in the header part as temp.jpg with type image/jpeg, scaled to at
            // most 720 px wide.
            params.put("header", resizeBitmap(path, 720), "temp.jpg", "image/jpeg");
            Post(Util.EDITUSERMSG, params, 101);
        }
    }

    /**
     * Reads nickname and sex from the text views, so callers must set tv_name or tv_sex first.
     * Util.name and Util.sex are updated before the request is sent, so the cache shows the edit
     * even if the post fails.
     */
    private void EditUser() {
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        params.put("user_nickname", tv_name.getText().toString());
        params.put("user_sex", tv_sex.getText().toString());
        Util.name = tv_name.getText().toString();
        Util.sex = tv_sex.getText().toString();
        popupWindow.dismiss();
        Post(Util.EDITUSERMSG, params, 101);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_add://我的收货地址
                startActivity(new Intent(mContext, EditAddressActivity.class));
                break;
            case R.id.rl_touxiang_bg://头像
                // Plays the slide-in animation on the inner layout, then shows the sheet pinned to
                // the bottom.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_nicheng_bg://昵称
                tv_modify_title.setText("修改昵称");
                dt_modify_sr.setHint("请输入需要修改昵称");
                // Prefills the editor with the current nickname and puts the cursor at its end.
                dt_modify_sr.setText(tv_name.getText().toString());
                dt_modify_sr.setSelection(dt_modify_sr.getText().toString().length());
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_xingbie_bg://性别
                ll_popup_sex.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                popSex.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_xiugai_bg://修改密码
                startActivity(new Intent(mContext, EditPWdActivity.class));
                break;
            case R.id.bt_tuichu_login://退出当前登录
                // Login fields are cleared before Information.saveLogin is called, then Main is
                // started and ActivityUtil.finishAllActivity is called.
                Util.phone = "";
                Util.password = "";
                Util.uuid = "";
                Information.saveLogin(mContext);
                startActivity(new Intent(mContext, Main.class));
                ActivityUtil.finishAllActivity();
                break;
            case R.id.item_popupwindows_camera:
                // Without external storage the sheet stays open and no file is created.
                if (!CommonUtils.isExitsSdcard()) {
                    String st = getResources().getString(R.string.sd_card_does_not_exist);
                    Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The file name joins the user name with the current milliseconds, so each shot
                // gets a new name. mkdirs creates the image folder if it is missing.
                cameraFile = new File(PathUtil.getInstance().getImagePath(), APP.getInstance().getUserName() + System.currentTimeMillis() + ".jpg");
                cameraFile.getParentFile().mkdirs();
                // With EXTRA_OUTPUT set, the camera writes the full image into cameraFile and its
                // result Intent may carry no data, which is why the GETPIC branch reads the file
                // instead.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)), GETPIC);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                break;
            case R.id.item_popupwindows_Photo://选择图片
                // The picker is started without a result code; its choice comes back through
                // onResume and Util.countTh, not through onActivityResult.
                intent = new Intent(mContext, ChoiceThActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_popupwindows_cancel:
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_nan:
                // tv_sex is set before EditUser, because EditUser reads the value to send from
                // this view.
                tv_sex.setText("男");
                popSex.dismiss();
                ll_popup_sex.clearAnimation();
                EditUser();
                break;
            case R.id.item_nv:
                popSex.dismiss();
                tv_sex.setText("女");
                ll_popup_sex.clearAnimation();
                EditUser();
                break;
            case R.id.item_qx:
                popSex.dismiss();
                ll_popup_sex.clearAnimation();
                break;
            case R.id.bt_modify_queding://修改昵称点击确定按钮
                // Only an empty string is rejected; whitespace-only nicknames are sent as they
                // are.
                if (!dt_modify_sr.getText().toString().equals("")) {
                    tv_name.setText(dt_modify_sr.getText().toString());
                    EditUser();
                } else {
                    ShowToast("输入的昵称不能为空");
                }

                break;
            case R.id.bt_modify_quxiao://取消修改昵称
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip the upload and leave path unchanged.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == GETPIC) {
                    if (cameraFile != null && cameraFile.exists()) {
                        Glide.with(mContext).load(cameraFile.getAbsolutePath()).centerCrop().into(iv_icon);
                        path = cameraFile.getAbsolutePath();
                    }
                }

                ContentResolver resolver = getContentResolver();
                if (requestCode == CUTPIC) {
                    try {
                        // Resolves the picked content Uri to a file path through the MediaStore
                        // DATA column. The getBitmap result is not kept, but if the image can't be
                        // read it throws IOException, which the inner catch logs.
                        Uri originalUri = data.getData(); //获得图片的uri
                        MediaStore.Images.Media.getBitmap(resolver, originalUri); //先得到bitmap图片
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                        Log.e("====", path);
                        Glide.with(mContext).load(path).centerCrop().into(iv_icon);

                    } catch (IOException e) {
                        Log.e("aaaa", e.toString());
                    }


                }
            } catch (Exception e) {
                // Any other failure, such as a null Intent or cursor, is only logged, and the
                // upload below still runs with whatever path already holds.
                Log.e("上传图片异常", "" + e);
            }
            Log.e("=====", "===");
            // no picture to send, e.g. the camera's file was lost when this screen was recreated
            if (path.equals("")) return;
            // Because path persists across results, a result that didn't set it re-sends the
            // previously used image.
            RequestParams params = new RequestParams();
            params.put("user_uuid", Util.uuid);
            params.put("user_nickname", tv_name.getText().toString());
            params.put("user_sex", tv_sex.getText().toString());
            params.put("header", resizeBitmap(path, 720), "temp.jpg", "image/jpeg");
            Post(Util.EDITUSERMSG, params, 101);
        }

    }

    /**
     * Scales the image to newWidth while keeping its aspect ratio, never upscaling. For example,
     * 1440x1080 gives temp 0.75 and newHeight 540, so both scales are 0.5 and the output is
     * 720x540.
     */
    public ByteArrayInputStream resizeBitmap(String file, int newWidth) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        // 得到图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float temp = (float) height / width;
        int newHeight = (int) (newWidth * temp);
        // With the ratio kept, newHeight exceeds height only when newWidth exceeds width. For
        // example, 480x640 gives newHeight 960, which is over 640, so the scale stays 1.
        if (newHeight > height) {
            // narrower than newWidth: keep the size rather than stretch the width alone
            newHeight = height;
            newWidth = width;
        }
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return compressImage(newBitmap);
    }

    /**
     * First encodes at quality 60. If that is over the limit, it re-encodes starting at 100 and
     * drops by 10 each pass until the result is at most 100 KB. Integer division lets up to 102399
     * bytes pass.
     */
    private ByteArrayInputStream compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // options ends 10 below the quality last used, or stays at 100 when the first encode was
        // small enough.
        Log.e("aaaaa", options + "-----" + baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
