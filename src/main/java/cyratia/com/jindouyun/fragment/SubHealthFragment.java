/*
 * Shows the result of a sub-health check. A header holds an arc chart of problem counts, the check
 * date and messages, and sits above a list of health troubles. Data arrive through
 * HttpRequestUtils and are handled in onResponse by command code. A history dialog lists past
 * checks, and picking one tells BodyMeasureMentActivity and reloads that check. An advice dialog,
 * opened by the list adapter through showDialog, loads professional advice. historyId is shared
 * state: it is set by each info response or by onHistoryChangedListener, and sent with every
 * advice request.
 */
package cyratia.com.jindouyun.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.BodyMeasureMentActivity;
import cyratia.com.jindouyun.adapter.HealthHistoryDateAdapter;
import cyratia.com.jindouyun.adapter.HealthTroubleListAdapter;
import cyratia.com.jindouyun.adapter.ProfessionalAdviceListAdpater;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.HealthHistoryBean;
import cyratia.com.jindouyun.response.HealthHistoryResponseBean;
import cyratia.com.jindouyun.response.HealthTroubleResponseBean;
import cyratia.com.jindouyun.response.ProfessionalReponseBean;
import cyratia.com.jindouyun.ui.ArcAnimationView;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 *  身体状况测量列表
 */
public class SubHealthFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,HealthTroubleListAdapter.FragmentControler, PullToRefreshBase.OnRefreshListener,BodyMeasureMentActivity.OnHistoryChangeListener {
    View rootView;
    TextView subHealthInfoTextView;//亚健康问题
    TextView lastExaminationDateTextView;//上一次检测的时间
    TextView examinationMsgText;//健康检测信息 //如：亚健康
    TextView historyExaminationTextView;//历史检测
    PullToRefreshScrollView scrollView;

    ListView subHealthListView;

    View headerView;
    AlertDialog.Builder builder;

    ArcAnimationView subHealthArcView;

    HealthTroubleListAdapter adapter;

    AlertDialog alertDialog;

    ImageView historyClose;//检测历史关闭按钮

    HealthHistoryDateAdapter historyDateAdapter;

    ListView historyListView;


    //专业建议窗口
    View adviceListViewFooter;
    ProgressBar dialogProgessBar;

