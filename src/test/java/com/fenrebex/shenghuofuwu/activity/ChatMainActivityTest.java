/*
 * Drives the chat screens end to end against the test backend. Account A opens the conversation
 * list from Home, goes through the friend list into a chat with B and sends a text; B then logs
 * in, sees it unread, opens the chat and replies; A logs in again and finds the reply as the new
 * unread digest. The second test checks that the unread badge is hidden at zero and capped at
 * "99", and that deleting a conversation removes it for A only. Both tests rely on the seeded
 * conversation from B to A, which starts with three messages and one unread.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.toolclass.activity.ChatActivity;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_B;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J24: conversations (同城), friends and chat between A (小明) and B (Lily) through the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {

    @Before
    public void setUp() throws Exception {
        // fresh() resets the backend before the login, so each test starts from the seed data only
        // and earlier sends or deletes cannot leak in.
        TestBackend.fresh();
        ChatAccounts.logIn(MOBILE_A);
    }

    @Test
    public void textGoesFromAToBAndTheReplyBack() throws Exception {
        // A: Home's 同城 tile opens the conversation list: Lily's last message, unread 1
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Running the main looper's pending tasks lets Home finish the work it posted during setup
        // before its tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_tongcheng_bg).performClick();
        // Robolectric records the started intent without launching anything, so each screen is
        // built by hand from the captured intent.
        Intent chats = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chats.getComponent().getClassName());
        ChatMainActivity chatMain = Robolectric.buildActivity(ChatMainActivity.class, chats).setup().get();
        ListView conversations = chatMain.findViewById(R.id.lv_conversation);
        // The list fills from an asynchronous backend answer, so the test polls with waitUntil
        // rather than reading it once.
        TestBackend.waitUntil(() -> ChatAccounts.texts(conversations, R.id.tv_message_name).equals(Arrays.asList("Lily")));
        assertEquals(Arrays.asList("王府井那家炸酱面"), ChatAccounts.texts(conversations, R.id.tv_message_content));
        assertEquals(Arrays.asList("1"), ChatAccounts.texts(conversations, R.id.tv_message_message));
        // The expected time is formatted from the same fixed millisecond value with the same
        // pattern, so the check holds in any time zone the run uses.
        assertEquals(Arrays.asList(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(1716200120000L))),
                ChatAccounts.texts(conversations, R.id.tv_message_time));

        // its edit button: the friends; Lily opens the chat with her mobile
        chatMain.findViewById(R.id.tv_shopping_bianji).performClick();
        Intent buddies = shadowOf(chatMain).getNextStartedActivity();
        BuddyListActivity buddyList = Robolectric.buildActivity(BuddyListActivity.class, buddies).setup().get();
        ListView friends = buddyList.findViewById(R.id.list);
        // A count of 2 is the letter header plus the one friend; the click goes to position 1
        // because headers count as rows and position 0 is the header.
        TestBackend.waitUntil(() -> friends.getAdapter().getCount() == 2);
        shadowOf(friends).performItemClick(1);
        Intent toLily = shadowOf(buddyList).getNextStartedActivity();
        // The friend's mobile number travels as the "userId" extra that identifies the chat
        // partner.
        assertEquals(MOBILE_B, toLily.getStringExtra("userId"));

        // A sends Lily a text: it shows on A's side after the three earlier messages
        ChatActivity chatA = Robolectric.buildActivity(ChatActivity.class, toLily).setup().get();
        assertEquals("Lily", ((TextView) chatA.findViewById(R.id.tv_chat_title)).getText().toString());
        ListView messagesA = chatA.findViewById(R.id.lv_chat_list);
        // Waiting for the three seeded messages first means a count of 4 afterwards can only come
        // from the new text.
        TestBackend.waitUntil(() -> messagesA.getAdapter().getCount() == 3);
        ((EditText) chatA.findViewById(R.id.et_chat_input)).setText("七点见");
        chatA.findViewById(R.id.bt_chat_send).performClick();
        TestBackend.waitUntil(() -> messagesA.getAdapter().getCount() == 4);
        // The sender's own text sits in the right-hand bubble; the receiving side reads the same
        // message from the left-hand view.
        assertEquals("七点见", text(messagesA, 3, R.id.tv_chat_right_text));

        // B logs in: her list shows A's message unread, her chat shows it received
        ChatAccounts.logIn(MOBILE_B);
        ChatMainActivity chatMainB = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ListView conversationsB = chatMainB.findViewById(R.id.lv_conversation);
        TestBackend.waitUntil(() -> ChatAccounts.texts(conversationsB, R.id.tv_message_name).equals(Arrays.asList("小明")));
        assertEquals(Arrays.asList("七点见"), ChatAccounts.texts(conversationsB, R.id.tv_message_content));
        assertEquals(Arrays.asList("1"), ChatAccounts.texts(conversationsB, R.id.tv_message_message));
        shadowOf(conversationsB).performItemClick(0);
        Intent toA = shadowOf(chatMainB).getNextStartedActivity();
        assertEquals(MOBILE_A, toA.getStringExtra("userId"));
        ChatActivity chatB = Robolectric.buildActivity(ChatActivity.class, toA).setup().get();
        ListView messagesB = chatB.findViewById(R.id.lv_chat_list);
        TestBackend.waitUntil(() -> messagesB.getAdapter().getCount() == 4);
        assertEquals("七点见", text(messagesB, 3, R.id.tv_chat_left_text));
        ((EditText) chatB.findViewById(R.id.et_chat_input)).setText("好的");
        chatB.findViewById(R.id.bt_chat_send).performClick();
        // Five rows: the four messages already there plus B's reply.
        TestBackend.waitUntil(() -> messagesB.getAdapter().getCount() == 5);

        // back as A: the reply is the new digest, unread
        ChatAccounts.logIn(MOBILE_A);
        // A new controller after A logs back in rebuilds the list; its digest is the newest
        // message with badge 1, since A has not opened it.
        ActivityController<ChatMainActivity> again = Robolectric.buildActivity(ChatMainActivity.class).setup();
        ListView conversationsA = again.get().findViewById(R.id.lv_conversation);
        TestBackend.waitUntil(() -> ChatAccounts.texts(conversationsA, R.id.tv_message_content).equals(Arrays.asList("好的")));
        assertEquals(Arrays.asList("1"), ChatAccounts.texts(conversationsA, R.id.tv_message_message));
    }

    @Test
    public void unreadBadgeHidesAtZeroShows99AboveAndDeleteRemovesTheConversation() throws Exception {
        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class).setup();
        ListView conversations = controller.get().findViewById(R.id.lv_conversation);
        // The seeded conversation starts with one unread message.
        TestBackend.waitUntil(() -> ChatAccounts.texts(conversations, R.id.tv_message_message).equals(Arrays.asList("1")));

        // reading the chat marks it read: back on the list the badge is hidden
        ListView messages = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", MOBILE_B)).setup()
                .get().findViewById(R.id.lv_chat_list);
        // Opening the chat with B and letting its three messages load marks the conversation read;
        // the list shows that only after pause().resume() makes it reload.
        TestBackend.waitUntil(() -> messages.getAdapter().getCount() == 3);
        controller.pause().resume();
        // ChatAccounts.texts gives "" for a hidden view, so this means the badge is hidden rather
        // than showing 0.
        TestBackend.waitUntil(() -> ChatAccounts.texts(conversations, R.id.tv_message_message).equals(Arrays.asList("")));

        // 100 unread messages from Lily show "99"
        for (int i = 0; i < 100; i++) {
            // The messages are posted as B straight to the backend's chat/send endpoint, without
            // the UI; 100 is more than two digits, so the badge is expected to read "99".
            TestBackend.post(Util.HOME_HEAD + "chat/send", "from", MOBILE_B, "to", MOBILE_A, "type", "txt", "content", "第" + i + "条");
        }
        controller.pause().resume();
        TestBackend.waitUntil(() -> ChatAccounts.texts(conversations, R.id.tv_message_message).equals(Arrays.asList("99")));

        // delete: the row goes at once and stays gone for A; Lily keeps her side
        TestBackend.row(conversations, 0).findViewById(R.id.tv_delete_title).performClick();
        // The count is checked right after the click with no wait, so the row must leave the
        // adapter before any server answer.
        assertEquals(0, conversations.getAdapter().getCount());
        // Deletion is per user on the backend: A's conversation list is empty while B still has
        // one.
        assertEquals(0, TestBackend.post(Util.HOME_HEAD + "chat/conversations", "username", MOBILE_A).getJSONArray("data").size());
        assertEquals(1, TestBackend.post(Util.HOME_HEAD + "chat/conversations", "username", MOBILE_B).getJSONArray("data").size());
    }

    /**
     * Reads the view whatever its visibility, unlike ChatAccounts.texts, which gives "" for hidden
     * views.
     */
    private static String text(ListView list, int position, int id) {
        View row = TestBackend.row(list, position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
