/*
 * Edits an existing address or adds a new one, chosen by the mode read from the launching Intent.
 * onCreate fills the address and detail EditTexts from extras. Tapping the address field opens
 * AtlasActivity for a result, and onActivityResult refills both fields from it. Either button
 * checks that both fields are filled and then sends Alteladdress in mode 1 or Adaddress in mode 2.
 * The two buttons differ only in the flag string they send. onResponse parses the reply as an
 * Appointmentbean and acts on its status.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.Appointmentbean;
import cyratia.com.jindouyun.utils.JsonUtil;

/**
 * 修改地址页面
 * 
 */
public class AmendActivity  extends BaseActivity implements OnClickListener {
	/**
	 * d_id comes from extra "mark" and is only sent with Alteladdress.
	 */
	String hao_text,dizhi_text,d_id,biaoji;
	/**
	 * adddizhi picks the request: 1 sends Alteladdress, 2 sends Adaddress, and any other value
	 * makes both buttons do nothing.
	 */
	int status,adddizhi=1;
	Button moren;
	EditText dizhi,xiangqdizhi;
	 /**
	  * The moren button sends markdizhi ("2") and the submit button sends markdizhi_no ("1"); the
	  * requests are otherwise the same.
	  */
	 String markdizhi="2",markdizhi_no="1";
	Button tijiao;
	private ImageView fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_dizhi_xg_layout);
		Intent intent=getIntent();
		if(intent!=null){
			dizhi_text=intent.getStringExtra("dizhi");
			hao_text=intent.getStringExtra("hao");
			// Extra "1" must hold a numeric string; a missing or non-numeric value makes parseInt
			// throw.
			adddizhi=Integer.parseInt(intent.getStringExtra("1"));
		d_id=intent.getStringExtra("mark");
		}
		fanhui = (ImageView) findViewById(R.id.imageView7);
		tijiao = (Button) findViewById(R.id.wancheng);
		dizhi=(EditText) findViewById(R.id.xuanze_endtext);
		xiangqdizhi=(EditText) findViewById(R.id.hao);
		moren=(Button) findViewById(R.id.moren);
		dizhi.setText(dizhi_text);
		xiangqdizhi.setText(hao_text);
		fanhui.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		dizhi.setOnClickListener(this);
		moren.setOnClickListener(this);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		getIntent();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView7:
			onBackPressed();
			break;
		case R.id.wancheng:
			if(adddizhi==1){
				// Both fields must be non-empty before any request is sent; otherwise only a toast
				// appears.
				if(dizhi.getText().toString().isEmpty()||xiangqdizhi.getText().toString().isEmpty()){
					showToastMessage("请检查地址信息");
					}else{
					HttpRequestUtils.Alteladdress(d_id,dizhi.getText().toString(), xiangqdizhi.getText().toString(), markdizhi_no, getHandler());	
					}
			}else if(adddizhi==2){
				if(dizhi.getText().toString().isEmpty()||xiangqdizhi.getText().toString().isEmpty()){
					showToastMessage("请检查地址信息");
					}else{
						// Adaddress takes the detail text before the address text, the reverse of
						// Alteladdress.
						HttpRequestUtils.Adaddress(xiangqdizhi.getText().toString(), dizhi.getText().toString(), markdizhi_no, getHandler());}			
			}
			break;
		case R.id.xuanze_endtext:
			Intent intent1 = new Intent(this, AtlasActivity.class);
			// Request code 2 matches the case in onActivityResult that refills both fields.
			startActivityForResult(intent1, 2);
			break;
		case R.id.moren:
			if(adddizhi==1){
				if(dizhi.getText().toString().isEmpty()||xiangqdizhi.getText().toString().isEmpty()){
					showToastMessage("请检查地址信息");
					}else{
					HttpRequestUtils.Alteladdress(d_id,dizhi.getText().toString(), xiangqdizhi.getText().toString(), markdizhi, getHandler());	
					}
			}else if(adddizhi==2){
				if(dizhi.getText().toString().isEmpty()||xiangqdizhi.getText().toString().isEmpty()){
					showToastMessage("请检查地址信息");
					}else{
						HttpRequestUtils.Adaddress(xiangqdizhi.getText().toString(), dizhi.getText().toString(), markdizhi, getHandler());}			
			}
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
				// resultCode is not checked; only missing result data leaves the fields as they
				// were.
				if (data != null) {
					
					dizhi_text = data.getStringExtra("dizhi");
					hao_text = data.getStringExtra("hao");
					dizhi = (EditText) findViewById(R.id.xuanze_endtext);
					xiangqdizhi = (EditText) findViewById(R.id.hao);
					dizhi.setText(dizhi_text);
					xiangqdizhi.setText(hao_text);
				}
			break;
		}
	}

	@Override
	public void onResponse(Message msg) {
		String json = (String) msg.obj;
		super.onResponse(msg);
		Appointmentbean appointmentbean = JsonUtil.objectFromJson(json,
				Appointmentbean.class);
		if (appointmentbean == null) {
			showToastMessage("网络异常");
		} else {
			// Adaddress and Alteladdress replies are handled the same way: status 4 means nothing changed, and
			// status 1 closes the page.
			if(msg.what==Server.CMD.Adaddress){
				status = appointmentbean.getStatus();
				switch (status){
				case 4:
					showToastMessage("添加地址没有改动");
					break;
				case 1:
					onBackPressed();
					break;
				}
			}
			if(msg.what==Server.CMD.Alteladdress){
				status = appointmentbean.getStatus();
				switch (status){
				case 4:
					showToastMessage("添加地址没有改动");
					break;
				case 1:
					onBackPressed();
					break;
				}
			}
		}
	}
}
