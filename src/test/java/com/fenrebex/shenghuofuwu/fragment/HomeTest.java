package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.activity.*;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.fenrebex.shenghuofuwu.browse.BrowseKit.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J3: Home (city, banner dots, recommended goods, category tiles, 同城) and the city change. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ActivityController<Main> controller;
    private long threads;
    private Main main;
    private View home;
    private TextView city;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.reset();
        threads = bannerThreads();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        TestBackend.idle();
        home = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content).getView();
        city = (TextView) home.findViewById(R.id.bt_city);
        TestBackend.waitUntil(() -> "北京市".equals(city.getText().toString()) && Util.cityBeans.size() == 4);
    }

    @After
    public void tearDown() {
        TestBackend.reset();      // the next tests start in the default city again
    }

    /** Live banner auto-scroll threads (of any Home). */
    private static long bannerThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(f ->
                f.getClassName().startsWith(Home.class.getName() + "$") && f.getMethodName().equals("run"))).count();
    }

    private int dots() {
        return ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount();
    }

    @Test
    public void homeShowsTheCityPageAndItsTilesOpenTheirScreens() {
        assertEquals(3, dots());
        GridView goods = (GridView) home.findViewById(R.id.sp_home_list);
        assertEquals(6, goods.getAdapter().getCount());
        assertEquals("￥18.00", TestBackend.text(goods.getAdapter().getView(0, null, goods), R.id.tv_commodity_xian));
        TestBackend.clickRow(goods, 0);
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("good_id"));

        // the four tiles from HOMEPAGESHOW and the four fixed buttons open merchant type 1..4 of the city
        GridView tiles = (GridView) home.findViewById(R.id.sp_home_qita);
        assertEquals("美食外卖", TestBackend.text(tiles.getAdapter().getView(0, null, tiles), R.id.tv_qita_item_title));
        int[] buttons = {R.id.ll_meishi_bg, R.id.ll_guoshu_bg, R.id.ll_muying_bg, R.id.ll_xianhua_bg};
        for (int i = 0; i < 4; i++) {
            TestBackend.clickRow(tiles, i);
            Intent tile = shadowOf(main).getNextStartedActivity();
            home.findViewById(buttons[i]).performClick();
            for (Intent list : new Intent[]{tile, shadowOf(main).getNextStartedActivity()}) {
                assertEquals(BusinessAcitivty.class.getName(), list.getComponent().getClassName());
                assertEquals("" + (i + 1), list.getStringExtra("count"));
                assertEquals("1", list.getStringExtra("area_id"));
            }
        }
        // 同城: login first, the chat screen once logged in
        home.findViewById(R.id.ll_tongcheng_bg).performClick();
        assertEquals(LogInActivity.class.getName(), opened(main));
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
        home.findViewById(R.id.ll_tongcheng_bg).performClick();
        assertEquals(ChatMainActivity.class.getName(), opened(main));
    }

    /** Picks a city in CityActivity and comes back to Home, as the user does. */
    private void pickCity(int row) {
        home.findViewById(R.id.rl_city_bg).performClick();
        controller.pause().stop();
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestBackend.clickRow((ListView) cities.findViewById(R.id.lv_city_list), row);
        assertTrue(cities.isFinishing());
        controller.restart().start().resume();
    }

    @Test
    public void cityChangeMovesHomeAndTheDistrictTabsToTheNewCity() {
        // first load: Beijing with its default district, which the News tab shows
        assertEquals("1", Util.area_id);
        assertEquals("11", Util.district_id);
        main.findViewById(R.id.tv_main_news).performClick();
        TestBackend.idle();
        TextView newsDistrict = (TextView) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content)
                .getView().findViewById(R.id.bt_city);
        assertEquals("东城区", newsDistrict.getText().toString());
        main.findViewById(R.id.tv_main_home).performClick();
        TestBackend.idle();

        // EDITAREAID → area 2, then its district list and its home page; the district resets to the list's first
        pickCity(1);
        TestBackend.waitUntil(() -> "上海市".equals(city.getText().toString()) && "15".equals(Util.district_id) && dots() == 2);
        assertEquals("2", Util.area_id);
        assertEquals("浦东新区", Util.cityBeans.get(1).getArea_name());
        assertEquals("黄浦区", newsDistrict.getText().toString());
        assertEquals(0, ((GridView) home.findViewById(R.id.sp_home_list)).getAdapter().getCount());

        // a city the backend does not serve changes nothing; the flag fires only once
        pickCity(2);
        TestBackend.settle();
        controller.pause().resume();
        TestBackend.settle();
        assertEquals("2", Util.area_id);
        assertEquals("上海市", city.getText().toString());
        assertEquals("15", Util.district_id);
        assertEquals(0, Home.count);
        // one banner thread for all the reloads, gone with the screen
        assertEquals(threads + 1, bannerThreads());
        controller.pause().stop().destroy();
        TestBackend.waitUntil(() -> bannerThreads() == threads);
    }
}
