/*
 * Shows a paged pull-to-refresh list of interaction items and opens a detail screen when one is
 * tapped. onCreateView builds the list and adapter, wires the refresh callbacks and loads page 1.
 * Every page request comes back in onResponse, which replaces the list after a pull-down or
 * appends to it otherwise. The isPullDown flag and the list view's page index are the state shared
 * between these paths. listViewCurrentClcikPosition records which item opened a detail screen, so
 * that onActivityResult can write the returned agree and comment counts into that same item.
 */
package cyratia.com.jindouyun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.ImprovActivty;
import cyratia.com.jindouyun.activity.InteractionActivty;
import cyratia.com.jindouyun.adapter.InteractionWithViewPagerAdapter;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.InteractionBean;
import cyratia.com.jindouyun.response.InteractionResponseBean;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.ViewUtils;

public class InteractionFragment extends BaseFragment implements InteractionWithViewPagerAdapter.ActivityController {
    boolean isPullDown;
    View rootView;
    /**
     * Category sent with every page request; nothing in this class changes it.
     */
    String cate_id = "1";
    PullToRefreshListView zuixin_listview;
    private InteractionWithViewPagerAdapter interactionAdapter;
    private List<InteractionBean> interactbeans;

    String mark;
    private static final boolean isAutoPlay = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root is detached from its old parent before it is returned, as a view can have
        // only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.interact_list_layout, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // listview must run first, because initPullRefreshView and loadFirstPage both use the list
        // view it finds and the adapter it sets.
        listview();
        initPullRefreshView();
        loadFirstPage();
        return rootView;
    }


    private void loadFirstPage() {
        showProgressDialog("加载中");
        // The adapter listview() made is empty, so paging starts over, also on a reused root view.
        zuixin_listview.setPageIndex(1);
        zuixin_listview.getLoadingLayoutProxy().setNoMoreData(false);
        // If no pull-down came before, isPullDown is false, and the first reply takes the append
        // branch, moving a non-empty page's index from 1 to 2. After a pull-down it takes the
        // replace branch, which also sets 2.
        HttpRequestUtils.Interactive(cate_id, zuixin_listview.getPageIndex() + "", getHandler());
    }

    private void initPullRefreshView() {
        zuixin_listview.setMode(PullToRefreshBase.Mode.BOTH);
        zuixin_listview.getLoadingLayoutProxy().setUpdateTimeTag("InteractionFragment");
        zuixin_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With isPullDown true, the response handler replaces the whole list instead of
                // appending. Page 1 is asked for without touching the index, which a failed reload
                // keeps.
                isPullDown = true;
                HttpRequestUtils.Interactive(cate_id, "1", getHandler());

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With isPullDown false, the response handler appends the page to the existing list.
                isPullDown = false;
                HttpRequestUtils.Interactive(cate_id, zuixin_listview.getPageIndex() + "", getHandler());
            }
        });
    }

    /**
     * Height of a 16:9 view spanning the screen width.
     */
    private int getViewHeight() {
        int sceenWidth = ViewUtils.getInstance().getSceenWidth();
        // Division happens before multiplication; for example, a width of 1080 gives 1080 / 16 =
        // 67, times 9 = 603, rather than 607.
        return sceenWidth / 16 * 9;
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // The progress dialog is hidden for every reply, whatever its command.
        hideProgressDialog();
        String json = (String) msg.obj;
        if (msg.what == Server.CMD.Interactive) {
            hideRefreshDelayedListView(zuixin_listview);
            InteractionResponseBean interactionResponseBean = JsonUtil.objectFromJson(json, InteractionResponseBean.class);
            if (interactionResponseBean == null) {
                showToastMessage("网络异常");
            } else {
                interactbeans = interactionResponseBean.getList();
                // An empty or null pull-down reply leaves both the list and the page index as they
                // were.
                if (isPullDown) {
                    if (interactbeans != null && interactbeans.size() > 0) {
                        zuixin_listview.setPageIndex(2);
                        interactionAdapter.setList(interactbeans);
                        interactionAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null page list changes nothing. An empty page marks the end of the data,
                    // so the footer shows no more data.
                    if (interactionResponseBean.getList() != null) {
                        if (interactionResponseBean.getList().size() > 0) {
                            // The index always points at the next page to ask for; for example,
                            // after pages 1 and 2 have loaded it holds 3.
                            zuixin_listview.setPageIndex(zuixin_listview.getPageIndex() + 1);
                            interactionAdapter.getList().addAll(interactionResponseBean.getList());
                        } else {
                            zuixin_listview.getLoadingLayoutProxy().setNoMoreData(true);
                        }
                        interactionAdapter.notifyDataSetChanged();
                    }
                }
                // Sent after every parsed page, whichever branch ran.
                HttpRequestUtils.interactOne("1", getHandler());
            }
        }


    }

    private void listview() {
        interactbeans = new ArrayList<>();
        zuixin_listview = (PullToRefreshListView) rootView.findViewById(R.id.interact_list);
        interactionAdapter = new InteractionWithViewPagerAdapter(getContext());
        interactionAdapter.setActivityController(this);
        zuixin_listview.setAdapter(interactionAdapter);


        zuixin_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of the data index, so this subtracts 1; for
                // example, position 3 reads item 2. The result is kept for onActivityResult.
                listViewCurrentClcikPosition = position - 1;
                InteractionBean interactbean = interactionAdapter.getList().get(listViewCurrentClcikPosition);
                String care_id = interactbean.getId();
                String url =interactbean.getUrl();
                mark = interactbean.getTitle();
                // A title of "1" opens ImprovActivty without asking for a result. Other items open
                // InteractionActivty for a result, whose returned counts are applied in
                // onActivityResult.
                if ("1".equals(mark)) {
                    Intent intent = new Intent(getContext(), ImprovActivty.class);
                    intent.putExtra("care_id", care_id);
                    intent.putExtra("fw", "mai");
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), InteractionActivty.class);
                    intent.putExtra("care_id", care_id);
                    intent.putExtra("fw", "mai");
                    intent.putExtra("url", url);
                    startActivityForResult(intent, requestCodeAgreeAdd);
                }
            }

        });
    }

    /**
     * Index into the adapter's list of the item whose detail screen was opened last. It is set
     * both by the item click listener and by activtyForResult.
     */
    int listViewCurrentClcikPosition;
    int requestCodeAgreeAdd = 0;

    /**
     * Only results that carry data and use request code 0 are applied, to the item stored at click
     * time. A returned count of "0" leaves the current value alone; for example, an agreeCount of
     * "12" sets zan to 12.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == requestCodeAgreeAdd) {
            InteractionBean interactbean = interactionAdapter.getList()
                    .get(listViewCurrentClcikPosition);
            String agreeCount = data
                    .getStringExtra("agreeCount");
            String commentCount = data
                    .getStringExtra("commentCount");
            if (!"0".equals(agreeCount)) {
                interactbean.setZan(Integer.parseInt(agreeCount));
            }
            if (!"0".equals(commentCount)) {
                interactbean.setRnum(Integer.parseInt(commentCount));
            }
            interactionAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Adapter-side entry point. The position is stored as given, with no shift of 1, so the
     * adapter must pass the data index itself.
     */
    @Override
    public void activtyForResult(Intent intent, int position) {
        listViewCurrentClcikPosition = position;
        startActivityForResult(intent, requestCodeAgreeAdd);
    }
}
