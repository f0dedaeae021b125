/*
 * Collects a phone number, requests a verification code for it and passes the number and the typed
 * code on to SetCodeActivity. The "1" intent extra sets the mode: "no" retitles the screen to bind
 * a phone and asks HttpRequestUtils.binging for the code, while any other value calls
 * registerGetCode. A background thread and a main-thread Handler share count to run a 60-second
 * resend countdown on the get-code button. The server reply arrives in onResponse, which stores
 * its status, and the commit button moves on only once that status is 1 and a code has been typed.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.RegisterBean;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.Site;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone, check_code;
    private TextView btn;
    private TextView title;
    private String phoneNumber, inputCode;
    private String check_codestr;
    private TextView get_check_code;
    /**
     * Status from the last code-request reply. It stays 0 until a reply arrives, so commit is
     * refused before then.
     */
    private int statu;
    /**
     * Seconds left before another code can be requested. The countdown thread writes it and the
     * handler reads it on the main thread.
     */
    private int count = 0;
    String mark="yes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the "1" extra is absent, so this replaces the "yes"
            // default and null is passed on to SetCodeActivity as mark.
            mark = intent.getStringExtra("1");
            if ("no".equals(mark)) {
                title = (TextView) findViewById(R.id.title);
                title.setText("绑定手机");
                if (Site.yu != null) {
                    Site.yu.clear();
                }
                Site.yu.add("yes");
            }
        }
    }

    private void init() {
        phone = (EditText) findViewById(R.id.phonenum);
        check_code = (EditText) findViewById(R.id.check_code);
        btn = (TextView) findViewById(R.id.register_commit);
        get_check_code = (TextView) findViewById(R.id.get_check_code);
        btn.setOnClickListener(this);
        get_check_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_check_code:
                phoneNumber = phone.getText().toString();
                // Accepts eleven digits starting with 1. An empty field gets the same toast
                // through its own check.
                String zhenze = "^1[0-9]{10}$";
                Pattern p = Pattern.compile(zhenze);
                Matcher m = p.matcher(phoneNumber);
                if ("".equals(phoneNumber)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (m.find()) {
                        count = 60;
                        // The button is disabled before the request goes out, so a second tap
                        // cannot start a second request or a second countdown thread.
                        get_check_code.setClickable(false);
                        setCountDownTextView();
                        get_check_code.setTextColor(Color.GRAY);
                    } else {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.register_commit:
                inputCode = check_code.getText().toString();
                if (statu == 1 && !"".equals(inputCode)) {
                    Intent intent = new Intent();
                    intent.setClass(this, SetCodeActivity.class);
                    intent.putExtra("phonenum", phoneNumber);
                    intent.putExtra("yzm", inputCode);
                    intent.putExtra("mark", mark);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void setCountDownTextView() {
        if ("no".equals(mark)) {
            HttpRequestUtils.binging(phoneNumber, getHandler());
        } else {
            HttpRequestUtils.registerGetCode(phoneNumber, getHandler());
        }
        new Thread(runnableCountDown).start();
    }

    Runnable runnableCountDown = new Runnable() {
        public void run() {
            try {
                while (true) {
                    // Trace with count 60: a message goes out, count drops, and a one-second sleep
                    // follows while count runs from 60 down to 1. When count reaches 0 the loop
                    // ends, and the final message lets the handler restore the button, about 59
                    // seconds in all.
                    handler.sendEmptyMessage(0);
                    count--;
                    if (count <= 0) {
                        break;
                    }
                    Thread.sleep(1000L);
                }
                handler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // count is read when the message is handled, not when it was sent, so the label shows
            // the current value.
            get_check_code.setText("|  " + count + "s重新发送");
            get_check_code.setClickable(false);
            if (count == 0) {
                get_check_code.setText("|重新发送");
                get_check_code.setTextColor(Color.BLACK);
                get_check_code.setClickable(true);
            }
        }
    };


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        String json = (String) msg.obj;
        System.out.println(json);
        RegisterBean registerBean = JsonUtil.objectFromJson(json, RegisterBean.class);
        if (registerBean == null) {
            showToastMessage("网络异常");
        } else {
            // Kept for the commit check, where any value other than 1 leads to the wrong-code
            // toast.
            statu = registerBean.getStatus();
            if (statu == 6) {
                showToastMessage("用户名已存在");
            }
            check_codestr = registerBean.getYzm();
        }
    }
}
