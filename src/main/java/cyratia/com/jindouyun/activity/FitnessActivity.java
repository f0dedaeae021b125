/*
 * Shows a pull-to-refresh list of interaction items for one fixed category and opens a detail
 * screen for a tapped item. Requests go through HttpRequestUtils.Interactive with this activity's
 * handler, and each reply arrives in onResponse. Guided by the shared isPullDown flag and the list
 * view's page index, onResponse either replaces the adapter's list (after a pull-down) or appends
 * to it (first load and pull-up). Rows opened by a tap or by the adapter record their position, so
 * onActivityResult can write the returned like and comment counts back into that row.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.adapter.InteractionAdapter;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.InteractionBean;
import cyratia.com.jindouyun.response.InteractionResponseBean;
import cyratia.com.jindouyun.utils.JsonUtil;

public class FitnessActivity extends BaseActivity implements InteractionAdapter.ActivityController{
	private ImageView fiteness;
	private PullToRefreshListView listView;
	List<InteractionBean> interactbeans=new ArrayList<InteractionBean>();
	InteractionAdapter interactadpter;
	/**
	 * Category id sent with every list request. page_id is used only for the first load.
	 */
	String cate_id = "18" ;
	String page_id = "1" ;
	int requestCodeAgreeAdd = 0;
	/**
	 * Adapter index of the row last opened. onActivityResult updates this row, so it must be set
	 * before each startActivityForResult.
	 */
	int listViewCurrentClcikPosition;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitness_layout_list);
		initialize();
		initlaize();
		// Must run after initlaize, because it configures the listView that initlaize looks up.
		initPullRefreshView();
		showProgressDialog("加载中");
		mesh(cate_id,page_id);
	}
	private void initialize(){
		fiteness= (ImageView) findViewById(R.id.fitness_img);
		fiteness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	// 加载互动列表
	private void mesh(String cate_id,String page){
		HttpRequestUtils.Interactive(cate_id, page, getHandler());
	}
	// 初始化
	private void initlaize(){
		listView=(PullToRefreshListView) findViewById(R.id.fitness_list);
		interactadpter=new InteractionAdapter(this);
		interactadpter.setActivityController(this);
		listView.setAdapter(interactadpter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view reports positions one ahead of the adapter's list, so position 1
				// maps to item 0.
				int pos=position-1;
				String care_id=interactadpter.getList().get(pos).getId();
				listViewCurrentClcikPosition = pos;
				url = interactadpter.getList().get(pos).getUrl();
				Intent intent=new Intent(FitnessActivity.this,InteractionActivty.class);
				intent.putExtra("care_id",care_id);
				intent.putExtra("dw","fit");
				intent.putExtra("url",url);
				startActivityForResult(intent,requestCodeAgreeAdd);
			}
		});
	}
	/**
	 * Set by the refresh listener just before each request, and read when the reply arrives to
	 * choose between replacing and appending.
	 */
	boolean isPullDown;
	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		hideProgressDialog();
		String json = (String) msg.obj;
		switch (msg.what){
			case Server.CMD.Interactive:
				hideRefreshDelayedListView(listView);
				InteractionResponseBean interactisbean = JsonUtil.objectFromJson(json, InteractionResponseBean.class) ;
				// For an unparseable reply, show a network error and leave the current list
				// unchanged.
				if(interactisbean==null){
					showToastMessage("网络异常");	
					return;
				}
				// isPullDown is true only after onPullDownToRefresh. That response replaces the
				// whole list. Every other response, including the first load, appends.
				if(isPullDown){
					// Pull-down reset the index to 1 before requesting, so it becomes 2 here and
					// the next pull-up asks for page 2.
					listView.setPageIndex(listView.getPageIndex()+1);
					interactbeans = interactisbean.getList() ;
					interactadpter.setList(interactbeans) ;
					interactadpter.notifyDataSetChanged();
				}else {
					if (interactisbean.getList() != null) {
						if(interactisbean.getList().size()>0){
							listView.setPageIndex(listView.getPageIndex()+1);
							interactadpter.getList().addAll(interactisbean.getList());
							interactadpter.notifyDataSetChanged();
						}else {
							// An empty page means the end was reached: mark no more data and leave
							// the page index unchanged. A null list is ignored entirely.
							listView.getLoadingLayoutProxy().setNoMoreData(true);
						}
					}
				}
				break;
		}

	}
	private void initPullRefreshView() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setUpdateTimeTag("FitnessActivity");
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown=true;
				listView.setPageIndex(1);
				HttpRequestUtils.Interactive(cate_id, listView.getPageIndex()+"", getHandler());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown=false;
				HttpRequestUtils.Interactive(cate_id, listView.getPageIndex()+"", getHandler());
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			if(requestCode == requestCodeAgreeAdd){
				InteractionBean interactbean = interactadpter.getList().get(listViewCurrentClcikPosition);
				String agreeCount = data.getStringExtra("agreeCount");
				String commentCount = data.getStringExtra("commentCount") ;
				
				// A count of "0" is not written back, so the row keeps its previous value. Any
				// other value replaces it.
				if(!"0".equals(agreeCount)){
					interactbean.setZan(Integer.parseInt(agreeCount));
				}
				if(!"0".equals(commentCount)){
					interactbean.setRnum(Integer.parseInt(commentCount));
				}
				
				interactadpter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Called by the adapter to launch a screen for a row. Recording the position lets
	 * onActivityResult update that same row.
	 */
	@Override
	public void activtyForResult(Intent intent, int position) {
		listViewCurrentClcikPosition = position;
		startActivityForResult(intent, requestCodeAgreeAdd);
	}
}
