/*
 * Shows one finished order's provider, original and discounted price and any stored evaluation,
 * and lets the user rate the service, submit the rating or share the app. onCreate binds the
 * views, builds a Volley image loader and asks the server for the order details. onResponse fills
 * the screen from that reply; if an evaluation already exists, it replays the stored ratings and
 * locks the controls. Otherwise, the rating bar listeners and the face icon clicks fill string
 * fields that the confirm dialog sends with addcomment, and a status of 1 in the reply closes the
 * screen. All three dialogs are built on first use and then reused.
 */
package cyratia.com.jindouyun.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.net.URL;
import java.util.HashMap;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.Commitmessagebena;
import cyratia.com.jindouyun.response.Commnebean;
import cyratia.com.jindouyun.response.Commnet_infobean;
import cyratia.com.jindouyun.ui.CircleImageview;
import cyratia.com.jindouyun.utils.BitmapCache;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * 评价页面
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Provider data from the details reply; null until that reply is handled, and read by inif.
     */
    Commnet_infobean commnet_infobean;
    Commitmessagebena messageban;
    private TextView name;
    private CircleImageview toux;
    private TextView jine;
    private TextView yuhui;// 优惠价
    RatingBar fuwuxinxin;// 土豪金星星
    ImageView manyi;// 满意
    ImageView haihao;// 还好
    ImageView yiban;// 不满意
    // 下面添加星星
    RatingBar shuiping;// 水平
    RatingBar fuwu;// 服务
    RatingBar xiaolu;// 效率
    EditText plstart;// 评论内容
    TextView pjia;// 评价
    TextView nide;// 你的评价为
    TextView jieguo; // 结果
    ImageView fukuan_button;
    ImageView fanhui;
    /**
     * The face icon now showing its selected image; onClick restores its normal image from its tag
     * before another face is highlighted.
     */
    ImageView biaoji;
    View cancle;
    TextView leirong;
    AlertDialog alertDialog;
    AlertDialog evaluate;
    AlertDialog customer;
    AlertDialog.Builder builder;
    public PlatformActionListener paListener;
    String dd_id;
    /**
     * Status of the last parsed reply; it stays set between replies and is checked again at the
     * end of every onResponse.
     */
    int status; // 返回状态码
    /**
     * String forms of the three rating bars, written only by the listeners registered in info,
     * e.g. 3.5 stars becomes "3.5"; onClick treats null as "not rated yet".
     */
    String shuipngxx;
    String fuwuxx;
    String xiaoluxx;
    /**
     * Satisfaction code set by the face clicks: "1" for 满意, "2" for 一般, "3" for 差评; sent as the
     * evaluation type.
     */
    String pjia_int;
    /**
     * Message status from the details reply: "1" loads the stored evaluation, and "2" is the only
     * value that lets the submit button open the confirm dialog.
     */
    String pl;
    /**
     * Stored evaluation values from the details reply; the professional, efficiency and service
     * strings are parsed as star counts.
     */
    String manyidu;
    String zhuanye;
    String tuiandui;
    String fuwe_text;
    String jianyi;
    ImageLoader imageLoader;
    RequestQueue queue;
    LinearLayout linearLayout;
    TextView sure;
    TextView title_text;
    TextView qq; // qq

    TextView weix; // 微信
    TextView py;// 朋友圈
    TextView xl;// 新浪微博

    URL myFileUrl = null;

    Bitmap bitmap = null;

    String biao = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // The order id arrives under the extra key "1" and is used for both the details and the
        // addcomment request.
        dd_id = getIntent().getStringExtra("1");// 跳转字段
        linearLayout = (LinearLayout) findViewById(R.id.li1);
        // The views must be bound before the details request is sent, because onResponse writes to
        // them.
        info();
        queue = Volley.newRequestQueue(this);
        // The loader must exist before a details reply reaches inif, which passes it to the
        // portrait view.
        imageLoader = new ImageLoader(queue, new BitmapCache());
        meshu();
    }

    private void meshu() {
        // The progress dialog is hidden by the response with code Server.CMD.details or by a reply that fails to
        // parse.
        HttpRequestUtils.comment(dd_id, getHandler());
        // The progress dialog is shown after the request is queued; onResponse hides it.
        showProgressDialog("正在获取订单");
    }

    /**
     * Fills the provider header: portrait from URL with a default image for loading and error,
     * name with the number in brackets (name "A" and number "7" give "A(7)"), and the overall
     * rating parsed from fRand, so "4.5" shows four and a half stars.
     */
    private void inif() {
        toux.setImageUrl(commnet_infobean.getfImg(), imageLoader);
        toux.setDefaultImageResId(R.mipmap.defaultportrait);
        toux.setErrorImageResId(R.mipmap.defaultportrait);
        name.setText(commnet_infobean.getfName() + "(" + commnet_infobean.getfNumber() + ")");
        fuwuxinxin.setRating(Float.parseFloat(commnet_infobean.getfRand()));
    }

    /**
     * Binds every view, makes this activity the click handler for the faces, the submit text, the
     * back and the share button, and tags each face with the resource id of its unselected image.
     */
    private void info() {
        // 初始化控件
        toux = (CircleImageview) findViewById(R.id.fuwu_img_ren);
        name = (TextView) findViewById(R.id.nmae_text);
        fuwuxinxin = (RatingBar) findViewById(R.id.xinxin);
        jine = (TextView) findViewById(R.id.yuan_text);
        yuhui = (TextView) findViewById(R.id.yh_text_pj);
        manyi = (ImageView) findViewById(R.id.manyi);
        haihao = (ImageView) findViewById(R.id.haihaao);
        yiban = (ImageView) findViewById(R.id.buhao);
        nide = (TextView) findViewById(R.id.nide);
        fukuan_button = (ImageView) findViewById(R.id.fukuan_button);
        jieguo = (TextView) findViewById(R.id.manyi_text_pj);
        shuiping = (RatingBar) findViewById(R.id.shuiping_text_pj);
        fuwu = (RatingBar) findViewById(R.id.fuwu_ratir);
        xiaolu = (RatingBar) findViewById(R.id.xiaolui_text_pj);
        pjia = (TextView) findViewById(R.id.qinjia_text);
        fanhui = (ImageView) findViewById(R.id.improve_img);
        manyi.setOnClickListener(this);
        haihao.setOnClickListener(this);
        yiban.setOnClickListener(this);
        pjia.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        fukuan_button.setOnClickListener(this);
        // Each tag holds a face's normal image; onClick casts it back to Integer to undo a
        // highlight.
        manyi.setTag(R.mipmap.manyi);
        haihao.setTag(R.mipmap.haihao);
        yiban.setTag(R.mipmap.bumanyi_no);
        plstart = (EditText) findViewById(R.id.pjia_editext);
        // Each bar copies its value into its string field whenever it changes; these fields are
        // what the confirm button sends.
        shuiping.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                shuipngxx = String.valueOf(rating);
            }
        });
        fuwu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                fuwuxx = String.valueOf(rating);
            }
        });
        xiaolu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                xiaoluxx = String.valueOf(rating);
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onResponse(Message msg) {
        // Both request types arrive here, and both replies are parsed into the same Commnebean
        // type.
        String json = (String) msg.obj;
        System.out.println(json);
        Commnebean com = JsonUtil.objectFromJson(json, Commnebean.class);
        // A reply that cannot be parsed hides the progress dialog and shows a network error,
        // whichever request it answers.
        if (com == null) {
            hideProgressDialog();
            showToastMessage("网络异常");
        } else {
            switch (msg.what) {
                case Server.CMD.addcomment:
                    // Only status 1 closes the screen after a submit; any other status keeps the
                    // user on the form.
                    status = com.getStatus();
                    if (status == 1) {
                        onBackPressed();
                    }
                    break;
                case Server.CMD.details:
                    hideProgressDialog();
                    // The details reply sets the status, the message status, the provider data and
                    // both prices.
                    status = com.getStatus();
                    pl = com.getMessageStatus();
                    commnet_infobean = com.getInfo();
                    jine.setText(com.getYmoney());
                    jine.getPaint().setFlags(17);// 中划线
                    // The discounted price gets the currency suffix, so "80" shows as "80元".
                    yuhui.setText(com.getMoney() + "元");
                    // An existing evaluation: its star values are shown read-only, the submit text
                    // turns into an "已评价" label, and the comment box stops taking focus.
                    if (pl.equals("1")) {
                        messageban = com.getMessage();
                        manyidu = messageban.getType();
                        zhuanye = messageban.getProfessional();
                        tuiandui = messageban.getEfficiency();
                        fuwe_text = messageban.getService();
                        jianyi = messageban.getContent();
                        biao = "2";
                        // 星级
                        System.out.println(zhuanye);
                        System.out.println(tuiandui);
                        System.out.println(fuwe_text);
                        System.out.println(jianyi);

                        // Stored professional, service and efficiency values go to the level,
                        // service and efficiency bars in that order; each must be a numeric
                        // string.
                        shuiping.setRating(Float.parseFloat(zhuanye));
                        fuwu.setRating(Float.parseFloat(fuwe_text));
                        xiaolu.setRating(Float.parseFloat(tuiandui));
                        // As indicators, the bars can no longer be changed by touch.
                        shuiping.setIsIndicator(true);
                        fuwu.setIsIndicator(true);
                        xiaolu.setIsIndicator(true);
                        // 已评价时的按钮样式
                        Drawable drawable = getResources().getDrawable(R.drawable.btton_bks);
                        pjia.setBackground(drawable);
                        pjia.setTextColor(Color.parseColor("#3cb3b9"));
                        if (!isEmpty(jianyi)) {
                            nide.setText("你的评价为：" + jianyi);
                        }
                        plstart.setFocusable(false);
                        pjia.setText("已评价");
                        // performClick runs this activity's onClick, so the stored type highlights
                        // the same face, label and pjia_int as a user tap would; the faces are
                        // made unclickable only after that call.
                        if (manyidu.equals("1")) {
                            manyi.performClick();
                            manyi.setClickable(false);
                            haihao.setClickable(false);
                            yiban.setClickable(false);
                            // Removing the input background and hint makes the locked comment area
                            // read as plain text.
                            linearLayout.setBackground(null);
                            plstart.setHint("");
                        } else if (manyidu.equals("2")) {
                            haihao.performClick();
                            manyi.setClickable(false);
                            haihao.setClickable(false);
                            yiban.setClickable(false);
                            linearLayout.setBackground(null);
                            plstart.setHint("");
                        } else if (manyidu.equals("3")) {
                            yiban.performClick();
                            manyi.setClickable(false);
                            haihao.setClickable(false);
                            yiban.setClickable(false);
                            linearLayout.setBackground(null);
                            plstart.setHint("");
                        }
                    }
                    // inif parses fRand, so it runs only when the provider has a rating value.
                    if (commnet_infobean.getfRand() != null) {
                        inif();
                    }
                    break;
                default:
                    break;
            }
            // This runs after either response code. For a code other than addcomment or details, the status
            // left by the previous response is checked again.
            switch (status) {
                case 5:
                    showToastMessage("网络异常");
                    break;
                default:
                    break;
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // 清除图片
        if (biaoji != null) {
            biaoji.setImageResource((Integer) biaoji.getTag());
        }
        switch (v.getId()) {
            case R.id.improve_img:
                onBackPressed();
                break;
            case R.id.manyi:
                // Highlights this face, records it in biaoji for the next restore, and sets the
                // label and the code to submit.
                manyi.setImageResource(R.mipmap.manyi_go);
                biaoji = manyi;
                jieguo.setText("满意");
                pjia_int = "1";
                break;
            case R.id.haihaao:
                haihao.setImageResource(R.mipmap.haihao_go);
                biaoji = haihao;
                jieguo.setText("一般");
                pjia_int = "2";
                break;
            case R.id.buhao:
                yiban.setImageResource(R.mipmap.bumanyi);
                biaoji = yiban;
                jieguo.setText("差评");
                pjia_int = "3";
                break;
            case R.id.fukuan_button:
                showPopwindow();
                break;
            // Submitting is allowed only while the message status is "2"; any other value gives
            // the "already commented" toast.
            case R.id.qinjia_text:
                if (pl.equals("2")) {
                    // All three bars and a face must have been set before the confirm dialog
                    // opens.
                    if (pjia_int == null || shuipngxx == null || fuwuxx == null || xiaoluxx == null || plstart.getText() == null) {
                        Toast.makeText(this, "请完善你的评论", Toast.LENGTH_LONG).show();
                    } else {
                        showDialog();
                    }
                } else {
                    Toast.makeText(this, "你已经评论过了", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.evaluate_sure:
                // Sends the order id, face code, three star values and comment text; the reply
                // comes back to onResponse as addcomment, and the dialog is dismissed at once
                // without waiting.
                HttpRequestUtils.addcomment(dd_id, pjia_int, shuipngxx, fuwuxx, xiaoluxx, plstart.getText().toString(), getHandler());
                evaluate.dismiss();
                break;
            case R.id.evaluate_back:
                evaluate.dismiss();
                break;
            case R.id.share_cancle:
                alertDialog.dismiss();
                break;
        }
    }


    /**
     * Builds the bottom share sheet on the first call and only shows it after that. It spans the
     * full screen width, and its height is the screen width minus 40dp divided by 1.6; if the
     * screen is 1080px and dip2px(40) gives 120, the height is 960 / 1.6 = 600.
     */
    public void showPopwindow() {
        if (alertDialog == null) {
            View view;
            view = LayoutInflater.from(this).inflate(R.layout.activity_pop_share, null);
            builder = new AlertDialog.Builder(this);
            alertDialog = builder.create();
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout on first show and would overwrite a view set earlier.
            alertDialog.show();
            alertDialog.getWindow().setContentView(view);
            WindowManager.LayoutParams lParams = alertDialog.getWindow().getAttributes();
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(40));
            lParams.width = screenWidth;
            lParams.height = (int) (width / 1.6);
            lParams.gravity = Gravity.BOTTOM;
            alertDialog.getWindow().setAttributes(lParams);
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.white);
            qq = (TextView) view.findViewById(R.id.share_QQ);
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Initialises the share SDK and shares a link with text and image to QQ; the
                    // result listener then reports success, error or cancel through showdialog.
                    ShareSDK.initSDK(EvaluateActivity.this);
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle("");
                    sp.setTitleUrl("http://www.share-host.example/download.php");
                    sp.setText("我不要你风光，我只要你健康");
                    sp.setImageUrl("http://www.share-host.example/upload/512X512.png");

                    Platform qq = ShareSDK.getPlatform(EvaluateActivity.this, QQ.NAME);
                    qq.share(sp);
                    alertDialog.dismiss();

                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            showdialog("QQ分享", "分享成功");
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            showdialog("QQ分享", "分享遇到未知错误");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            showdialog("QQ分享", "分享失败");
                        }
                    });

                }
            });
            // The WeChat friend option shares the same link as a web page card through the Wechat
            // platform and reports the result through showdialog.
            weix = (TextView) view.findViewById(R.id.share_wechat);
            weix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle("筋斗云健康");
                    sp.setText("我不要你风光，我只要你健康");
                    sp.setImageUrl("http://www.share-host.example/upload/512X512.png");
                    sp.setUrl("http://www.share-host.example/download.php");
                    sp.setShareType(Platform.SHARE_WEBPAGE);

                    Platform weixin = ShareSDK.getPlatform(EvaluateActivity.this, Wechat.NAME);
                    weixin.setPlatformActionListener(paListener); // 设置分享事件回调
                    // 执行分享
                    weixin.share(sp);
                    weixin.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            showdialog("微信好友分享", "分享成功");
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            showdialog("微信好友分享", "分享遇到未知错误");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            showdialog("微信好友分享", "分享失败");
                        }
                    });
                    alertDialog.dismiss();
                }
            });
            // The moments option sends the same web page card to WechatMoments, with its own
            // dialog titles for the result.
            py = (TextView) view.findViewById(R.id.share_wechat_friend);
            py.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle("筋斗云健康 ");
                    sp.setText("我不要你风光，我只要你健康");
                    sp.setImageUrl("http://www.share-host.example/upload/512X512.png");
                    sp.setUrl("http://www.share-host.example/download.php");
                    Platform weixPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                    weixPlatform.setPlatformActionListener(paListener); // 设置分享事件回调
                    weixPlatform.share(sp);
                    alertDialog.dismiss();
                    weixPlatform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            showdialog("微信分享到朋友圈", "分享成功");
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            showdialog("微信分享到朋友圈", "分享遇到未知错误");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            showdialog("微信分享到朋友圈", "分享失败");
                        }
                    });
                }
            });
            // Sina Weibo goes through OnekeyShare in silent mode with the link inside the text; no
            // result dialog is attached.
            xl = (TextView) view.findViewById(R.id.share_sina);
            xl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnekeyShare oks = new OnekeyShare();
                    oks.setText("#筋斗云健康#我不要你风光，我只要你健康!http://www.share-host.example/download.php");
                    oks.setImageUrl("http://www.share-host.example/upload/logo1.png");
                    oks.setPlatform(SinaWeibo.NAME);
                    oks.setSilent(true);
                    oks.show(EvaluateActivity.this);
                    alertDialog.dismiss();
                }
            });
            // The cancel view goes to this activity's onClick, which dismisses the share sheet
            // under share_cancle.
            cancle = alertDialog.findViewById(R.id.share_cancle);
            cancle.setOnClickListener(this);
        }
        alertDialog.show();
    }


    /**
     * Builds the centred confirm dialog once and reuses it; its two buttons route to onClick. The
     * width is the screen width minus 100dp and the height is width / 1.8, so a 780px width gives
     * a height of 433.
     */
    public void showDialog() {
        if (evaluate == null) {
            View view;
            view = LayoutInflater.from(this).inflate(R.layout.dialog_evaluate, null);
            builder = new AlertDialog.Builder(this);
            evaluate = builder.create();
            evaluate.show();
            evaluate.getWindow().setContentView(view);
            evaluate_sure = (TextView) evaluate.findViewById(R.id.evaluate_sure);
            evaluate_cancle = (TextView) evaluate.findViewById(R.id.evaluate_back);
            evaluate_cancle.setOnClickListener(this);
            evaluate_sure.setOnClickListener(this);
            WindowManager.LayoutParams lParams = evaluate.getWindow().getAttributes();
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            lParams.width = width;
            lParams.height = (int) (width / 1.8);
            lParams.gravity = Gravity.CENTER;
            evaluate.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            evaluate.getWindow().setAttributes(lParams);
        }
        evaluate.show();
    }

    // 评价确认弹出框的按钮
    TextView evaluate_sure;
    /**
     * Both buttons are set in showDialog and stay null until it first runs.
     */
    TextView evaluate_cancle;
    /**
     * Shows the single reused result dialog, with the title and message replaced on every call, so
     * a later share result overwrites the text of an earlier one; its sure button only dismisses
     * it.
     */
    private void showdialog(String title, String neirong) {

        if (customer == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_customer, null);
            builder = new AlertDialog.Builder(this);
            customer = builder.create();
            customer.show();
            customer.getWindow().setContentView(view);
            sure = (TextView) customer.findViewById(R.id.customer_sure);
            title_text = (TextView) customer.findViewById(R.id.title_text);
            leirong = (TextView) customer.findViewById(R.id.improve_info_info);
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    customer.dismiss();
                }
            });
            WindowManager.LayoutParams lParams = customer.getWindow().getAttributes();
            int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
            lParams.width = width;
            lParams.height = (int) (width / 1.8);
            lParams.gravity = Gravity.CENTER;
            customer.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            customer.getWindow().setAttributes(lParams);

        }
        // The texts are set outside the creation block, so every call shows its own title and
        // message even after the dialog has been built once.
        title_text.setText(title);
        leirong.setText(neirong);
        customer.show();
    }


}
