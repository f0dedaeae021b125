/*
 * Shows the reset-success screen with a bobbing arrow and a button back to LoginActivity. On
 * creation it calls ActivityManager.finishAllActivity and replaces Site.type with an empty list,
 * so a later logout in SettingActivity skips its third-party sign-out.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.utils.ActivityManager;
import cyratia.com.jindouyun.utils.Site;

public class ResetPassWordSuccessedActivty extends BaseActivity implements View.OnClickListener{
    ImageView arrow;//动画
    TextView next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().finishAllActivity();
        setContentView(R.layout.activity_reset_password_successed);
        arrow = (ImageView) findViewById(R.id.reset_arrow);
        next = (TextView) findViewById(R.id.next_button);
        next.setOnClickListener(this);
        Site.type = new ArrayList<String>();
        bounceArrow();
    }

    @Override
    public void onClick(View v) {
        // Pushed so that a later finishAllActivity also reaches this screen, though finish()
        // closes it at once here.
        ActivityManager.getInstance().pushOneActivity(this);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void bounceArrow(){
        // Moves the arrow 20 pixels down over 1000 ms. REVERSE then brings it back up, and this
        // repeats without end.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 20.0f);
        animation.setDuration(1000);
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        arrow.setAnimation(animation);
        animation.startNow();
    }
}
