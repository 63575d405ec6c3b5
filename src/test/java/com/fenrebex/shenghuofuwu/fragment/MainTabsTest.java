/*
 * Robolectric tests of Main's five tabs. They check tab switching, and the Me tab showing Personal
 * when logged out and LogIn when logged in, with each row opening its screen. They also check
 * automatic login from saved credentials at start. The last test covers the Trends header's
 * background image, which Main picks and uploads before handing the result to the Trends tab
 * through the Util.onRerfWholeer1 callback. start builds Main, shown finds the visible fragment in
 * the content container, and tab clicks a tab button and returns that fragment's view.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.activity.*;
import com.fenrebex.shenghuofuwu.utils.Information;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.TestBackend.UUID_A;
import static com.fenrebex.shenghuofuwu.browse.BrowseKit.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J2: the main screen's five tabs, Me logged out and in, auto login, the Trends background. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * This field is set only by start, so a test must call start before tab or shown.
     */
    private Main main;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.reset();
    }

    private void start() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Idling runs the work posted during setup before any tab is read.
        TestBackend.idle();
    }

    /**
     * Tab fragments are hidden rather than removed, so the visible one is the fragment in
     * fl_main_content that is not hidden; the method returns null when none matches.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_main_content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private View tab(int id) {
        main.findViewById(id).performClick();
        TestBackend.idle();
        return shown().getView();
    }

    private void nicknameShows(final View me) {
        TestBackend.waitUntil(() -> "小明".equals(TestBackend.text(me, R.id.tv_name)));
    }

    @Test
    public void tabsSwitchAndMeFollowsLogin() {
        start();
        Class<?>[] tabs = {Home.class, Journalism.class, Dynamic.class, Carpooling.class};
        int[] ids = {R.id.tv_main_home, R.id.tv_main_news, R.id.tv_main_trends, R.id.tv_main_carpool};
        // The four content tabs are clicked from Carpool back to Home, and after each click both
        // the shown fragment class and the button's selected state must follow.
        for (int i = 3; i >= 0; i--) {
            tab(ids[i]);
            assertEquals(tabs[i], shown().getClass());
            assertTrue(main.findViewById(ids[i]).isSelected());
        }

        // logged out: Personal with the login button, FAQ and About
        View me = tab(R.id.tv_main_me);
        assertTrue(shown() instanceof Personal);
        me.findViewById(R.id.bt_lg_zc).performClick();
        assertEquals(LogInActivity.class.getName(), opened(main));
        // In the logged-out list, row 4 opens CommonActivity and row 6 opens AboutMyActivity.
        TestBackend.clickRow((ListView) me.findViewById(R.id.lv_personal_list), 4);
        assertEquals(CommonActivity.class.getName(), opened(main));
        TestBackend.clickRow((ListView) me.findViewById(R.id.lv_personal_list), 6);
        assertEquals(AboutMyActivity.class.getName(), opened(main));

        // logged in: LogIn with the user's nickname; every row and the header open their screens
        TestBackend.logIn(MOBILE_A, UUID_A);
        // Going to Home first makes the next tap on Me a real switch, after the login has
        // happened.
        tab(R.id.tv_main_home);
        me = tab(R.id.tv_main_me);
        assertTrue(shown() instanceof LogIn);
        nicknameShows(me);
        // There is one screen for each list row from 0 to 6, so rows 4 and 6 open the same screens
        // as when logged out.
        Class<?>[] screens = {MyOrder.class, CollectionActivity.class, WalletActivity.class, ShoppingCart.class,
                CommonActivity.class, FeedbackActivity.class, AboutMyActivity.class};
        for (int i = 0; i < screens.length; i++) {
            TestBackend.clickRow((ListView) me.findViewById(R.id.lv_personal_list), i);
            assertEquals(screens[i].getName(), opened(main));
        }
        me.findViewById(R.id.rl_bg_geren).performClick();
        assertEquals(PersonalActivity.class.getName(), opened(main));
    }

    @Test
    public void savedCredentialsLogInAgainAtStart() {
        Util.phone = MOBILE_A;
        Util.password = "123456";
        Information.saveLogin(RuntimeEnvironment.getApplication());
        // Clearing Util after saving means a login at start can only come from the saved
        // credentials.
        Util.phone = "";
        Util.password = "";
        start();
        tab(R.id.tv_main_me);
        // The automatic login is asynchronous, so the test waits for both the uuid and the LogIn
        // fragment.
        TestBackend.waitUntil(() -> UUID_A.equals(Util.uuid) && shown() instanceof LogIn);
        nicknameShows(shown().getView());
    }

    @Test
    public void trendsBackgroundTapPicksImageAndUploadsIt() throws Exception {
        TestBackend.logIn(MOBILE_A, UUID_A);
        start();
        // the feed's header shows the user; tapping its background asks Main for an image
        View header = ((ListView) tab(R.id.tv_main_trends).findViewById(R.id.lv_dynamic)).getAdapter().getView(0, null, null);
        TestBackend.waitUntil(() -> "小明".equals(TestBackend.text(header, R.id.tv_personal_userNick)));
        header.findViewById(R.id.iv_personal_background).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // Main uploads the picked image and hands it to the Trends tab, which shows it
        final String[] handed = {null};
        // The Trends tab's registered callback is kept and wrapped, so Util.urlBg is recorded at
        // the moment Main calls it and then passed on unchanged.
        final Util.OnRerfWholeer1 trendsTab = Util.onRerfWholeer1;
        Util.setOnRerfWhole1(() -> {
            handed[0] = Util.urlBg;
            trendsTab.GetRerfWhole1();
        });
        File image = File.createTempFile("trend-bg", ".png");
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEUlEQVR4nGP4z8AARAxg8j8AG/ID/fPnS7EAAAAASUVORK5CYII=");
        Files.write(image.toPath(), png);
        // The picked image comes back as the result intent's data Uri, pointing at the temp file.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestBackend.waitUntil(() -> handed[0] != null);

        // that is the backend's copy of the upload
        assertArrayEquals(png, TestBackend.get(handed[0]));
        // By this point Util.urlBg is empty again, so its value can only be read inside the
        // callback.
        assertEquals("", Util.urlBg);
    }
}
