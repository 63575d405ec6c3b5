/*
 * Runs the carpool tab and the district choice shared by three tabs, on top of the Main screen and
 * a fresh backend. The first test pages through the carpool list, opens a detail and its dial
 * intent, and publishes a carpool. It then waits for the list to reload from its first page, and
 * checks the five hotline buttons against the server's numbers. The second test moves tabs onto
 * later pages, picks a district in one tab, and checks that all three tabs show that district and
 * restart at page one. Carpooling.count is a static that setUp zeroes before each test.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.activity.AddCarpooling;
import com.fenrebex.shenghuofuwu.activity.CarpoolDetails;
import com.fenrebex.shenghuofuwu.activity.MoreOptionsActivity;
import com.fenrebex.shenghuofuwu.feeds.FeedKit;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.fenrebex.shenghuofuwu.TestBackend.clickRow;
import static com.fenrebex.shenghuofuwu.feeds.FeedKit.tab;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J23: the carpool list, a carpool's detail and dial, publishing a carpool, the hotlines; the district fan-out. */
@RunWith(RobolectricTestRunner.class)
public class CarpoolingTest {

    @Before
    public void setUp() {
        FeedKit.reset();
        // This static belongs to the Carpooling class, not to one fragment, so it is reset along
        // with the app statics that FeedKit resets.
        Carpooling.count = 0;
    }

    private static void type(AddCarpooling add, int id, String value) {
        ((EditText) add.findViewById(id)).setText(value);
    }

    @Test
    public void carpoolListDetailPublishAndHotlines() {
        ActivityController<Main> main = FeedKit.main();
        Carpooling carpools = tab(main, R.id.tv_main_carpool, Carpooling.class);
        ListView list = carpools.getView().findViewById(R.id.lv_carpooling);
        // The server holds 13 carpools. The first page shows 10 of them.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 10);   // first page of 13
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("天坛", text(row, R.id.tv_carpooling_item_chufa_addr));
        // The date is followed by the carpool's type label in parentheses.
        assertEquals("2024-06-13 10:30(车找人)", text(row, R.id.tv_carpooling_item_date));

        // the detail with its type label; the dial button fills in the number
        clickRow(list, 0);
        CarpoolDetails details = Robolectric.buildActivity(CarpoolDetails.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        View screen = details.getWindow().getDecorView();
        TestBackend.waitUntil(() -> text(screen, R.id.tv_carpooldetails_name).equals("Lily"));
        assertEquals("门头沟", text(screen, R.id.tv_carpooldetails_mudi));
        assertEquals("2024-06-13 10:30(车找人)", text(screen, R.id.tv_carpooldetails_time));
        details.findViewById(R.id.iv_carpooldetails_phone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent opens the dialer with the number filled in, and does not place the call.
        assertEquals("tel:13800000002", dial.getDataString());

        // after reading the second page, publish one: a bad number shows the code's message,
        // then the list starts again with it on top
        FeedKit.scroll(list, true);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 13);
        carpools.getView().findViewById(R.id.iv_carpooling_add).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddCarpooling.class.getName(), open.getComponent().getClassName());
        // Main is paused and stopped while the publishing screen is in front. Restarting it later
        // is what triggers the reload.
        main.pause().stop();
        AddCarpooling add = Robolectric.buildActivity(AddCarpooling.class, open).setup().get();
        type(add, R.id.et_linker_name, "小明");
        // A 7-digit number is rejected before anything is sent.
        type(add, R.id.et_linker_mobile, "1380000");
        add.findViewById(R.id.bt_carpool_fabu).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_linker_mobile, "13800000001");
        type(add, R.id.et_from, "雍和宫");
        type(add, R.id.et_to, "天津");
        type(add, R.id.et_start_time, "2024-07-01 08:00");
        add.findViewById(R.id.bt_carpool_fabu).performClick();
        TestBackend.waitUntil(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // After publishing, the list is reloaded from page one (back to 10 rows), with the new
        // carpool first and labelled 人找车.
        main.restart().resume();
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 10
                && text(list.getAdapter().getView(0, null, list), R.id.tv_carpooling_item_mudidi_addr).equals("天津"));
        assertEquals("2024-07-01 08:00(人找车)", text(list.getAdapter().getView(0, null, list), R.id.tv_carpooling_item_date));

