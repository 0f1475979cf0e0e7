package com.lb.temcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galaxywind.wukit.kits.DeviceKit;
import com.lb.temcontroller.app.TemControllApplication;
import com.lb.temcontroller.helper.SendBrocastHelper;
import com.lb.temcontroller.app.ClientInstance;
import com.lb.temcontroller.http.HttpCallBack;
import com.lb.temcontroller.http.HttpInstance;
import com.lb.temcontroller.http.constants.ApiServices;
import com.lb.temcontroller.http.resultmodel.AddMachineResult;
import com.lb.temcontroller.ui.activity.AddMachineToActivity;
import com.lb.temcontroller.ui.activity.ScanNetActivity;
import com.lb.temcontroller.ui.listview.MachineAddedListView;
import com.lb.temcontroller.ui.listview.ScanNetDeviceListView;
import com.litesuits.http.response.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

public class DeviceTest extends AppTest {
    private static final String PHONE = "13800000002";

    @Test
    public void scanAddsConfiguredDeviceWithItsPassword() throws Exception {
        registerAndSignIn(PHONE, "secret");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        DeviceKit kit = TemControllApplication.getKit();
        // Both devices wait for smart config, and each start joins the first waiting one in
        // placement order: the first run offers 5001 and, once 5001 is on the LAN, the next run
        // offers 5002.
        kit.placeDevice(5001, "pwd1", false);
        kit.placeDevice(5002, "pwd2", false);

        ScanNetActivity scan = Robolectric.setupActivity(ScanNetActivity.class);
        assertEquals("home", ((TextView) scan.findViewById(R.id.ssid_editext_id)).getText().toString());
        Dialog dialog = configure(scan, "5001");
        // Nothing is typed yet, so the fill-in-all toast shows and the same dialog is then reused
        // with a wrong password, which the kit refuses because 5001's password is pwd1.
        dialog.findViewById(R.id.contern_btn_id).performClick();
        assertEquals(scan.getString(R.string.fill_all_info_please), ShadowToast.getTextOfLatestToast());
        type(dialog, "wrong").performClick();
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
        // 5001 joined the LAN in the run above, so this run offers 5002, and its right password
        // lets the add through.
        type(configure(scan, "5002"), "pwd2").performClick();
        waitForToast("添加成功");
        assertEquals(4, lastBroadcast());
        assertTrue(scan.isFinishing());

        kit.placeDevice(5003, "pwd3", false);
        ScanNetActivity again = Robolectric.setupActivity(ScanNetActivity.class);
        dialog = configure(again, "5003");
        ((TextView) dialog.findViewById(R.id.coupon_no_editext_id)).setText("5002");
        type(dialog, "pwd2").performClick();
        waitForToast("设备已经存在");

        // Every placed device is now on the LAN, so smart config finds none waiting and only fails
        // once its seconds run out.
        ScanNetActivity none = Robolectric.setupActivity(ScanNetActivity.class);
        TextView start = none.findViewById(R.id.btn_start_id);
        start.setText("0"); // where a countdown that ran out leaves it
        start.performClick();
        waitFor(() -> !"0".equals(start.getText().toString()));
        // A count above 170 right after starting means the timeout is over 170 seconds; idling the
        // main looper 181 seconds runs it out, and the button shows the failure text.
        assertTrue(Integer.parseInt(start.getText().toString()) > 170);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals("失败", ((TextView) none.findViewById(R.id.btn_start_id)).getText().toString());
        SendBrocastHelper.sendBrocastToUpdateUI(app, 7);
        // Idling runs the broadcast's delivery before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());
    }

    /** Starts smart config, sees the countdown run, and returns the add dialog, which shows the serial. */
    private static Dialog configure(ScanNetActivity scan, String serial) throws InterruptedException {
        TextView start = scan.findViewById(R.id.btn_start_id);
        // The text is read before clicking, so the wait can see that the countdown started
        // whatever the button showed.
        String before = start.getText().toString();
        start.performClick();
        waitFor(() -> !before.equals(start.getText().toString()));
        // Idling the main looper for the kit's delay runs its posted success event, which opens
        // the add dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceKit.CONFIG_DELAY_MS));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(serial, ((TextView) dialog.findViewById(R.id.coupon_no_editext_id)).getText().toString());
        return dialog;
    }

    /**
     * Fills the device password and returns the confirm button unclicked, so each caller chooses
     * when to submit.
     */
    private static View type(Dialog dialog, String devicePassword) {
        ((TextView) dialog.findViewById(R.id.pwd_editext_id)).setText(devicePassword);
        return dialog.findViewById(R.id.contern_btn_id);
    }

    @Test
    public void pullToRefreshProbesTheLan() throws Exception {
        ScanNetActivity scan = Robolectric.setupActivity(ScanNetActivity.class);
        ScanNetDeviceListView list = scan.findViewById(R.id.scan_net_listview);
        // The list view is a SwipeRefreshLayout whose refresh listener is private, so it is read
        // by reflection and called directly instead of simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener onRefresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(list);
        onRefresh.onRefresh();
        assertEquals("未找到设备", ShadowToast.getTextOfLatestToast());
        // Placed as already on the LAN, so a probe finds it without smart config.
        TemControllApplication.getKit().placeDevice(6001, "pwd", true);
        onRefresh.onRefresh();
        assertEquals(6001, list.getAdapter().getItem(0).dev_sn);
        assertEquals(View.GONE, scan.findViewById(R.id.above_layou_id).getVisibility());
    }

