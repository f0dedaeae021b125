/*
 * Shows a paged, pull-to-refresh list of interaction items and keeps each row's counts in step
 * with the detail screen it opens. Requests go out through HttpRequestUtils.Interactive with the
 * handler from getHandler. Every reply comes back in onResponse, where the isPullDown flag, set
 * just before the request, decides whether rows are replaced or appended. The page to request
 * lives in the list view's page index, which onResponse advances only after a reply it accepts.
 * The row index saved on a tap or in activtyForResult is read again in onActivityResult, so it
 * must be set before the detail screen returns.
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

/**
 * Lists interaction items for category cate_id. Pulling down reloads page 1 and pulling up appends
 * the next page. Tapping a row opens ImprovActivty, and the row's counts are updated from the
 * result.
 */
public class ImproveActivity extends BaseActivity implements InteractionAdapter.ActivityController {
	InteractionAdapter interactadpter;
	private PullToRefreshListView listView;
	List<InteractionBean> interactbeans = new ArrayList<InteractionBean>();
	ImageView improve;
	 int pageIndex  = 1;
	boolean isPullDown;
	String cate_id = "17";
	String page_id = "1";//当前请求的页数
	String url ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.improve_list_layout);
		initialize();
		initlaize();
		initPullRefreshView();
		// isPullDown starts false, so the reply to this first load goes through the append branch
		// of onResponse.
		mesh(cate_id,page_id);
	}





	private void initialize(){
		improve = (ImageView)findViewById(R.id.improve_img);
		improve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}



	private void mesh(String cate_id, String page) {
		showProgressDialog("加载中");
		HttpRequestUtils.Interactive(cate_id,page, getHandler());
	}

	/**
	 * Index into the adapter's list of the row last opened; onActivityResult writes the returned
	 * counts to that row.
	 */
	int listViewCurrentClcikPosition;
	private void initlaize() {
		listView = (PullToRefreshListView) findViewById(R.id.improve_list);
		interactadpter = new InteractionAdapter(ImproveActivity.this);
		interactadpter.setActivityController(this);
		listView.setAdapter(interactadpter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifts the tapped position down by one to index the adapter's list, so position
				// 3 opens item 2.
				int i = position - 1;
				listViewCurrentClcikPosition = i;
				String care_id = interactadpter.getList().get(i).getId();
				url = interactadpter.getList().get(i).getUrl();
				Intent intent = new Intent(ImproveActivity.this,ImprovActivty.class);
				intent.putExtra("care_id",care_id);
				intent.putExtra("dw","imp");
				intent.putExtra("url",url);
				// requestCodeAgreeAdd is 0, the code that onActivityResult matches.
				startActivityForResult(intent,requestCodeAgreeAdd);
			}
		});
	}

	private void initPullRefreshView() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setUpdateTimeTag("ImproveActivity");
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown = true;
				// Resetting to 1 makes this request fetch page 1. The accepted reply then sets the
				// index to 2, so the next pull-up asks for page 2.
				listView.setPageIndex(1);
				HttpRequestUtils.Interactive(cate_id,listView.getPageIndex()+"",getHandler());
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown = false;
				// Requests the index that onResponse left after the last accepted reply, e.g. 3
				// after pages 1 and 2 have loaded.
				HttpRequestUtils.Interactive(cate_id,listView.getPageIndex()+"",getHandler());
			}
		});
	}
	int requestCodeAgreeAdd=0;

	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		hideProgressDialog();
		String json = (String) msg.obj;
		// Interactive is the only reply code handled here, so other codes are ignored apart from hiding the
		// dialog.
		if (msg.what == Server.CMD.Interactive){
			// The refresh header is closed for every Interactive reply, including one that fails
			// to parse.
			hideRefreshDelayedListView(listView);
			InteractionResponseBean interactisbean = JsonUtil.objectFromJson(json,InteractionResponseBean.class);
			if (interactisbean == null) {
				showToastMessage("网络异常");
			} else {


				// Pull-down replaces the rows with the reply's list and advances the page. Pull-up
				// appends only a non-empty list and then advances the page. An empty list marks no
				// more data and leaves the index as it is, and a null list changes nothing.
				if (isPullDown) {
					listView.setPageIndex(listView.getPageIndex()+1);
					interactbeans = interactisbean.getList();
					interactadpter.setList(interactbeans);
					interactadpter.notifyDataSetChanged();
				} else {
					if (interactisbean.getList() != null) {
						if (interactisbean.getList().size() > 0) {
							listView.setPageIndex(listView.getPageIndex()+1);
							interactadpter.getList().addAll(interactisbean.getList());
							interactadpter.notifyDataSetChanged();
						} else {
							listView.getLoadingLayoutProxy().setNoMoreData(true);
						}
					}
				}
				interactadpter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and non-null data are checked; the result code is not.
		if (data != null && requestCode==requestCodeAgreeAdd) {
			InteractionBean interactbean = interactadpter.getList().get(listViewCurrentClcikPosition);
			String agreeCount = data.getStringExtra("agreeCount");
			String commentCount = data.getStringExtra("commentCount");
			// A count of "0" is skipped, so the row keeps its earlier value; any other string is
			// parsed, e.g. "5" sets zan to 5.
			if (!"0".equals(agreeCount))
				interactbean.setZan(Integer.parseInt(agreeCount));
			if(!"0".equals(commentCount))
				interactbean.setRnum(Integer.parseInt(commentCount));
			interactadpter.notifyDataSetChanged();
		}
	}



	@Override
	public void activtyForResult(Intent intent, int position) {
		// Lets the adapter start the detail screen itself while still recording which row
		// onActivityResult should update.
		listViewCurrentClcikPosition = position;
		startActivityForResult(intent,requestCodeAgreeAdd);
	}
}
