/*
 * Settings screen that leads to password change, terms, about and logout. One onClick serves the
 * screen's views and the buttons of two lazily built dialogs, telling them apart by view id.
 * Password change opens only when the stored "type" preference is empty or the text "null";
 * otherwise a notice dialog appears. Logout signs out of the third-party platform named by the
 * first Site.type entry, writes "2" under App.ifLogin and "null" under App.type, then opens
 * LoginActivity and closes the activities held by ActivityManager.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.utils.ActivityManager;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;
import cyratia.com.jindouyun.utils.Site;
import cyratia.com.jindouyun.utils.ViewUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView wanjimima, tiaokuan;
    private AlertDialog alertDialog;
    AlertDialog change;
    private Button tuichu;
    private TextView women;
    TextView sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        wanjimima = (TextView) this.findViewById(R.id.xgaimaima);
        wanjimima.setOnClickListener(this);
        tuichu = (Button) findViewById(R.id.tuichu);
        tuichu.setOnClickListener(this);
        women = (TextView) findViewById(R.id.guany_txt);
        tiaokuan = (TextView) findViewById(R.id.women_text);
        women.setOnClickListener(this);
        tiaokuan.setOnClickListener(this);
        // Initialised here so that ShareSDK.getPlatform works when logout runs.
        ShareSDK.initSDK(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xgaimaima:
                //非第三方登录时进入修改密码页面,否则弹框提示
                String type = SharedPreferencesUtil.getString(this, "type");
                // A stored literal "null" string is treated the same as no value.
                if ("null".equals(type) || isEmpty(type)) {
                    Intent intent = new Intent(this, ToUpdatePassWordActivity.class);
                    ActivityManager.getInstance().pushOneActivity(this);
                    startActivity(intent);
                } else {
                    showChangeDialog();
                }
                break;
            case R.id.women_text:
                Intent intent = new Intent(this, TermsActivity.class);
                startActivity(intent);
                break;
            case R.id.guany_txt:
                Intent i = new Intent(this, Regarding.class);
                startActivity(i);
                break;
            case R.id.tuichu:
                showDialogWindow();
                break;
            // Only the button of the change-password notice dialog has this id, wired in
            // showChangeDialog.
            case R.id.change_sure:
                change.dismiss();
                break;
            case R.id.logout_logout:
                // The first entry picks the platform: "wx" is WeChat, "qq" is QQ and any other
                // value is Sina Weibo. A null or empty list skips the platform sign-out.
                if (Site.type != null && Site.type.size() > 0) {
                    if ("wx".equals(Site.type.get(0))) {
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        // Clears the platform's saved authorisation.
                        weixin.removeAccount(true);
                        startActivity(new Intent(this, LoginActivity.class));
                        // In the WeChat branch finishAllActivity runs before finish(), while the
                        // other branches call finish() first. Either way this screen ends.
                        ActivityManager.getInstance().finishAllActivity();
                        SharedPreferencesUtil.put(App.getInstance(), App.ifLogin, "2");
                        SharedPreferencesUtil.put(App.getInstance(), App.type, "null");
                        finish();
                    } else if ("qq".equals(Site.type.get(0))) {
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.removeAccount(true);
                        startActivity(new Intent(this, LoginActivity.class));
                        SharedPreferencesUtil.put(App.getInstance(), App.ifLogin, "2");
                        SharedPreferencesUtil.put(App.getInstance(), App.type, "null");
                        finish();
                        ActivityManager.getInstance().finishAllActivity();
                    } else {
                        Platform xl = ShareSDK.getPlatform(SinaWeibo.NAME);
                        xl.removeAccount(true);
                        SharedPreferencesUtil.put(App.getInstance(), App.ifLogin, "2");
                        SharedPreferencesUtil.put(App.getInstance(), App.type, "null");
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                        ActivityManager.getInstance().finishAllActivity();
                    }
                } else {
                    // With no recorded platform, only the local login state is reset before
                    // returning to LoginActivity.
                    Intent intent1 = new Intent();
                    SharedPreferencesUtil.put(App.getInstance(), App.ifLogin, "2");
                    SharedPreferencesUtil.put(App.getInstance(), App.type, "null");
                    intent1.setClass(this, LoginActivity.class);
                    startActivity(intent1);
                    finish();
                    ActivityManager.getInstance().finishAllActivity();
                }
                break;
            case R.id.logout_cancle:
                // Dismissing keeps the dialog instance, so the next showDialogWindow call reuses
                // it.
                alertDialog.dismiss();
                break;
        }
    }

    View cancle, logout;

    /**
     * Shows the logout confirmation. Its cancel button dismisses it and its logout button runs the
     * sign-out branch in onClick.
     */
    private void showDialogWindow() {
        // Built once and kept; later calls just show it again.
        if (alertDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_logout, null);
            builder = new AlertDialog.Builder(this);
            alertDialog = builder.create();
            // show() comes before setContentView because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier.
            alertDialog.show();
            alertDialog.getWindow().setContentView(dialogView);
            cancle = dialogView.findViewById(R.id.logout_cancle);
            cancle.setOnClickListener(this);
            logout = dialogView.findViewById(R.id.logout_logout);
            logout.setOnClickListener(this);
            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            // Width is screenWidth minus 100 dp and height is width / 1.8. For example, a 1080 px
            // screen with dip2px(100) giving 300 yields 780 by 433.
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            layoutParams.width = width;
            layoutParams.height = (int) (width / 1.8);
            layoutParams.gravity = Gravity.CENTER;
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            alertDialog.getWindow().setAttributes(layoutParams);
        }
        alertDialog.show();
    }

    AlertDialog.Builder builder;

    /**
     * Shown in place of the password screen for third-party logins; its only button dismisses it.
     */
    private void showChangeDialog() {
        if (change == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_password, null);
            // Reuses the shared builder field, replacing the one showDialogWindow left there.
            builder = new AlertDialog.Builder(this);
            change = builder.create();
            change.show();
            change.getWindow().setContentView(dialogView);
            // Looked up on the dialog rather than the inflated view; both reach the same button
            // once setContentView has run.
            sure = (TextView) change.findViewById(R.id.change_sure);
            sure.setOnClickListener(this);
            WindowManager.LayoutParams layoutParams = change.getWindow().getAttributes();
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            layoutParams.width = width;
            // Uses the same sizing as the logout dialog: screen width less 100 dp, with height at
            // width / 1.8.
            layoutParams.height = (int) (width / 1.8);
            layoutParams.gravity = Gravity.CENTER;
            change.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            change.getWindow().setAttributes(layoutParams);
        }
        change.show();
    }

    String type;
}
