package com.fenrebex.shenghuofuwu.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.toolclass.activity.ChatActivity;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.activity.ChatAccounts.MOBILE_TOM;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J24 rule: a friend request (from Nearby or Add friend) is accepted into both friend lists, or refused and dropped. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsAcitvityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
        ChatAccounts.logIn(MOBILE_A);
        Util.lat = "39.9100";
        Util.lng = "116.4000";
    }

    @Test
    public void nearbyUserAcceptsTheRequestAndBothListThePair() throws Exception {
        // 更多 → 附近的人: the others by distance from A; Tom opens a chat with 加好友
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class, open(R.id.rl_fujin)).setup().get();
        ListView people = nearby.findViewById(R.id.lv_fujin);
        TestBackend.waitUntil(() -> people.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Lily", "Tom", "王芳"), ChatAccounts.texts(people, R.id.tv_name));
        assertEquals(Arrays.asList("481米", "1018米", "2036米"), ChatAccounts.texts(people, R.id.tv_mi));
        shadowOf(people).performItemClick(1);
        apply(shadowOf(nearby).getNextStartedActivity());

        // Tom accepts: the buttons go, and each is in the other's friends
        ChatAccounts.logIn(MOBILE_TOM);
        ListView requests = requests(Arrays.asList("小明"));
        TestBackend.row(requests, 0).findViewById(R.id.bt_jieshou).performClick();
        assertEquals(View.GONE, TestBackend.row(requests, 0).findViewById(R.id.bt_jieshou).getVisibility());
        TestBackend.waitUntil(ChatAccounts::noRequests);
        assertEquals(Arrays.asList("Lily", "小明"), friends());
        ChatAccounts.logIn(MOBILE_A);
        assertEquals(Arrays.asList("Lily", "Tom"), friends());
    }

    @Test
    public void requestFromAddFriendsRefusedIsDropped() throws Exception {
        // 添加好友 by mobile: an unknown one shows the server's message, Tom's opens his chat
        AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class, open(R.id.rl_add)).setup().get();
        EditText mobile = add.findViewById(R.id.et_add_mobile);
        mobile.setText("13900000000");
        add.findViewById(R.id.bt_add_search).performClick();
        TestBackend.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        mobile.setText(MOBILE_TOM);
        add.findViewById(R.id.bt_add_search).performClick();
        TestBackend.waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        apply(shadowOf(add).getNextStartedActivity());

        // Tom refuses: the request is gone and they are not friends
        ChatAccounts.logIn(MOBILE_TOM);
        ListView requests = requests(Arrays.asList("小明"));
        TestBackend.row(requests, 0).findViewById(R.id.bt_jujue).performClick();
        assertEquals(View.GONE, TestBackend.row(requests, 0).findViewById(R.id.bt_jujue).getVisibility());
        TestBackend.waitUntil(ChatAccounts::noRequests);
        requests(Arrays.<String>asList());
        assertEquals(Arrays.asList("Lily"), friends());
    }

    /** The screen a row of 更多 (MoreAcitvity, the buddy list's 更多 button) opens. */
    private static Intent open(int row) {
        BuddyListActivity buddyList = Robolectric.buildActivity(BuddyListActivity.class).setup().get();
        buddyList.findViewById(R.id.tv_gengduo).performClick();
        MoreAcitvity more = Robolectric.buildActivity(MoreAcitvity.class, shadowOf(buddyList).getNextStartedActivity()).setup().get();
        more.findViewById(row).performClick();
        return shadowOf(more).getNextStartedActivity();
    }

    /** In the chat opened with add=1, 加好友 sends a request with a reason. */
    private static void apply(Intent chat) {
        assertEquals(MOBILE_TOM, chat.getStringExtra("userId"));
        assertEquals("1", chat.getStringExtra("add"));
        ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        View add = chatActivity.findViewById(R.id.tv_chat_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("我是小明");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> "申请已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 更多 → 新的朋友, once it lists the expected names. */
    private static ListView requests(List<String> names) {
        ListView list = Robolectric.buildActivity(NewFriendsAcitvity.class, open(R.id.rl_xinde)).setup().get().findViewById(R.id.lv_newfrinds);
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(names, ChatAccounts.texts(list, R.id.tv_name));
        return list;
    }

    /** The friends' names in the logged-in user's buddy list. */
    private static List<String> friends() {
        ListView list = Robolectric.buildActivity(BuddyListActivity.class).setup().get().findViewById(R.id.list);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() > 0);
        List<String> names = ChatAccounts.texts(list, R.id.tv_name);
        names.removeAll(Arrays.asList(""));
        return names;
    }
}
