/*
 * Shows one item, chosen by the care_id extra, as a web page with its like count, hot comments and
 * newest comments, and lets the user post a comment or toggle a like. Each request goes through
 * HttpRequestUtils with the handler from getHandler. Each reply returns to onResponse, which
 * branches on msg.what. The shared listCommentType field is set just before every newest request
 * and tells that reply whether to prepend rows after a posted comment or append them on pull-up.
 * The like button is only wired once a History reply with status 1 arrives, and onBackPressed
 * hands the shown like and comment counts back as result extras.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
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
import cyratia.com.jindouyun.adapter.HotBaseadpter;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.Historybean;
import cyratia.com.jindouyun.response.Historybean_info;
import cyratia.com.jindouyun.response.Hotbean;
import cyratia.com.jindouyun.response.Hotisbean;
import cyratia.com.jindouyun.response.ResponseBean;
import cyratia.com.jindouyun.response.Yonghu_info;
import cyratia.com.jindouyun.ui.ListViewAutoHeight;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.ViewUtils;

public class InteractionActivty extends BaseActivity implements BaseActivity.OnMoveGestureListener, PullToRefreshBase.OnRefreshListener, PullToRefreshScrollView.OnTounchToHideKeyBoard {
    ListViewAutoHeight listView;
    TextView zan_text, pl_text;
    ImageView zan, fanhui, comment_iam;
    WebView webView;
    TextView zancs;
    Historybean_info historybean_info;
    Yonghu_info yonghu_info;
    String care_id, url;
    ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    List<Hotbean> listhot = new ArrayList<>();
    List<Hotbean> listComments = new ArrayList<>();
    HotBaseadpter hotBaseadpter;
    String mark;
    boolean hasZan;
    String fhbiaoji, biaoji;
    String biao = "1";
    TextView submit;
    EditText editText;
    int statu;
    ListViewAutoHeight commentListView;
    HotBaseadpter newCommentAdapter;
    PullToRefreshScrollView refreshView;
    int likeCount;
    InputMethodManager imm;
    boolean showInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imm is read later by showInput to check that the input method is active before it opens
        // the keyboard.
        imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        setContentView(R.layout.information_layout);
        Intent intent = getIntent();
        care_id = intent.getStringExtra("care_id");
        System.out.println("care_id" + care_id);
        fhbiaoji = intent.getStringExtra("fw");
        url = intent.getStringExtra("url");
        // When true, the keyboard is opened once, 500 ms after the first History reply.
        showInput = intent.getBooleanExtra("showInput", false);
        init();
        // discuss() assigns editText, which both the comment_iam listener from init() and the
        // delayed showInput task use; it runs here, before any click can reach that listener.
        History(care_id);
        tertiary();
        discuss();
        // listCommentType starts as "2", so the first batch goes through the append path in case
        // Server.CMD.newest.
        newest(care_id, "", listCommentType);
        super.setMoveGestureListener(this);
        super.setKeyBoardHideListener(false);
    }

    private void init() {
        refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshView);
        refreshView.setOnTounchToHideKeyBoard(this);
        // Only pulling up from the bottom triggers onRefresh, which loads older comments.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshView.setOnRefreshListener(this);
        comment_iam = (ImageView) findViewById(R.id.comment_iam);
        comment_iam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is made focusable and focused first, because showSoftInput acts on the
                // view that holds focus.
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        });
        zan_text = (TextView) findViewById(R.id.praise_text);
        pl_text = (TextView) findViewById(R.id.comment_text);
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
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Loading the link in this same WebView and returning true keeps navigation inside the
        // screen instead of handing the URL to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        listView = (ListViewAutoHeight) findViewById(R.id.renmen_list);
        // Hot comments from tags and newest comments use two separate HotBaseadpter instances,
        // each over its own list.
        hotBaseadpter = new HotBaseadpter(this, listhot, care_id, getHandler());
        listView.setAdapter(hotBaseadpter);

        commentListView = (ListViewAutoHeight) findViewById(R.id.zuixing_list);
        newCommentAdapter = new HotBaseadpter(this, listComments, care_id, getHandler());
        commentListView.setAdapter(newCommentAdapter);
    }

    private void tertiary() {
        HttpRequestUtils.tags(care_id, getHandler());
    }

    /**
     * Read by the newest reply to choose its path: "1" prepends the reply, "2" appends it.
     */
    String listCommentType = "2";

    /**
     * Each call sends two requests: Yonghu for care_id, and newest with the given id, cursor and
     * type. The newest reply is routed by listCommentType as it stands when that reply arrives.
     */
    private void newest(String cate_id, String page, String type) {
        HttpRequestUtils.Yonghu(care_id, getHandler());
        HttpRequestUtils.newest(cate_id, page, type, getHandler());

    }

    private void History(String new_id) {
        HttpRequestUtils.History(new_id, getHandler());
    }

    @Override
    public void onResponse(Message msg) {
        // The progress dialog is hidden for every reply, whatever its code.
        hideProgressDialog();
        String json = (String) msg.obj;
        switch (msg.what) {
            case Server.CMD.History:
                // Runs on each History reply, but showInput clears its own flag, so the keyboard
                // opens at most once.
                showInput();
                Historybean historybean = JsonUtil.objectFromJson(json, Historybean.class);
                if (historybean == null) {
                    showToastMessage("网络异常");
                } else {
                    statu = historybean.getStatus();
                    if (statu == 1) {
                        historybean_info = historybean.getInfo();
                        zan_text.setText(historybean_info.getZan().toString());
                        pl_text.setText(historybean_info.getRnum().toString());
                        mark = historybean_info.getIsZan();
                        // An empty like count counts as 0, so "12" gives likeCount 12 and "" gives
                        // 0; the toggle in praise() counts from this value.
                        likeCount = Integer.parseInt(isEmpty(historybean_info.getZan()) ? "0" : historybean_info.getZan());
                        // Sets the like icon and click listener from the isZan flag, where "1"
                        // means already liked.
                        praise();
                    }
                }
                break;
            case Server.CMD.tags:
                Hotisbean hotisbean = JsonUtil.objectFromJson(json, Hotisbean.class);
                if (hotisbean != null) {
                    if (hotisbean != null && hotisbean.getList() != null) {
                        hotBaseadpter.setList(hotisbean.getList());
                        hotBaseadpter.notifyDataSetChanged();
                    }
                }
                break;
            case Server.CMD.newest:
                hideRefreshDelayed(refreshView);
                Hotisbean newestBean = JsonUtil.objectFromJson(json, Hotisbean.class);
                if (newestBean != null) {
                    if (newestBean != null && newestBean.getList() != null) {
                        List<Hotbean> newComments = newestBean.getList();
                        // Type "1" puts the reply before the current rows without changing the
                        // page index, e.g. reply [c6] over [c5, c4] gives [c6, c5, c4]. Otherwise
                        // an empty reply marks no more data, and a non-empty one is appended and
                        // advances the list's page index.
                        if (listCommentType.equals("1")) {
                            newComments.addAll(newCommentAdapter.getList());
                            newCommentAdapter.setList(newComments);
                            newCommentAdapter.notifyDataSetChanged();
                        } else {
                            if (newComments.size() == 0) {
                                refreshView.getLoadingLayoutProxy().setNoMoreData(true);
                            } else {
                                newCommentAdapter.getList().addAll(newComments);
                                newCommentAdapter.notifyDataSetChanged();
                                commentListView.setPageIndex(commentListView.getPageIndex() + 1);
                            }
                        }
                    }
                }
                break;
            case Server.CMD.discuss:
                hideProgressDialog();
                hideSoftKeyBoard();
                ResponseBean responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
                // On success the shown comment count goes up by one, e.g. "7" becomes "8", and
                // getLastComment fetches the comments newer than the top row.
                if (responseBean != null && responseBean.getStatus() == 1) {
                    showToastMessage("评论成功");
                    editText.setText("");
                    String commentCount = pl_text.getText().toString();
                    int commentNum = Integer.parseInt(commentCount);
                    pl_text.setText("" + (commentNum + 1));
                    getLastComment();
                }
                break;
        }
    }

    /**
     * Uses the id of the first row as the cursor and type "1", so onResponse prepends the reply;
     * with no rows the cursor is an empty string.
     */
    private void getLastComment() {
        String pageId = "";
        if (newCommentAdapter.getList() != null && newCommentAdapter.getList().size() > 0) {
            Hotbean bean = newCommentAdapter.getList().get(0);
            if (bean != null) {
                pageId = bean.getId();
            }
        }
        listCommentType = "1";
        newest(care_id, pageId + "", listCommentType);
    }

    private void discuss() {
        submit = (TextView) findViewById(R.id.button4);
        editText = (EditText) findViewById(R.id.information_edtext);
        ViewUtils.getInstance().setTextViewLeftDrawableBound(editText, R.mipmap.pinglun, 20, 20);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text sends nothing; the progress dialog shown here is hidden when the
                // discuss reply arrives.
                if (!isEmpty(editText.getText().toString())) {
                    showProgressDialog("正在发送");
                    HttpRequestUtils.discuss(care_id, editText.getText().toString(), getHandler());
                }
            }
        });

    }

    /**
     * Like state is kept locally. Each click flips hasZan and the icon at once and moves likeCount
     * by one, e.g. 12 and not liked becomes 13 and liked, and then sends the zan request.
     */
    private void praise() {
        zan = (ImageView) findViewById(R.id.praise_ima);
        hasZan = "1".equals(mark);
        if (hasZan) {
            zan.setImageResource(R.mipmap.zan_go);
        } else {
            zan.setImageResource(R.mipmap.zan);
        }
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasZan) {
                    zan.setImageResource(R.mipmap.zan);
                    likeCount = likeCount - 1;
                } else {
                    zan.setImageResource(R.mipmap.zan_go);
                    likeCount = likeCount + 1;
                }
                // zancs and zan_text both refer to R.id.praise_text, so this replaces the server
                // count shown by case Server.CMD.History.
                zancs.setText("" + likeCount);
                hasZan = !hasZan;
                // The same zan request is sent for both liking and unliking.
                HttpRequestUtils.zan(care_id, getHandler());
            }
        });

    }

    @Override
    public void onUpGesture(int direct) {
        // A gesture direction of RIGHT_GETSTURE acts as back.
        if (direct == RIGHT_GETSTURE) {
            onBackPressed();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The last row's id is the cursor for the next batch. Type "2" makes case Server.CMD.newest append the
        // reply.
        String pageId = "";
        if (newCommentAdapter.getList() != null && newCommentAdapter.getList().size() > 0) {
            Hotbean bean = newCommentAdapter.getList().get(newCommentAdapter.getList().size() - 1);
            if (bean != null) {
                pageId = bean.getId();
            }
        }
        listCommentType = "2";
        newest(care_id, pageId + "", listCommentType);
    }

    /**
     * 0 is the same value as Activity.RESULT_CANCELED.
     */
    int resultCodeAgreeAdd=0;
    @Override
    public void onBackPressed() {
        // Counts are read back from the TextViews, so local like toggles and posted comments are
        // included, e.g. a shown "13" returns agreeCount "13".
        String commentCount = pl_text.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("agreeCount", zancs.getText().toString());
        intent.putExtra("commentCount", commentCount);
        setResult(resultCodeAgreeAdd, intent);
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Posts the task through the activity handler after 500 ms and clears showInput inside it, so
     * later History replies do not reopen the keyboard.
     */
    private void showInput() {
        if (showInput && imm.isActive()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInput = false;
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                }
            }, 500);
        }
    }

    /**
     * Callback registered on refreshView in init(); it hides the soft keyboard.
     */
    @Override
    public void onActionDown() {
        hideSoftKeyBoard();
    }
}
