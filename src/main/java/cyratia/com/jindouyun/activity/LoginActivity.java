/*
 * Shows the login screen and signs a user in either with a phone number and password or through a
 * QQ, WeChat or Weibo account authorized with ShareSDK. Password login sends the credentials and a
 * client id to HttpRequestUtils.login. Third-party login first runs authorize. Its listener
 * callbacks are forwarded through handler so that handleMessage runs on the main thread and calls
 * tertiary, which sends the platform id, name and avatar. Both requests pass getHandler(), and
 * onResponse parses the reply as a LoginResponseBean, saves the account to SharedPreferences and
 * opens the next screen on status 1. The fields type, id, name and url carry third-party data from
 * the click and the callback to tertiary, so they are only meaningful after onComplete has run.
 */
package cyratia.com.jindouyun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.LoginResponseBean;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;
import cyratia.com.jindouyun.utils.Site;

/*
登录界面
* */
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener, View.OnClickListener {
    private EditText usernameEt;//手机号
    private EditText passwordEt;//密码
    private Button commit;//登录按钮
    private ImageButton forget;
    private TextView register;//注册帐号

    private ImageView QQ_ima;//QQ
    private ImageView wx_ima;//微信
    private ImageView wb_ima;//微博

    /**
     * Status code of the last login reply: 1 is success, and 3, 4 and 5 each map to an error toast
     * in onResponse.
     */
    private int statu;

    /*qq wx wb*/
    private String type;
    private String iswrite;

    /**
     * Codes sent from the ShareSDK listener callbacks to handleMessage; MSG_AUTH_ERROR has no case
     * there, so an error only hides the progress dialog.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    /**
     * Created in onCreate on the main thread with this activity as its callback, so handleMessage
     * runs on that thread.
     */
    private Handler handler;

    /**
     * Copied in onComplete from the platform's account data and read later by tertiary and
     * handleMessage; they stay null until a user-info request succeeds.
     */
    String id;//用户id
    String name;//用户名
    String url;//用户头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Both SDKs are initialized before any click listener is attached, so a platform
        // authorization can only start once ShareSDK is set up.
        PushManager.getInstance().initialize(getApplicationContext());
        ShareSDK.initSDK(this);

        QQ_ima = (ImageView) findViewById(R.id.qq_button);
        wx_ima = (ImageView) findViewById(R.id.wx_button);
        wb_ima = (ImageView) findViewById(R.id.wb_button);

        register = (TextView) findViewById(R.id.zc_button);
        usernameEt = (EditText) findViewById(R.id.login_name);
        passwordEt = (EditText) findViewById(R.id.login_code);
        commit = (Button) findViewById(R.id.login_button);
        forget = (ImageButton) findViewById(R.id.imageButton);
        forget.setOnClickListener(this);

        handler = new Handler(this);

        // Each icon gets its own tertius instance, which picks the platform from the clicked
        // view's id.
        QQ_ima.setOnClickListener(new tertius());
        wx_ima.setOnClickListener(new tertius());
        wb_ima.setOnClickListener(new tertius());

        register.setOnClickListener(this);
        commit.setOnClickListener(this);

        // The shared lists in Site are replaced on every creation; tertiary later toggles the
        // contents of Site.type.
        Site.yu = new ArrayList<>();
        Site.type = new ArrayList<>();
    }

    // 执行授权,获取用户信息
    class tertius implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog shown here is hidden in handleMessage, which does this first for every
            // message code.
            showProgressDialog("登录中...");
            switch (v.getId()) {
                case R.id.qq_button: {
                    // type is set before authorize so that tertiary and handleMessage know which
                    // platform produced the callback.
                    type = "qq";
                    Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                    authorize(qzone);
                }
                break;

                case R.id.wx_button: {
                    type = "wx";
                    Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                    authorize(wx);
                }
                break;
                case R.id.wb_button: {
                    type = "wb";
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    authorize(sina);
                }
                break;
            }
        }
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only user-info results are handled, which is the action that showUser in authorize
        // requests.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            System.out.println(res);
            // The platform name and the raw user map travel together as a two-element array;
            // handleMessage reads index 1.
            msg.obj = new Object[]{platform.getName(), res};
            // These fields are filled before sendMessage, so they are already set when
            // handleMessage calls tertiary.
            id = platform.getDb().getUserId();//用户id
            System.out.println(platform.getDb().getUserIcon());
            name = platform.getDb().getUserName();//用户名
            url = platform.getDb().getUserIcon();//用户头像
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The progress dialog is hidden before the switch, so an error message, which has no case,
        // still dismisses it.
        hideProgressDialog();
        switch (msg.what) {
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
                        .show();

                @SuppressWarnings("unchecked")
                HashMap<String, Object> res = (HashMap<String, Object>) ((Object[]) msg.obj)[1];
                Log.i("god", "" + res);

                // The login flag, platform user id and type are stored right after the request is
                // sent, before the server has answered.
                tertiary();// 第三方登录
                SharedPreferencesUtil.put(App.getInstance(), App.ifLogin, "1");
                SharedPreferencesUtil.put(App.getInstance(), "disanfan", id);
                SharedPreferencesUtil.put(App.getInstance(), "type", type);
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
                        .show();
            }
            break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /*
    * 点击事件
    * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton:
                Intent intent1 = new Intent(LoginActivity.this, ToUpdatePassWordActivity.class);
                startActivity(intent1);
                break;

            case R.id.zc_button://注册按钮
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.login_button://登录界面登录按钮
                String username = usernameEt.getText().toString();
                String password = passwordEt.getText().toString();
                // Both fields must be non-empty; otherwise only a toast is shown and no request is
                // made.
                if (!username.equals("") && !password.equals("")) {
                    showProgressDialog("提交中...");
                    String clientid = SharedPreferencesUtil.getString(App.getInstance(), App.clientId);
                    System.out.println("login " + clientid);
                    // With no stored client id a device UUID is built instead: the ANDROID_ID hash
                    // fills the high 64 bits, and the device id hash shifted left 32 bits, ORed
                    // with the SIM serial hash, fills the low 64 bits. For hashes 1 and 2 the low
                    // half is 0x0000000100000002; a negative serial hash sign-extends and sets all
                    // upper 32 bits of that half.
                    if ("".equals(clientid)) {
                        final TelephonyManager tm = (TelephonyManager) this.getBaseContext()
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        final String tmDevice, tmSerial, androidId;
                        // Prefixing "" turns a null return into the text "null", so hashCode below
                        // never sees null.
                        tmDevice = "" + tm.getDeviceId();
                        tmSerial = "" + tm.getSimSerialNumber();
                        androidId = "" + android.provider.Settings.Secure.getString(
                                getContentResolver(),
                                android.provider.Settings.Secure.ANDROID_ID);
                        UUID deviceUuid = new UUID(androidId.hashCode(),
                                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                        String uniqueId = deviceUuid.toString();
                        HttpRequestUtils.login(username, password, "1", uniqueId, getHandler());
                        System.out.println(uniqueId + "fgggdgedgdgdgdg");
                    } else {
                        HttpRequestUtils.login(username, password, "1", clientid, getHandler());
                        System.out.println(clientid + "fgggdgedgdgdgdg");
                    }
                } else {
                    showToastMessage("请输入手机号和密码");
                }
                break;
        }
    }

    /**
     * showUser(null) asks for the current user's info, authorizing first if needed; the result
     * comes back to this activity's onComplete, onError or onCancel with ACTION_USER_INFOR.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);// true不使用SSO授权，false使用SSO授权
        plat.showUser(null);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        hideProgressDialog();
        // msg.obj is read as the JSON reply text; a null bean from JsonUtil is reported as a
        // network error.
        String json = (String) msg.obj;

        System.out.println(json);

        LoginResponseBean loginResponseBean = JsonUtil.objectFromJson(json, LoginResponseBean.class);

        if (loginResponseBean == null) {
            showToastMessage("网络异常");
        } else {
            statu = loginResponseBean.getStatus();
            String uid = loginResponseBean.getUid();
            String username = loginResponseBean.getUsername();
            iswrite = loginResponseBean.getIswrite();
            SharedPreferencesUtil.put(App.getInstance(), "uid", uid);
            SharedPreferencesUtil.put(App.getInstance(), "username", username);
            // The saved password is read from the text field when the reply arrives, so after a
            // third-party login it is whatever the field holds.
            SharedPreferencesUtil.put(App.getInstance(), "password", passwordEt.getText().toString());

            Intent intent = null;
            switch (statu) {
                case 1:
                    // On status 1 the user goes to PersonalInfoCollectionActivity when iswrite is
                    // "1", otherwise to MainActivity. The user is then marked logged in and this
                    // screen finishes, so Back does not return here. A status outside 1, 3, 4 and
                    // 5 shows nothing.
                    if ("1".equals(loginResponseBean.getIswrite())) {
                        intent = new Intent(LoginActivity.this, PersonalInfoCollectionActivity.class);
                    } else {
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                    }
                    SharedPreferencesUtil.put(App.getInstance(), App.ifLogin, "1");
                    startActivity(intent);
                    finish();
                    break;

                case 3:
                    showToastMessage("参数错误");
                    break;

                case 4:
                    showToastMessage("用户名或密码错误");
                    break;

                case 5:
                    showToastMessage("第三方授权暂未开通");
                    break;
            }
        }
    }

    /*第三方登录*/
    private void tertiary() {
        // The same device UUID as in the password path is built here, but it is only printed; the
        // request sends the stored client id.
        final TelephonyManager tm = (TelephonyManager) this.getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();

        String clientid = SharedPreferencesUtil.getString(App.getInstance(), App.clientId);
        HttpRequestUtils.tertiary(type, id, "1", clientid, name, url, getHandler());
        System.out.println(type + "/" + id + "/" + uniqueId);
        System.out.println(name + "//" + url);
        // Site.type toggles: a non-empty list is emptied, an empty one gets the current type, so
        // successive calls alternate between zero and one entry.
        if (Site.type.size() > 0) {
            Site.type.clear();
        } else {
            Site.type.add(type);
        }
    }
}
