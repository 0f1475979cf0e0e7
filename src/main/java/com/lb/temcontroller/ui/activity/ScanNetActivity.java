/*
 * Sends Wi-Fi credentials to nearby devices through the kit's smart-config and shows a per-second
 * countdown on the start button while that runs. It then waits for kit events and lets the user
 * confirm a found device before adding it. Tapping start calls startSmartConfig and starts a
 * Timer. The Timer posts a message every second to `handle`, which lowers the number shown on the
 * button. When `callback` gets event 1000001, it matches the event handle against the kit's LAN
 * device list and opens a dialog pre-filled with that device's serial. Confirming the dialog calls
 * `addMachineRequest`, which adds the device to the kit and then posts it to the server.
 * Pull-to-refresh probes the LAN and lists whatever devices the kit reports. `isStart`, `timer`,
 * `timeTask`, `timerCount` and `second` are shared by the button, the handler and `callback`, and
 * each stop path resets them.
 */
package com.lb.temcontroller.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galaxywind.utils.WifiConnect;
import com.galaxywind.wukit.kits.WukitEventHandler;
import com.galaxywind.wukit.user.KitLanDev;
import com.lb.temcontroller.R;
import com.lb.temcontroller.app.ClientInstance;
import com.lb.temcontroller.app.TemControllApplication;
import com.lb.temcontroller.helper.SendBrocastHelper;
import com.lb.temcontroller.http.HttpCallBack;
import com.lb.temcontroller.http.HttpInstance;
import com.lb.temcontroller.http.constants.ApiServices;
import com.lb.temcontroller.http.resultmodel.AddMachineResult;
import com.lb.temcontroller.ui.listview.ScanNetDeviceListView;
import com.lb.temcontroller.utils.DialogUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 局域网扫描设备页面
 *
 */

