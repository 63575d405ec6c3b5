package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.browse.BrowseKit;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.*;

/** J5: a category's merchants with the type, area/radius and sort filters, refresh and paging. */
@RunWith(RobolectricTestRunner.class)
public class BusinessAcitivtyTest {

    private final String merchantList = Util.MERCHANTLIST;
    private BusinessAcitivty business;
    private ListView list;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.reset();
    }

    @After
    public void tearDown() {
        Util.MERCHANTLIST = merchantList;
    }

    /** Opened as Home's 美食 tile opens it. */
    private void open() {
        Intent intent = new Intent().putExtra("count", "1").putExtra("area_id", "1");
        business = Robolectric.buildActivity(BusinessAcitivty.class, intent).setup().get();
        list = (ListView) business.findViewById(R.id.lv_business_list);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    private ListView lv(int id) {
        return (ListView) business.findViewById(id);
    }

    private static List<String> rows(ListView lv, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(text(lv.getAdapter().getView(i, null, lv), textId));
        }
        return rows;
    }

    private void shows(String... merchants) {
        TestBackend.waitUntil(() -> rows(list, R.id.tv_business_item_title).equals(Arrays.asList(merchants)));
    }

    /** The distance list that area row 1 opens beside the area list (it shares the sub-type list's adapter). */
    private ListView radiusList() {
        assertEquals(View.VISIBLE, lv(R.id.lv_business_quancheng2).getVisibility());
        return lv(R.id.lv_business_quancheng2);
    }

    private void pick(int header, int first, int row) {
        business.findViewById(header).performClick();
        TestBackend.clickRow(lv(first), row);
    }

    @Test
    public void listFollowsEachFilterAndRefreshes() throws Exception {
        open();
        shows("老北京炸酱面馆", "川味火锅");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("人均35元", text(row, R.id.tv_business_item_money));
        assertEquals("中餐  王府井", text(row, R.id.tv_business_item_adder));
        assertEquals("1.3km", text(row, R.id.tv_business_item_km));

        pick(R.id.ll_quancheng_bg, R.id.lv_business_quancheng1, 1);        // 附近
        TestBackend.clickRow(radiusList(), 1);                                 // 1km: nothing that close
        shows();
        assertEquals("附近", text(business, R.id.tv_business_addr));
        pick(R.id.ll_quancheng_bg, R.id.lv_business_quancheng1, 0);        // 全城
        shows("老北京炸酱面馆", "川味火锅");
        pick(R.id.ll_paixu_bg, R.id.lv_business_paixu, 3);                  // 人均高到低
        shows("川味火锅", "老北京炸酱面馆");
        pick(R.id.ll_meishi_bg, R.id.lv_business_meishi1, 0);               // 美食外卖 → its sub-types
        assertEquals(Arrays.asList("中餐", "快餐", "火锅"), rows(lv(R.id.lv_business_meishi2), R.id.tv_text_item));
        TestBackend.clickRow(lv(R.id.lv_business_meishi2), 2);                 // 火锅
        shows("川味火锅");
        assertEquals("火锅", text(business, R.id.tv_business_meishi));

        // a pull replaces the rows; the backend has one page, so the end of the list loads nothing more
        BrowseKit.pull(business.findViewById(R.id.mSwipeRefresh));
        TestBackend.settle();
        shows("川味火锅");
        BrowseKit.scrollToEnd(list);
        assertEquals(View.GONE, business.findViewById(R.id.rl_jiazai).getVisibility());
        TestBackend.settle();
        shows("川味火锅");
    }

    @Test
    public void filtersSendTypeAreaRadiusAndTheRemappedSort() throws Exception {
        BrowseKit.Recorder sent = new BrowseKit.Recorder(merchantList);
        Util.MERCHANTLIST = sent.url();
        try {
            open();
            Map<String, String> first = sent.last();
            assertEquals("1", first.get("merchant_type_id"));
            assertEquals("1", first.get("change_area_id"));
            assertEquals("", first.get("radius"));
            assertFalse(first.containsKey("area_id") || first.containsKey("sort_type"));

            // sort rows 默认排序, 距离, 好评, 人均高到低, 人均低到高, 发布时间 are sent as the backend's sort types
            String[] sortTypes = {"1", "2", "4", "6", "5", "3"};
            for (int row = 0; row < sortTypes.length; row++) {
                int before = sent.forms.size();
                pick(R.id.ll_paixu_bg, R.id.lv_business_paixu, row);
                TestBackend.waitUntil(() -> sent.forms.size() > before);
                assertEquals(sortTypes[row], sent.last().get("sort_type"));
            }

            // area row 1 sends nothing yet: it opens the radius list, whose pick sends its area and radius
            int before = sent.forms.size();
            pick(R.id.ll_quancheng_bg, R.id.lv_business_quancheng1, 1);
            TestBackend.settle();
            assertEquals(before, sent.forms.size());
            assertEquals(Arrays.asList("0.5km", "1km", "3km", "5km", "10km"), rows(radiusList(), R.id.tv_text_item));
            TestBackend.clickRow(radiusList(), 3);
            TestBackend.waitUntil(() -> sent.forms.size() > before);
            assertEquals("0", sent.last().get("area_id"));
            assertEquals("5", sent.last().get("radius"));
            assertEquals("3", sent.last().get("sort_type"));
            // any other area row sends its area at once with no radius
            pick(R.id.ll_quancheng_bg, R.id.lv_business_quancheng1, 3);
            TestBackend.waitUntil(() -> "22".equals(sent.last().get("area_id")));
            assertEquals("", sent.last().get("radius"));
            // every answer so far is in before the next tap, so none can land after the sub-type's
            TestBackend.waitUntil(() -> sent.answered.get() == sent.forms.size());
            shows("川味火锅");

            // a sub-type replaces the category; the filter lists came from the first answer only
            pick(R.id.ll_meishi_bg, R.id.lv_business_meishi1, 3);
            TestBackend.clickRow(lv(R.id.lv_business_meishi2), 1);
            TestBackend.waitUntil(() -> "402".equals(sent.last().get("merchant_type_id")));
            shows("甜心蛋糕坊");
            assertEquals(5, lv(R.id.lv_business_quancheng1).getAdapter().getCount());
        } finally {
            sent.stop();
        }
    }

    @Test
    public void nextPageFollowsOnAndANewSortStartsAgainAtPageOne() throws Exception {
        // Shanghai has 11 fast-food merchants: 10 on page 1
        business = Robolectric.buildActivity(BusinessAcitivty.class, new Intent().putExtra("count", "1").putExtra("area_id", "2")).setup().get();
        list = (ListView) business.findViewById(R.id.lv_business_list);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 10);
        BrowseKit.scrollToEnd(list);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() != 10);
        assertEquals("沪上快餐11号店", rows(list, R.id.tv_business_item_title).get(10));
        assertEquals(11, list.getAdapter().getCount());

        pick(R.id.ll_paixu_bg, R.id.lv_business_paixu, 5);                  // 发布时间: newest first
        TestBackend.waitUntil(() -> list.getAdapter().getCount() != 11);
        assertEquals("沪上快餐11号店", rows(list, R.id.tv_business_item_title).get(0));
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void typeRowTappedWithoutAnAnswerShowsNoSubTypes() {
        Util.MERCHANTLIST = merchantList.replace("lifeService", "none");      // the list request fails
        business = Robolectric.buildActivity(BusinessAcitivty.class, new Intent().putExtra("count", "1").putExtra("area_id", "1")).setup().get();
        pick(R.id.ll_meishi_bg, R.id.lv_business_meishi1, 0);
        assertEquals(0, lv(R.id.lv_business_meishi2).getAdapter().getCount());
    }
}
