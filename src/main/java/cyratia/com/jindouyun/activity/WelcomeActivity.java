/*
 * Shows the start screen with a login button and a register link, and starts the push SDK when the
 * screen is created. Tapping login opens LoginActivity and closes this screen; tapping register
 * opens RegisterActivity and keeps this screen underneath. onResponse overrides the BaseActivity
 * callback for a login reply. It parses the JSON into a LoginResponseBean, stores uid and username
 * in SharedPreferences, and then chooses a toast or a next screen from the status code.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.response.LoginResponseBean;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;

/**
 * 程序开始界面。
 * 
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener  {
	private Button login;
	private TextView register;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push SDK gets the application context, not the activity, so its lifetime is not tied
		// to this screen.
		PushManager.getInstance().initialize(this.getApplicationContext());

		setContentView(R.layout.layout_welcome);
		// init must run after setContentView, because findViewById only finds views in the layout
		// that has already been inflated.
		init();
	}

	/**
	 * 给控件绑定监听
	 */
	private void init() {

		// 实例化控件
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		
		register= (TextView) findViewById(R.id.welcome_register);
		register.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login:
			intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			// Finishing here means Back from the login screen does not return to this screen; the
			// register branch does not finish, so Back returns here.
			this.finish();
			break;
		case R.id.welcome_register:
			intent = new Intent(this, RegisterActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
	/*登录的回调*/
	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		hideProgressDialog();
		// msg.obj must be the reply's JSON String, or this cast throws ClassCastException.
		String json= (String) msg.obj;
		System.out.println(json);
		LoginResponseBean loginResponseBean=JsonUtil.objectFromJson(json, LoginResponseBean.class);

		if (loginResponseBean==null) {
			
			showToastMessage("网络异常");
			
		}else {
			int statu=loginResponseBean.getStatus();
		   String uid=loginResponseBean.getUid();
		   String username=loginResponseBean.getUsername();
		   String iswrite=loginResponseBean.getIswrite();
		   // uid and username are saved before the status is checked, so they are written for
		   // every parsed reply, including statuses 3, 4 and 5.
		   SharedPreferencesUtil.put(App.getInstance(), "uid", uid);
		   SharedPreferencesUtil.put(App.getInstance(), "username", username);
			Intent intent=null;
			switch (statu) {
			case 1:
				showToastMessage("登录成功");
				// iswrite "1" leads to PersonalInfoCollectionActivity; any other value, null
				// included, leads to MainActivity.
				if ("1".equals(iswrite)) {
					
					intent = new Intent(this, PersonalInfoCollectionActivity.class);
					
				}else{

					intent = new Intent(this, MainActivity.class);
					
				}
				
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
			// Any other status, such as 2, changes nothing on screen.
			default:
				break;
			}
		}
		
	}

}