public class ScanNetActivity extends BaseActivity implements WukitEventHandler,SwipeRefreshLayout.OnRefreshListener{
    /**
     * Stays hidden until devices are known; `refreshScan` and a matched event show it in place of
     * `mAboveLayout`, and a miss or a failure swaps them back.
     */
    private ScanNetDeviceListView mScanNetDeviceListView;
    private View mAboveLayout;
    /**
     * Fallback countdown length in seconds, used when the button text is not a positive integer.
     */
    private final int OVERTIME=180;
    /**
     * Countdown length for the current run, parsed from the button text when start is pressed.
     */
    private   int second;
    private EditText mSsidEditext;
    private EditText mPwdEditext;
    private TextView mAnimationBg;
    private TextView mStartBtn;
    private WifiConnect wifiConnect;
    private Timer timer;
    private TimerTask timeTask;
    /**
     * Number of ticks handled in the current run; pause, success and failure all set it back to 0,
     * so the next run counts from the start.
     */
    private  int timerCount=0;
    // 每秒更新倒计时，到时停止计时器
    private Handler handle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            timerCount++;
            mStartBtn.setText(String.valueOf(second - timerCount));
            if(timerCount == second){
                timer.cancel();
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });
    private Dialog mAddMachineHandDialog;
    /**
     * Device matched by handle in the success event; its dev_sn pre-fills the manual add dialog.
     */
    private KitLanDev mKitLanDev;
    private EditText mEditext;
    /**
     * True while a smart-config run is active; the start button uses it to choose between starting
     * and pausing.
     */
    private boolean isStart=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_net);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("局域网扫描设备");
        // Registers this activity for two kit event ranges; the events acted on in `callback` come
        // from the range registered in `onStart`.
        TemControllApplication.getKit().registerEvent(100,199,0,this);
        TemControllApplication.getKit().registerEvent(0,99,0,this);
        wifiConnect=new WifiConnect(getApplicationContext());
        // Pre-fills the SSID field with the Wi-Fi network the phone is currently on.
        mSsidEditext.setText(wifiConnect.getSSID());
        mScanNetDeviceListView.setOnRefreshListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TemControllApplication.getKit().registerEvent(1000000,1000099,0,this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TemControllApplication.getKit().unRegisterEvent(this);
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();
        mAboveLayout=findViewById(R.id.above_layou_id);
        mSsidEditext = (EditText) findViewById(R.id.ssid_editext_id);
        mPwdEditext = (EditText) findViewById(R.id.pwd_editext_id);
        mAnimationBg= (TextView) findViewById(R.id.animation_bg_id);
        mStartBtn= (TextView) findViewById(R.id.btn_start_id);
        mScanNetDeviceListView = (ScanNetDeviceListView) findViewById(R.id.scan_net_listview);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing stops the kit and drops any tick already queued, so the countdown does
                // not move after the pause. The button keeps the remaining seconds as its text.
                if(isStart){
                    TemControllApplication.getKit().stopSmartConfig();
                    handle.removeMessages(0);
                    timer.cancel();
                    timeTask.cancel();
                    mAnimationBg.setVisibility(View.INVISIBLE);
                    mAnimationBg.clearAnimation();
                    timerCount=0;
                    isStart=false;
                    DialogUtil.toaseSMeg(ScanNetActivity.this,"已暂停");
                }else{
                    isStart=true;
                    String ssid=mSsidEditext.getText().toString();
                    String passwd=mPwdEditext.getText().toString();
                    // Because a pause leaves the remaining count on the button, starting again
                    // resumes from it. For example, pausing at 120 gives second=120. Text that
                    // does not parse, such as "失败" after a failure, and values of 0 or less fall
                    // back to 180.
                    String strSec =mStartBtn.getText().toString();
                    try{
                        second =Integer.valueOf(strSec);
                    }catch (Exception e){
                        second =OVERTIME;
                    }
                    if(second<=0){
                        second =OVERTIME;
                    }
                    if(ssid == null){
                        Toast.makeText(ScanNetActivity.this, "输入不合法",Toast.LENGTH_LONG).show();
                        return;
                    }


                    Animation animation = AnimationUtils.loadAnimation(ScanNetActivity.this, R.anim.animations_calling_in);
                    mAnimationBg.setVisibility(View.VISIBLE);
                    mAnimationBg.startAnimation(animation);
                    // `second` is passed to the kit as well as driving the on-screen countdown.
                    TemControllApplication.getKit().startSmartConfig(ssid, passwd, 0, second);
                    timer=new Timer();
                    timeTask=new TimerTask() {
                        @Override
                        public void run() {
                            handle.sendEmptyMessage(0);
                        }
                    };
                    // A delay of 0 with a 1000 ms period makes the first tick happen immediately.
                    timer.schedule(timeTask, 0, 1000);
                }

            }
        });

    }
    /**
     * Reads the kit's current LAN device list. If it is non-empty, the adapter's contents are
     * replaced and the list is shown. If it is null or empty, only a "未找到设备" toast appears and the
     * list is left as it was.
     */
    private void refreshScan(){
        List<KitLanDev> deviceList=TemControllApplication.getKit().getLanDevInfo();
        if(deviceList!=null&&deviceList.size()!=0){
            mScanNetDeviceListView.setVisibility(View.VISIBLE);
            mAboveLayout.setVisibility(View.GONE);
            getLoadProgressView().onLoadSucceed(null);
            mScanNetDeviceListView.getAdapter().clear();
            mScanNetDeviceListView.getAdapter().addAll(deviceList);
            mScanNetDeviceListView.getAdapter().notifyDataSetChanged();
        }else{
            DialogUtil.toaseSMeg(this,"未找到设备");
        }
    }

    @Override
    public void callback(int sdkEvent, int obj_handle, int err_no) {
        Log.d("sdk---scan","xxxddd sdk event = "+sdkEvent+" hanlde = "+obj_handle+" errno = "+err_no);
        switch (sdkEvent){
            // Handles a configured device: stops the animation, then looks for a LAN device whose
            // handle equals obj_handle, keeping the first match.
            case 1000001:
                mAnimationBg.setVisibility(View.INVISIBLE);
                mAnimationBg.clearAnimation();
                ArrayList<KitLanDev> lanDevs=TemControllApplication.getKit().getLanDevInfo();
                if(lanDevs!=null){
                    boolean isFound=false;
                    for(KitLanDev lanDev:lanDevs){
                        if(lanDev.handle==obj_handle){
                            DialogUtil.toaseSMeg(this,"配置成功");
                            isFound=true;
                            mKitLanDev=lanDev;
                            break;
                        }
                    }
                    // With no match the input layout comes back and no dialog opens; with a match
                    // the manual add dialog opens pre-filled with that device's serial.
                    if(!isFound){
                        mScanNetDeviceListView.setVisibility(View.GONE);
                        mAboveLayout.setVisibility(View.VISIBLE);
                        DialogUtil.toaseSMeg(this,"配置成功，但是没找到设备");
                    }else{
                        getLoadProgressView().onLoadSucceed(null);
                        showDialogAddMachineByHand();
                    }
                }
                // The run state is reset whether or not a device was matched, and even when the
                // kit returns a null list.
                mStartBtn.setClickable(true);
                timer.cancel();
                timeTask.cancel();
                timerCount=0;
                isStart=false;
                break;

            case 1000002:
                mAnimationBg.setVisibility(View.INVISIBLE);
                mAnimationBg.clearAnimation();
                mScanNetDeviceListView.setVisibility(View.GONE);
                mAboveLayout.setVisibility(View.VISIBLE);
                // The button now reads "失败", so the next start falls back to the 180-second
                // countdown.
                mStartBtn.setText("失败");
                isStart=false;
                mStartBtn.setClickable(true);
                timer.cancel();
                timeTask.cancel();
                timerCount=0;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an active run needs stopping when the activity is destroyed.
        if(isStart){
            TemControllApplication.getKit().stopSmartConfig();
            timer.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // Starts a probe and reads the device list straight away, then turns off the refresh
        // spinner without waiting for anything else.
        TemControllApplication.getKit().startProbe();
        refreshScan();
        mScanNetDeviceListView.setRefreshing(false);
    }
    @Override
    protected void onReceiveMsgUpdatUI(int which, Intent intent) {
        super.onReceiveMsgUpdatUI(which, intent);
        switch (which){
            // A UI-update broadcast of type 7 closes this screen.
            case 7:
                this.finish();
                break;
        }
    }
    /**
     * 添加设备请求
     */
    private void addMachineRequest(final String device_number,String dev_pass,String device_name){
        // The device is first added through the kit. Only a positive return value goes on to the
        // server request, and any other value only shows "添加失败".
        int ret = TemControllApplication.getKit().addDev(device_number,dev_pass);
        if(ret>0){
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("service", ApiServices.ADD_MACHINE);
            hashMap.put("u_id",ClientInstance.getInstance(this).getUUid());
            hashMap.put("sign",ClientInstance.getInstance(this).getSign());
            hashMap.put("device_number",device_number);
            hashMap.put("device_name", device_name);
            hashMap.put("dev_pass",dev_pass);
            // Devices added from this screen are always sent with device_type "1". The dialog
            // passes an empty device_name.
            hashMap.put("device_type","1");
            HttpInstance.getHttpInstance(this).doPost("http://203.0.113.10/phalapi/public/", hashMap, new HttpCallBack<AddMachineResult>(this) {
                @Override
                protected void onFailure(HttpException e, Response response) {
                    super.onFailure(e, response);
                }

                @Override
                protected void onSuccess(AddMachineResult result, Response response) {
                    super.onSuccess(result, response);
                    // Only ret 200 is examined. Code 0 sends a type-4 update broadcast and closes
                    // the screen, while 102, 103 and 405 show a toast. Any other code does nothing
                    // visible.
                    if(result.ret==200){
                        if(result.data.code==0){//成功
                            SendBrocastHelper.sendBrocastToUpdateUI(ScanNetActivity.this, 4);
                            DialogUtil.toaseSMeg(ScanNetActivity.this,"添加成功");
                            finish();
                        }else if(result.data.code==102){//设备已经存在
                            DialogUtil.toaseSMeg(ScanNetActivity.this,"设备已经存在");
                        }else if(result.data.code==103){//不存在的设备类型
                            DialogUtil.toaseSMeg(ScanNetActivity.this,"不存在的设备类型");
                        }else if(result.data.code ==405){
                            DialogUtil.toaseSMeg(ScanNetActivity.this,getString(R.string.unpermission));
                        }
                    }
                }
                @Override
                protected void onStart() {
                    // The progress dialog is shown when the request starts and dismissed in
                    // `onFinish`.
                    DialogUtil.showProgressDialog2(ScanNetActivity.this,getString(R.string.waiting));
                }

                @Override
                protected void onFinish() {
                    DialogUtil.dimissProgressDialog2();
                }
            });
        }else{
            DialogUtil.toaseSMeg(this,"添加失败");
        }

    }
    /***
     * 展示手动添加对话框
     */
    private void showDialogAddMachineByHand() {
        // The dialog and its confirm listener are built once and reused. `mEditext` is kept as a
        // field so each later show can refill the serial.
        if (mAddMachineHandDialog == null){
            // The cancel button id is handed to `DialogUtil`; the listener given here does
            // nothing.
            mAddMachineHandDialog = DialogUtil.CreateDialog(this, R.layout.dl_add_hand_2, new Integer[]{ R.id.cancle_btn_id}, new DialogUtil.OnDialogClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            TextView conternBnt = (TextView)mAddMachineHandDialog.findViewById(R.id.contern_btn_id);
            mEditext=(EditText)mAddMachineHandDialog.findViewById(R.id.coupon_no_editext_id);
            final EditText pwdEditext=(EditText)mAddMachineHandDialog.findViewById(R.id.pwd_editext_id);
            conternBnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String no = mEditext.getText().toString().trim();
                    String pwd = pwdEditext.getText().toString().trim();
                    // Both fields are trimmed and both must be non-empty before the add request is
                    // sent.
                    if(no.equals("") || pwd.equals("")){
                        DialogUtil.toaseSMeg(ScanNetActivity.this,getString(R.string.fill_all_info_please));
                        return;
                    }
                    addMachineRequest(no,pwd,"");
                    mAddMachineHandDialog.dismiss();
                }
            });
        }

        // The serial is filled in again on every show from the most recently matched device.
        mEditext.setText(String.valueOf(mKitLanDev.dev_sn));
        mAddMachineHandDialog.show();
    }

}
