/*
 * Lists the user's saved delivery addresses from the server and handles a tapped row according to
 * the caller's extra "2", held in biaoji. onStart requests the list and binds the views.
 * onResponse then replaces mysite_beans and builds a new DizhiBaseadpter for the swipe-delete
 * list, and that adapter calls deleteItem to send a delete request. A tapped row either writes the
 * address and number into the shared Site.sitelis and leaves, or opens AmendActivity for editing,
 * after which onActivityResult reloads the list.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.adapter.DizhiBaseadpter;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.Myseifbean;
import cyratia.com.jindouyun.response.Mysite_bean;
import cyratia.com.jindouyun.ui.ScrollListviewDelete;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.Site;

/**
 * 我的收货地址
 * 
 */
public class SiteActivity extends BaseActivity implements View.OnClickListener,DizhiBaseadpter.DeleteItem {
	
	private ScrollListviewDelete site; // 收货地址列表
	private Button sitle_buuton;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>(); // 数据源
	private DizhiBaseadpter dizhiBaseadpter;
	/**
	 * Replaced wholesale by each successful list reply. Row clicks index into it by position, so
	 * it must hold the same rows the adapter shows.
	 */
	private List<Mysite_bean> mysite_beans = new ArrayList<Mysite_bean>();
	

	int status;
	int cishu;
	
	/**
	 * Passed to startActivityForResult when editing. onActivityResult compares against the literal
	 * 1, so the two must stay equal.
	 */
	int requestCode = 1;

	String biaoji;// 从支付界面 跳过来的， 还是位置界面 直接跳转来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_layout);
		biaoji=getIntent().getStringExtra("2");
	}

	/**
	 * initialization the widget
	 */
	private void initialize() {

		site = (ScrollListviewDelete) findViewById(R.id.site_list);
		sitle_buuton = (Button) findViewById(R.id.site_button);
		sitle_buuton.setOnClickListener(this);
		// There are three outcomes by biaoji. The "2" branch and the default branch both clear
		// Site.sitelis and store two entries, but in opposite orders, so each reader of
		// Site.sitelis depends on which branch filled it.
		site.setOnItemClickListener(new ScrollListviewDelete.ItemClickListener() {

			@Override
			public void onItemClick(int position) {
				Mysite_bean bean =   mysite_beans.get(position) ;
	            String dizhi =  bean.getAddress() ;
	            String dizhihao =  bean.getNumber() ;
				// The address goes in first, then the number, and the screen returns to whichever
				// screen opened it.
				if("2".equals(biaoji)){
					if(Site.sitelis.size()>0){
						Site.sitelis.clear();
					}
					Site.sitelis.add(dizhi);
					Site.sitelis.add(dizhihao);
					onBackPressed() ;
				}else if("3".equals(biaoji)){
					Intent intent = new Intent(SiteActivity.this,
							AmendActivity.class);
					// Extra "1" is "1" here and "2" from the add-address button, so AmendActivity
					// gets the same key with different values. "mark" carries the row's server id.
					intent.putExtra("1", "1");
					intent.putExtra("dizhi", dizhi);
					intent.putExtra("hao",dizhihao);
					intent.putExtra("mark", mysite_beans.get(position).getId());
					startActivityForResult(intent, requestCode);
				}else{
					Intent intent = new Intent(SiteActivity.this,
							AppointmentActivity.class);
					if(Site.sitelis.size()>0){
						Site.sitelis.clear();
					}
					// The number goes in first, then the address. The screen is finished so that
					// Back from AppointmentActivity skips this list.
					Site.sitelis.add(dizhihao);
					Site.sitelis.add(dizhi);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.site_button: // 添加地址
			Intent ints = new Intent(SiteActivity.this, AmendActivity.class);
			ints.putExtra("1", "2");
			ints.putExtra("dizhi", "");
			ints.putExtra("hao","");
			// Started without a request code. The list is refreshed on return because onStart
			// fires a new request.
			startActivity(ints);

			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The reply only arrives later through the handler, after initialize below has bound site.
		// initialize runs on every start and re-binds the same views and listener.
		HttpRequestUtils.Myaddress(getHandler());
		showProgressDialog("获取中");
		initialize();
	}

	@Override
	public void onResponse(Message msg) {
		// Hides the dialog for every reply, including delete replies that never showed one.
		hideProgressDialog();
		String json = (String) msg.obj;
		if(msg.what==Server.CMD.deleaddress){
			// The adapter has already taken the row out of the list; the reply needs no handling.
		}else if(msg.what==Server.CMD.Myaddress){
			Myseifbean bean = JsonUtil.objectFromJson(json,Myseifbean.class);
			if (bean == null) {
				showToastMessage("网络异常");
				return;
			}
			status = bean.getStatus(); // 获取返回状态
			// Only status 1 with a non-empty list sets a new adapter. When the list is null or
			// empty, the view keeps whatever adapter it had.
			if(status==1){
				mysite_beans = bean.getList() ;
				if ( mysite_beans!= null &&  mysite_beans.size() > 0) {
					System.out.println( mysite_beans.get(0).getAddress());
					dizhiBaseadpter = new DizhiBaseadpter(this,
							getHandler(),  mysite_beans);
					dizhiBaseadpter.setDeleteItem(this);
					site.setAdapter(dizhiBaseadpter);
				}
			}
		}
		
	}
	
	/**
	 * Called back by the adapter with a row's server id. The reply lands in the deleaddress branch
	 * of onResponse.
	 */
	@Override
	public void deleteItem(String id) {
		HttpRequestUtils.deleaddress(id, getHandler());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return from the edit screen, saved or cancelled,
		// triggers a reload.
		if(requestCode==1){
			HttpRequestUtils.Myaddress(getHandler());
		}
	}

}
