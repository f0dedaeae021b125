/*
 * Shows a success screen with a bouncing arrow and one button. When Site.yu is not empty, the
 * title and button switch to binding-success text. The button's target depends on the "iswrite"
 * extra: "1" goes to personal-info collection, "2" goes to the main screen, and "3" simply goes
 * back. For "1" and "2", a non-empty Site.yu means Back instead; other values do nothing.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.utils.Site;

/**
 * 注册成功页面
 */
public class ReSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView enter;
    private ImageView arrow;
    String mark;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        init();
        // The size of Site.yu is checked again on click, so it decides both the labels and where
        // the button leads.
        if (Site.yu.size() > 0) {
            title.setText("绑定成功");
            enter.setText("完成");
        }
        bounceArrow();
    }

    private void init() {
        enter = (TextView) findViewById(R.id.register_success_enter);
        arrow = (ImageView) findViewById(R.id.arrow);
        enter.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
    }

    private void bounceArrow() {
        // Moves the arrow 30 px down and back, 1 s each way. INFINITE repeats it forever, and REVERSE
        // makes it swing back.
        TranslateAnimation mAnimation = new TranslateAnimation(0f, 0f, 0f, 30f);
        mAnimation.setDuration(1000);//设置动画持续时间
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        arrow.setAnimation(mAnimation);
        mAnimation.startNow();
    }

    @Override
    public void onClick(View view) {
        // The launching intent is read on each click to get "iswrite".
        Intent intent = getIntent();
        switch (view.getId()) {
            case R.id.register_success_enter:
                String iswrite = intent.getStringExtra("iswrite");
                if ("1".equals(iswrite)) {
                    if (Site.yu.size() > 0) {
                        onBackPressed();
                    } else {
                        Intent intent1 = new Intent(this, PersonalInfoCollectionActivity.class);
                        startActivity(intent1);
                        // Finishing keeps Back on the next screen from returning to this page; the
                        // same holds for the main-screen branch.
                        finish();
                    }

                } else if ("2".equals(iswrite)) {
                    if (Site.yu.size() > 0) {
                        onBackPressed();
                    } else {
                        Intent intent2 = new Intent(this, MainActivity.class);
                        startActivity(intent2);
                        finish();
                    }
                } else if ("3".equals(iswrite)) {
                    onBackPressed();
                }
                break;
        }
    }
}
