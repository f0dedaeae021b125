/*
 * Splash screen that waits two seconds and then routes to the feature guide on first start, to the
 * login screen when no login state is stored, or otherwise to an automatic login. init reads the
 * stored credentials and posts one delayed message to mHandler, which calls goGuide, calls goHome
 * or opens login. goHome sends either a password login or a third-party login. Its reply arrives
 * in onResponse, which saves uid and username and picks the next screen from the status code.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.LoginResponseBean;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;
import cyratia.com.jindouyun.utils.Site;

/**
 * 欢迎引导页
 */
public class GuideActivity extends BaseActivity {

	private final int GO_HOME = 1;
	private final int GO_GUIDE = 2;
	private final int GO_LOGIN = 3;
	/**
	 * 延迟2秒
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;
	String disanfan;
	String type;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	String iflogin;// 登录状态
	String username;// 用户名
	String password;// 密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_guide);
		PushManager.getInstance().initialize(this.getApplicationContext());
		Site.yu = new ArrayList<>();
		init();
	}

	/**
	 * handler
	 */
	private Handler mHandler = new Handler() {
		// init posts exactly one of GO_HOME, GO_GUIDE or GO_LOGIN, and the 2000 ms delay keeps the
		// splash visible until it is handled.
		@Override
		public void handleMessage(Message msg) {
			System.out.println("handleMessage " + msg.what);
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_LOGIN:
				Intent intent = new Intent(GuideActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化
	 */
	private void init() {
		iflogin = SharedPreferencesUtil.getString(App.getInstance(),
				App.ifLogin);
		username = SharedPreferencesUtil.getString(App.getInstance(),
				"username");
		password = SharedPreferencesUtil.getString(App.getInstance(),
				"password");
		// Third-party credentials are read only when no password is stored (a third-party account
		// with a bound phone has a username too). Otherwise goHome logs in with the password.
		if (isEmpty(password)) {
			disanfan = SharedPreferencesUtil.getString(App.getInstance(),
					"disanfan");
			type = SharedPreferencesUtil
					.getString(App.getInstance(), "type");
		}
		preferences = getSharedPreferences("phone", MODE_PRIVATE);
		// This defaults to true, so a fresh install goes to the guide. goGuide stores false, so
		// later starts skip the guide.
		Boolean isFirstIn = preferences.getBoolean("firststart", true);
		if (isFirstIn) {
			// 首次启动，2秒后跳转到功能引导页
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		} else {
			// For example, an empty ifLogin or a stored "2" goes to login, while any other stored
			// value, such as "1", tries goHome.
			if (isEmpty(iflogin) || "2".equals(iflogin)) {
				mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
			} else {
				mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
			}
		}

	}

	/**
	 * 跳转到功能引导页
	 */
	private void goGuide() {
		Intent intent = new Intent(GuideActivity.this, ViewpagerActivity.class);
		startActivity(intent);
		editor = preferences.edit();
		// 标识不是首次启动的
		editor.putBoolean("firststart", false);
		editor.commit();
		finish();
	}

	/**
	 * 跳转到首页
	 */
	private void goHome() {
		String clientid = SharedPreferencesUtil.getString(App.getInstance(),
				App.clientId);
		// A stored password takes precedence over third-party credentials. This matches init,
		// which loads those credentials only when the password is empty.
		if (!isEmpty(password)) {
			// 登录
			HttpRequestUtils.login(username, password, "1", clientid,
					getHandler());
		} else if (!isEmpty(disanfan)) {
			if ("2".equals(iflogin)) {
				Intent intent1 = new Intent(GuideActivity.this,
						LoginActivity.class);
				startActivity(intent1);
				finish();
			} else {
				// 第三方登录
				HttpRequestUtils.tertiary(type, disanfan, "1", clientid, null,
						null, getHandler());
			}
			// 清空
			Site.type = new ArrayList<>();
		}

	}


	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		hideProgressDialog();
		String json = (String) msg.obj;
		System.out.println(json);
		// Every reply is parsed as a login response regardless of msg.what, since goHome sends at
		// most one request.
		LoginResponseBean loginResponseBean = JsonUtil.objectFromJson(json,
				LoginResponseBean.class);
		// An unparseable reply leads to WelcomeActivity rather than leaving the splash open.
		if (loginResponseBean == null) {
			showToastMessage("网络异常");
			Intent intent1 = new Intent(this, WelcomeActivity.class);
			startActivity(intent1);
			finish();
		} else {
			int statu = loginResponseBean.getStatus();
			Intent intent = null;
			String uid = loginResponseBean.getUid();
			String username = loginResponseBean.getUsername();
			// 是否写入信息 1：未写入 2：已经写入
			String iswrite = loginResponseBean.getIswrite();
			// 保存用户信息
			SharedPreferencesUtil.put(App.getInstance(), "uid", uid);
			SharedPreferencesUtil.put(App.getInstance(), "username", username);
			// uid and username are saved before the status is checked, so they are stored even for
			// status 3, 4 or 5. Status 1 opens PersonalInfoCollectionActivity when iswrite is "1"
			// and MainActivity otherwise. Status 4 returns to login. Statuses 3 and 5 only show a
			// toast and leave the splash open, and other codes do nothing.
			switch (statu) {
			case 1:
				if ("1".equals(iswrite)) {
					intent = new Intent(this,
							PersonalInfoCollectionActivity.class);
				} else {
					intent = new Intent(this, MainActivity.class);
				}
				startActivity(intent);
				finish();
				break;
			case 3:
				showToastMessage("参数错误");
				break;
			case 4:
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
				finish();
				break;
			case 5:
				showToastMessage("第三方授权暂未开通");
				break;
			}

		}

	}
}
