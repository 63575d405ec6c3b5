package com.fenrebex.shenghuofuwu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.fragment.LogIn;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.utils.Information;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.TestBackend.UUID_A;
import static com.fenrebex.shenghuofuwu.TestBackend.idle;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static com.fenrebex.shenghuofuwu.activity.AccountKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J16: the profile: nickname, sex, avatar from the album or the camera, change password (log out: LogInForgotPasswordTest). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.logIn(MOBILE_A, UUID_A);
        Util.name = Util.sex = Util.iconUrl = "";
        Util.countTh = 0;
    }

    /** Main's Me tab, once it shows the nickname the server gave. */
    private Main openMe(final String nickname) {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        final LogIn me = (LogIn) meTab(main);
        TestBackend.waitUntil(() -> nickname.equals(((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString()));
        return main;
    }

    /** The profile as the Me tab's header opens it. */
    private ActivityController<PersonalActivity> openProfile(String nickname) {
        Main main = openMe(nickname);
        main.findViewById(R.id.rl_bg_geren).performClick();
        return Robolectric.buildActivity(PersonalActivity.class, started(main, PersonalActivity.class)).setup();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** What the server has for user A now (the app shows nothing when its save is answered). */
    private static String userOnServer() {
        return TestBackend.post(Util.RETURNUSERMSG, "user_uuid", UUID_A).getJSONObject("list").toJSONString();
    }

    /** The avatar the server gives once the upload of the given file has arrived, as the Me tab loads it. */
    private String avatarOnServer(final String upload) {
        TestBackend.waitUntil(() -> userOnServer().contains(upload));
        Util.iconUrl = "";
        openMe("小明");
        // the Me tab shows the saved nickname at once; the avatar comes with the server's answer
        TestBackend.waitUntil(() -> !Util.iconUrl.equals(""));
        return Util.iconUrl;
    }

    @Test
    public void nicknameAndSexAreSavedAndShownAgainAfterReopening() {
        PersonalActivity profile = openProfile("小明").get();
        assertEquals("男", text(profile, R.id.tv_sex));
        profile.findViewById(R.id.rl_nicheng_bg).performClick();
        EditText nickname = (EditText) popup().findViewById(R.id.dt_modify_sr);
        assertEquals("小明", nickname.getText().toString());
        nickname.setText("明明");
        popup().findViewById(R.id.bt_modify_queding).performClick();
        // each save sends nickname and sex together: let the first arrive, as a user's pause would
        TestBackend.waitUntil(() -> userOnServer().contains("明明"));
        profile.findViewById(R.id.rl_xingbie_bg).performClick();
        popup().findViewById(R.id.item_nv).performClick();
        assertEquals("明明", text(profile, R.id.tv_name));
        assertEquals("女", text(profile, R.id.tv_sex));
        TestBackend.waitUntil(() -> userOnServer().contains("女"));
        // back on the Me tab and into the profile again: the sex just chosen stays
        assertEquals("女", text(Robolectric.buildActivity(PersonalActivity.class).setup().get(), R.id.tv_sex));

        // the app starts again: what it shows now comes from the server
        Util.name = "";
        Util.sex = "";
        profile = openProfile("明明").get();
        assertEquals("明明", text(profile, R.id.tv_name));
        assertEquals("女", text(profile, R.id.tv_sex));
    }

    @Test
    public void avatarFromTheAlbumAndFromTheCameraIsUploaded() throws Exception {
        TestBackend.sdCard();
        picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/me.jpg"));
        ActivityController<PersonalActivity> controller = openProfile("小明");
        PersonalActivity profile = controller.get();

        // album: the folders with pictures, then the folder's pictures; a tap takes one
        profile.findViewById(R.id.rl_touxiang_bg).performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        controller.pause();
        ChoiceThActivity album = Robolectric.buildActivity(ChoiceThActivity.class, started(profile, ChoiceThActivity.class)).setup().get();
        final ListView folders = (ListView) album.findViewById(R.id.lv_choice_floder);
        TestBackend.waitUntil(() -> folders.getAdapter().getCount() == 1);
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        idle();
        ChoiceImagThActivity pictures = Robolectric.buildActivity(ChoiceImagThActivity.class,
                started(album, ChoiceImagThActivity.class)).setup().get();
        GridView grid = (GridView) pictures.findViewById(R.id.id_gridView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        assertTrue(pictures.isFinishing());
        controller.resume();
        assertTrue(avatarOnServer("Public/upload/1.").startsWith(Util.HOME_HEAD + "Public/upload/1."));

        // camera: the host's camera writes the picture where asked and answers RESULT_OK
        profile.findViewById(R.id.rl_touxiang_bg).performClick();
        popup().findViewById(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        picture(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(avatarOnServer("Public/upload/2.").startsWith(Util.HOME_HEAD + "Public/upload/2."));

        // a camera answer that reaches the screen after it was made anew (the file's name is gone) sends nothing
        shadowOf(Robolectric.buildActivity(PersonalActivity.class).setup().get()).callOnActivityResult(0, Activity.RESULT_OK, null);
        TestBackend.settle();
        assertFalse(userOnServer().contains("Public/upload/3."));
        // the picture grid's 取消 closes it without a choice
        ChoiceImagThActivity again = Robolectric.buildActivity(ChoiceImagThActivity.class).setup().get();
        again.findViewById(R.id.tv_choiceimg_ok).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneDoesNot() {
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        Information.saveLogin(RuntimeEnvironment.getApplication());   // saved as at log in
        PersonalActivity profile = openProfile("小明").get();
        profile.findViewById(R.id.rl_xiugai_bg).performClick();
        EditPWdActivity change = Robolectric.buildActivity(EditPWdActivity.class, started(profile, EditPWdActivity.class)).setup().get();
        type(change, R.id.et_login_name, "654321");
        type(change, R.id.et_login_password, "abc999");
        assertEquals("原密码错误", tapForToast(change, R.id.bt_login_log));
        type(change, R.id.et_login_name, "123456");
        assertEquals("修改密码成功", tapForToast(change, R.id.bt_login_log));
        assertEquals("", config.getString("password", null));   // the next start does not log in
        started(change, Main.class);

        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(login, R.id.et_login_name, MOBILE_A);
        type(login, R.id.et_login_password, "123456");
        assertEquals("手机号或密码错误", tapForToast(login, R.id.bt_login_log));
        logIn(login, MOBILE_A, "abc999");
        started(login, Main.class);
        assertEquals("abc999", config.getString("password", ""));
    }
}