        // the hotlines dial the server's numbers in order
        carpools.getView().findViewById(R.id.tv_gengduo).performClick();
        MoreOptionsActivity more = Robolectric.buildActivity(MoreOptionsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        TestBackend.waitUntil(() -> {   // the numbers have arrived when the fifth button dials
            more.findViewById(R.id.tv_shun).performClick();
            return shadowOf(more).getNextStartedActivity() != null;
        });
        // The buttons map in order to 4006001001 through 4006001005.
        int[] buttons = {R.id.tv_zhuan, R.id.tv_chejia, R.id.tv_xiche, R.id.tv_bao, R.id.tv_shun};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            assertEquals("tel:400600100" + (i + 1), shadowOf(more).getNextStartedActivity().getDataString());
        }
    }

    private static ListView list(Fragment tab) {
        // The list id is chosen by the fragment's type, and any other fragment falls through to
        // the carpool list.
        return tab.getView().findViewById(tab instanceof Journalism ? R.id.lv_journalisn
                : tab instanceof Dynamic ? R.id.lv_dynamic : R.id.lv_carpooling);
    }

    /** Each tab's district button and row count: news, trends, carpools. */
    private static String shown(Fragment... tabs) {
        // Each tab gives its district button text followed by its row count with header views
        // subtracted, for example "东城区10". Tabs are separated by one space.
        StringBuilder b = new StringBuilder();
        for (Fragment tab : tabs) {
            b.append(b.length() == 0 ? "" : " ").append(text(tab.getView(), R.id.bt_city))
                    .append(list(tab).getCount() - list(tab).getHeaderViewsCount());
        }
        return b.toString();
    }

    @Test
    public void districtPickedInOneTabReloadsTheOtherTwoFromTheirFirstPage() {
        ActivityController<Main> main = FeedKit.main();
        Journalism news = tab(main, R.id.tv_main_news, Journalism.class);
        Dynamic trends = tab(main, R.id.tv_main_trends, Dynamic.class);
        // getCount() includes header views, so this raw count is not the number shown by shown().
        TestBackend.waitUntil(() -> list(trends).getCount() == 11);
        FeedKit.scroll(list(trends), true);   // trends and carpools are on their second page
        Carpooling carpools = tab(main, R.id.tv_main_carpool, Carpooling.class);
        TestBackend.waitUntil(() -> list(carpools).getCount() == 10);
        FeedKit.scroll(list(carpools), true);
        // News stays on its first page (10), while trends and carpools have loaded their second
        // pages (13 each).
        TestBackend.waitUntil(() -> shown(news, trends, carpools).equals("东城区10 东城区13 东城区13"));

        FeedKit.pickDistrict(tab(main, R.id.tv_main_news, Journalism.class), 1);
        // Picking position 1 in the news tab switches all three tabs to 西城区, which has 3, 1 and 2
        // rows.
        TestBackend.waitUntil(() -> shown(news, trends, carpools).equals("西城区3 西城区1 西城区2"));
        FeedKit.pickDistrict(tab(main, R.id.tv_main_trends, Dynamic.class), 0);
        // Picking position 0 in the trends tab returns all three tabs to 东城区 at page one, with 10
        // rows each. The second pages loaded earlier are dropped.
        TestBackend.waitUntil(() -> shown(news, trends, carpools).equals("东城区10 东城区10 东城区10"));
        FeedKit.scroll(list(tab(main, R.id.tv_main_news, Journalism.class)), true);   // news on its second page
        TestBackend.waitUntil(() -> list(news).getCount() == 15);
        FeedKit.pickDistrict(tab(main, R.id.tv_main_carpool, Carpooling.class), 1);
        // Picking from the carpool tab resets the other tabs too, including news, which had just
        // loaded its second page.
        TestBackend.waitUntil(() -> shown(news, trends, carpools).equals("西城区3 西城区1 西城区2"));
        // The shared district id follows the last pick: 12 here, where the default 东城区 is 11.
        assertEquals("12", Util.district_id);
    }
}
