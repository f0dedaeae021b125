/*
 * Shows a pull-to-refresh list of interaction items of category 22, loaded page by page through
 * HttpRequestUtils.Interactive, with replies parsed in onResponse. Pulling down reloads from page
 * 1 and replaces the list; pulling up requests the next page and appends it. Tapping an item, or
 * an adapter action through activtyForResult, opens a screen for a result. The like and comment
 * counts that screen returns are written back to the item at the stored position.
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

public class DailyRemindActivity extends BaseActivity implements InteractionAdapter
        .ActivityController {
    ImageView improve;
    private PullToRefreshListView listView;
    InteractionAdapter interactadpter;
    List<InteractionBean> interactbeans = new ArrayList<InteractionBean>();
    int pageIndex = 1;
    boolean isPullDown;// 是否是下拉刷新
    String cate_id = "22";
    String page_id = "1";
    /**
     * Shared by the item click and activtyForResult, so onActivityResult handles both returns the
     * same way.
     */
    int requestCodeAgreeAdd = 0;
    /**
     * Index into the adapter list, with the header already subtracted, of the item whose counts
     * onActivityResult updates.
     */
    int listViewCurrentClcikPosition;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_list_layout);
        initialize();
        initlaize();
        initPullRefreshView();
        // Runs last because the reply handling reads listView and interactadpter, which must
        // already be set up.
        mesh(cate_id, page_id);
    }

    private void initialize() {
        improve = (ImageView) findViewById(R.id.improve_img);
        improve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void mesh(String cate_id, String page) {
        // The dialog is hidden in onResponse when any message arrives.
        showProgressDialog("加载中");
        HttpRequestUtils.Interactive(cate_id, page, getHandler());

    }

    private void initlaize() {
        listView = (PullToRefreshListView) findViewById(R.id.improve_list);
        interactadpter = new InteractionAdapter(this);
        interactadpter.setActivityController(this);
        listView.setAdapter(interactadpter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有下拉头部，位置需减一
                position = position - 1;
                // Example: the first data row arrives as position 1 and is stored as index 0.
                listViewCurrentClcikPosition = position;
                String care_id = interactadpter.getList()
                        .get(position)
                        .getId();
                url = interactadpter.getList()
                        .get(position)
                        .getUrl();
                Intent intent = new Intent(DailyRemindActivity.this, DailyRemindDetailActivity
                        .class);
                intent.putExtra("care_id", care_id);
                intent.putExtra("dw", "imp");
                intent.putExtra("url", url);
                startActivityForResult(intent, requestCodeAgreeAdd);
            }
        });
    }

    private void initPullRefreshView() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy()
                .setUpdateTimeTag("DailyRemindActivity");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                isPullDown = true;
                // Resets paging so the request asks for page 1; a successful reply then advances
                // the index to 2.
                listView.setPageIndex(1);
                HttpRequestUtils.Interactive(cate_id, "" + listView.getPageIndex(), getHandler());

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上滑刷新
                isPullDown = false;
                // Sends the index stored after the last successful page, which is the next page to
                // load.
                HttpRequestUtils.Interactive(cate_id, "" + listView.getPageIndex(), getHandler());

            }
        });
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        hideProgressDialog();
        String json = (String) msg.obj;
        // Only replies with what == Server.CMD.Interactive are read. Any other message still hides the progress
        // dialog.
        if (msg.what == Server.CMD.Interactive) {
            // The refresh header or footer is completed 500 ms later through the Handler.
            hideRefreshDelayedListView(listView);
            InteractionResponseBean interactisbean = JsonUtil.objectFromJson(json,
                    InteractionResponseBean.class);
            if (interactisbean == null) {
                showToastMessage("网络异常");
            } else {

                // A pull-down reply replaces the adapter list. The first load from onCreate leaves
                // isPullDown false, so it goes through the append branch.
                if (isPullDown) {
                    listView.setPageIndex(listView.getPageIndex() + 1);
                    interactbeans = interactisbean.getList();
                    interactadpter.setList(interactbeans);
                    interactadpter.notifyDataSetChanged();

                } else {
                    if (interactisbean.getList() != null) {
                        if (interactisbean.getList()
                                .size() > 0) {
                            listView.setPageIndex(listView.getPageIndex() + 1);
                            interactadpter.getList()
                                    .addAll(interactisbean.getList());
                            interactadpter.notifyDataSetChanged();
                        } else {
                            // An empty page marks the end of the data; a null list changes
                            // nothing.
                            listView.getLoadingLayoutProxy()
                                    .setNoMoreData(true);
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
        // A return without data, such as pressing back with no result set, is ignored.
        if (data != null && requestCode == requestCodeAgreeAdd) {
            InteractionBean interactbean = interactadpter.getList()
                    .get(listViewCurrentClcikPosition);
            String agreeCount = data.getStringExtra("agreeCount");
            String commentCount = data.getStringExtra("commentCount");
            // A "0" value keeps the count the item already shows; any other value is parsed as an
            // integer and replaces it.
            if (!"0".equals(agreeCount)) {
                interactbean.setZan(Integer.parseInt(agreeCount));
            }
            if (!"0".equals(commentCount)) {
                interactbean.setRnum(Integer.parseInt(commentCount));
            }
            interactadpter.notifyDataSetChanged();
        }

    }

    //-----------------InteractionAdatper.activyForResult
    @Override
    public void activtyForResult(Intent intent, int position) {
        // Stored so that onActivityResult updates the item the adapter acted on.
        listViewCurrentClcikPosition = position;
        startActivityForResult(intent, requestCodeAgreeAdd);
    }
}
