/*
 * Opens three fixed-content screens (FAQ, About and Comment). For each one it checks the toolbar
 * title and that a known phrase appears among the texts on screen. A recursive walk of the view
 * tree collects every TextView's text, and a contains check is made on the result.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J20: FAQ, About and Comment open with their title and show their text. */
@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

    /** Every text the screen shows, in layout order. */
    private static String shown(View view) {
        // A TextView, including subclasses such as Button, contributes its text and ends the walk
        // on that branch.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        // Any other view that is not a ViewGroup contributes nothing and yields an empty string.
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the joined text follows layout order with
            // one line per TextView.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String open(Class<? extends Activity> page, String title) {
        // setup() runs the activity through create, start and resume, so the texts the screen
        // fills in while starting are present.
        Activity activity = Robolectric.buildActivity(page).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // The walk starts at the decor view so that the toolbar and content are both included.
        return shown(activity.getWindow().getDecorView());
    }

    @Test
    public void faqAboutAndCommentShowTheirText() {
        // Only a substring is checked, so the rest of each page's text can change without breaking
        // the test.
        assertTrue(open(CommonActivity.class, "常见问题").contains("2. 忘记密码怎么办？"));
        assertTrue(open(AboutMyActivity.class, "关于我们").contains("本地生活服务"));
        assertTrue(open(CommentActivity.class, "评论").contains("暂无评论"));
    }
}
