/*
 * Shows one order's details and progress, and lets the user cancel the order, open its evaluation
 * or result page, or reach support by dialog or phone call. Detail is requested by order id
 * through HttpRequestUtils when the page is created, each time it starts, and on pull-to-refresh.
 * onResponse parses each reply into a Detailsbean and branches on which request it answers. Step
 * timestamps from the reply's list become messages to an inner handler, which marks later steps
 * and sets biaoji, the state onClick reads to decide what the action and rating buttons do. The
 * three dialogs are built on first use and then reused.
 */
package cyratia.com.jindouyun.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.Deatils_infobean;
import cyratia.com.jindouyun.response.Detailes_listbean;
import cyratia.com.jindouyun.response.Detailsbean;
import cyratia.com.jindouyun.ui.CircleImageview;
import cyratia.com.jindouyun.utils.BitmapCache;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.ViewUtils;

public class PersonallyxqActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    PullToRefreshScrollView refreshView;
    ImageView fanhui, gan_kaish, yuyue_ima, kaishi_ima, jieshu_ima;
    TextView name, phone, ordertime, dianhua, address, money, ymoney, ytime, sure, kefu, cancle_sure, cancle_back,
            fukuan, pingjia, kefuname, yuey_text, kaishi_text, jieshu_text, phone_sure, phone_sure_text, zhipai_text;

    CircleImageview fuwuren;
    AlertDialog.Builder builder;
    Myhandle myhandle;
    AlertDialog.Builder phone_builder;
    AlertDialog customer;
    AlertDialog cancle;
    AlertDialog phone_dialog;
    Deatils_infobean deatils_infobean;
    List<Detailes_listbean> detailes_listbeans;
    ImageLoader imageLoader;
    /**
     * Result code of the latest reply; for a cancel reply, the value 1 is what triggers a detail
     * reload.
     */
    int status;
    RequestQueue queue;
    RatingBar xinxin;
    /**
     * biaoji also becomes 5 when the start step has a time; onClick does nothing for 3 or 5.
     */
    int biaoji = 1;//为1是可取消，2是已完成，3是已取消
    /**
     * Order id from the intent extra "1"; every detail request, the evaluate page and the success
     * page use it.
     */
    String dd_id;
    /**
     * Intent extra "2"; it is only compared in the back-button case, where both outcomes call
     * onBackPressed.
     */
    String mark;
    /**
     * Number dialled by the phone dialog's confirm button.
     */
    String servicePhone = "4001234567";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_danmian_layout);
        Intent intent = getIntent();
        // Read before wast, which sends the first detail request with it.
        dd_id = intent.getStringExtra("1");
        wast();
        mark = intent.getStringExtra("2");


        queue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(queue, new BitmapCache());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so returning from the evaluate or success page shows the current
        // state.
        HttpRequestUtils.detail(dd_id, getHandler());
    }

    /**
     * Sends the first detail request, shows a progress dialog that onResponse hides, and binds
     * views and click listeners. fanhui is bound to the improve_img view, so its clicks reach
     * onClick under that id.
     */
    private void wast() {
        HttpRequestUtils.detail(dd_id, getHandler());
        showProgressDialog("加载中...");
        name = (TextView) this.findViewById(R.id.yueye_text);
        phone = (TextView) this.findViewById(R.id.phone_text);
        ordertime = (TextView) this.findViewById(R.id.yueyetime_text);
        fuwuren = (CircleImageview) this.findViewById(R.id.view);
        address = (TextView) this.findViewById(R.id.dizhi_text);
        money = (TextView) this.findViewById(R.id.je_text);
        ymoney = (TextView) this.findViewById(R.id.yh_text);
        ytime = (TextView) this.findViewById(R.id.xiadantime_text);
        yuyue_ima = (ImageView) this.findViewById(R.id.yuey_img);
        kaishi_ima = (ImageView) this.findViewById(R.id.jiedan_img);
        jieshu_ima = (ImageView) this.findViewById(R.id.zhenzai_img);
        yuey_text = (TextView) this.findViewById(R.id.yuey_text_time);
        kaishi_text = (TextView) this.findViewById(R.id.jiedan_text_time);
        jieshu_text = (TextView) this.findViewById(R.id.zhen_text_time);
        gan_kaish = (ImageView) this.findViewById(R.id.zhenzai_gan);
        fukuan = (TextView) this.findViewById(R.id.fukuan_button);
        fanhui = (ImageView) this.findViewById(R.id.improve_img);
        kefu = (TextView) this.findViewById(R.id.kefu);
        kefuname = (TextView) this.findViewById(R.id.kefu_nmae);
        dianhua = (TextView) this.findViewById(R.id.phone);
        xinxin = (RatingBar) this.findViewById(R.id.radio_kefu);
        fukuan.setOnClickListener(this);
        kefu.setOnClickListener(this);
        dianhua.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        pingjia = (TextView) this.findViewById(R.id.qj_text);
        zhipai_text = (TextView) this.findViewById(R.id.zhipai_text);
        pingjia.setOnClickListener(this);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshView);
        // Only a pull down from the top triggers onRefresh.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(this);
        // Consuming every touch keeps the rating bar display-only, so the user cannot change the
        // shown rating.
        xinxin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * Handles every reply sent to getHandler: msg.obj holds the raw JSON and msg.what says which
     * request it answers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResponse(Message msg) {
        hideProgressDialog();
        String json = (String) msg.obj;
        System.out.println(json);
        Detailsbean detailsbean = JsonUtil.objectFromJson(json, Detailsbean.class);
        // A reply that cannot be parsed only shows a toast and ends the refresh, and the page
        // keeps its previous values.
        if (detailsbean == null) {
            hideRefreshDelayed(refreshView);
            showToastMessage("网络异常");
        } else {
            switch (msg.what) {
                case Server.CMD.indelt://订单详情
                    // Ends the pull-to-refresh animation once a detail reply has parsed.
                    hideRefreshDelayed(refreshView);
                    deatils_infobean = detailsbean.getInfo();
                    detailes_listbeans = detailsbean.getList();
                    status = detailsbean.getStatus();
                    System.out.println(status);
                    name.setText(deatils_infobean.getName());
                    phone.setText(deatils_infobean.getTel());
                    ordertime.setText(deatils_infobean.getOrdertime());
                    // The portrait is only requested when fImg is non-empty; otherwise the view
                    // keeps whatever it showed before.
                    if (!deatils_infobean.getfImg().equals("")) {
                        fuwuren.setImageUrl(deatils_infobean.getfImg(), imageLoader);
                        fuwuren.setDefaultImageResId(R.mipmap.defaultportrait);
                        fuwuren.setErrorImageResId(R.mipmap.defaultportrait);
                    }
                    kefuname.setText(deatils_infobean.getfName() + "(" + deatils_infobean.getfNumber() + ")");
                    address.setText(deatils_infobean.getAddress());
                    // The money view shows Ymoney with a strike-through, while the ymoney view
                    // shows Money.
                    money.setText(deatils_infobean.getYmoney() + "元");
                    money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中间画一条线
                    ymoney.setText(deatils_infobean.getMoney() + "元");
                    zhipai_text.setText(deatils_infobean.getyTime());
                    // fRand must be a numeric string, since Float.parseFloat throws on anything
                    // else.
                    xinxin.setRating(Float.parseFloat(deatils_infobean.getfRand()));
                    ytime.setText(deatils_infobean.getOrdertime());
                    // A new handler for each reply; its messages run after this method returns, in
                    // the order they were sent.
                    myhandle = new Myhandle();
                    // Any other isEvaluate value leaves the rating button's text and style
                    // unchanged.
                    if ("1".equals(deatils_infobean.getIsEvaluate())) {
                        pingjia.setText("评价");
                    } else if ("2".equals(deatils_infobean.getIsEvaluate())) {
                        pingjia.setText("查看评价");
                        Drawable drawable = getResources().getDrawable(R.drawable.button_bk);
                        pingjia.setBackground(drawable);
                        pingjia.setTextColor(Color.parseColor("#ffffff"));
                    }
                    // The list must hold at least one entry; the first step's time is set here
                    // directly rather than through the handler.
                    yuey_text.setText(detailes_listbeans.get(0).getAddtime());
                    // Only steps with a time send a message, whose what is the step index.
                    // Example: times [a, b, c] send 0, 1 and 2, so the handler marks the start
                    // step, then finds kaishi_text filled and marks the order done. Times [a, "",
                    // c] send 0 and 2, and with kaishi_text still empty the order is shown as
                    // cancelled.
                    for (int i = 0; i < detailes_listbeans.size(); i++) {
                        Message message = new Message();
                        if (!detailes_listbeans.get(i).getAddtime().equals("")) {
                            message.what = i;
                            myhandle.sendMessage(message);
                        }
                    }

                    break;
                case Server.CMD.cancleindelt://取消订单
                    System.out.println(json);
                    // status comes from the cancel reply. The detail reload only follows a cancel
                    // when that status was 1, and the reload is what updates the buttons.
                    status = detailsbean.getStatus();
                    if (status == 1) {
                        HttpRequestUtils.detail(dd_id, getHandler());
                        // The cancel reply already hid the submit progress at the top of this
                        // method; this new progress dialog stays until the reload's reply hides
                        // it.
                        showProgressDialog("正在取消");
                    }

                    break;
            }
        }
    }


    /**
     * Dispatches clicks from the page and from its dialogs, which all register this activity as
     * their listener.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.improve_img:
                if ("3".equals(mark)) {
                    onBackPressed();
                } else {
                    onBackPressed();
                }


                break;
            case R.id.fanhui:
                Intent intent = new Intent(this, PresentActivity.class);
                startActivity(intent);
                break;
            case R.id.fukuan_button:
                // The action button's effect depends on biaoji as last set by the handler; 1 is
                // the value before any detail has been applied.
                if (biaoji == 1) {
                    showCancledialog();
                } else if (biaoji == 2) {
                    // Passes the order id plus the fixed string "2" as extra "2".
                    Intent intent1 = new Intent(this, SuccessActivity.class);
                    intent1.putExtra("1", dd_id);
                    intent1.putExtra("2", "2");
                    startActivity(intent1);
                    Drawable drawable = getResources().getDrawable(R.drawable.button_bk);
                    pingjia.setBackground(drawable);
                } else if (biaoji == 3) {

                } else if (biaoji == 5) {

                }


                break;
            case R.id.cancle_sure://        模拟点击取消按钮
                // Uses the order number from the last detail reply, so a detail must have loaded
                // before the cancel dialog is confirmed; the reply comes back as cancleindelt.
                HttpRequestUtils.cancel(deatils_infobean.getOrderNumber(), getHandler());
                showProgressDialog("提交中...");
                cancle.dismiss();

                break;
            case R.id.cancle_back:
                cancle.dismiss();
                break;
            case R.id.customer_sure:
                customer.dismiss();
                break;
            case R.id.phone_sure://            模拟点击拨打电话按钮
                Intent intent_phone = new Intent();
                // ACTION_CALL places the call without first showing the dialer, which Android
                // allows only when the CALL_PHONE permission is granted.
                intent_phone.setAction(Intent.ACTION_CALL);
                intent_phone.setData(Uri.parse("tel:" + servicePhone));
                startActivity(intent_phone);

                break;
            case R.id.phone_sure_text://            模拟点击取消按钮
                phone_dialog.dismiss();
                break;
            case R.id.kefu://            模拟点击联系客服按钮
                showdialog();
                break;
            case R.id.phone://            模拟点击联系客服按钮
                phonedialog();
                break;
            case R.id.qj_text://            模拟点击订单评价
                // Only a finished order (biaoji 2) opens the evaluation page; a cancelled one does
                // nothing.
                if (biaoji == 3) {

                } else if (biaoji == 2) {
                    Intent intent_yuyue = new Intent(this, EvaluateActivity.class);
                    intent_yuyue.putExtra("1", dd_id);
                    startActivity(intent_yuyue);
                }

                break;


        }
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The reply ends the refresh in onResponse through hideRefreshDelayed, both on success and
        // on an unparsable reply.
        HttpRequestUtils.detail(dd_id, getHandler());
    }


    //               打电话的弹出框
    private void phonedialog() {
        // Built once and kept in phone_dialog; later calls just show it again with the same
        // listeners.
        if (phone_dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dilog_phone, null);
            phone_builder = new AlertDialog.Builder(this);
            phone_dialog = phone_builder.create();
            // Shown before the content view is set, so the custom layout replaces the
            // AlertDialog's own and findViewById then finds the buttons in it.
            phone_dialog.show();
            phone_dialog.getWindow().setContentView(view);
            phone_sure = (TextView) phone_dialog.findViewById(R.id.phone_sure);
            phone_sure_text = (TextView) phone_dialog.findViewById(R.id.phone_sure_text);
            phone_sure.setOnClickListener(this);
            phone_sure_text.setOnClickListener(this);
            WindowManager.LayoutParams lp = phone_dialog.getWindow().getAttributes();
            // Width is the screen width less dip2px(100), and height is width / 1.8: if
            // screenWidth is 1080 and dip2px(100) returns 300, the dialog is 780 by 433.
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            lp.width = width;
            lp.height = (int) (width / 1.8);
            lp.gravity = Gravity.CENTER;
            phone_dialog.getWindow().setAttributes(lp);
            phone_dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
        }
        phone_dialog.show();

    }

    //              联系客服的弹出框
    private void showdialog() {
        // Built the same lazy way as the phone dialog; its single button only dismisses it.
        if (customer == null) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_customer, null);
            // builder is shared with the cancel dialog and only used while a dialog is being
            // created.
            builder = new AlertDialog.Builder(this);
            customer = builder.create();
            customer.show();
            customer.getWindow().setContentView(view1);
            sure = (TextView) customer.findViewById(R.id.customer_sure);
            sure.setOnClickListener(this);
            WindowManager.LayoutParams lp = customer.getWindow().getAttributes();
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            lp.width = width;
            lp.height = (int) (width / 1.8);
            lp.gravity = Gravity.CENTER;
            customer.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            customer.getWindow().setAttributes(lp);

        }
        customer.show();

    }

    //                   取消订单弹出框
    private void showCancledialog() {
        // Built once; its confirm button sends the cancel request and its back button only
        // dismisses it.
        if (cancle == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancle_appointment, null);
            builder = new AlertDialog.Builder(this);
            cancle = builder.create();
            cancle.show();
            cancle.getWindow().setContentView(view);
            cancle_sure = (TextView) cancle.findViewById(R.id.cancle_sure);
            cancle_back = (TextView) cancle.findViewById(R.id.cancle_back);
            cancle_sure.setOnClickListener(this);
            cancle_back.setOnClickListener(this);
            WindowManager.LayoutParams lp = cancle.getWindow().getAttributes();
            int widths = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            lp.width = widths;
            lp.height = (int) (widths / 1.8);
            lp.gravity = Gravity.CENTER;
            cancle.getWindow().setAttributes(lp);
            cancle.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
        }
        cancle.show();


    }

    /**
     * Marks progress steps from the messages queued in onResponse: what 1 is the start step and
     * what 2 the end step, while index 0 matches no case and is ignored.
     */
    class Myhandle extends Handler {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    kaishi_ima.setImageResource(R.mipmap.kaishi_go);
                    gan_kaish.setImageResource(R.mipmap.go_x);
                    // Index 1 exists, because this message is only sent when the list has that
                    // entry.
                    kaishi_text.setText(detailes_listbeans.get(1).getAddtime());
                    Drawable drawable = getResources().getDrawable(R.drawable.btton_bks);
                    fukuan.setBackground(drawable);
                    fukuan.setTextColor(Color.parseColor("#02A8DB"));
                    // 5 makes the action button do nothing, unless a later what 2 message
                    // overrides it.
                    biaoji = 5;
                    break;
                case 2:
                    // An empty start time means the order ended without starting, so it is shown
                    // as cancelled. This relies on the what 1 message, which is sent earlier,
                    // having already filled kaishi_text.
                    if ("".equals(kaishi_text.getText().toString())) {
                        jieshu_ima.setImageResource(R.mipmap.qxtubiao);
                        biaoji = 3;
                        fukuan.setText("已取消");
                        Drawable drawable1 = getResources().getDrawable(R.drawable.btton_bks);
                        fukuan.setBackground(drawable1);
                        fukuan.setTextColor(Color.parseColor("#02A8DB"));
                        pingjia.setVisibility(View.GONE);
                    } else {
                        jieshu_ima.setImageResource(R.mipmap.jieshu_go);
                        // Index 2 exists, because this message is only sent when the list has that
                        // entry.
                        jieshu_text.setText(detailes_listbeans.get(2).getAddtime());
                        biaoji = 2;
                        // Hiding the action button leaves the rating button as the only action for
                        // a finished order.
                        fukuan.setVisibility(View.INVISIBLE);
                        Drawable drawable1 = getResources().getDrawable(R.drawable.button_bk);
                        pingjia.setBackground(drawable1);
                        pingjia.setTextColor(Color.parseColor("#ffffff"));
                    }

                    break;

            }

        }
    }


}
