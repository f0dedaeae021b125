/*
 * Lets the user choose a new password after receiving a reset code, reusing the set-code layout.
 * It sends the password with the "tel" and "yzm" extras through HttpRequestUtils.resetPwd. The
 * reply comes back to onResponse, which on status 1 saves the password locally and opens the
 * success screen.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.ResetPwdBean;
import cyratia.com.jindouyun.utils.ActivityManager;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;

public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener{
    EditText newPasswordEdit,checkPassWordEdit;//新密码，确认密码
    TextView submitText;//提交
    String phonenum,yzm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcode);
        Intent intent  = getIntent();
        phonenum = intent.getStringExtra("tel");
        yzm = intent.getStringExtra("yzm");
        //用户电话number
        newPasswordEdit = (EditText) findViewById(R.id.setcode_set);
        checkPassWordEdit = (EditText) findViewById(R.id.setcode_again);
        submitText = (TextView) findViewById(R.id.setcode_commit);
        submitText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v == submitText){
            final String newPassWord = newPasswordEdit.getText().toString();
            String checkPassWord = checkPassWordEdit.getText().toString();
            // Both fields must be filled, match and be at least 6 characters long. For example,
            // "abc12" fails on length and shows the same toast as a mismatch.
            if(!"".equals(newPassWord) && !"".equals(checkPassWord)
                    && (newPassWord.equals(checkPassWord) && newPassWord.length() >= 6)){
                //提交，网络请求
                showProgressDialog("提交中...");
                // Both entries are sent, and the progress dialog stays up until onResponse hides
                // it.
                HttpRequestUtils.resetPwd(phonenum,yzm,newPassWord,checkPassWord,getHandler());
            }else{
                showToastMessage("两次密码输入不正确");
            }
        }
    }
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        String json = (String) msg.obj;
        // Hidden before parsing, so the dialog also closes when parsing yields null.
        hideProgressDialog();
        ResetPwdBean resetPwdBean = JsonUtil.objectFromJson(json, ResetPwdBean.class);
        if (resetPwdBean == null) {
            showToastMessage("网络异常");
        } else {
            if(resetPwdBean.getStatus() == 1){
                showToastMessage("重置密码成功");
                // Stores the confirm field, which onClick required to equal the new password.
                SharedPreferencesUtil.put(App.getInstance(),"password",checkPassWordEdit.getText().toString());
                // Registers this screen with ActivityManager, whose finishAllActivity the success
                // screen calls as soon as it is created.
                ActivityManager.getInstance().pushOneActivity(this);
                Intent intent = new Intent(this,ResetPassWordSuccessedActivty.class);
                startActivity(intent);
            }else{
                showToastMessage("验证码输入错误");
            }
        }
    }
}
