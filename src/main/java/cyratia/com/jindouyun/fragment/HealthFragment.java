/*
 * Shows a health dashboard with three arc gauges (health problems, sub-health and BMI), a
 * last-exam date and message, and an animated instrument icon. Building the view sizes these
 * widgets, starts the icon animation and sends the index-info request with the fragment's handler.
 * onResponse parses the JSON reply, stores the check flag in App and fills the gauges. Tapping a
 * gauge opens BodyMeasureMentActivity at a tab index when App.getIsCheck() is 1, and otherwise
 * shows an appointment dialog. A swipe refresh, MainActivity's onMainReceive and a changed-BMI
 * result all repeat the same request.
 */
package cyratia.com.jindouyun.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.BodyExamActivity;
import cyratia.com.jindouyun.activity.BodyMeasureMentActivity;
import cyratia.com.jindouyun.activity.InstrumentActivity;
import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.HealthBean;
import cyratia.com.jindouyun.response.HealthResponseBean;
import cyratia.com.jindouyun.ui.ArcAnimationView;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.StringUtils;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * Listens for its own clicks, for swipe refresh and for MainActivity's onMainReceive callback, and
 * sends all three into the same request and response path.
 */
public class HealthFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        MainActivity.OnMainReceiver {
    View rootView;
    ArcAnimationView healthProblemView;
    ArcAnimationView subHealthArcView;
    ArcAnimationView bmiArcView;
    AlertDialog.Builder builder;
    TextView appointment, cancle;
    AlertDialog alertDialog;
    TextView lastExaminationDateTextView, examinationMsgTextView;
    ImageView instrucmentIcon;
    ImageView icon, image;
    /**
     * The request code that onActivityResult checks, so that only the BMI screen's result can
     * trigger a reload.
     */
    int requestCodeBMI = 3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for the fragment's life, so a second onCreateView reuses it. It must
        // first leave its old parent, because a view with a parent cannot be added again. initView
        // still runs each time, so listeners are rebound and the data is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_health, null);
        } else {
            ViewGroup contentParent = (ViewGroup) rootView.getParent();
            if (contentParent != null) {
                contentParent.removeView(rootView);
            }
        }
        initView();
        return rootView;
    }

    private void initView() {
        //硬件
        icon = rootView.findViewById(R.id.instrucment_icon);
        image = rootView.findViewById(R.id.instrucment_image);
        icon.setOnClickListener(this);
        image.setOnClickListener(this);
        healthProblemView = rootView.findViewById(R.id.healthProblemArcView);
        // Each gauge gets the same width and height, so it stays square: 0.46 for the main gauge
        // and 0.20 for the two small ones.
        healthProblemView.setWidth(getCircleWith(0.46f));
        healthProblemView.setHeight(getCircleWith(0.46f));
        // Only the main gauge animates; onResponse turns animation off on the other two again.
        healthProblemView.setHasAnim(true);
        healthProblemView.setOnClickListener(this);
        subHealthArcView = rootView.findViewById(R.id.subHealthArcView);
        subHealthArcView.setHeight(getCircleWith(0.20f));
        subHealthArcView.setWidth(getCircleWith(0.20f));
        subHealthArcView.setOnClickListener(this);

        bmiArcView = rootView.findViewById(R.id.bmiArcView);
        bmiArcView.setHeight(getCircleWith(0.20f));
        bmiArcView.setWidth(getCircleWith(0.20f));
        bmiArcView.setOnClickListener(this);

        lastExaminationDateTextView = rootView.findViewById(R.id.lastExaminationDateTextView);
        examinationMsgTextView = rootView.findViewById(R.id.examinationMsgText);
        // This looks up the same id as icon, so it is the same ImageView.
        instrucmentIcon = rootView.findViewById(R.id.instrucment_icon);
        //开启帧动画
        AnimationDrawable mAnimationDrawable;
        // The cast needs the icon's drawable to be an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        mAnimationDrawable = (AnimationDrawable) instrucmentIcon.getDrawable();
        mAnimationDrawable.start();
        measureText();
        measureTextExamInfo();
        // No BMI is known yet, so the badge is sized from font height alone and left without text.
        measureTextBmiInfo("");
        HttpRequestUtils.indexInfo(getHandler());
    }



    /**
     * Makes the label square, with a side of max(font height, width of one "检"). For example, a
     * height of 40 and a glyph width of 36 give a 40×40 box, room for one character.
     */
    private void measureText() {
        TextView textView = (TextView) rootView.findViewById(R.id.exam_circle_text);
        int viewHeight = ViewUtils.getInstance().getFontHeight(textView.getTextSize());
        int viewWidth = (int) ViewUtils.getInstance().getFontWidth("检");
        if (viewHeight > viewWidth) {
            viewWidth = viewHeight;
        }
        textView.setWidth(viewWidth);
        textView.setHeight(viewWidth);
    }

    /**
     * The same square sizing as measureText, applied to the exam message circle.
     */
    private void measureTextExamInfo() {
        TextView textView = (TextView) rootView.findViewById(R.id.exam_cirle_msg);
        int viewHeight = ViewUtils.getInstance().getFontHeight(textView.getTextSize());
        int viewWidth = (int) ViewUtils.getInstance().getFontWidth("检");
        if (viewHeight > viewWidth) {
            viewWidth = viewHeight;
        }
        textView.setWidth(viewWidth);
        textView.setHeight(viewWidth);
    }

    /**
     * Sizes the BMI badge as a square with side max(font height, text width) plus 10dp. Its top
     * margin (plus 2dp) and right margin are both d - side/2, which puts the badge's centre d px
     * from those edges. For example, d=20 and side=60 give margins of -10.
     */
    private void measureTextBmiInfo(String msg) {
        int d = (int) getCircleWith(0.029289f);
        TextView textView = (TextView) rootView.findViewById(R.id.bmiStatus);
        int viewHeight = ViewUtils.getInstance().getFontHeight(textView.getTextSize());
        int viewWidth = (int) ViewUtils.getInstance().getFontWidth(msg);
        if (viewHeight > viewWidth) {
            viewWidth = viewHeight;
        }
        viewWidth = (int) (viewWidth + ViewUtils.getInstance().dip2px(10));
        textView.setWidth(viewWidth);
        textView.setHeight(viewWidth);

        // The cast needs the badge to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams paramsOne = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        int margin = d - viewWidth / 2;
        paramsOne.setMargins(0, (int) (margin + ViewUtils.getInstance().dip2px(2)), margin, 0);
        textView.setText(msg);
        textView.setLayoutParams(paramsOne);
    }

    @Override
    public void onClick(View view) {
        // These checks are separate ifs, not else-ifs. cancle and appointment stay null until
        // showDialog runs, and the clicked view is never null, so those branches cannot match
        // early.
        if (view == healthProblemView) {
            //新陈疾病
            if (App.getIsCheck() == 1) {
                Intent intent = new Intent(getActivity(), BodyMeasureMentActivity.class);
                intent.putExtra("fragmentIndex", 0);
                startActivity(intent);
            } else {
                showDialog();
            }
        }
        if (view == subHealthArcView) {
            //亚健康
            if (App.getIsCheck() == 1) {
                Intent intent = new Intent(getActivity(), BodyMeasureMentActivity.class);
                intent.putExtra("fragmentIndex", 1);
                startActivity(intent);
            } else {
                showDialog();
            }

        }
        if (view == bmiArcView) {
            //BMI
            if (App.getIsCheck() == 1) {
                Intent intent = new Intent(getActivity(), BodyMeasureMentActivity.class);
                intent.putExtra("fragmentIndex", 2);
                // Only the BMI tab is started for a result, so onActivityResult can reload after a
                // BMI edit.
                startActivityForResult(intent, requestCodeBMI);
            } else {
                showDialog();
            }
        }
        if (view == cancle) {
            alertDialog.dismiss();
        }
        if (view == appointment) {
            Intent intent = new Intent(getActivity(), BodyExamActivity.class);
            startActivity(intent);
            alertDialog.dismiss();
        }
        if (view == icon || view == image) {
            Intent intent = new Intent(getActivity(), InstrumentActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        HealthResponseBean responseBean = JsonUtil.objectFromJson((String) msg.obj, HealthResponseBean.class);
        // A reply that fails to parse only shows a toast and leaves every view unchanged.
        if (responseBean == null) {
            showToastMessage("系统异常");
        } else {
            // onClick reads this flag back through App.getIsCheck(), so each response updates the
            // gates on the gauges.
            App.isCheck = responseBean.getIsCheck();
            HealthBean healthBean = responseBean.getInfo();
            String date = healthBean.getDate();
            String hyHealthNum = healthBean.getHyhealthy();
            String hNum = healthBean.gethNum();
            // For the sub-health gauge, the total comes from getjNum and the current value from
            // getJhealthy, as in the first gauge, where hNum is the total and hyhealthy the
            // current value.
            String jHealthNum = healthBean.getjNum();
            String jNum = healthBean.getJhealthy();
            String bmiNum = healthBean.getBmi();
            String healthBeanText = healthBean.getText();
            // An empty total becomes 1 and an empty current value becomes 0, so missing data shows
            // 0 of 1. A non-numeric string throws NumberFormatException.
            int totalHealthProblemCount = Integer.parseInt(StringUtils.isEmpty(hNum) ? "1" : hNum);
            int currentHealthProblemNum = Integer.parseInt(StringUtils.isEmpty(hyHealthNum) ? "0" : hyHealthNum);
            healthProblemView.setTotalHealthProblemCount(totalHealthProblemCount);
            healthProblemView.setCurrentHealthProblemNum(currentHealthProblemNum);

            subHealthArcView.setHasAnim(false);
            int totalSubHealthCount = Integer.parseInt(StringUtils.isEmpty(jHealthNum) ? "1" : jHealthNum);
            // The current value is parsed as a float, so fractional values are allowed here.
            float currentSubHealthNum = Float.parseFloat(StringUtils.isEmpty(jNum) ? "0" : jNum);
            subHealthArcView.setTotalHealthProblemCount(totalSubHealthCount);
            subHealthArcView.setCurrentHealthProblemNum(currentSubHealthNum);

            //BMI设置进度
            bmiArcView.setHasAnim(false);
            float bmiValue;
            // An empty BMI becomes 0.0, which getBmiStatus labels "偏瘦".
            if (StringUtils.isEmpty(bmiNum)) {
                bmiValue = 0.0f;
            } else {
                bmiValue = Float.parseFloat(bmiNum);
            }
            measureTextBmiInfo(getBmiStatus(bmiValue));
            bmiArcView.setCurrentHealthProblemNum(bmiValue);
            // Keeps the dot and the digits after it from Float's text form. For example, 22.5f
            // gives "22.5" and then ".5", while 23.0f gives ".0".
            String decimalPart = bmiValue + "";
            bmiArcView.setCenterRightText(decimalPart.substring(decimalPart.indexOf(".")));
            // The BMI gauge always runs out of 100, so a BMI of 22.5 fills 22.5 of 100.
            bmiArcView.setTotalHealthProblemCount(100);
            // loadParams runs only after every setter above, so each gauge draws with its complete
            // values.
            healthProblemView.loadParams();
            subHealthArcView.loadParams();
            bmiArcView.loadParams();

            // A null date or message clears the text instead of showing "null".
            lastExaminationDateTextView.setText(date == null ? "" : date);
            examinationMsgTextView.setText(healthBeanText == null ? "" : healthBeanText);
        }

    }

    @Override
    public void onRefresh() {
        // Sends the same request as initView, so the reply again goes through onResponse.
        HttpRequestUtils.indexInfo(getHandler());
    }

    public void showDialog() {
        // The dialog is built only on first use and reused after that. show() comes before
        // setContentView and the findViewById lookups so that its window exists. The width is the
        // screen width minus 100dp, and the height is width/1.8. For example, 1080 px minus 300 px
        // gives 780×433.
        if (alertDialog == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_health_hide, null);
            builder = new AlertDialog.Builder(getActivity());
            alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getWindow().setContentView(dialogView);
            appointment = alertDialog.findViewById(R.id.dialog_main_appointment);
            appointment.setOnClickListener(this);
            cancle = alertDialog.findViewById(R.id.dialog_main_cancle);
            cancle.setOnClickListener(this);
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            p.width = width;
            p.height = (int) (width / 1.8);
            p.gravity = Gravity.CENTER;
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            alertDialog.getWindow().setAttributes(p);
        }
        alertDialog.show();
    }

    private String getBmiStatus(float bmiNum) {
        // Bands are ≤18.5 "偏瘦", up to 24.9 "标准", up to 28 "偏胖", and above 28 "肥胖". For example,
        // 26.0 gives "偏胖", and 24.95 also falls into "偏胖".
        return bmiNum <= 18.5 ? "偏瘦" : 18.5 < bmiNum && bmiNum <= 24.9 ? "标准" : bmiNum <= 28 ? "偏胖" : "肥胖";
    }

    @Override
    public void onMainReceive() {
        // A broadcast passed on by MainActivity reloads the data the same way a swipe does.
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult HealthFragment");
        // A reload happens only when data is present, the code is requestCodeBMI and isBmiChanged
        // is true. A cancelled return with no Intent does nothing.
        if (data != null&&requestCode==requestCodeBMI) {
            boolean isBmiChanged = data.getBooleanExtra("isBmiChanged",false);
            if(isBmiChanged){
                onRefresh();
            }
        }
    }
}
