/*
 * Lets the user book a service found by its service code, which arrives as extra "1". onCreate
 * sends a check request for that code. Its reply fills in the provider's rating, avatar,
 * "name(number)" label, both prices and a default address. onStart reloads the address held in
 * Site.sitelis and asks for the user profile, whose reply fills an empty name or phone field or
 * prompts for registration. Commit checks the form and opens a confirmation dialog, whose confirm
 * button sends the booking. A reply carrying an order id opens PersonallyxqActivity and ends this
 * screen. The field cancle is shared by the confirmation dialog and the registration prompt.
 */
package cyratia.com.jindouyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.PresentBean;
import cyratia.com.jindouyun.response.Refer_infobean;
import cyratia.com.jindouyun.response.Referbean;
import cyratia.com.jindouyun.response.UserInfoBean;
import cyratia.com.jindouyun.response.UserInfoResponseBean;
import cyratia.com.jindouyun.ui.CircleImageview;
import cyratia.com.jindouyun.utils.BitmapCache;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.Site;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * 预约界面
 */
public class PresentActivity extends BaseActivity implements View.OnClickListener {
    EditText name;//姓名
    EditText phone;//手机
    TextView dizhi;//地址
    ImageView tongxlu;//通讯录
    TextView tongx;//通讯录
    /**
     * Phone number to book with; set by the contact picker and read again from the phone field on
     * commit.
     */
    String tel;
    TextView fuwurenm;
    RatingBar fuwuxin;
    TextView ymoney;
    TextView ymonney;
    TextView tijiao;
    String phone_yes_no;
    String kefu_name;
    /**
     * Service code from extra "1"; it is sent with the check request and again with the booking.
     */
    String fuwuma;
    String dd_id;
    /**
     * Message dialog for a missing field; showDialog builds it on the first call and reuses it
     * afterwards.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    String dizhi_text;
    String manre_dizhi;
    /**
     * Provider data from the last check reply; url, kefu_name and xinji are copied from it and
     * later passed to the details screen.
     */
    Refer_infobean refer_infobean;
    int status;
    CircleImageview fuwu_ima;
    String url;
    ImageLoader imageLoader;
    RequestQueue queue;
    ImageView fanhui;
    /**
     * Holds the booking confirmation or the registration prompt, whichever was built last.
     */
    AlertDialog cancle;
    TextView cancle_sure_yes;
    TextView cancle_back_no;
    String xinji;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_layout);
        info();
        fuwuma = getIntent().getStringExtra("1");
        HttpRequestUtils.checkindelt(fuwuma, getHandler());
        showProgressDialog("获取中");
        queue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(queue, new BitmapCache());
    }

    private void info() {
        fuwuxin = (RatingBar) findViewById(R.id.xinxin);
        name = (EditText) findViewById(R.id.input_your_name);
        phone = (EditText) findViewById(R.id.input_your_phonenum);
        dizhi = (TextView) findViewById(R.id.appointment_your_address);
        fuwurenm = (TextView) findViewById(R.id.kefu_text);
        ymoney = (TextView) findViewById(R.id.appointment_all_money);
        ymonney = (TextView) findViewById(R.id.appointment_for_free);
        tijiao = (TextView) findViewById(R.id.appointment_commit);
        fuwu_ima = (CircleImageview) findViewById(R.id.fuwuren_timg);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        tongxlu = (ImageView) findViewById(R.id.enter1);
        tongx = (TextView) findViewById(R.id.address_book);
        tijiao.setOnClickListener(this);
        tongxlu.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        dizhi.setOnClickListener(this);
        tongx.setOnClickListener(this);
        //禁用评分条的触摸
        fuwuxin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


    }

    @Override
    public void onResponse(Message msg) {
        String json = (String) msg.obj;
        System.out.println(json);
        hideProgressDialog();
        if (msg.what == Server.CMD.checkindelt) {
            System.out.println("(msg.what == 32" + json);
            Referbean referbean = JsonUtil.objectFromJson(json, Referbean.class);
            if (referbean == null) {
                showToastMessage("网络异常");
            } else {
                status = referbean.getStatus();
                refer_infobean = referbean.getInfo();
                if (refer_infobean != null) {
                    // An empty rating string becomes "0.0" so parseFloat is not given an empty
                    // string; "4.5", for example, shows four and a half stars.
                    fuwuxin.setRating(Float.parseFloat(isEmpty(refer_infobean.getfRand()) ? "0.0" : refer_infobean.getfRand()));
                    fuwu_ima.setImageUrl(refer_infobean.getfImg(), imageLoader);
                    fuwu_ima.setDefaultImageResId(R.mipmap.defaultportrait);
                    fuwu_ima.setErrorImageResId(R.mipmap.defaultportrait);
                    // A name "A" with number "12" is shown as "A(12)"; kefu_name below keeps the
                    // same text for the details screen.
                    fuwurenm.setText(refer_infobean.getfName() + "(" + refer_infobean.getfNumber() + ")");
                    ymonney.setText(referbean.getMoney());
                    ymoney.setText(referbean.getYmoney());
                    url = refer_infobean.getfImg();
                    kefu_name = refer_infobean.getfName() + "(" + refer_infobean.getfNumber() + ")";
                    xinji = refer_infobean.getfRand();
                    dizhi.setText(referbean.getAddress());
                    // Keeps the address the server returned, apart from whatever the address view
                    // shows later.
                    manre_dizhi = referbean.getAddress();//地址
                }
            }

        } else if (msg.what == Server.CMD.presentindelt) {
            PresentBean presentBean = JsonUtil.objectFromJson(json, PresentBean.class);
            if (presentBean == null) {
                showToastMessage("网络异常");
            } else {
                status = presentBean.getStatus();
                dd_id = presentBean.getId();
                // Only a reply with an order id leaves this screen; without one the form stays
                // open and nothing is shown.
                if (dd_id != null) {
                    // The extras are "1" order id, "4" avatar URL, "5" provider label and "6"
                    // rating text, all taken from the check reply.
                    Intent intent = new Intent(this, PersonallyxqActivity.class);
                    intent.putExtra("1", dd_id);//订单号
                    intent.putExtra("4", url);//头像
                    intent.putExtra("5", kefu_name);
                    intent.putExtra("6", xinji);
                    startActivity(intent);
                    // Finishing means Back from the details screen does not come back to this
                    // booking form.
                    finish();
                }
            }
        } else if (msg.what == Server.CMD.getUserInfo) {
            UserInfoResponseBean userInfoResponseBean = JsonUtil.objectFromJson(json, UserInfoResponseBean.class);
            System.out.println(json);
            // Profile replies with any status other than 1 are ignored.
            if (userInfoResponseBean != null && userInfoResponseBean.getStatus() == 1) {
                handlerUserInfo(userInfoResponseBean.getInfo());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    c.moveToFirst();
                    String phoneNum = this.getContactPhone(c);
                    phone.setText(phoneNum);
                    tel = phoneNum;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        int hasPhoneNumber = cursor.getInt(phoneColumn);
        String phoneResult = "";
        if (hasPhoneNumber > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人的电话号码列表
            Cursor phone = PresentActivity.this.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId, null, null);
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    // Only mobile numbers count. With several, the last one wins; with none, the
                    // result is "".
                    switch (phone_type) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phoneResult = phoneNumber;
                            break;
                    }
                }
            }
            // The query cursor is owned here, so it is closed before returning.
            if (!phone.isClosed()) {
                phone.close();
            }
        }
        return phoneResult;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                onBackPressed();
                break;
            // Both contact views open the system contact picker with request code 1; the result is
            // handled in onActivityResult.
            case R.id.enter1:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
            case R.id.address_book:
                Intent intent5 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent5, 1);
                break;
            case R.id.appointment_your_address:
                // Opens the address screen with extra "2" = "2"; when the user returns here,
                // onStart shows whatever Site.sitelis then holds.
                Intent intent2 = new Intent(this, SiteActivity.class);
                intent2.putExtra("2", "2");
                startActivity(intent2);
                break;
            case R.id.appointment_commit:
                // Values are checked in a fixed order: name, then phone, then address. The first
                // empty one is reported; only a form with all three filled opens the confirmation.
                tel = phone.getText().toString();
                dizhi_text = dizhi.getText().toString();
                name_text = name.getText().toString();
                if (isEmpty(name_text)) {
                    showDialog("请输入姓名");
                } else if (isEmpty(tel)) {
                    showDialog("请输入手机号");
                } else if (isEmpty(dizhi_text)) {
                    showDialog("请选择地址");
                } else {
                    NotarizeDialog();
                }
                break;
            case R.id.cancle_sure:
                // These fields are set on commit, so they are null only if the commit button never
                // ran.
                if (tel == null || name_text == null || dizhi_text == null) {
                    Toast.makeText(this, "请完善信息", Toast.LENGTH_LONG).show();
                } else {
                    // The reply arrives as Server.CMD.presentindelt.
                    HttpRequestUtils.Present(name_text, tel, dizhi_text, fuwuma, getHandler());
                    System.out.println("名字" + name_text + "电话" + tel + "地址" + dizhi_text + "服务码" + fuwuma);
                }
                break;
            case R.id.cancle_back:
                cancle.dismiss();
                break;
            case R.id.improve_info_sure:
                alertDialog.dismiss();
                break;
        }

    }


    String name_text;
    TextView name_text_mark;
    TextView phone_text;
    TextView time_text;
    TextView dizhi_text_mark;
    TextView renshu_text;
    Button cancle_sure;
    Button cancle_back;
    LinearLayout time_layout;
    LinearLayout renshu_layout;

    /**
     * Builds a new confirmation dialog on every call. show runs before setContentView so the
     * dialog window exists when its content is replaced and its views are looked up. The time and
     * head-count rows are hidden, so only name, phone and address show.
     */
    private void NotarizeDialog() {

        //自定义布局， 就和自定义Activity差不多
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_appointment_commit, null);
        builder = new AlertDialog.Builder(this);
        cancle = builder.create();
        cancle.show();
        cancle.getWindow().setContentView(view);
        cancle_sure = (Button) cancle.findViewById(R.id.cancle_sure);
        cancle_back = (Button) cancle.findViewById(R.id.cancle_back);
        time_layout = (LinearLayout) cancle.findViewById(R.id.time_layout);
        renshu_layout = (LinearLayout) cancle.findViewById(R.id.renshulayout);
        time_layout.setVisibility(View.GONE);
        renshu_layout.setVisibility(View.GONE);
        cancle_sure.setOnClickListener(this);
        cancle_back.setOnClickListener(this);
        WindowManager.LayoutParams p = cancle.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));    //宽度为屏幕宽度减去100dp
        // With screenWidth 1080 and 100 dp equal to 300 px, the dialog is 780 × 780.
        p.height = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));   //高度与宽度相同
        p.gravity = Gravity.CENTER;
        cancle.getWindow().setAttributes(p);     //设置生效

        cancle.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
        name_text_mark = (TextView) cancle.findViewById(R.id.name_text);
        phone_text = (TextView) cancle.findViewById(R.id.phine_text);
        time_text = (TextView) cancle.findViewById(R.id.time_text);
        dizhi_text_mark = (TextView) cancle.findViewById(R.id.dizhi_text);
        renshu_text = (TextView) cancle.findViewById(R.id.renshu_text);
        // Copies the current form text, so the summary matches what was just checked.
        name_text_mark.setText(name.getText().toString());
        phone_text.setText(phone.getText().toString());
        dizhi_text_mark.setText(dizhi.getText().toString());
        cancle.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Site.sitelis.size() > 0) {
            dizhi.setText(Site.sitelis.get(1) + Site.sitelis.get(0));
        }
        // The reply arrives as Server.CMD.getUserInfo.
        HttpRequestUtils.getUserInfo(getHandler());
    }

    String mark_phone;
    String mark_name;

    /**
     * Null profile info shows an error toast. Otherwise only empty form fields are filled from the
     * profile.
     */
    private void handlerUserInfo(UserInfoBean info) {
        if (info == null) {
            showToastMessage("系统异常");
        } else {
            // A profile reply fills only an empty name or phone field, so a typed name or a number
            // picked from contacts is kept.
            if (isEmpty(name.getText().toString())) {
                name.setText(info.getName());
            }
            if (isEmpty(phone.getText().toString())) {
                phone.setText(info.getTel());
            }
            // Only a phone equal to "" opens the registration prompt; a null phone fails the
            // equals check and counts as "yes".
            if ("".equals(info.getTel())) {
                phone_yes_no = "no";
                showCancledialog();
            } else {
                phone_yes_no = "yes";
            }
            // Remembers the profile phone and name as they came from the server, apart from any
            // edits to the form.
            mark_phone = info.getTel();
            mark_name = info.getName();

        }
    }

    /**
     * Built while cancle does not hold it (null, or the booking confirmation), then reused. "Yes"
     * opens registration with extra "1" = "no"; "no" leaves this screen.
     */
    private void showCancledialog() {
        if (cancle == null || cancle.findViewById(R.id.cancle_sure) != cancle_sure_yes) {
            //自定义布局， 就和自定义Activity差不多
            View view = LayoutInflater.from(this).inflate(R.layout.phine_dailog, null);
            //创建AlertDialog用来显示对话框。
            builder = new AlertDialog.Builder(this);
            cancle = builder.create();
            cancle.show();
            cancle.getWindow().setContentView(view);
            cancle_sure_yes = (TextView) cancle.findViewById(R.id.cancle_sure);
            cancle_back_no = (TextView) cancle.findViewById(R.id.cancle_back);
            cancle_sure_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PresentActivity.this, RegisterActivity.class);
                    intent.putExtra("1", "no");
                    startActivity(intent);
                    cancle.dismiss();
                }
            });
            cancle_back_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            WindowManager.LayoutParams p = cancle.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));    //宽度为屏幕宽度减去100dp
            // The inner cast truncates the width, then dividing by 1.8 and casting again gives the
            // height; for example 780 / 1.8 = 433.33, which becomes 433.
            p.height = (int) ((int) (screenWidth - ViewUtils.getInstance().dip2px(100)) / 1.8);  //高度为宽度的1/1.8
            p.gravity = Gravity.CENTER;
            cancle.getWindow().setAttributes(p);     //设置生效
            cancle.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
        }
        cancle.show();
    }

    TextView info;
    TextView sure;
    /**
     * The dialog and its views are built only when alertDialog is null; every call then sets the
     * new message and shows the same dialog.
     */
    public void showDialog(String str) {
        if (alertDialog == null) {
            //自定义布局， 就和自定义Activity差不多
            View view = LayoutInflater.from(PresentActivity.this).inflate(R.layout.dialog_improve_info, null);
            //创建AlertDialog用来显示对话框。
            builder = new AlertDialog.Builder(PresentActivity.this);
            alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getWindow().setContentView(view);
            sure = (TextView) alertDialog.findViewById(R.id.improve_info_sure);
            info = (TextView) alertDialog.findViewById(R.id.improve_info_info);
            info.setText(str);
            sure.setOnClickListener(this);
            info.setOnClickListener(this);


            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));    //宽度为屏幕宽度减去100dp
            p.height = (int) ((int) (screenWidth - ViewUtils.getInstance().dip2px(100)) / 1.8);  //高度为宽度的1/1.8
            p.gravity = Gravity.CENTER;
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            // Width, height and centring take effect only once the changed attributes are set back
            // on the window.
            alertDialog.getWindow().setAttributes(p);     //设置生效
        }

        info.setText(str);
        alertDialog.show();
    }
}
