/*
 * Drives the address list and its form as two activities built by hand. The list is paused while
 * the form is open; a successful save or delete finishes the form and sets the static
 * EditAddressActivity.count to 1, and resuming the list makes it reload from the backend. One test
 * adds with the default box ticked, edits and deletes; one fills the city from a device location
 * through a shadowed Geocoder; one shows that the form reports only the first failing field.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.TestBackend.UUID_A;
import static com.fenrebex.shenghuofuwu.TestBackend.idle;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static com.fenrebex.shenghuofuwu.activity.AccountKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J15: delivery addresses: list, add, edit, delete, default, the city from the device location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeliveryAddressTest.ShadowKnownGeocoder.class)
public class DeliveryAddressTest {

    /**
     * The single address the shadowed geocoder returns; the locate test expects this full line in
     * the city field.
     */
    static final String PLACE = "北京市东城区东直门南大街5号";

    /** The device's geocoder knows one address for every place. */
    @Implements(Geocoder.class)
    public static class ShadowKnownGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, PLACE);
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    private ActivityController<EditAddressActivity> controller;
    private EditAddressActivity list;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.logIn(MOBILE_A, UUID_A);
        Util.setGetHomeer(null); // no stale Home from another test gets the location
        // count is static, so it is zeroed before each test; submit's check of 1 and the final
        // check of 0 then measure this test alone.
        EditAddressActivity.count = 0;
        controller = Robolectric.buildActivity(EditAddressActivity.class).setup();
        list = controller.get();
        // The seed data gives this account two addresses, the first marked default.
        TestBackend.waitUntil(() -> rows().getAdapter().getCount() == 2);
    }

    private ListView rows() {
        return (ListView) list.findViewById(R.id.lv_addr);
    }

    private View row(int position) {
        // Passing null as the recycled view makes the adapter build a new row from its current
        // data, whether or not the row is on screen.
        return rows().getAdapter().getView(position, null, rows());
    }

    private String address(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_addr)).getText().toString();
    }

    private boolean isDefault(int position) {
        return row(position).findViewById(R.id.iv_moren).getVisibility() == View.VISIBLE;
    }

    /** The form the list opened (add button or a row's pencil); the list pauses meanwhile. */
    private NewlyAddedActivity openForm(Intent intent) {
        // Pausing first mirrors the list leaving the foreground, so the later resume is what
        // triggers its reload.
        controller.pause();
        return Robolectric.buildActivity(NewlyAddedActivity.class, intent).setup().get();
    }

    /** Saves (or deletes), then back to the list, which reloads. */
    private String submit(NewlyAddedActivity form, int button, TestBackend.Condition reloaded) {
        // Returns the toast text the button produced, which the callers compare with the expected
        // success message.
        String toast = tapForToast(form, button);
        // A finishing form and a count of 1 are how a success shows; the failing cases leave both
        // unchanged.
        assertEquals(true, form.isFinishing());
        assertEquals(1, EditAddressActivity.count);
        controller.resume();
        TestBackend.waitUntil(reloaded);
        return toast;
    }

    private NewlyAddedActivity edit(int position) {
        row(position).findViewById(R.id.rl_xiugai).performClick();
        // The form is built from the intent the row's pencil fired, so whatever the row put in it
        // is how the edit form comes filled in.
        return openForm(started(list, NewlyAddedActivity.class));
    }

    @Test
    public void addEditDeleteChangeTheServersListAndTheListReloads() {
        assertEquals("东城区东直门南大街5号", address(0));
        assertEquals(true, isDefault(0));
        assertFalse(isDefault(1));

        // add, ticking "default": the new address becomes the only default
        list.findViewById(R.id.tv_xinzengjia).performClick();
        NewlyAddedActivity form = openForm(started(list, NewlyAddedActivity.class));
        assertEquals("新增地址", text(form, R.id.tv_title));
        type(form, R.id.et_name, "李雷");
        type(form, R.id.et_phone, "13912345678");
        type(form, R.id.tv_dingwei, "上海市");
        type(form, R.id.et_dingweixiangqing, "浦东新区世纪大道100号");
        // Ticks the default box; after saving, the new third row is the only default and row 0
        // loses its mark.
        form.findViewById(R.id.rl_morenxuanze_bg).performClick();
        assertEquals("添加成功", submit(form, R.id.bt_quding, () -> rows().getAdapter().getCount() == 3));
        assertEquals("浦东新区世纪大道100号", address(2));
        assertEquals(true, isDefault(2));
        assertFalse(isDefault(0));

        // edit the second one: the form comes filled in, the change is saved
        form = edit(1);
        assertEquals("编辑地址", text(form, R.id.tv_title));
        assertEquals("朝阳区建国路88号", text(form, R.id.et_dingweixiangqing));
        type(form, R.id.et_dingweixiangqing, "朝阳区光华路1号");
        assertEquals("修改成功", submit(form, R.id.bt_quding, () -> address(1).equals("朝阳区光华路1号")));
        // Editing the detail leaves the default on the added address.
        assertEquals(true, isDefault(2));

        // delete the first one
        assertEquals("删除成功", submit(edit(0), R.id.rl_shanchu, () -> rows().getAdapter().getCount() == 2));
        assertEquals("朝阳区光华路1号", address(0));
    }

    @Test
    public void locateFillsTheCityFromTheDeviceLocation() {
        list.findViewById(R.id.tv_xinzengjia).performClick();
        NewlyAddedActivity form = openForm(started(list, NewlyAddedActivity.class));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.93);
        fix.setLongitude(116.43);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The coordinates only have to exist: the shadowed geocoder returns PLACE whatever they
        // are.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        form.findViewById(R.id.re_huoqudongwei).performClick();
        // Lets the work posted by the locate tap run before the field is read.
        idle();
        assertEquals(PLACE, text(form, R.id.tv_dingwei));
        // The fix's latitude is kept as a string, here "39.93".
        assertEquals("39.93", Util.lat);
    }

    /** The form's checks in order: each case is also wrong in a later field, not reported. */
    @Test
    public void formChecksRunInOrder() {
        list.findViewById(R.id.tv_xinzengjia).performClick();
        NewlyAddedActivity form = openForm(started(list, NewlyAddedActivity.class));
        // Each case fails its own field and every later one; the expected message shows that only
        // the first failing check is reported. An empty city and an empty detail give the same
        // message, and a 10-digit phone fails the format check.
        String[][] cases = {
                // name, phone, city, detail, message
                {"", "", "", "", "联系人姓名不能为空"},
                {"李雷", "", "", "", "手机号码不能为空"},
                {"李雷", "1391234567", "", "", "请输入正确的手机号"},
                {"李雷", "13912345678", "", "", "收货地址不能为空"},
                {"李雷", "13912345678", "上海市", "", "收货地址不能为空"},
        };
        for (String[] c : cases) {
            type(form, R.id.et_name, c[0]);
            type(form, R.id.et_phone, c[1]);
            type(form, R.id.tv_dingwei, c[2]);
            type(form, R.id.et_dingweixiangqing, c[3]);
            assertEquals(c[4], tapForToast(form, R.id.bt_quding));
            // A failed check keeps the form open, so the same form is reused for the next case.
            assertFalse(form.isFinishing());
        }
        // No failing tap counted as a save, so count is still 0.
        assertEquals(0, EditAddressActivity.count);
    }
}
