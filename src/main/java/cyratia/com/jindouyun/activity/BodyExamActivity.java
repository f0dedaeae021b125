/*
 * Screen where a user enters a service code and has the server check it, with swipes switching
 * between an appointment entry and the code panel. A vertical fling reported by BaseActivity's
 * gesture tracking slides the code panel up from the bottom of the screen or back down. The submit
 * button sends the typed code through HttpRequestUtils with the inherited Handler. onResponse
 * opens PresentActivity when the reply's status is 1. On creation the arrow starts bouncing and a
 * full-height transparent dialog is shown, which closes when tapped.
 */
package cyratia.com.jindouyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.Referbean;
import cyratia.com.jindouyun.utils.JsonUtil;

public class BodyExamActivity extends BaseActivity implements View.OnClickListener,
        BaseActivity.OnMoveGestureListener {

    TextView appointMentStart;
    View serviceCodeLayout;
    TextView serviceCodeText, hedui;
    TextView serviceCodeHintText;
    ImageView back;
    /**
     * Status from the last parsed reply; 1 means the code was accepted.
     */
    int status;
    ImageView arrow;
    EditText yizhenma;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_exam);
        // Views must be found before bounceArrow uses arrow. setContentView must come first for
        // findViewById to work.
        initViews();
        bounceArrow();
        showDialog();
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        appointMentStart = (TextView) findViewById(R.id.appointment_start_text);
        appointMentStart.setOnClickListener(this);
        serviceCodeText = (TextView) findViewById(R.id.service_code_text);
        serviceCodeHintText = (TextView) findViewById(R.id.service_code_hint_text);
        yizhenma = (EditText) findViewById(R.id.service_code_edit);
        serviceCodeLayout = findViewById(R.id.service_code_layout);
        hedui = (TextView) findViewById(R.id.submit_text);
        hedui.setOnClickListener(this);
        arrow = (ImageView) findViewById(R.id.appointment_exam_arrow);
        // Registers this activity so BaseActivity.computerVelocity delivers fling directions to
        // onUpGesture.
        super.setMoveGestureListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == back) {
            this.onBackPressed();
        } else if (v == appointMentStart) {
            intent.setClass(BodyExamActivity.this, AppointmentActivity.class);
            startActivity(intent);
        } else if (v == hedui) {
            // The reply arrives later on the Handler and is handled in onResponse; nothing here
            // waits for it.
            HttpRequestUtils.checkindelt(yizhenma.getText()
                    .toString(), getHandler());
        }
    }

    /**
     * Each is built on first use and then reused; both travel a full screenHeight, which
     * BaseActivity.onCreate sets.
     */
    TranslateAnimation animationToBottom, animationFromBottom;

    private void showAnimServiceLayout() {
        // Skipped when the panel is already visible, so repeated up flings do not replay the
        // slide.
        if (serviceCodeLayout.getVisibility() != View.VISIBLE) {
            if (animationFromBottom == null) {
                // Starts screenHeight pixels below its place and ends in place, so the panel rises
                // from the bottom edge.
                animationFromBottom = new TranslateAnimation(0, 0, screenHeight, 0);
                animationFromBottom.setDuration(500L);
                animationFromBottom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        appointMentStart.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        serviceCodeText.setVisibility(View.VISIBLE);
                        serviceCodeHintText.setVisibility(View.VISIBLE);
                        arrow.setImageResource(R.drawable.personal_info_fragment_next);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // Made visible before the animation starts, because an invisible view would not draw
            // the slide.
            serviceCodeLayout.setVisibility(View.VISIBLE);
            serviceCodeLayout.startAnimation(animationFromBottom);
        }
    }

    private void showAnimAppointMentLayout() {
        // Runs only while the appointment entry is hidden, that is, after the panel was raised.
        if (appointMentStart.getVisibility() != View.VISIBLE) {
            if (animationToBottom == null) {
                // Moves from its place to screenHeight pixels below, off the bottom of the screen.
                animationToBottom = new TranslateAnimation(0, 0, 0, screenHeight);
                animationToBottom.setDuration(500L);
                animationToBottom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visibility is reset only after the slide ends, so the views stay drawn
                        // while they move out.
                        appointMentStart.setVisibility(View.VISIBLE);
                        serviceCodeLayout.setVisibility(View.INVISIBLE);
                        serviceCodeText.setVisibility(View.INVISIBLE);
                        serviceCodeHintText.setVisibility(View.INVISIBLE);
                        arrow.setImageResource(R.drawable.appointment_exam_arrow_up);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // The same animation object is started on all three views so they move together.
            serviceCodeLayout.startAnimation(animationToBottom);
            serviceCodeText.startAnimation(animationToBottom);
            serviceCodeHintText.startAnimation(animationToBottom);
        }
    }

    @Override
    public void onResponse(Message msg) {
        // msg.obj is taken as the reply text; if parsing yields null, a network error toast is
        // shown instead.
        String json = (String) msg.obj;
        System.out.println(json);
        Referbean servicebean = JsonUtil.objectFromJson(json, Referbean.class);
        if (servicebean == null) {
            showToastMessage("网络异常");
        } else {
            status = servicebean.getStatus();
            if (status == 1) {
                Intent intent = new Intent(BodyExamActivity.this, PresentActivity.class);
                // Passes the entered code to PresentActivity under the key "1".
                intent.putExtra("1", yizhenma.getText()
                        .toString());
                startActivity(intent);
            } else {
                showToastMessage("你的服务码不对");
            }
        }

    }


    @Override
    public void onUpGesture(int direct) {
        // Left, right and 0 codes are ignored.
        if (direct == UP_GETSTURE) {
            showAnimServiceLayout();
        }
        if (direct == DOWN_GETSTURE) {
            showAnimAppointMentLayout();
        }
    }

    private void bounceArrow() {
        // Moves the arrow 20 pixels down over one second and back, repeating without end.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 20);
        animation.setDuration(1000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        arrow.setAnimation(animation);
        animation.startNow();
    }

    public void showDialog() {
        // The dialog is built once; later calls only show it again.
        if (alertDialog == null) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_heart, null);
            builder = new AlertDialog.Builder(this);
            alertDialog = builder.create();
            // Shown before its window content is replaced, so the custom layout and attributes
            // apply to a window that already exists.
            alertDialog.show();
            alertDialog.getWindow()
                    .setContentView(view);

            WindowManager.LayoutParams params = alertDialog.getWindow()
                    .getAttributes();

            // Spans the screen height; with the transparent background, the layout acts as a
            // full-screen overlay that closes on any tap.
            params.height = screenHeight;
            params.gravity = Gravity.CENTER;
            alertDialog.getWindow()
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable
                            .trabsparent_rect_bg));
            alertDialog.getWindow()
                    .setAttributes(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
        alertDialog.show();
    }

}
