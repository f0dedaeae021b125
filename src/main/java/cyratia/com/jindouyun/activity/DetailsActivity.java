/*
 * Shows the details and progress timeline of one order and lets the user cancel it, call customer
 * service or go on to payment. onStart requests the details with the order id from the intent
 * extra "1". The JSON reply reaches onResponse, which stores the info bean, the step list and the
 * status, then posts messages to a Myhandle. The handler fills the header fields and then lights
 * each timeline step in turn through time(). time() also sets biaozhi, which decides whether
 * tapping qj_text opens the cancel dialog. A confirmed cancel sends a cancel request, and a
 * successful reply triggers a fresh detail request that redraws the page.
 */
package cyratia.com.jindouyun.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.Deatils_infobean;
import cyratia.com.jindouyun.response.Detailes_listbean;
import cyratia.com.jindouyun.response.Detailsbean;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * 详情页面
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Header fields (name through ytime) are filled by message 8; each timeline step below has an
     * icon, a time text and, for most steps, a connector image that time() swaps when the step is
     * reached.
     */
    TextView name;
    TextView phone;
    TextView ordertime;
    TextView money;
    TextView ymoney;
    TextView ytime;
    ImageView yuey_ima;
    TextView kaishi_text;
    ImageView gan_img;
    ImageView jiedan_ima;
    TextView jiedan_text;
    ImageView gan_zhenzai;
    ImageView zhenzai_ima;
    TextView zhaenzia_text;
    ImageView yidao_ima;
    TextView yidao_text;
    ImageView gan_kais;
    ImageView kaishi_ima;
    TextView kasihi_text;
    ImageView gan_jieshu;
    ImageView jieshu_ima;
    TextView jieshu_text;
    TextView address;
    ImageView fanhui;
    TextView phone_go;
    TextView kefu_go;
    TextView kefu;
    TextView dianhua;
    TextView qingjia;
    TextView fukuan;
    TextView people_num;


    /**
     * Reused by both the customer-service and the cancel dialog; each dialog is built once and
     * then cached in its own field.
     */
    AlertDialog.Builder builder;
    AlertDialog customer;
    TextView sure;

    /**
     * Pull-to-refresh container; pulling from the top calls onRefresh, which re-runs the detail
     * request.
     */
    PullToRefreshScrollView scrollView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created again on every detail response, so each response's messages go to a new handler.
     */
    private Myhandle myhandle;
    /**
     * Only time() and message 0 set it; message 0 sets 1, case 4 sets 5, and case 6 sets 3 or 2,
     * so the last step reached wins.
     */
    private int biaozhi;// 1是已约钟,2是已完成,3是已取消,5是不可取消
    /**
     * Order id read from intent extra "1" in mesh(); it is also passed on to SuccessActivity.
     */
    private String dd_id;
    /**
     * Dialled through an ACTION_CALL intent when phone_sure is tapped.
     */
    String mod = "4000000000"; //客服号码
    /**
     * Read from intent extra "2" in onStart and compared with "3" in the back-button case.
     */
    String mark, mark_qd = "1";
    /**
     * Taken from the most recent response; 1 is the only value acted on, both for detail and for
     * cancel replies.
     */
    int status;
    Deatils_infobean deatils_infobean;
    List<Detailes_listbean> detailes_listbeans;
    TextView cancle_back;
    TextView cancle_sure;
    AlertDialog cancle;
    AlertDialog.Builder phone_builder;
    AlertDialog phone_dialog;
    TextView phone_sure;
    TextView phone_sure_text;

    /**
     * Only binds views here; the data request runs in onStart, so it is sent again each time the
     * activity becomes visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_layout);
        inif();
    }

    /**
     * Finds every view in order_layout and routes clicks on the button, back, phone and service
     * views to onClick.
     */
    private void inif() {
        name = (TextView) findViewById(R.id.yueye_text);
        phone = (TextView) findViewById(R.id.phone_text);
        ordertime = (TextView) findViewById(R.id.yueyetime_text);
        address = (TextView) findViewById(R.id.dizhi_text);
        money = (TextView) findViewById(R.id.je_text);
        ymoney = (TextView) findViewById(R.id.yh_text);
        ytime = (TextView) findViewById(R.id.xiadantime_text);
        yuey_ima = (ImageView) findViewById(R.id.yuey_img);
        kaishi_text = (TextView) findViewById(R.id.yuey_text_time);
        gan_img = (ImageView) findViewById(R.id.kaishi_gan);
        jiedan_ima = (ImageView) findViewById(R.id.jiedan_img);
        jiedan_text = (TextView) findViewById(R.id.jiedan_text_time);
        gan_zhenzai = (ImageView) findViewById(R.id.zhenzai_gan);
        zhenzai_ima = (ImageView) findViewById(R.id.zhenzai_img);
        zhaenzia_text = (TextView) findViewById(R.id.zhen_text_time);
        yidao_ima = (ImageView) findViewById(R.id.yidao_img);
        yidao_text = (TextView) findViewById(R.id.yidao_text_time);
        gan_kais = (ImageView) findViewById(R.id.yidao_gan);
        kaishi_ima = (ImageView) findViewById(R.id.kaishi_img);
        kasihi_text = (TextView) findViewById(R.id.kaishi_text_time);
        gan_jieshu = (ImageView) findViewById(R.id.x_no);
        jieshu_ima = (ImageView) findViewById(R.id.fuwu_img);
        jieshu_text = (TextView) findViewById(R.id.jieshu_text_time);
        fanhui = (ImageView) findViewById(R.id.improve_img);
        phone_go = (TextView) findViewById(R.id.phone);
        kefu_go = (TextView) findViewById(R.id.kefu);
        kefu = (TextView) findViewById(R.id.kefu);
        dianhua = (TextView) findViewById(R.id.phone);
        qingjia = (TextView) findViewById(R.id.qj_text);
        fukuan = (TextView) findViewById(R.id.fukuan_button);
        people_num = (TextView) findViewById(R.id.people_num);
        qingjia.setOnClickListener(this);
        fukuan.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        phone_go.setOnClickListener(this);
        kefu_go.setOnClickListener(this);

        // PULL_FROM_START means only a pull at the top triggers a refresh.
        scrollView=(PullToRefreshScrollView)findViewById(R.id.refreshView);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);
    }

    /**
     * Sends the detail request; its reply comes back to onResponse through the handler from
     * getHandler().
     */
    private void mesh() {
        dd_id = getIntent().getStringExtra("1");
        HttpRequestUtils.detail(dd_id, getHandler());
    }

    /**
     * Handles replies to both the detail request and the cancel request, chosen by message.what.
     */
    @Override
    public void onResponse(Message message) {
        String response = (String) message.obj;
        System.out.println(response);
       // Runs before parsing, so any progress dialog shown for a refresh or a cancel is closed
       // whatever the outcome.
       hideProgressDialog();

        // A reply that cannot be parsed yields null and takes the error branch; the refresh
        // indicator is stopped there too, so a failed pull does not spin forever.
        Detailsbean detailsbean = JsonUtil.objectFromJson(response, Detailsbean.class);
        // A null parse is reported as a network error, and the refresh indicator is hidden.
        if (detailsbean == null) {
            hideRefreshDelayed(scrollView);
            showToastMessage("网络异常");
        } else {
            switch (message.what) {
                case Server.CMD.indelt:
                    deatils_infobean=detailsbean.getInfo();
                    detailes_listbeans=detailsbean.getList();
                    status=detailsbean.getStatus();
                    System.out.println(status);
                    hideRefreshDelayed(scrollView);
                    // Messages sent to one handler are handled in the order sent, so the header
                    // (8) is filled before any timeline step.
                    myhandle = new Myhandle();
                    if(status==1){
                        Message message1 = new Message();
                        message1.what = 8;
                        myhandle.sendMessage(message1);
                    }

                    // Each list entry with a non-empty addtime posts its own index. Example: a
                    // list of six whose entries 0, 1 and 5 have times posts 0, 1 and 5; entries 2
                    // to 4 stay unlit, and because step 4 never fills kasihi_text, step 5 is drawn
                    // as a cancel.
                    for(int i=0;i<detailes_listbeans.size();i++){
                        Message message1 = new Message();
                        if(!detailes_listbeans.get(i).getAddtime().equals("")){
                            message1.what=i;
                            myhandle.sendMessage(message1);
                        }
                    }


                    break;
                case Server.CMD.cancleindelt:
                    // The cancel reply uses the same Detailsbean shape; status 1 here means the
                    // cancel was accepted.
                    status=detailsbean.getStatus();
                    System.out.println(status);
                    if(status==1){
                        // Reloads the details so the timeline shows the cancelled state; the
                        // progress dialog stays up until that reply reaches onResponse.
                        HttpRequestUtils.detail(dd_id, getHandler());
                        showProgressDialog("正在取消");

                    }


                    break;
                default:

                    break;
            }


        }


    }

    @Override
    public void onClick(View view) {
        // Clicks from the page and from all three dialogs share this one listener, told apart by
        // view id.
        switch (view.getId()) {
            case R.id.improve_img:
                // Both branches go back, so mark does not change the result.
                if("3".equals(mark)){
                  onBackPressed();
                }else{
                    onBackPressed();
                }

                break;
            case R.id.fukuan_button:
                // Opens SuccessActivity with "2" set to "1" and the order id under "1", then
                // finishes this page so back does not return here.
                Intent intent = new Intent(DetailsActivity.this, SuccessActivity.class);
                intent.putExtra("2", "1");
                intent.putExtra("1", dd_id);
                startActivity(intent);
                finish();

                break;
            case R.id.cancle_sure:
               // Needs deatils_infobean from an earlier detail reply; the order number, not dd_id,
               // identifies the order to cancel.
               HttpRequestUtils.cancel(deatils_infobean.getOrderNumber(),getHandler());
                showProgressDialog("提交中...");
                cancle.dismiss();
                break;
            case R.id.cancle_back:
                cancle.dismiss();
                break;
            case R.id.customer_sure:
                customer.dismiss();
                break;
            case R.id.phone_sure:
                Intent intent1 = new Intent();
                // ACTION_CALL places the call at once rather than only opening the dialer with the
                // number filled in.
                intent1.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + mod);
                intent1.setData(data);
                startActivity(intent1);

                break;
            case R.id.phone_sure_text:
                phone_dialog.dismiss();
                break;

            case R.id.kefu:
                showdialog();
                break;
            case R.id.phone:
                phonedialog();
                break;
            case R.id.qj_text:
                // Cancel is offered only while biaozhi is 1, that is after step one and before
                // step four; when it is 5 the tap does nothing.
                if(biaozhi==1){
                    showCancledialog();
                }else if(biaozhi==5){
                }


                break;
        }
    }

    /**
     * Builds the cancel dialog on first use and keeps it in cancle, so later taps only show it
     * again.
     */
    private void showCancledialog() {

        if (cancle == null) {
            View view=LayoutInflater.from(this).inflate(R.layout.dialog_cancle_appointment,null);
            builder = new AlertDialog.Builder(this);
            cancle = builder.create();
            // show() comes before setContentView so the custom layout replaces the dialog's own
            // content rather than being replaced by it, and the buttons can only be found after
            // that.
            cancle.show();
            cancle.getWindow().setContentView(view);
            cancle_sure = (TextView) cancle.findViewById(R.id.cancle_sure);
            cancle_back= (TextView) cancle.findViewById(R.id.cancle_back);
            cancle_sure.setOnClickListener(this);
            cancle_back.setOnClickListener(this);


            WindowManager.LayoutParams params = cancle.getWindow().getAttributes();
            // Width is the screen width minus 100 dp and height is width / 1.8; for example a 1080
            // px screen where dip2px(100) gives 300 yields 780 by 433 px.
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            params.width = width;
            params.height = (int) (width / 1.8);
            params.gravity = Gravity.CENTER;
            cancle.getWindow().setAttributes(params);
            cancle.getWindow().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.round_rect_health_history_bg));
        }
        cancle.show();
    }

    // 客服
    private void showdialog() {

        // Built and sized like the cancel dialog, once and then reused; its only button just
        // dismisses it.
        if (customer == null) {
            View view=LayoutInflater.from(this).inflate(R.layout.dialog_customer,null);
            builder = new AlertDialog.Builder(this);
            customer = builder.create();
            customer.show();
            customer.getWindow().setContentView(view);
            sure = (TextView) customer.findViewById(R.id.customer_sure);
            sure.setOnClickListener(this);


            WindowManager.LayoutParams params = customer.getWindow().getAttributes();
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            params.width = width;
            params.height = (int) (width / 1.8);
            params.gravity = Gravity.CENTER;
            customer.getWindow().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            customer.getWindow().setAttributes(params);
        }
        customer.show();
    }

    /**
     * Reuses mesh(), so a pull refresh reads the order id from the intent again and sends the same
     * detail request.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mesh();

    }


    /**
     * Step numbers 1 to 6 match list indices 0 to 5 plus one; each case writes the step's time and
     * swaps its icon and connector images.
     */
    @TargetApi(16)
    private void time(int i, String s) {
        switch (i) {
            case 1:
                kaishi_text.setText(s);
                break;
            case 2:
                gan_img.setImageResource(R.mipmap.go_x);
                jiedan_text.setText(s);
                jiedan_ima.setImageResource(R.mipmap.yijiedan_go);
                break;
            case 3:
                zhaenzia_text.setText(s);
                zhenzai_ima.setImageResource(R.mipmap.zhanzai);
                gan_zhenzai.setImageResource(R.mipmap.go_x);
                break;
            case 4:
                // Step four locks cancelling (biaozhi 5) and restyles the cancel button.
                biaozhi=5;
                Drawable drawable = getResources().getDrawable(R.drawable.btton_bks);
                qingjia.setBackground(drawable);
                qingjia.setTextColor(Color.parseColor("#02A8DB"));
                yidao_text.setText(s);
                yidao_ima.setImageResource(R.mipmap.yidao_go);
                break;
            case 5:
                kasihi_text.setText(s);
                System.out.println(s);
                kaishi_ima.setImageResource(R.mipmap.kaishi_go);
                gan_kais.setImageResource(R.mipmap.go_x);
                break;
            case 6:
                // Step six is read as a cancel if step five never wrote its time, and as
                // completion otherwise; this relies on step five's message having been handled
                // first.
                if("".equals(kasihi_text.getText().toString())){
                    jieshu_ima.setImageResource(R.mipmap.qxtubiao);
                    biaozhi=3;
                    jieshu_text.setText(s);
                    qingjia.setText("已取消");
                    Drawable drawable1 = getResources().getDrawable(R.drawable.btton_bks);
                    qingjia.setBackground(drawable1);
                    qingjia.setTextColor(Color.parseColor("#02A8DB"));
                    fukuan.setVisibility(View.INVISIBLE);
                }else{
                    jieshu_text.setText(s);
                    jieshu_ima.setImageResource(R.mipmap.jieshu_go);
                    gan_jieshu.setImageResource(R.mipmap.go_x);
                    qingjia.setText("已完成");
                    Drawable drawable2 = getResources().getDrawable(R.drawable.btton_bks);
                    qingjia.setBackground(drawable2);
                    qingjia.setTextColor(Color.parseColor("#02A8DB"));
                    biaozhi=2;

                }



                break;


        }


    }

    /**
     * Turns posted indices into UI updates on the thread that created it; it reads
     * detailes_listbeans and deatils_infobean, so those must be set before messages are sent.
     */
    class Myhandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cases 0 to 5 each read the list entry at that index, which exists because the index
            // came from the loop over the list; other values are ignored except 8.
            switch (msg.what) {
                case 0:
                    biaozhi = 1;
                    time(1, detailes_listbeans.get(0).getAddtime());
                    // Step one is what makes qj_text read as a cancel button; later steps may
                    // rename it.
                    qingjia.setText("取消预约");
                    System.out.println(detailes_listbeans.get(0).getAddtime());
                    break;
                case 1:
                    time(2, detailes_listbeans.get(1).getAddtime());
                    break;
                case 2:
                    time(3, detailes_listbeans.get(2).getAddtime());
                    break;
                case 3:
                    time(4, detailes_listbeans.get(3).getAddtime());
                    break;
                case 4:
                    time(5, detailes_listbeans.get(4).getAddtime());
                    break;
                case 5:
                    time(6, detailes_listbeans.get(5).getAddtime());
                    break;
                // Sent only when the detail status is 1, so the header stays as it was for any
                // other status.
                case 8:
                    name.setText(deatils_infobean.getName());
                    phone.setText(deatils_infobean.getTel());
                    ordertime.setText(deatils_infobean.getOrdertime());
                    people_num.setText(deatils_infobean.getNum());
                    address.setText(deatils_infobean.getAddress());
                    // The money view shows the Ymoney value struck through, while ymoney shows the
                    // Money value; the Paint flags add strike-through and anti-aliasing.
                    money.setText(deatils_infobean.getYmoney()+"元");
                    ymoney.setText(deatils_infobean.getMoney()+"元");
                    money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    // The ytime view shows the order number.
                    ytime.setText(deatils_infobean.getOrderNumber());
                    break;
                default:
                    break;
            }


        }
    }

    // 是否拨打客服电话
    private void phonedialog() {
        // Same lazy build, sizing and reuse as the other dialogs; phone_sure starts the call,
        // phone_sure_text only closes the dialog.
        if (phone_dialog == null) {
            View view=LayoutInflater.from(this).inflate(R.layout.dilog_phone,null);
            phone_builder = new AlertDialog.Builder(this);
            phone_dialog = phone_builder.create();
            phone_dialog.show();
            phone_dialog.getWindow().setContentView(view);
            phone_sure= (TextView) phone_dialog.findViewById(R.id.phone_sure);
            phone_sure_text= (TextView) phone_dialog.findViewById(R.id.phone_sure_text);
            phone_sure.setOnClickListener(this);
            phone_sure_text.setOnClickListener(this);


            WindowManager.LayoutParams params = phone_dialog.getWindow().getAttributes();
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            params.width = width;
            params.height = (int) (width / 1.8);
            params.gravity = Gravity.CENTER;
            phone_dialog.getWindow().setAttributes(params);
            phone_dialog.getWindow().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.round_rect_health_history_bg));
        }
        phone_dialog.show();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The request is sent before mark is read; mark is only needed later, when the back view
        // is tapped.
        mesh();
        Intent intent = getIntent();
        if (intent != null) {
            mark = intent.getStringExtra("2");


        }

    }


}