    @Test
    public void checkedDevicesAreBoundToCategory() throws Exception {
        addThreeDevices();
        // All three added devices start without a category, so category 7 lists three.
        AddMachineToActivity screen = open(AddMachineToActivity.TYPE_CATE, "7", 3);
        clickCommit(screen);
        // With nothing checked the commit is refused and the screen stays open.
        assertEquals("请您至少选择一个设备", ShadowToast.getTextOfLatestToast());
        // Binding two leaves one without a category, which the next screen lists; after that one
        // is bound none remain and the empty text shows.
        bind(screen, 2, 2);
        bind(open(AddMachineToActivity.TYPE_CATE, "7", 1), 1, 2);
        assertEquals("暂无未分类设备", load(open(AddMachineToActivity.TYPE_CATE, "7", 0)));
    }

    @Test
    public void checkedDevicesAreBoundToScene() throws Exception {
        addThreeDevices();
        // Scene membership is kept per scene id, so binding all three to s1 leaves s2 still
        // listing three.
        bind(open(AddMachineToActivity.TYPE_QJ, "s1", 3), 1, 3);
        bind(open(AddMachineToActivity.TYPE_QJ, "s1", 2), 2, 3);
        assertEquals("暂无设备", load(open(AddMachineToActivity.TYPE_QJ, "s1", 0)));
        assertEquals(3, list(open(AddMachineToActivity.TYPE_QJ, "s2", 3)).getAdapter().getCount());
    }

    @Test
    public void failedListLoadsAgainWhenItsTextIsTapped() throws Exception {
        addThreeDevices();
        // Port 0 picks a free port; stopping the server at once leaves an address where
        // connections fail.
        StandInServer stopped = new StandInServer(0);
        stopped.stop();
        System.setProperty(HttpInstance.SERVER_PROPERTY, "http://127.0.0.1:" + stopped.port());
        AddMachineToActivity screen = open(AddMachineToActivity.TYPE_CATE, "7", 0);
        waitFor(() -> "加载失败，点击重试".equals(load(screen)));
        // The live server is restored before the tap, so the retry load reaches it and lists
        // three.
        System.setProperty(HttpInstance.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        list(screen).getLoadPrView().performClick();
        waitFor(() -> list(screen).getAdapter().getCount() == 3);
        assertEquals(View.GONE, list(screen).getLoadPrView().getVisibility());
    }

    /** Signs in and adds three devices through the server's ADD_MACHINE, as the scan screen does. */
    private void addThreeDevices() throws Exception {
        registerAndSignIn(PHONE, "secret");
        Context app = RuntimeEnvironment.getApplication();
        // Atomic because the callbacks update it while the test thread polls it in waitFor.
        AtomicInteger added = new AtomicInteger();
        for (int sn = 1001; sn <= 1003; sn++) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("service", ApiServices.ADD_MACHINE);
            params.put("u_id", ClientInstance.getInstance(app).getUUid());
            params.put("sign", ClientInstance.getInstance(app).getSign());
            params.put("device_number", String.valueOf(sn));
            // The server rejects any other device type with code 103.
            params.put("device_type", "1");
            HttpInstance.getHttpInstance(app).doPost("http://localhost/", params, new HttpCallBack<AddMachineResult>(app) {
                @Override
                protected void onSuccess(AddMachineResult result, Response response) {
                    // Only code 0 counts: a number the server already holds answers 102, and the
                    // wait below would then never end.
                    if (result.data.code == 0)
                        added.incrementAndGet();
                }
            });
        }
        waitFor(() -> added.get() == 3);
    }

    /**
     * Builds the screen with the type and target id extras, waits for its first load to finish and
     * checks how many devices it lists.
     */
    private static AddMachineToActivity open(int type, String id, int listed) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMachineToActivity.class)
                .putExtra(AddMachineToActivity.TYPE, type).putExtra(AddMachineToActivity.ID, id);
        AddMachineToActivity screen = Robolectric.buildActivity(AddMachineToActivity.class, intent).setup().get();
        waitFor(() -> !list(screen).isRefreshing());
        assertEquals(listed, list(screen).getAdapter().getCount());
        return screen;
    }

    /**
     * Checks the first rows, commits, waits for the screen to finish, and expects the last
     * broadcast to carry which.
     */
    private static void bind(AddMachineToActivity screen, int checked, int which) throws InterruptedException {
        for (int i = 0; i < checked; i++)
            ((CheckBox) list(screen).getAdapter().getView(i, null, null)).setChecked(true);
        clickCommit(screen);
        waitFor(screen::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(which, lastBroadcast());
    }

    private static MachineAddedListView list(AddMachineToActivity screen) {
        return screen.findViewById(R.id.machine_no_cate_listiview_id);
    }

    /**
     * The load view's text carries the empty and failure messages that tests compare.
     */
    private static String load(AddMachineToActivity screen) {
        return list(screen).getLoadPrView().getText().toString();
    }
}
