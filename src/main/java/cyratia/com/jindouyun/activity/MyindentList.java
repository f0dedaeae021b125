/*
 * Shows a paged list fetched with HttpRequestUtils.myindelt in a pull-to-refresh list. Page 1 is
 * requested in onCreate and in onStart, and again on pull-down; pull-up requests nextPage. The
 * shared flag isPullUp is set just before each request and read when the reply reaches onResponse.
 * A reload reply builds a new MylistAdaoter, while a pull-up reply appends to the existing one.
 * Paging advances only when the reply's status is 1.
 */
package cyratia.com.jindouyun.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.adapter.MylistAdaoter;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.Myindent_list;
import cyratia.com.jindouyun.response.Myindentbean;
import cyratia.com.jindouyun.utils.JsonUtil;

public class MyindentList extends BaseActivity {

    private PullToRefreshListView Mylist;
    MylistAdaoter mylistAdaoter;
    ImageView fanhui;
    private int firstPage = 1;
    private List<Myindent_list> list;
    /**
     * Page used by pull-up: the page after the last one shown (a status-1 reload of page 1 makes
     * it 2, a status-1 pull-up advances it).
     */
    private int nextPage=1;
    /**
     * Tells onResponse whether the reply belongs to a pull-up (append) or to a page 1 reload
     * (replace the adapter).
     */
    boolean isPullUp;
    /**
     * Status of the last parsed reply; only the value 1 moves nextPage forward.
     */
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myindent_layout_list);
        HttpRequestUtils.myindelt(firstPage+"",getHandler());
        showProgressDialog("正在向服务器请求");
        Mylist= (PullToRefreshListView) findViewById(R.id.dingdina_list);
        // BOTH turns on pull-down and pull-up, which map to the two callbacks below.
        Mylist.setMode(PullToRefreshBase.Mode.BOTH);
        Mylist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullUp = false;
                HttpRequestUtils.myindelt(firstPage+"", getHandler());
                // Reset here; a status-1 reply to this reload then sets nextPage to 2.
                nextPage = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullUp = true;
                HttpRequestUtils.myindelt(nextPage+"",getHandler());
            }
        });

        fanhui= (ImageView) findViewById(R.id.improve_img);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             onBackPressed();
            }
        });
    }

    @Override
    public void onResponse(Message msg) {
        String json= (String) msg.obj;
        System.out.println(json);

        hideProgressDialog();
        Myindentbean myindentbean= JsonUtil.objectFromJson(json,Myindentbean.class);

        if (myindentbean==null){
            // Called in both branches so the refresh state ends whether or not the reply could be
            // parsed.
            hideRefreshDelayedListView(Mylist);
            showToastMessage("网络异常");
        }else {
            list=myindentbean.getList();
            hideRefreshDelayedListView(Mylist);
            if (isPullUp){
                mylistAdaoter.addlist(list);
                mylistAdaoter.notifyDataSetChanged();
            }else    if (!isPullUp){

                // A new adapter replaces the old list entirely, so a reload drops any pages
                // appended before.
                mylistAdaoter=new MylistAdaoter(this,list);
                Mylist.setAdapter(mylistAdaoter);

            }

            status=myindentbean.getStatus();
            if (status==1){
                // Example: a reload with status 1 gives nextPage 2, a pull-up of page 2 with
                // status 1 gives 3. Any other status leaves nextPage as it was, so the next
                // pull-up asks for the same page again.
                nextPage = isPullUp ? nextPage + 1 : 2;
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to this screen, so the list is rebuilt from page 1.
        isPullUp = false;
        HttpRequestUtils.myindelt(firstPage+"", getHandler());
    }
}
