/*
 * Robolectric run that starts the app end to end. It reseeds the in-process backend through
 * TestBackend.fresh, then launches StartActivity with the package's launch intent. It advances the
 * main looper 3 s so the splash screen starts its next activity, and builds Main from that intent.
 * After waiting until the home goods grid has items, it prints the city, the banner count, each
 * recommended good and each category. Nothing is asserted; problems show up as exceptions, such as
 * waitUntil's timeout after 15 s.
 */
package com.fenrebex.shenghuofuwu;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.bean.HomeBean;
import com.fenrebex.shenghuofuwu.bean.SeminarBean;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does (README: mvn -B -ntp test -Dtest=AppHost ...): the replacement
 * backend from stubs/server, the manifest's launcher activity, the 3 s splash, then the main screen,
 * and prints what Home shows. Not a test of its own: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void startTheApp() {
        TestBackend.fresh();
        System.out.println("backend: " + Util.HOME_HEAD);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.app.Activity splash = Robolectric.buildActivity(com.fenrebex.shenghuofuwu.activity.StartActivity.class, launch).setup().get();
        // idleFor runs every delayed post due within 3 s of virtual time, including the splash
        // screen's start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash opened: " + next.getComponent().getShortClassName());
        // Building Main from the splash screen's own intent passes along any extras it set.
        final Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        final GridView goods = (GridView) main.findViewById(R.id.sp_home_list);
        // The home goods arrive asynchronously over HTTP, with answers posted to the main looper;
        // waitUntil keeps idling the looper until the adapter is non-empty.
        TestBackend.waitUntil(() -> goods.getAdapter().getCount() > 0);
        GridView types = (GridView) main.findViewById(R.id.sp_home_qita);
        System.out.println("city: " + ((TextView) main.findViewById(R.id.bt_city)).getText());
        System.out.println("banners: " + ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            // The casts rely on the grids' adapters returning HomeBean and SeminarBean items from
            // getItem.
            HomeBean good = (HomeBean) goods.getAdapter().getItem(i);
            System.out.println("recommended good " + good.getGood_id() + ": " + good.getGood_now_price() + " (was " + good.getGood_original_price() + ")");
        }
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            SeminarBean type = (SeminarBean) types.getAdapter().getItem(i);
            System.out.println("category: " + type.getMerchant_type_alias() + " - " + type.getMerchant_type_introduce());
        }
    }
}
