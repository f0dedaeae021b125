/*
 * Shown after a successful payment: reads the order id from extra "1" and offers three buttons,
 * Back, My Orders and Evaluate.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cyratia.com.jindouyun.R;

/**
 * 支付成有界面
 * 
 * 
 */
public class SuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private Button dingdan; // 我的订单
	private Button pinlu; // 订单评路
	private ImageView fanhui; // 返回
	String  biaoji ;
	String dd_id ; // 订单id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_pay_success);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		dingdan = (Button) findViewById(R.id.dindan);
		pinlu = (Button) findViewById(R.id.qinlu);
		Intent intent = getIntent();
		biaoji = intent.getStringExtra("2");
		// The order id, forwarded unchanged to EvaluateActivity under the same key "1".
		dd_id = intent.getStringExtra("1") ;
		fanhui.setOnClickListener(this);
		dingdan.setOnClickListener(this);
		pinlu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent= new Intent() ;
		switch (v.getId()) {
		case R.id.fanhui: // 返回
			onBackPressed() ;
			break;
		// Goes back exactly like the back arrow; no order list is opened from here.
		case R.id.dindan: // 我的订单
		   onBackPressed() ;
			break;
		case R.id.qinlu: // 评录
			intent.setClass(SuccessActivity.this, EvaluateActivity.class);
			intent.putExtra("1",dd_id);
			startActivity(intent);
			// Finished after starting the evaluation screen, so Back from there skips this page.
			finish();
			break;
		default:
			break;
		}
	}
}
