package com.fenrebex.shenghuofuwu.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.browse.BrowseKit;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_B;
import static com.fenrebex.shenghuofuwu.TestBackend.UUID_B;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J24 rule: friends under the header of their pinyin initial, A to Z then #; the delete index counts the headers. */
@RunWith(RobolectricTestRunner.class)
public class BuddyListActivityTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
    }

    @Test
    public void friendsUnderTheirInitialAToZAndDeleteByRow() throws Exception {
        // Lily's friends in server order: 小明, Tom, then 王芳 once she is renamed "123abc"
        String uuidWang = TestBackend.post(Util.LOGIN, "user_mobile", ChatAccounts.MOBILE_WANG, "user_password", "123456").getString("uuid");
        TestBackend.post(Util.FRIENDAPPLY, "user_uuid", uuidWang, "friend_id", MOBILE_B, "reason", "hi");
        String application = TestBackend.post(Util.NEWFRIEND, "user_uuid", UUID_B).getJSONArray("list").getJSONObject(0).getString("application_id");
        TestBackend.post(Util.ADDFRIEND, "application_id", application);
        TestBackend.post(Util.EDITUSERMSG, "user_uuid", uuidWang, "user_nickname", "123abc");
        ChatAccounts.logIn(MOBILE_B);

        // 小明 (xiaoming) goes under X, after Tom's T; "123abc" has no letter and goes under # at the end;
        // no empty headers. A pull before the first answer is in lists each friend once all the same.
        BuddyListActivity buddyList = Robolectric.buildActivity(BuddyListActivity.class).setup().get();
        BrowseKit.pull(buddyList.findViewById(R.id.mSwipeRefresh));
        ListView list = buddyList.findViewById(R.id.list);
        List<String> all = Arrays.asList("T", "Tom", "X", "小明", "#", "123abc");
        TestBackend.waitUntil(() -> rows(list).equals(all));
        TestBackend.settle();
        assertEquals(all, rows(list));
        shadowOf(list).performItemClick(2);
        assertNull(shadowOf(buddyList).getNextStartedActivity());

        // row 3 (headers counted) deletes 小明
        TestBackend.row(list, 3).findViewById(R.id.tv_delete_title).performClick();
        TestBackend.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.waitUntil(() -> rows(list).equals(Arrays.asList("T", "Tom", "#", "123abc")));

        // a refusal without the list shows the server's message
        buddyList.Getsuccess("{\"status\":\"0\",\"msg\":\"请先登录\"}", 101);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /** Each row as shown: a header's letter or a friend's name. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = TestBackend.row(list, i);
            boolean header = row.findViewById(R.id.tv_biaoti).getVisibility() == View.VISIBLE;
            rows.add(((TextView) row.findViewById(header ? R.id.tv_biaoti : R.id.tv_name)).getText().toString());
        }
        return rows;
    }
}
