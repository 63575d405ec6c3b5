/*
 * Walks from the merchant list into a merchant's page and checks, in order, the header texts, the
 * goods list, the intro WebView toggle, a goods row, the dial action and the map screen. Each
 * following screen is built from the Intent that the previous activity recorded, fetched with
 * shadowOf(...).getNextStartedActivity(). Each click must therefore come before the build that
 * consumes its Intent. The expected values are the backend's seed data for merchant 1.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J6: the merchant page (goods, intro page, dial, map), opened from the merchant list. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.reset();
    }

    @Test
    public void merchantPageShowsGoodsIntroDialAndMap() {
        // With these extras the list loads two merchants. The wait must end before clickRow,
        // because the adapter fills only when the server answers.
        BusinessAcitivty business = Robolectric.buildActivity(BusinessAcitivty.class,
                new Intent().putExtra("count", "1").putExtra("area_id", "1")).setup().get();
        final ListView merchants = (ListView) business.findViewById(R.id.lv_business_list);
        TestBackend.waitUntil(() -> merchants.getAdapter().getCount() == 2);
        TestBackend.clickRow(merchants, 0);
        // The title, grade and average price are asserted right after setup with no wait, unlike
        // the goods list below.
        ProductDetails page = Robolectric.buildActivity(ProductDetails.class, shadowOf(business).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();

        assertEquals("老北京炸酱面馆", text(root, R.id.tv_product_title));
        assertEquals("4.5评价", text(root, R.id.tv_product_pingjia));
        assertEquals("人均35元", text(root, R.id.tv_product_money));
        final ListView goods = (ListView) page.findViewById(R.id.lv_product_details);
        // The goods arrive from the server after setup, so the test waits for all three rows.
        TestBackend.waitUntil(() -> goods.getAdapter().getCount() == 3);
        // A null convertView makes the adapter build a new row view, which is then read for its
        // texts.
        View first = goods.getAdapter().getView(0, null, goods);
        assertEquals("炸酱面", text(first, R.id.tv_product_details_item_title));
        assertEquals("已售175", text(first, R.id.tv_product_details_item_yishou));

        // 详情 shows the intro page the backend serves for this merchant
        page.findViewById(R.id.rl_product_xiangqing).performClick();
        WebView intro = (WebView) page.findViewById(R.id.wb_recipes_company);
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals(View.GONE, goods.getVisibility());
        // The shadow WebView only records the URL it was asked to load. The page is therefore
        // fetched from the backend directly to check that it names the merchant.
        String url = shadowOf(intro).getLastLoadedUrl();
        assertEquals("http://" + Util.HOST + "/LifeService/index.php/Home/User/merchantIntroduce/merchant_id/1", url);
        String html = new String(TestBackend.get(url), StandardCharsets.UTF_8);
        assertTrue(html.contains("老北京炸酱面馆") && html.contains("手擀面条"));
        // The other tab hides the intro again and shows the goods list.
        page.findViewById(R.id.rl_product_huodong).performClick();
        assertEquals(View.VISIBLE, goods.getVisibility());

        // Row 1 is the second good, id "2". The merchant's latitude travels with it in the "lat"
        // extra.
        TestBackend.clickRow(goods, 1);
        Intent good = shadowOf(page).getNextStartedActivity();
        assertEquals(EventDetails.class.getName(), good.getComponent().getClassName());
        assertEquals("2", good.getStringExtra("good_id"));
        assertEquals("39.9142", good.getStringExtra("lat"));

        // The phone icon starts ACTION_DIAL, which only opens the dialer with the number and
        // places no call.
        page.findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65550001", dial.getData().toString());

        // The map screen shows the same latitude 39.9142 that was passed to the goods page, plus
        // the longitude.
        page.findViewById(R.id.tv_product_addr).performClick();
        MapActivity place = Robolectric.buildActivity(MapActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View shown = place.getWindow().getDecorView();
        assertEquals("老北京炸酱面馆", text(shown, R.id.tv_map_title));
        assertEquals("纬度：39.9142", text(shown, R.id.tv_map_lat));
        assertEquals("经度：116.4104", text(shown, R.id.tv_map_lng));
    }
}
