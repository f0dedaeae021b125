/*
 * Shows a web page from the "url" extra above a comment list for the item given as "care_id", with
 * a box for posting comments. Comment loading uses one request with an id cursor. Pulling from the
 * end asks for comments older than the last one shown, and posting a comment then asks for
 * comments newer than the first one. The shared field listCommentType records which of the two was
 * sent last, and onResponse uses it to append older comments or put newer ones in front. Touching
 * the scroll view hides the keyboard, and a rightward swipe goes back.
 */
package cyratia.com.jindouyun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.adapter.ImproveCommentListAdpter;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.Hotbean;
import cyratia.com.jindouyun.response.Hotisbean;
import cyratia.com.jindouyun.response.ResponseBean;
import cyratia.com.jindouyun.ui.ListViewAutoHeight;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * 精选互动页面
 */
public class ImprovActivty extends BaseActivity implements BaseActivity.OnMoveGestureListener, PullToRefreshBase.OnRefreshListener,
		PullToRefreshScrollView.OnTounchToHideKeyBoard {
	ListViewAutoHeight commentListView;
	WebView webView;
	ImageView fanhui;
	TextView zancs;
	TextView submit;
	EditText editText;
	String fhbiaoji;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	ImproveCommentListAdpter newCommentAdapter;
	InputMethodManager imm;
	String care_id;
	PullToRefreshScrollView refreshView;
	String url;
	// 评论列表请求的type 2 默认加载最近的，1:刷新加载更新的。
	String listCommentType = "2";
	List<Hotbean> listComments = new ArrayList<Hotbean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.improve_webviwe);
		Intent intent = getIntent();
		care_id = intent.getStringExtra("care_id");
		fhbiaoji = intent.getStringExtra("fw");
		url = intent.getStringExtra("url");
		init();
		discuss();
		// The first load sends an empty cursor because no comment is shown yet, and its reply is
		// appended to the empty list.
		newest(care_id, "", listCommentType);
		super.setMoveGestureListener(this);
		super.setKeyBoardHideListener(false) ;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev) ;
	}

	// 初始化
	private void init() {
		refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshView);
		// Only pulling from the end is enabled. Newer comments are fetched after posting, not by
		// pulling down.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnTounchToHideKeyBoard(this);
		fanhui = (ImageView) findViewById(R.id.improve_img);
		zancs = (TextView) findViewById(R.id.praise_text);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same WebView and returning true keeps navigation inside
				// the page area instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		commentListView = (ListViewAutoHeight) findViewById(R.id.zuixing_list);
		newCommentAdapter = new ImproveCommentListAdpter(this, listComments, care_id, getHandler());
		commentListView.setAdapter(newCommentAdapter);
	}

	/**
	 * The second argument goes out as the page, but callers pass an id cursor: the first or last
	 * comment id shown, or an empty string.
	 */
	private void newest(String cate_id, String page, String type) {
		HttpRequestUtils.improveCommentList(cate_id, page, type, getHandler());
	}

	@Override
	public void onResponse(Message msg) {
		hideProgressDialog();
		String json = (String) msg.obj;
		switch (msg.what) {
		// 加载评论列表
		case Server.CMD.improveCommentList:
			hideRefreshDelayed(refreshView);
			Hotisbean hotisbean = JsonUtil.objectFromJson(json, Hotisbean.class);
			if (hotisbean != null && hotisbean.getList() != null) {
				List<Hotbean> lists = hotisbean.getList();
				if (listCommentType.equals("1")) {
					// Newer comments go in front of the existing ones. With [c5, c4] shown and
					// [c6] returned, the list becomes [c6, c5, c4].
					lists.addAll(newCommentAdapter.getList());
					newCommentAdapter.setList(lists);
					newCommentAdapter.notifyDataSetChanged();
				} else {
					// An empty older page means the end was reached, so the footer shows no more
					// data.
					if (lists.size() == 0) {
						refreshView.getLoadingLayoutProxy().setNoMoreData(true);
					} else {
						newCommentAdapter.getList().addAll(lists);
						newCommentAdapter.notifyDataSetChanged();
						commentListView.setPageIndex(commentListView.getPageIndex()+1);
					}
				}
			}
			break;
		// 添加一条评论
		case Server.CMD.improveAddComment:
			hideProgressDialog();
			hideSoftKeyBoard();
			ResponseBean responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
			// Only a status of 1 clears the box and fetches new comments. Any other reply leaves
			// the typed text in place.
			if (responseBean != null && responseBean.getStatus() == 1) {
				showToastMessage("评论成功");
				editText.setText("");
				getLastComment();
			}
			break;
		}
	}

	/**
	 * 获取最新评论
	 */
	private void getLastComment() {
		String id = "";
		// With no comments shown, the cursor stays empty.
		if (newCommentAdapter.getList() != null && newCommentAdapter.getList().size() > 0) {
			Hotbean bean = newCommentAdapter.getList().get(0);
			if (bean != null) {
				id = bean.getId();
			}
		}
		// This must be set before the request so that the reply is put in front rather than
		// appended.
		listCommentType = "1";
		newest(care_id, id, listCommentType);
	}

	// 评论
	private void discuss() {
		submit = (TextView) findViewById(R.id.button4);// 提交评论
		editText = (EditText) findViewById(R.id.information_edtext);
		ViewUtils.getInstance().setTextViewLeftDrawableBound(editText, R.mipmap.pinglun, 20, 20);
		submit.setOnClickListener(new View.OnClickListener() {// 提交评论
			@Override
			public void onClick(View v) {
				String comment = editText.getText().toString();
				// Blank input sends nothing and shows no progress dialog.
				if (!isEmpty(comment)) {
					showProgressDialog("正在发送");
					HttpRequestUtils.improveAddComment(care_id, editText.getText().toString(), getHandler());
				}
			}
		});
	}

	/**
	 * 侧滑返回
	 */
	@Override
	public void onUpGesture(int direct) {
		// Only RIGHT_GETSTURE goes back. Other directions are ignored.
		if (direct == RIGHT_GETSTURE) {
			onBackPressed();
		}
	}

	/**
	 * 上拉加载更多
	 * @param refreshView
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		System.out.println("onRefresh");
		String id = "";
		if (newCommentAdapter.getList() != null && newCommentAdapter.getList().size() > 0) {
			// The last item is the oldest one shown, so its id asks for the next older page.
			Hotbean bean = newCommentAdapter.getList().get(newCommentAdapter.getList().size() - 1);
			if (bean != null) {
				id = bean.getId();
			}
		}
		listCommentType = "2";
		newest(care_id, id, listCommentType);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onActionDown() {
		// Called when the scroll view is touched, so scrolling the page dismisses the keyboard.
		hideSoftKeyBoard() ;
	}
}
