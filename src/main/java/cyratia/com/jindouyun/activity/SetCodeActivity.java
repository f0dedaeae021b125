/*
 * Takes a password typed twice and submits it with the phone number and code passed from
 * RegisterActivity, choosing the request by the mark extra. The reply reaches onResponse, which on
 * status 1 opens ReSuccessActivity with an iswrite extra. It also stores uid and username in
 * SharedPreferences.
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
import cyratia.com.jindouyun.response.SetCodeBean;
import cyratia.com.jindouyun.utils.ActivityManager;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;

public class SetCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText firstCode, seceondCode;
    private String firstStr, seceondStr;
    private TextView commit;
    private int statu;
    private String iswrite;
    private String phonenum;
    String mark;
    private String yzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcode);
        init();
    }

    private void init() {
        firstCode = (EditText) findViewById(R.id.setcode_set);
        seceondCode = (EditText) findViewById(R.id.setcode_again);
        commit = (TextView) findViewById(R.id.setcode_commit);
        commit.setOnClickListener(this);
        Intent intent = getIntent();
        phonenum = intent.getStringExtra("phonenum");
        yzm = intent.getStringExtra("yzm");
        // mark is null when RegisterActivity was opened without its "1" extra.
        mark = intent.getStringExtra("mark");
    }

    @Override
    public void onClick(View view) {
        firstStr = firstCode.getText().toString();
        seceondStr = seceondCode.getText().toString();
        // The progress dialog opens before submitPassword and is hidden in onResponse.
        if (!firstStr.equals(seceondStr)) {
            showToastMessage("您两次输入的密码不一致，请重新输入");
        } else {
            showProgressDialog("提交中...");
            submitPassword();
        }
    }

    private void submitPassword() {
        // A mark of "yes" or an empty mark sends the registration request with the stored
        // App.clientId value and "1". "no" sends the binding request with both password fields,
        // and any other mark sends nothing.
        if ("yes".equals(mark) || isEmpty(mark)) {
            HttpRequestUtils.setCode(phonenum, firstStr, yzm, SharedPreferencesUtil.getString(App.getInstance(),App.clientId), "1", getHandler());
        } else if ("no".equals(mark)) {
            HttpRequestUtils.bingingpasswordd(phonenum, yzm, firstStr, seceondStr, getHandler());
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        String json = (String) msg.obj;
        System.out.println(json);
        SetCodeBean setCodeBean = JsonUtil.objectFromJson(json, SetCodeBean.class);
        // hideProgressDialog runs on both branches, so the dialog opened in onClick closes either
        // way.
        if (setCodeBean == null) {
            hideProgressDialog();
            showToastMessage("网络异常");
            return;
        } else {
            hideProgressDialog();
            statu = setCodeBean.getStatus();
            iswrite = setCodeBean.getIswrite();
            switch (statu) {
                case 1:
                    Intent intent = new Intent(this, ReSuccessActivity.class);
                    // An empty iswrite is replaced by "3" and only this screen finishes. A value
                    // from the server also finishes every activity held by ActivityManager.
                    if (isEmpty(iswrite)) {
                        iswrite = "3";
                        intent.putExtra("iswrite", iswrite);
                        startActivity(intent);
                        finish();
                    } else {
                        intent.putExtra("iswrite", iswrite);
                        startActivity(intent);
                        finish();
                        ActivityManager.getInstance().finishAllActivity();
                    }
                    break;
                // Statuses other than 1 and 4 produce no message.
                case 4:
                    showToastMessage("注册失败...");
                    break;
            }
        }
        // Runs for any parsed reply whatever its status, since the null case returned earlier.
        SharedPreferencesUtil.put(this, "uid", setCodeBean.getUid());
        SharedPreferencesUtil.put(this, "username", setCodeBean.getUsername());
    }
}
