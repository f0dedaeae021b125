/*
 * Shows a pull-to-refresh list of interaction items for category "20", paged from page 1. onCreate
 * wires the views, then mesh loads the first page behind a progress dialog. Later pull gestures
 * re-request through HttpRequestUtils.Interactive, and every reply reaches onResponse through the
 * shared handler. The isPullDown flag and the list view's page index are shared between the
 * refresh listener and onResponse, which uses them to choose between replacing and appending.
 * Tapping an item, or a request from the adapter through activtyForResult, opens
 * InteractionActivty for a result, and onActivityResult copies the returned counts into that item.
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

public class NewestActivity extends BaseActivity implements InteractionAdapter.ActivityController {
    private PullToRefreshListView listView;
    InteractionAdapter interactadpter;
    /**
     * Replaced wholesale by a pull-down reply; pull-up replies append through the adapter's own
     * list instead.
     */
    List<InteractionBean> interactbeans=new ArrayList<InteractionBean>();
    ImageView newst;
    String cate_id="20";
    String page_id="1";
    boolean isPullDown;
    String url;
    /**
     * One request code serves both item taps and adapter-started screens, so onActivityResult
     * handles them the same way.
     */
    int requestCodeAgreeAdd=0;
    /**
     * Index into the adapter list of the item whose detail screen is open; onActivityResult
     * updates that element.
     */
    int listViewCurrentClcikPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newest_list_layout);
        initialize();
        initlaize();
        initPullRefreshView();
        mesh(cate_id,page_id);

    }

    private void initPullRefreshView() {
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy().setUpdateTimeTag("NewestActivity");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull-down sets isPullDown to true, so its response replaces the list instead of
                // appending to it.
                isPullDown=true;
                // Resetting to 1 makes this request fetch the first page. onResponse then raises
                // the index to 2, so the next pull-up asks for page 2.
                listView.setPageIndex(1);
                HttpRequestUtils.Interactive(cate_id,"" + listView.getPageIndex(), getHandler());

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullDown=false;
                // Requests the current index, which onResponse advanced after the last non-empty
                // reply. For example, once pages 1 and 2 have loaded, this asks for page 3.
                HttpRequestUtils.Interactive(cate_id,"" + listView.getPageIndex(), getHandler());
            }
        });
    }

    /**
     * Used only for the first load. isPullDown is still false here, so the first page is appended
     * to the empty list and the index moves from 1 to 2.
     */
    private void mesh(String cate_id,String page) {
        showProgressDialog("加载中");
        HttpRequestUtils.Interactive(cate_id,page,getHandler());
    }


    private void initialize() {
        newst=(ImageView)findViewById(R.id.newest_img);
        newst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initlaize() {
        listView=(PullToRefreshListView)findViewById(R.id.newest_list);

        interactadpter=new InteractionAdapter(this);
        interactadpter.setActivityController(this);
        listView.setAdapter(interactadpter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so item positions start at 1
                int i=position-1;

                listViewCurrentClcikPosition=i;
                String care_id=interactadpter.getList().get(i).getId();
                Intent intent=new Intent(NewestActivity.this,InteractionActivty.class);
                intent.putExtra("care_id",care_id);
                intent.putExtra("dw","new");
                url=interactadpter.getList().get(i).getUrl();
                intent.putExtra("url",url);
                startActivityForResult(intent,requestCodeAgreeAdd);

            }
        });

    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // Hidden for every reply, including pull refreshes that never showed the dialog.
        hideProgressDialog();
        String json=(String)msg.obj;
        switch (msg.what)
        {
            // Only Server.CMD.Interactive is handled; any other code is ignored after the dialog is
            // hidden.
            case Server.CMD.Interactive:
                // Called before parsing, so it runs whether or not the reply can be parsed.
                hideRefreshDelayedListView(listView);
                InteractionResponseBean interactisbean=JsonUtil.objectFromJson(json,InteractionResponseBean.class);
                if (interactisbean==null)
                {
                    showToastMessage("网络异常");
                }
                else
                {
                    if (isPullDown)
                    {
                        // A pull-down reply is page 1, so the index becomes 2 and the adapter list
                        // is replaced, even when the new list is empty.
                        listView.setPageIndex(listView.getPageIndex() + 1);
                        interactbeans = interactisbean.getList();
                        interactadpter.setList(interactbeans);
                        interactadpter.notifyDataSetChanged();

                    } else
                    {
                        // On pull-up, a null list changes nothing. An empty list marks the footer
                        // as having no more data and leaves the page index unchanged.
                        if (interactisbean.getList() != null)
                        {
                            if (interactisbean.getList().size() > 0)
                            {
                                listView.setPageIndex(listView.getPageIndex() + 1);
                                // Appends to the adapter's current list in place, so each later
                                // page extends what is shown.
                                interactadpter.getList().addAll(interactisbean.getList());
                                interactadpter.notifyDataSetChanged();
                            }
                            else
                            {
                                listView.getLoadingLayoutProxy().setNoMoreData(true);
                            }
                        }

                    }
                    interactadpter.notifyDataSetChanged();
                }
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result Intent the item keeps its counts. The request-code check keeps results
        // for other codes out.
        if (data != null && requestCode == requestCodeAgreeAdd) {
            InteractionBean interactbean=interactadpter.getList().get(listViewCurrentClcikPosition);
            String agreeCount = data.getStringExtra("agreeCount");
            String commentCount = data.getStringExtra("commentCount");
            // A count of "0" leaves the stored value as it is. Any other string is parsed as an
            // int and replaces it.
            if (!"0".equals(agreeCount)) {

                interactbean.setZan(Integer.parseInt(agreeCount));
            }
            if (!"0".equals(commentCount)) {


                interactbean.setRnum(Integer.parseInt(commentCount));
            }
            interactadpter.notifyDataSetChanged();
        }
    }

    @Override
    public void activtyForResult(Intent intent, int position) {
        // Stores the adapter position so that onActivityResult updates the right item.
        listViewCurrentClcikPosition=position;
        startActivityForResult(intent, requestCodeAgreeAdd);
    }
}
