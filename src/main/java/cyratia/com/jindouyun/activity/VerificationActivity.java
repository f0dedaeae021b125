/*
 * Second step of password reset: shows the masked phone number, requests an SMS code for it and
 * runs a 60-second resend countdown. A worker thread decrements count and pings the main-thread
 * handler, which redraws the label and re-enables it at zero. onResponse records the server status
 * in statu, and the next button acts on that status. On status 1 it passes the phone number and
 * the typed code to ResetPassWordActivity.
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

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.VerficationBean;
import cyratia.com.jindouyun.utils.ActivityManager;
import cyratia.com.jindouyun.utils.JsonUtil;

public class VerificationActivity extends BaseActivity implements
        View.OnClickListener {
    TextView phoneNumberTextView,next;
    //倒计时
    TextView countDownTextView;
    /**
     * Seconds left. onClick and the worker thread write it, and the handler reads it.
     */
    int count = 0;
    //验证
    EditText code;
    String yzm ,  phoneNumber ;
    /**
     * The last status from the server, 0 until a reply arrives. The next button does nothing for 0
     * or for any value other than 1 and 4.
     */
    int statu ;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows count as it is when the message is handled, not when it was sent. The label
            // stays unclickable until count reaches 0.
            countDownTextView
                    .setText("|  " + count + "s重新发送");
            countDownTextView.setClickable(false);
            if (count == 0) {
                countDownTextView.setText("重新发送");
                countDownTextView.setTextColor(Color.BLACK);
                countDownTextView.setClickable(true);
            }
        }
    };

    Runnable runnableCountDown = new Runnable() {
        @Override
        public void run() {
            try {
                // Starting from 60, the loop posts 60 updates with a one-second sleep between them
                // and breaks once count hits 0. It then posts a final update that shows the resend
                // text.
                while (true) {
                    handler.sendEmptyMessage(0);
                    count--;
                    if (count == 0)
                        break;
                    Thread.sleep(1000);
                }
                handler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        phoneNumberTextView = (TextView) findViewById(R.id.phoneNumberTextView);
        code  = (EditText)  findViewById(R.id.loginName);
        next = (TextView) findViewById(R.id.next_button);
        next.setOnClickListener(this);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        phoneNumberTextView.setText(replacePhoneNumber(phoneNumber));
        //倒计时
        countDownTextView = (TextView) findViewById(R.id.countDownTextView);
        countDownTextView.setOnClickListener(this);
        // This simulated click starts the first code request and the countdown as soon as the
        // screen opens.
        countDownTextView.performClick();
    }

    private String replacePhoneNumber(String phoneNumber){
        if(phoneNumber != null && !("").equals(phoneNumber)){
            // Needs at least nine characters. Characters 3 to 8 become six asterisks, so
            // "12345678901" shows as "123******01". Null or empty input gives "".
            return phoneNumber.replace(phoneNumber.substring(3,9),"******");
        }else{
            return  "";
        }
    }

    @Override
    public void onClick(View view) {
        if (view == countDownTextView) {
            count = 60;
            setCountDownTextView();
            countDownTextView.setTextColor(Color.GRAY);
        }

        if (view == next) {
            switch (statu) {
                case 1:
                    // Only checks that the field is non-empty; the typed code is passed on for the
                    // next screen to use.
                    if (!code.getText().toString().isEmpty()) {
                        Intent intent = new Intent() ;
                        intent.setClass(this,ResetPassWordActivity.class);
                        intent.putExtra("tel",phoneNumber);
                        intent.putExtra("yzm", code.getText().toString());
                        ActivityManager.getInstance().pushOneActivity(this);
                        startActivity(intent);

                    }else{
                        showToastMessage("验证码输入错误");
                    }
                    break;
                case 4:
                    showToastMessage("获取验证码失败");
                    break;
            }
        }
    }
    private void setCountDownTextView() {
        // Each press both asks the server for a new code and starts a fresh countdown thread.
        HttpRequestUtils.resetPwdGetCode(phoneNumber,getHandler()) ;
        // 倒计时1分钟重新发送短信
        new Thread(runnableCountDown).start();
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        String json = (String) msg.obj;
        VerficationBean verficationBean = JsonUtil.objectFromJson(json, VerficationBean.class) ;
        // A null reply leaves statu as it was. Status 5 also leaves statu unchanged, so next still
        // acts on the previous status.
        if (verficationBean == null) {
            showToastMessage("网络异常");

        }else if(verficationBean.getStatus() == 5){
            showToastMessage("你的手机号未注册");
        }else{
            yzm = verficationBean.getYzm() ;
            statu =  verficationBean.getStatus();
        }
    }


}