    AlertDialog alertDialogAdvice;
    ListView adviceListView;
    TextView professionalAdavice;//专业建议
    ImageView adviceDialogClose;//关闭按钮
    ProfessionalAdviceListAdpater adviceListAdpater;
    TextView adviceDialogTitle;//专业建议
    String historyId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header and dialog footer are inflated together with the root, so a reused root keeps
        // the same header and footer objects.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup p = (ViewGroup) rootView.getParent();
                p.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_sub_health, null);
            headerView = inflater.inflate(R.layout.fragment_sub_health_header,null);
            adviceListViewFooter = inflater.inflate(R.layout.footer_dialog_professional_advice,null);
        }
        initViews();
        return rootView;
    }
    /**
     * Makes the circle label square, using the larger of the font height and one glyph's width.
     * For example, a height of 40 and a width of 36 give a 40 by 40 view.
     */
    private void measureText(){
        TextView textView = (TextView)rootView.findViewById(R.id.exam_circle_text);
        int height = ViewUtils.getInstance().getFontHeight(textView.getTextSize());
        int width = (int)ViewUtils.getInstance().getFontWidth("检");
        int max = height>width?height:width;
        textView.setWidth(max);
        textView.setHeight(max);
    }
    private void initViews(){

        scrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.refreshView);
        scrollView.getLoadingLayoutProxy().setUpdateTimeTag("SubHealthFragment");
        // A pull-down on the scroll view calls onRefresh, which requests the latest info again.
        scrollView.setOnRefreshListener(this);

        subHealthArcView = (ArcAnimationView)headerView.findViewById(R.id.subHealthArcView);
        subHealthArcView.setWidth(getCircleWith(0.46f));
        subHealthArcView.setHeight(getCircleWith(0.46f));
        subHealthArcView.setHasAnim(true);

        subHealthInfoTextView = (TextView)headerView.findViewById(R.id.subHealthInfoTextView);
        ViewUtils.getInstance().setTextViewLeftDrawableBound(subHealthInfoTextView,R.drawable.examination_msg,15,15);

        lastExaminationDateTextView = (TextView)headerView.findViewById(R.id.lastExaminationDateTextView);
        examinationMsgText = (TextView)headerView.findViewById(R.id.examinationMsgText);
        historyExaminationTextView = (TextView)headerView.findViewById(R.id.historyExaminationTextView);
        historyExaminationTextView.setOnClickListener(this);
        subHealthListView = (ListView)findById(R.id.subHealthListView);
        // Added once only: a reused root keeps its list with the header in it.
        if(subHealthListView.getHeaderViewsCount() == 0)
            subHealthListView.addHeaderView(headerView);
        professionalAdavice = (TextView)adviceListViewFooter.findViewById(R.id.professionalAdviceTextValue);
        // A fresh empty adapter is attached on each view setup. It stays empty until a
        // subHealthInfo response fills it.
        adapter = new HealthTroubleListAdapter(getActivity(),new ArrayList<>());
        adapter.setFragmentControler(this);
        subHealthListView.setAdapter(adapter);
        // Runs after the header is in place, because it looks the label up inside the root view.
        measureText();
        //请求问题数据
        HttpRequestUtils.subHealthInfo(null,getHandler());
    }
    private View findById(int viewId){
        return rootView.findViewById(viewId);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResponse(Message msg) {
        // Every response is a string body, parsed below according to which request produced it.
        String response = (String)msg.obj;
        if(msg.what == Server.CMD.subHealthInfo){
            // Ends the pull-to-refresh spinner 500 ms later. This happens for every info response,
            // including loads that were not started by a pull.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.onRefreshComplete();
                }
            }, 500);
            HealthTroubleResponseBean bean = JsonUtil.objectFromJson(response,HealthTroubleResponseBean.class);
            if(bean != null){
                // Stored here because advice requests send it and onHistoryChangedListener
                // compares against it.
                historyId = bean.getHistoryId();
                adapter.setList(bean.getList());
                adapter.notifyDataSetChanged();
                String lastExaminationTime = bean.getInfo().getDate();
                lastExaminationDateTextView.setText(lastExaminationTime==null?"":lastExaminationTime);
                String msgTextStr = bean.getInfo().getText();
                examinationMsgText.setText(msgTextStr == null?"":msgTextStr);
                String examMsgText = bean.getInfo().getMsg();
                subHealthInfoTextView.setText(examMsgText);
                int tolNum = bean.getInfo().getTotalNum();
                int curNum = bean.getInfo().getJhealthy();
                subHealthArcView.setCurrentHealthProblemNum(curNum);
                // A total of zero is passed as 1 so the arc never gets a zero total. For example,
                // 3 problems out of 10 passes 3 and 10f, while 0 out of 0 passes 0 and 1f.
                subHealthArcView.setTotalHealthProblemCount(tolNum==0?1f:tolNum);
                // Called after both counts are set, so the arc uses the new values.
                subHealthArcView.loadParams();
            }else{
                showToastMessage("系统异常!");
            }
        }else if(msg.what == Server.CMD.subHealthHistory){
            HealthHistoryResponseBean responseBean = JsonUtil.objectFromJson(response,HealthHistoryResponseBean.class);
            if(responseBean == null){
                showToastMessage("系统异常!");
                return;
            }
            List<HealthHistoryBean> list = responseBean.getList();
            // A new adapter is built on every history response and replaces the old one.
            historyDateAdapter = new HealthHistoryDateAdapter(getActivity(),list);
            // historyListView exists only after showDialogWindow has built the dialog, and that
            // method is the only place that sends this request.
            historyListView.setAdapter(historyDateAdapter);
        }else if(msg.what == Server.CMD.professionalAdvice){
            // The progress bar is hidden even when parsing fails. In that case the list stays
            // invisible.
            dialogProgessBar.setVisibility(View.INVISIBLE);
            ProfessionalReponseBean bean =  JsonUtil.objectFromJson(response,ProfessionalReponseBean.class);
            if(bean != null){
                adviceDialogTitle.setText(isEmpty(bean.getName())?"":bean.getName());
                professionalAdavice.setText(isEmpty(bean.getInfo())?"":bean.getInfo());
                adviceListAdpater.setList(bean.getList());
                adviceListAdpater.notifyDataSetChanged();
                adviceListView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * The history dialog is built once, lazily, and reused on later calls.
     */
    private void showDialogWindow(){
        if (alertDialog == null) {
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_health_history, null);
            builder = new AlertDialog.Builder(getActivity());
            alertDialog = builder.create();
            // The dialog is shown before its window content is replaced. This lets AlertDialog
            // install its own content first, so the custom layout is not overwritten.
            alertDialog.show();
            alertDialog.getWindow().setContentView(layout);
            historyListView = (ListView)layout.findViewById(R.id.dateList);
            historyListView.setOnItemClickListener(this);
            historyClose = (ImageView)layout.findViewById(R.id.historyListClose);
            historyClose.setOnClickListener(this);

            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            // The dialog is a square of screen width minus 50dp. For example, 1080 px at density 3
            // gives 1080 - 150 = 930 px on each side.
            int w = (int)(screenWidth - ViewUtils.getInstance().dip2px(50));
            layoutParams.width = w;
            layoutParams.height = w;
            layoutParams.gravity = Gravity.CENTER;//居中显示
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            alertDialog.getWindow().setAttributes(layoutParams);

        }
        alertDialog.show();
        // History is fetched again every time the dialog opens.
        HttpRequestUtils.subHealthHistoryList(getHandler());
    }
    @Override
    public void onClick(View view) {
        // The three checks are independent ifs, each matching one clickable view registered with
        // this listener.
        if(view == historyClose && alertDialog != null){
            alertDialog.dismiss();
        }
        if(view == adviceDialogClose){
            alertDialogAdvice.dismiss();
        }
        if(view == historyExaminationTextView){
            showDialogWindow();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        // The advice list also uses this listener, but only taps on the history list are acted on.
        // That list has no header, so position indexes the adapter's data directly.
        if(adapterView == historyListView) {
            String id = historyDateAdapter.getDataList().get(position).getId();
            BodyMeasureMentActivity activity =  (BodyMeasureMentActivity)getActivity();
            // The host must be a BodyMeasureMentActivity. The activity is told about the chosen
            // check before this fragment reloads its info.
            activity.healthHitoryChanged(id);
            HttpRequestUtils.subHealthInfo(id,getHandler());
            alertDialog.dismiss();
        }
    }
    //显示专业建议的窗口
    private void showAdviceDialogWindow(String id){
        // The advice dialog is built once. Because of that, the shared footer is added to its list
        // only once.
        if(alertDialogAdvice == null){
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_professional_advice, null);
            builder = new AlertDialog.Builder(getActivity());
            alertDialogAdvice = builder.create();
            alertDialogAdvice.show();
            alertDialogAdvice.getWindow().setContentView(layout);
            adviceListView = (ListView)layout.findViewById(R.id.adviceListview);
            dialogProgessBar =(ProgressBar)layout.findViewById(R.id.dialogProcessBar);
            adviceListView.addFooterView(adviceListViewFooter);
            adviceDialogClose = (ImageView)layout.findViewById(R.id.adviceDailogClose);
            adviceDialogClose.setOnClickListener(this);
            adviceDialogTitle = (TextView)layout.findViewById(R.id.dilogTitle);
            adviceListView.setOnItemClickListener(this);
            adviceListAdpater = new ProfessionalAdviceListAdpater(getActivity(),new ArrayList<>());
            adviceListView.setAdapter(adviceListAdpater);

            WindowManager.LayoutParams layoutParams = alertDialogAdvice.getWindow().getAttributes();
            // Width is three quarters of the screen and height is the full screen width. For
            // example, 1080 px gives 810 by 1080.
            layoutParams.width = screenWidth - screenWidth/4;
            layoutParams.height = screenWidth;
            layoutParams.gravity = Gravity.CENTER;//居中显示
            alertDialogAdvice.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            alertDialogAdvice.getWindow().setAttributes(layoutParams);
        }else{
            // On the first call, the branch above has already shown the dialog.
            alertDialogAdvice.show();
        }

        // The list stays hidden and the spinner shows until the professionalAdvice response swaps
        // them.
        adviceListView.setVisibility(View.INVISIBLE);
        dialogProgessBar.setVisibility(View.VISIBLE);
        // The request carries the item id, a fixed "2" and the historyId from the latest info
        // response.
        HttpRequestUtils.healthProfessionalAdvice(id,"2",historyId,handler);
    }
    @Override
    public void showDialog(String id) {
        //显示专业建议
        showAdviceDialogWindow(id);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A null id requests the current check rather than a past one.
        HttpRequestUtils.subHealthInfo(null,getHandler());
    }

    @Override
    public void onHistoryChangedListener(String historyId) {
        //身体状况列表历史记录更改
        System.out.println("onHistoryChangedListener"+(isEmpty(historyId)||historyId.equals(this.historyId)));
        // Empty ids and the id already shown are ignored, which avoids reloading the same check.
        if(isEmpty(historyId))
           return;
        if(historyId.equals(this.historyId))
            return;
        // Stored before the request so a repeat notice with the same id is skipped.
        this.historyId = historyId;
        HttpRequestUtils.subHealthInfo(historyId,getHandler());
    }
}
