/*
 * Hosts the four bottom tabs by swapping fragments in one container, checks for an app update on
 * Wi-Fi, and relays push broadcasts to the current tab. A tab click reaches onClick, which calls
 * switchFragment to reset every tab's icon and color, highlight the clicked tab, and fetch or
 * create its fragment from fragmentMap. onClick then hides the visible fragments and shows or adds
 * the target in one transaction. switchFragment also records the target as mainReceiver when it
 * implements OnMainReceiver, and MainReceiver calls it for a payload of type "1". The update reply
 * reaches onResponse, which opens a dialog whose confirm button starts AppUpdateService with the
 * download url.
 */
package cyratia.com.jindouyun.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.fragment.HealthFragment;
import cyratia.com.jindouyun.fragment.InteractionFragment;
import cyratia.com.jindouyun.fragment.MineInfoFragment;
import cyratia.com.jindouyun.fragment.ServiceFragment;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.AppUpdateResponseBean;
import cyratia.com.jindouyun.response.MainReceiverReponseBean;
import cyratia.com.jindouyun.service.AppUpdateService;
import cyratia.com.jindouyun.utils.ActivityManager;
import cyratia.com.jindouyun.utils.AppUtils;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.Site;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * 主界面Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /*底栏：Icon和Icon下面的文字*/
    TextView healthSwitch;
    TextView serviceSwitch;
    TextView interactionSwitch;
    TextView mineInfoSwitch;


    /*接收来自服务端发送来的消息*/
    MainReceiver receiver;
    /**
     * Rebuilt and registered with receiver in every onResume; the receiver is unregistered in
     * onDestroy.
     */
    IntentFilter receiverFilter;

    /*Fragment的管理 实现Fragment之间数据传递*/
    Map<View, Fragment> fragmentMap = new HashMap<>();
    /**
     * The fragment of the tab last chosen in switchFragment when it implements OnMainReceiver, or
     * null, in which case push payloads are not delivered.
     */
    OnMainReceiver mainReceiver;

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Puts this activity on the app-wide stack kept by ActivityManager.
        ActivityManager.getInstance().pushOneActivity(this);
        receiver = new MainReceiver();
        // initViews clicks the health tab, so a fragment is already shown before the fragmentIndex
        // check; an extra of "3" then switches to the interaction tab.
        initViews();
        String fragmentIndex = getIntent().getStringExtra("fragmentIndex");
        if ("3".equals(fragmentIndex)) {
            interactionSwitch.performClick();
        }

        /*获取版本更新*/
        if (AppUtils.getInstance().checkIsWifi()) {
            HttpRequestUtils.appUpdate(getHandler());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
        registerReceiver(receiver, receiverFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String fragmentIndex = intent.getStringExtra("fragmentIndex");
        System.out.println("onNewIntent" + fragmentIndex);
        if ("3".equals(fragmentIndex)) {
            interactionSwitch.performClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // serviceIntent is set only once the user has confirmed an update; the service is stopped
        // together with this activity.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        super.onDestroy();
    }

    private void initViews() {

        healthSwitch = (TextView) findViewById(R.id.healthSwitch);
        serviceSwitch = (TextView) findViewById(R.id.serviceSwitch);
        interactionSwitch = (TextView) findViewById(R.id.interactionSwitch);
        mineInfoSwitch = (TextView) findViewById(R.id.mineSwitch);

        healthSwitch.setOnClickListener(this);
        serviceSwitch.setOnClickListener(this);
        interactionSwitch.setOnClickListener(this);
        mineInfoSwitch.setOnClickListener(this);
        healthSwitch.performClick();

        // Site.sitelis is replaced after the first tab click, on every creation of this activity.
        Site.sitelis = new ArrayList<>();
    }

    /**
     * Fragment 切换和复用逻辑
     */
    @Override
    public void onClick(View v) {

        if (v == healthSwitch || v == serviceSwitch || v == interactionSwitch || v == mineInfoSwitch) {
            /*判断Fragment是否已经被添加到Activity中，如果没有添加则新添加Fragment*/
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // switchFragment must run before the hide loop, since it may create the fragment and
            // it updates mainReceiver and the tab styles.
            Fragment fragment = switchFragment((TextView) v);//取出fragmentMap中的目标Fragment，不存在则新建
            // When the current tab is clicked again its fragment is hidden here too, and the show
            // below in the same transaction leaves it visible.
            for (Fragment currentFragment : fragmentMap.values()) {//隐藏所有Fragment
                if (currentFragment.isVisible()) {
                    fragmentTransaction.hide(currentFragment);
                }
            }

            // isAdded separates a revisit from a first visit, so each fragment is added to the
            // container once and reused afterwards.
            if (fragment.isAdded()) {//如果fragment之前添加过则将其显示 否则将其添加到layout中
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.fragmentContainer, fragment);
            }
            fragmentTransaction.commit();
        }


        // confirm and cancel stay null until the update dialog is built, so these checks are false
        // before then.
        if (v == confirm) {
            // The tag holds the url stored by the latest showUpdateDialogWindow call.
            String url = (String) confirm.getTag();
            // The intent is kept in the field so onDestroy can stop the same service.
            if (serviceIntent == null) {
                serviceIntent = new Intent(this, AppUpdateService.class);
            }
            serviceIntent.putExtra("updateUrl", url);
            startService(serviceIntent);
            alertDialogUpdate.dismiss();
            showToastMessage("后台更新中~");
        }

        if (v == cancel) {
            alertDialogUpdate.dismiss();
        }
    }

    /**
     * Overridden without calling super, so nothing, including fragment state, is written into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Restyles all four tabs, highlights v, and returns v's cached fragment or a new one, caching
     * it and updating mainReceiver.
     */
    private Fragment switchFragment(TextView v) {
        Fragment fragment = null;
        // The size of the selected health icon is used as the bounds of all eight icons, so every
        // tab icon is drawn at one size.
        Drawable drawable = getResources().getDrawable(R.mipmap.health_onclick);
        int width = drawable.getIntrinsicWidth();

        int height = drawable.getIntrinsicHeight();

        // null on the first visit to this tab, which the switch below handles by creating the
        // fragment.
        fragment = fragmentMap.get(v);

        // Every tab is first reset to its plain icon and color, so only v ends up highlighted.
        ViewUtils.getInstance().setTextViewTopDrawablePXBounds(healthSwitch, R.mipmap.health, width, height);
        healthSwitch.setTextColor(getResources().getColor(R.color.main_switch));

        ViewUtils.getInstance().setTextViewTopDrawablePXBounds(serviceSwitch, R.mipmap.service, width, height);
        serviceSwitch.setTextColor(getResources().getColor(R.color.main_switch));

        ViewUtils.getInstance().setTextViewTopDrawablePXBounds(interactionSwitch, R.mipmap.interaction, width, height);
        interactionSwitch.setTextColor(getResources().getColor(R.color.main_switch));

        ViewUtils.getInstance().setTextViewTopDrawablePXBounds(mineInfoSwitch, R.mipmap.mine, width, height);
        mineInfoSwitch.setTextColor(getResources().getColor(R.color.main_switch));

        // Each case creates its fragment only if none was cached, then gives v its pressed icon.
        switch (v.getId()) {
            case R.id.healthSwitch:
                if (fragment == null) {
                    fragment = new HealthFragment();
                }
                ViewUtils.getInstance().setTextViewTopDrawablePXBounds(v, R.mipmap.health_onclick, width, height);
                break;

            case R.id.serviceSwitch:
                if (fragment == null) {
                    fragment = new ServiceFragment();
                }
                ViewUtils.getInstance().setTextViewTopDrawablePXBounds(v, R.mipmap.service_onclick, width, height);
                break;
            case R.id.interactionSwitch:
                if (fragment == null) {
                    fragment = new InteractionFragment();
                }
                ViewUtils.getInstance().setTextViewTopDrawablePXBounds(v, R.mipmap.interaction_onclick, width, height);
                break;

            case R.id.mineSwitch:
                if (fragment == null) {
                    fragment = new MineInfoFragment();
                }
                ViewUtils.getInstance().setTextViewTopDrawablePXBounds(v, R.mipmap.mine_onclick, width, height);
                break;
        }

        v.setTextColor(getResources().getColor(R.color.main_switch_seleted));// 修改文本字体颜色


        // The map is written only on first visit, so later clicks reuse the same instance.
        if (fragmentMap.get(v) == null) {
            fragmentMap.put(v, fragment);
        }

        // mainReceiver follows the selected tab, so broadcasts go only to the fragment that is
        // currently chosen.
        if (fragment instanceof OnMainReceiver) {
            mainReceiver = (OnMainReceiver) fragment;
        } else {
            mainReceiver = null;
        }

        return fragment;
    }


    /**
     * The dialog and its views are built once in showUpdateDialogWindow and reused on later calls.
     */
    Intent serviceIntent;
    AlertDialog alertDialogUpdate;
    AlertDialog.Builder builderUpdate;
    TextView confirm;
    TextView cancel;

    private void showUpdateDialogWindow(String url) {
        // When isEmpty(url) is true no dialog appears.
        if (!isEmpty(url)) {
            if (alertDialogUpdate == null) {
                View dialogView = LayoutInflater.from(this)
                        .inflate(R.layout.dialog_download_confirm, null);
                builderUpdate = new AlertDialog.Builder(this);
                alertDialogUpdate = builderUpdate.create();
                alertDialogUpdate.show();
                // The custom layout is set on the dialog's window after show(), once that window
                // exists.
                alertDialogUpdate.getWindow().setContentView(dialogView);
                confirm = (TextView) dialogView.findViewById(R.id.confirm);
                confirm.setOnClickListener(this);
                cancel = (TextView) dialogView.findViewById(R.id.cancel);
                cancel.setOnClickListener(this);
                WindowManager.LayoutParams layoutParams = alertDialogUpdate.getWindow()
                        .getAttributes();
                // Width is the screen width minus 60dp; on a 1080px screen where dip2px(60) gives
                // 180, the dialog is 900px wide.
                int width = (int) (ViewUtils.getInstance().getSceenWidth() - ViewUtils.getInstance()
                        .dip2px(60.0F));
                layoutParams.width = width;
                layoutParams.gravity = Gravity.CENTER;
                alertDialogUpdate.getWindow()
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
                alertDialogUpdate.getWindow().setAttributes(layoutParams);
            }
            // The tag is refreshed on every call, so confirm always starts the download from the
            // latest url.
            confirm.setTag(url);
            alertDialogUpdate.show();
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        int cmd = msg.what;
        String json = (String) msg.obj;
        switch (cmd) {
            case Server.CMD.appUpdate: {// 版本更新
                AppUpdateResponseBean bean = JsonUtil.objectFromJson(json, AppUpdateResponseBean.class);
                int currentVersionCode = ViewUtils.getInstance().getVersion();
                // A null bean yields version 0. With version 5 installed, a server version of 6
                // opens the dialog and 5 does not.
                int serverVersionCode = bean == null ? 0 : bean.getVersion();
                if (serverVersionCode > currentVersionCode) {
                    showUpdateDialogWindow(bean.getUrl());
                }
            }
            break;
        }
    }

    /**
     * Double-back-to-exit flag: true means the next Back press only warns.
     */
    public static boolean ifFirstClick = true;

    /**
     * Resets the flag when the delayed message from onBackPressed arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ifFirstClick = true;
        }
    };

    @Override
    public void onBackPressed() {
        // The first press warns and arms a 2000 ms window; a second press inside it exits, while
        // after it the flag is true again and the press only warns.
        if (ifFirstClick) {
            showToastMessage("再按一次退出~");
            ifFirstClick = false;
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            super.onBackPressed();
        }
    }

    public class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
            // Only extras whose action is 10001 are handled; the payload bytes are decoded with
            // the platform default charset and parsed as JSON.
            if (bundle.getInt("action") == 10001) {
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    String data = new String(payload);
                    MainReceiverReponseBean receiverReponseBean = JsonUtil.objectFromJson(data, MainReceiverReponseBean.class);
                    if (receiverReponseBean != null) {
                        String type = receiverReponseBean.getType();
                        // Only type "1" is forwarded, and only when the current tab's fragment is
                        // registered in mainReceiver.
                        if (type != null && "1".equals(type) && mainReceiver != null) {
                            mainReceiver.onMainReceive();
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by tab fragments that want a call when a push payload of type "1" arrives.
     */
    public interface OnMainReceiver {
        void onMainReceive();
    }
}
