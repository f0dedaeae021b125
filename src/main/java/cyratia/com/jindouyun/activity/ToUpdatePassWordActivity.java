/*
 * First step of password reset: checks an 11-digit phone number and an image captcha before
 * opening VerificationActivity. Tapping the captcha image draws a new one through the Code
 * singleton and stores its text in indentifyRandomCode. The next button compares that stored text
 * against exactly what was typed.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.utils.ActivityManager;
import cyratia.com.jindouyun.utils.Code;

public class ToUpdatePassWordActivity extends BaseActivity implements View.OnClickListener{
    TextView nextButon;
    EditText loginNameEt,loginIdentifyingCodeEt;
    ImageView indetifyingCodeView;
    String indentifyRandomCode;
    String phoneNumber;
    Matcher m;
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_update_password);

        loginNameEt = (EditText)findViewById(R.id.loginName);
        loginIdentifyingCodeEt = (EditText)findViewById(R.id.identifyingCode);
        nextButon = (TextView)findViewById(R.id.next_button);
        nextButon.setOnClickListener(this);
        indetifyingCodeView = (ImageView)findViewById(R.id.identifyingCodeImage);
        indetifyingCodeView.setOnClickListener(this);
        // This simulated click draws the first captcha, so indentifyRandomCode is set before next
        // can be pressed.
        indetifyingCodeView.performClick();
        nextButon = (TextView)findViewById(R.id.next_button);
        nextButon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == indetifyingCodeView){
            // The bitmap is created before getCode is read, so the stored text matches the image
            // just shown.
            indetifyingCodeView.setImageBitmap(Code.getInstance().createBitmap());
            indentifyRandomCode = Code.getInstance().getCode();
        }
        if (view == nextButon) {
            phoneNumber = loginNameEt.getText().toString();
            // Requires exactly 11 digits starting with 1. "12345678901" passes, while "1234567890"
            // and "22345678901" fail. With the anchors, find() checks the whole string.
            String zhenze = "^1[0-9]{10}$";
            Pattern p = Pattern.compile(zhenze);
            m = p.matcher(phoneNumber);
            String loginName = loginNameEt.getText().toString();
            String indentifyingCode = loginIdentifyingCodeEt.getText().toString();
            if (!m.find()) {
                showToastMessage("请检测你的手机号!");
                return;
            }
            if (!(loginName.equals(""))) {
                // This is a case-sensitive exact match. A wrong code shows a toast but keeps the
                // same captcha image.
                if (!(indentifyingCode.equals(indentifyRandomCode))) {
                    showToastMessage("验证码输入错误o(╯□╰)o");
                } else {
                    // This screen is registered with ActivityManager and stays open underneath the
                    // verification screen.
                    ActivityManager.getInstance().pushOneActivity(this);
                    Intent intent = new Intent(this, VerificationActivity.class);
                    intent.putExtra("phoneNumber", loginName);
                    startActivity(intent);
                }
            }
        }
    }
}
