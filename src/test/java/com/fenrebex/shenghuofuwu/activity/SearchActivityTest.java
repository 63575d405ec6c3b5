/*
 * Types a query into SearchActivity, taps search and reads the resulting flat ListView. In that
 * list, section headers and entries share one row layout. rows() renders each row as "[header]"
 * when tv_biaoti is visible and as the name otherwise, so one list comparison checks both the
 * order and the sections. Clicks on entries start ProductDetails or EventDetails, while clicks on
 * headers start nothing.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J4: searching merchants and goods by name. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;
    private ListView list;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.reset();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = (ListView) search.findViewById(R.id.lv_search);
    }

    /**
     * The text is set before the click, so the click searches the new query.
     */
    private void find(String text) {
        ((EditText) search.findViewById(R.id.ed_sear)).setText(text);
        search.findViewById(R.id.rl_search).performClick();
    }

    /** What each row shows: "[商家]" for a section header, the name otherwise. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView gives a new row view for each index, so no row reuses another's
            // state.
            View row = list.getAdapter().getView(i, null, list);
            TextView header = (TextView) row.findViewById(R.id.tv_biaoti);
            TextView name = (TextView) row.findViewById(R.id.tv_name);
            // For example, a header row whose text is 商家 becomes "[商家]".
            rows.add(header.getVisibility() == View.VISIBLE ? "[" + header.getText() + "]" : name.getText().toString());
        }
        return rows;
    }

    @Test
    public void nameFindsMerchantsAndGoodsAndEachOpensItsPage() {
        find("蛋糕");
        TestBackend.waitUntil(() -> list.getAdapter().getCount() > 0);
        // Six rows: the merchant header, one merchant, the goods header and three goods. Index 1
        // is the merchant and index 4 is 巧克力蛋糕.
        assertEquals(Arrays.asList("[商家]", "甜心蛋糕坊", "[商品]", "水果生日蛋糕", "巧克力蛋糕", "提拉米苏小蛋糕"), rows());

        TestBackend.clickRow(list, 1);
        Intent merchant = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetails.class.getName(), merchant.getComponent().getClassName());
        // A merchant row passes its id and grade as string extras.
        assertEquals("8", merchant.getStringExtra("merchant_id"));
        assertEquals("4.4", merchant.getStringExtra("merchant_grade"));
        TestBackend.clickRow(list, 4);
        Intent good = shadowOf(search).getNextStartedActivity();
        assertEquals(EventDetails.class.getName(), good.getComponent().getClassName());
        assertEquals("23", good.getStringExtra("good_id"));

        // an empty query sends nothing: the last results stay
        find("");
        // settle() lets any request finish. The six earlier rows still being there shows that the
        // empty query replaced nothing.
        TestBackend.settle();
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void eachSectionHasItsHeaderOnlyWhenItHasRowsAndHeadersOpenNothing() {
        find("面馆");
        // Only merchants match here, so the list has no 商品 header.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("[商家]", "老北京炸酱面馆"), rows());
        TestBackend.clickRow(list, 0);
        assertNull(shadowOf(search).getNextStartedActivity());

        find("苹果");
        // Waiting for a count above zero would pass at once on the old results. The test therefore
        // waits until the first row has become the goods header.
        TestBackend.waitUntil(() -> rows().get(0).equals("[商品]"));
        assertEquals(Arrays.asList("[商品]", "烟台红富士苹果"), rows());
        TestBackend.clickRow(list, 0);
        // The header at index 0 starts nothing. The good at index 1 opens its page with id "8".
        assertNull(shadowOf(search).getNextStartedActivity());
        TestBackend.clickRow(list, 1);
        assertEquals("8", shadowOf(search).getNextStartedActivity().getStringExtra("good_id"));

        find("没有这个");
        // With no match the list empties entirely, headers included.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 0);
    }
}
