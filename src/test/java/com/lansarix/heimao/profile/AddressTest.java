/*
 * Drives the receiving-address screens: the list reached from Mine's personal info, and the
 * add/edit form with its field checks. Setup logs a new phone number into a reset shop and keeps
 * the list's ActivityController. backToList can then cycle the list through pause, stop, restart,
 * start and resume after the form or a dialog changes the server's data. addAddress fills and
 * saves the form, waits for it to finish and returns to the list. The tests read rows through the
 * list's BaseQuickAdapter data and its view holders.
 */
package com.lansarix.heimao.profile;

import static com.lansarix.heimao.profile.Profile.click;
import static com.lansarix.heimao.profile.Profile.newPhone;
import static com.lansarix.heimao.profile.Profile.next;
import static com.lansarix.heimao.profile.Profile.nextScreen;
import static com.lansarix.heimao.Shop.text;
import static com.lansarix.heimao.Shop.toast;
import static com.lansarix.heimao.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.ui.activity.AddAddressActivity;
import com.lansarix.heimao.ui.activity.AddressListActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 42 and 43: the address list (default, delete) and the add/edit form with its checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The list is held as a controller, not just an activity, so that backToList can drive its
     * lifecycle.
     */
    private ActivityController<AddressListActivity> list;

    /** A new user's address list, reached from Mine › personal info › receiving address. */
    @Before
    public void openList() {
        Shop.reset();
        Shop.login(newPhone());
        MainActivity main = Profile.mineTab().get();
        click(main.getMineFragment().getView(), R.id.ll_picture);
        UserInfoActivity info = next(main, UserInfoActivity.class);
        click(info, R.id.ll_receive_goods_address);
        list = nextScreen(info, AddressListActivity.class);
    }

    private RecyclerView rows() {
        return list.get().findViewById(R.id.rv_address_list);
    }

    private int addresses() {
        // Counts the adapter's data, not laid-out rows, so the count does not depend on a layout
        // pass.
        return ((BaseQuickAdapter<?, ?>) rows().getAdapter()).getData().size();
    }

    private View row(int position) {
        // Needs a view holder, so it works only after the list has been laid out, as backToList
        // does.
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Back on the list after another screen: it reloads. */
    private void backToList() {
        // This lifecycle sequence stands in for coming back from another screen. Shop.run(500)
        // lets the reload's answer arrive, and the unspecified measure plus a fixed layout then
        // create the view holders that row() reads.
        list.pause().stop().restart().start().resume();
        Shop.run(500);
        rows().measure(0, 0);
        rows().layout(0, 0, 1080, 1920);
    }

    /** Picks a region level by level in the address selector. */
    private static void pickRegion(AddAddressActivity form, int... positions) {
        // The selector is taken as the latest dialog, and its ListView is found by walking the
        // dialog's view tree.
        click(form, R.id.ll_district);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView levels = find(picker.getWindow().getDecorView());
        // Every position is clicked on the same ListView. The test relies on each click advancing
        // to the next level, so four positions yield four region names.
        for (int p : positions) levels.performItemClick(null, p, p);
    }

    /**
     * A depth-first search that returns the first ListView it meets, or null when the tree holds
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private AddAddressActivity addAddress(String name, String detail) {
        click(list.get(), R.id.tv_add_address);
        AddAddressActivity form = next(list.get(), AddAddressActivity.class);
        type(form, R.id.et_consignee, name);
        // Every address gets the same valid phone number; only the name and the detail line differ
        // between calls.
        type(form, R.id.et_contact_mode, "13900001111");
        pickRegion(form, 0, 0, 0, 0);
        type(form, R.id.et_address_detail, detail);
        // tv_company picks the tag that later shows as the row's label.
        click(form, R.id.tv_company);
        click(form, R.id.tv_save);
        // The save may complete after the click, so the helper waits for the form to finish before
        // going back to the list.
        Profile.until(form::isFinishing);
        backToList();
        return form;
    }

    /** Job 43: a new address is saved with the picked region and tag, then edited from the list. */
    @Test
    public void addAndEditAddress() {
        AddAddressActivity form = addAddress("张三", "科技园1号");
        assertTrue(form.isFinishing());
        assertEquals(1, addresses());
        assertEquals("张三", text(row(0), R.id.tv_name));
        assertEquals("公司", text(row(0), R.id.tv_label));
        assertEquals("广东省 深圳市 南山区 科技园1号", text(row(0), R.id.tv_address));

        // Edit opens the same form class with the saved region filled in. After only the detail is
        // changed, the count stays at 1, so the save updated the address rather than adding one.
        click(row(0), R.id.ll_edit);
        form = next(list.get(), AddAddressActivity.class);
        assertEquals("广东省 深圳市 南山区", text(form, R.id.tv_district));
        type(form, R.id.et_address_detail, "科技园2号");
        click(form, R.id.tv_save);
        Profile.until(form::isFinishing);
        backToList();
        assertEquals(1, addresses());
        assertEquals("广东省 深圳市 南山区 科技园2号", text(row(0), R.id.tv_address));
    }

    /** Job 43's checks: each empty or bad field stops the save with its message, in form order. */
    @Test
    public void addressFormChecks() {
        click(list.get(), R.id.tv_add_address);
        AddAddressActivity form = next(list.get(), AddAddressActivity.class);
        // Each save fixes the previous failure, which shows the checks run in field order. An
        // empty consignee fails first, then a 7-digit phone number, then a missing region, then a
        // missing detail line.
        click(form, R.id.tv_save);
        assertEquals(form.getString(R.string.consignee_no_empty), toast());
        type(form, R.id.et_consignee, "张三");
        type(form, R.id.et_contact_mode, "1390000");
        click(form, R.id.tv_save);
        assertEquals(form.getString(R.string.phone_no_legal), toast());
        type(form, R.id.et_contact_mode, "13900001111");
        click(form, R.id.tv_save);
        assertEquals(form.getString(R.string.county_no_empty), toast());
        // This region pick differs from addAddress's, so the district text is shown to come from
        // the entries actually chosen.
        pickRegion(form, 1, 0, 1, 0);
        assertEquals("浙江省 杭州市 上城区 湖滨街道", text(form, R.id.tv_district).trim());
        click(form, R.id.tv_save);
        assertEquals(form.getString(R.string.address_detail_no_empty), toast());
        // The last failed check leaves the form open, and the list still holds no address
        // afterwards.
        assertFalse(form.isFinishing());
        backToList();
        assertEquals(0, addresses());
    }

    /** Job 42: a second address is made the default (listed first), then the first one is deleted after confirming. */
    @Test
    public void setDefaultAndDelete() {
        addAddress("张三", "科技园1号");
        addAddress("李四", "科技园9号");
        assertEquals(2, addresses());
        // Before the default changes, rows follow the order in which the addresses were added.
        assertEquals("张三", text(row(0), R.id.tv_name));

        // Setting the second row as default moves it to row 0 once the list reloads.
        click(row(1), R.id.ll_default);
        backToList();
        assertEquals("李四", text(row(0), R.id.tv_name));

        click(row(1), R.id.ll_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses: after the reload both addresses remain. The positive
        // button then deletes row 1, which is by now the first address added.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shop.run(300);
        backToList();
        assertEquals(2, addresses());
        click(row(1), R.id.ll_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.run(500);
        backToList();
        assertEquals(1, addresses());
        assertEquals("李四", text(row(0), R.id.tv_name));
    }
}
