/*
 * Booking form that collects name, phone, day type, head count and address, prices the order,
 * confirms it in a dialog and submits it. The price is the per-person text in single times the
 * count i; the minus and add buttons and typing into peoplenum all refresh the totals, and num
 * holds i as a string. The address comes either from the user info reply or from the shared
 * Site.sitelis list, which onStart reads back and applies through Myhandle. The phone can be
 * picked from contacts via onActivityResult. Submitting runs the commit checks, then
 * NotarizeDialog, then cancle_sure sends the request.
 */
package cyratia.com.jindouyun.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.Appointmentbean;
import cyratia.com.jindouyun.response.UserInfoBean;
import cyratia.com.jindouyun.response.UserInfoResponseBean;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.Site;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * 预约页面
 * 
 */
public class AppointmentActivity extends BaseActivity implements
		OnClickListener, TextWatcher {
	/**
	 * Booking page. The form is prefilled from the user info reply (what Server.CMD.getUserInfo). Submitting sends the
	 * order (what Server.CMD.stie) and then opens DetailsActivity with the returned id.
	 */
	private TextView for_free,inputaddress, address_book, pnum,all_money,finaly_money,single;
	private ImageView minus, add;
	private RadioGroup orad;
	private RadioButton workday, unworkday;
	private EditText inputname, inputphone, peoplenum;
	private TextView commit;
	String mark_name,mark_phone,manre_dizhi;
	TextView info;
	int status,diaoji=1;
	/**
	 * Current head count; minus keeps it at 1 or more, and afterTextChanged overwrites it with any
	 * number typed into peoplenum.
	 */
	private int i = 1;
	private String address;
	AlertDialog.Builder builder;
	AlertDialog alertDialog;
	AlertDialog cancle;
	TextView sure;
	TextView name_text,phone_text,time_text,renshu_text,dizhi_text;
	Button cancle_sure,cancle_back;
	/**
	 * Day type sent with the order: "1" when the workday radio is checked, "2" for any other
	 * choice.
	 */
	private String ordertime = "1";
	private String name;
	private String tel;
	/**
	 * String copy of i, and the value site actually sends; minus, add and afterTextChanged update
	 * it.
	 */
	private String num = "1";
	int cishu;
	String dd_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		init();
		// The reply comes back to onResponse as Server.CMD.getUserInfo and prefills the form.
		HttpRequestUtils.getUserInfo(getHandler());
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		inputname = (EditText) findViewById(R.id.input_your_name);
		inputphone = (EditText) findViewById(R.id.input_your_phonenum);
		address_book = (TextView) findViewById(R.id.address_book);
		workday = (RadioButton) findViewById(R.id.appointment_rb1);
		unworkday = (RadioButton) findViewById(R.id.appointment_rb2);
		minus = (ImageView) findViewById(R.id.appointment_minus);
		add = (ImageView) findViewById(R.id.appointment_add);
		orad = (RadioGroup) findViewById(R.id.radio);
		peoplenum = (EditText) findViewById(R.id.appointment_peoplenum);
		inputaddress = (TextView) findViewById(R.id.appointment_your_address);
		pnum=(TextView) findViewById(R.id.appointment_pnum);
		all_money=(TextView) findViewById(R.id.appointment_all_money);
		for_free=(TextView) findViewById(R.id.appointment_for_free);
		finaly_money=(TextView) findViewById(R.id.appointment_finally_money);
		single=(TextView) findViewById(R.id.single_money);
		commit = (TextView) findViewById(R.id.appointment_commit);
		peoplenum.addTextChangedListener(this);
		address_book.setOnClickListener(this);
		workday.setOnClickListener(this);
		unworkday.setOnClickListener(this);
		minus.setOnClickListener(this);
		add.setOnClickListener(this);
		inputaddress.setOnClickListener(this);
		commit.setOnClickListener(this);
		orad.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == workday.getId()) {
					ordertime = "1";
				} else {
					ordertime = "2";
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new handler is created on each onStart, bound to the main thread's looper, so the text
		// update runs after onStart returns.
		Myhandle myhandle = new Myhandle();
		try {
			// Site.sitelis is shared static state, and a null list is absorbed by the
			// NullPointerException catch. The list needs at least two entries: with [a, b],
			// address becomes a and Myhandle later shows "ab". A single entry makes get(size - 2)
			// fail.
			if (Site.sitelis.size() > 0) {
				System.out.println(Site.sitelis
						.get(Site.sitelis.size() - 1));
				address = Site.sitelis.get(Site.sitelis.size() - 2);
				Message message = new Message();
				message.what = 1;
				myhandle.sendMessage(message);
			}
		} catch (NullPointerException e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.address_book:
			// Request code 1 sends the picked contact to onActivityResult.
			Intent intent1 = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent1, 1);
			break;
		case R.id.appointment_minus:
			// The count never goes below 1. Setting peoplenum also fires afterTextChanged, which
			// computes the same totals again.
			if (i > 1) {
				i--;
				for_free.setText(String.valueOf(count(i)));
				all_money.setText(String.valueOf(count(i)));
				peoplenum.setText(String.valueOf(i));
				pnum.setText(String.valueOf(i));
				num=String.valueOf(i);
			}
			break;
		case R.id.appointment_add:
			i++;
			peoplenum.setText(String.valueOf(i));
			all_money.setText(String.valueOf(count(i)));
			for_free.setText(String.valueOf(count(i)));
			pnum.setText(String.valueOf(i));
			num=String.valueOf(i);
			break;
		case R.id.appointment_your_address:
			Intent intent = new Intent(this, SiteActivity.class);
			// Opens SiteActivity with extra "2"; on return, onStart picks up whatever Site.sitelis
			// then holds.
			diaoji=2;
			intent.putExtra("2","2");
			startActivity(intent);
			
            //修改地址
            break;
		case R.id.appointment_commit:
			// The checked values are stored in fields so that cancle_sure later sends exactly
			// these. The first empty field stops the checks and shows its own message.
			name = inputname.getText().toString();
			tel = inputphone.getText().toString();
			address = inputaddress.getText().toString();
			if (isEmpty(name)) {
				showDialog("请输入姓名");
			} else if(isEmpty(tel)){
				showDialog("请输入手机号");
			}else if(isEmpty(ordertime)){
				showDialog("请选择预约时间");
			}else if(isEmpty(num)){
				showDialog("请输入正确的人数");
			}else if(isEmpty(address)){
				showDialog("请选择地址");
			}else{
				NotarizeDialog(inputname.getText().toString(), inputphone.getText().toString(), ordertime, peoplenum.getText().toString(), inputaddress.getText().toString());
			}
			
			break;
		case R.id.cancle_sure:
			// Sends the values captured at commit time; the result arrives in onResponse under
			// Server.CMD.stie.
			if (name!=null&& tel!=null&&ordertime!=null&&num!=null&&address!=null) {
				HttpRequestUtils.site(name, tel, ordertime, num, address, getHandler());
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
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only a confirmed pick is used. managedQuery returns the chosen contact's row, and
			// its mobile number replaces both the phone field and tel.
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor c = managedQuery(contactData, null, null, null, null);
				c.moveToFirst();
				String phoneNum = this.getContactPhone(c);
				inputphone.setText(phoneNum);
				tel = phoneNum;
			}
			break;

		}
	}

	/**
	 * Returns the contact's number of type Phone.TYPE_MOBILE. If there are several, the last
	 * one wins. Returns "" when the contact has no phone or no mobile number.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		// A HAS_PHONE_NUMBER of 0 skips the phone lookup and leaves the result empty.
		if (phoneNum > 0) {
			int idColumn = cursor
					.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// Phone rows are selected by matching CONTACT_ID to the id read from the contact row.
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			if (phones.moveToFirst()) {
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					// Rows of any type other than mobile are read but ignored.
					switch (phone_type) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						phoneResult = phoneNumber;
						break;
					}
				}
			}
			if (!phones.isClosed()) {
				phones.close();
			}
		}
		return phoneResult;
	}
	/**
	 * 计算价钱
	 * @param num
	 * @return
	 */
	private int count(int num){
		// The per-person amount shown in single times num, e.g. "30" and 3 gives 90; the single
		// text must parse as an integer.
		return Integer.valueOf(single.getText().toString())*num;
	}

	@Override
	public void onResponse(Message msg) {
		String json = (String) msg.obj;
		System.out.println(json);
		Appointmentbean appointmentbean = JsonUtil.objectFromJson(json,
				Appointmentbean.class);
		if (appointmentbean == null) {
			showToastMessage("网络异常");
		} else {
			// Reply code 36 only records the status; nothing else here reacts to it.
			if (msg.what == 36) {
				status = appointmentbean.getStatus();

			}
			else if (msg.what ==Server.CMD.stie) {
				status = appointmentbean.getStatus();
				
				switch (status) {
				case 1:
					//跳转
					dd_id=appointmentbean.getId();
					Intent intent=new Intent(this,DetailsActivity.class);
					intent.putExtra("1", dd_id);
					startActivity(intent);
					finish();
					break;
				case 5:
					showToastMessage("网络异常");
					break;
				}

			}
			else if(msg.what==Server.CMD.getUserInfo){
				// The same JSON is parsed again into the user info shape. If the first parse
				// returned null, the network toast has already been shown instead.
				UserInfoResponseBean userInfoResponseBean=JsonUtil.objectFromJson(json, UserInfoResponseBean.class);
				if (userInfoResponseBean!=null) {
					if (userInfoResponseBean.getStatus()==1) {
						handlerUserInfo(userInfoResponseBean.getInfo());
					}
				}
			}
		}
	}
	class Myhandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Appends the second list entry to the address taken in onStart, then clears the
				// shared list so the next onStart does not apply it again.
				inputaddress.setText(address + Site.sitelis.get(1));
				Site.sitelis.clear();
				break;
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
			// Empty text only warns and leaves i and num at their previous values; otherwise the
			// typed number drives all the totals.
			if ("".equals(peoplenum.getText().toString())) {
				showToastMessage("请输入正确的人数");
			} else {
				i = Integer.parseInt(peoplenum.getText().toString());
				all_money.setText(String.valueOf(count(i)));
				for_free.setText(String.valueOf(count(i)));
				pnum.setText(String.valueOf(i));
				num=String.valueOf(i);
			}
	}
	
	/**
	 * 设置人个信息
	 * @param userInfoBean
	 */
	private void  handlerUserInfo(UserInfoBean userInfoBean){
		// A successful reply that carries no info shows a system error instead of filling the
		// form.
		if(userInfoBean == null){
			showToastMessage("系统异常");
		}else{
			inputname.setText(userInfoBean.getName());
			inputphone.setText(userInfoBean.getTel());
			inputaddress.setText(userInfoBean.getAddress());
			mark_phone=userInfoBean.getTel();
			mark_name=userInfoBean.getName();
			manre_dizhi=userInfoBean.getAddress();
			
		}
	}
	public void showDialog(String string){
		// The dialog is built only on the first call; later calls change the message and show it
		// again.
		if(alertDialog==null){
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_improve_info, null);
			builder = new AlertDialog.Builder(this);
			alertDialog = builder.create();
			alertDialog.show();
			alertDialog.getWindow().setContentView(dialogView);

			sure = (TextView) alertDialog.findViewById(R.id.improve_info_sure);
			info = (TextView) alertDialog.findViewById(R.id.improve_info_info);
			info.setText(string);
			// A click on the sure button reaches onClick and dismisses the dialog; onClick has no
			// case for the message view, so a click on it does nothing.
			sure.setOnClickListener(this);
			info.setOnClickListener(this);
			WindowManager.LayoutParams layoutParams=alertDialog.getWindow().getAttributes();
			// The width is the screen width minus 100 dp and the height is width / 1.8. For
			// example, if dip2px(100) gives 300 on a screen 1080 wide, the dialog is 780 by 433.
			int width=(int) (screenWidth-ViewUtils.getInstance().dip2px(100));
			layoutParams.width=width;
			layoutParams.height=(int) (width/1.8);
			layoutParams.gravity= Gravity.CENTER;
			alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
			alertDialog.getWindow().setAttributes(layoutParams);
		}
		info.setText(string);
		alertDialog.show();
	}
	private void NotarizeDialog(String name_t,String phone_t,String time_t,String renshi_t,String dizhi_t) {
		// Built and wired only once; later calls refresh the five text views and show it again.
		// onClick handles cancle_sure and cancle_back.
		if (cancle == null) {
			View dialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_appointment_commit, null);
			builder = new AlertDialog.Builder(this);
			cancle = builder.create();
			cancle.show();
			cancle.getWindow().setContentView(dialogView);

			cancle_sure = (Button) cancle.findViewById(R.id.cancle_sure);
			cancle_back = (Button) cancle.findViewById(R.id.cancle_back);
			cancle_sure.setOnClickListener(this);
			cancle_back.setOnClickListener(this);
			
			WindowManager.LayoutParams layoutParams = cancle.getWindow()
					.getAttributes();
			int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
			layoutParams.width = width;
			// Height is 1.1 times the width, e.g. 780 wide gives 858 tall.
			layoutParams.height = (int) (width * 1.1);
			layoutParams.gravity = Gravity.CENTER;

			cancle.getWindow().setAttributes(layoutParams);
			cancle.getWindow()
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.round_rect_health_history_bg));
			
			name_text=(TextView) cancle.findViewById(R.id.name_text);
			phone_text=(TextView) cancle.findViewById(R.id.phine_text);
			time_text=(TextView) cancle.findViewById(R.id.time_text);
			dizhi_text=(TextView) cancle.findViewById(R.id.dizhi_text);
			renshu_text=(TextView) cancle.findViewById(R.id.renshu_text);
		}
		name_text.setText(name_t);
		phone_text.setText(phone_t);
		dizhi_text.setText(dizhi_t);
		// The day label reads the ordertime field, not time_t; commit passes ordertime as time_t,
		// so the two match.
		if(ordertime.equals("1")){
		time_text.setText("工作日");
		}else{
			time_text.setText("非工作日");
		}
		renshu_text.setText(renshi_t);
		cancle.show();
		
	}
	
}
