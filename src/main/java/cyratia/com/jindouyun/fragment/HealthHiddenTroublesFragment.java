/*
 * Shows the health problems found in one examination record. The screen is a pull-to-refresh page:
 * a list header holds the last exam date, the messages and an arc gauge, and the problem rows sit
 * below it. Requests go out through HttpRequestUtils with the fragment's handler, and replies
 * arrive in onResponse, which branches on msg.what. One branch fills the main list, one fills the
 * history-date dialog and one fills the advice dialog. The historyId field is shared between these
 * paths and is sent with advice requests. Both dialogs are built on first use and then reused, so
 * their view fields stay null until then.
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

public class HealthHiddenTroublesFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, HealthTroubleListAdapter.FragmentControler ,BodyMeasureMentActivity.OnHistoryChangeListener{

    /**
     * Problem info is fetched again only when the new id is non-empty and differs from the stored
     * one, so a repeated notice for the same record sends no request. The field is updated at
     * once, before any reply arrives.
     */
    @Override
    public void onHistoryChangedListener(String historyId) {
        if(!isEmpty(historyId)&&!historyId.equals(this.historyId)){
            this.historyId=historyId;
            HttpRequestUtils.healthTroubleInfo(historyId,getHandler());
        }
    }

    PullToRefreshScrollView scrollView;
    ListView healthTroubleListView;
    View rootView;
    ListView historyListView;
    ImageView historyClose;
    View headerView;
    ImageView adviceDialogClose;
    /**
     * The footer is inflated once with the root view and is attached to the advice list when that
     * dialog is first built; its text view holds the advice body.
     */
    View adviceListViewFooter;
    TextView professionalAdavice;

    TextView adviceDialogTitle;
    ProgressBar dialogProgessBar;
    HealthHistoryDateAdapter historyDateAdapter;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    AlertDialog alertDialogAdvice;
    ProfessionalAdviceListAdpater adviceListAdpater;
    HealthTroubleListAdapter adapter;
    TextView lastExaminationDateTextView;
    TextView examinationMsgText;
    TextView historyList;
    TextView healthInfoTextView;
    TextView appointMentTextView;
    ArcAnimationView healthTroubleArcView;
    ListView adviceListView;
    /**
     * Id of the record on screen. It is null until the first reply, because onRefresh sends a null
     * id and onResponse then stores the id the server returns.
     */
    String historyId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept when the view is created again. A reused root is detached from its
        // old parent first, because a view can have only one parent.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                viewGroup.removeView(rootView);
            }
        } else {
            // Root, header and footer are inflated together and only once, with no parent, so the
            // container's layout params are not applied to them.
            rootView = inflater.inflate(R.layout.fragment_health_hidden_trouble, null);
            headerView = inflater.inflate(R.layout.fragment_health_hidden_trouble_header, null);
            adviceListViewFooter=inflater.inflate(R.layout.footer_dialog_professional_advice,null);
        }
        // initViews runs on every creation, reused root or not, so views are found again, a new
        // adapter is set and a fresh load starts.
        initViews();
        return rootView;
    }

    /**
     * Makes the exam circle label square. Its side is the larger of the font height for the
     * label's text size and the width of one sample character; for example, a height of 40 and a
     * width of 36 gives a 40 by 40 view.
     */
    private void measureText(){
        TextView examTextView=(TextView)rootView.findViewById(R.id.exam_circle_text);
        int circlehigh= ViewUtils.getInstance().getFontHeight(examTextView.getTextSize());
        int circleWith=(int)ViewUtils.getInstance().getFontWidth("检");
        int viewHighWith=circlehigh>circleWith?circlehigh:circleWith;
        System.out.println("circleDiameter"+viewHighWith);
        examTextView.setWidth(viewHighWith);
        examTextView.setHeight(viewHighWith);
    }


    @Override
    public void onResponse(Message msg) {
        String json = (String) msg.obj;
        if (msg.what == Server.CMD.healthTroubleInfo) {
            // The refresh indicator is hidden whether or not the reply parses.
            hideRefreshDelayed(scrollView);
            HealthTroubleResponseBean healthTroubleResponseBean = JsonUtil.objectFromJson(json, HealthTroubleResponseBean.class);
            if (healthTroubleResponseBean != null) {
                // The server's id replaces the stored one, and advice requests use it from here
                // on.
                historyId=healthTroubleResponseBean.getHistoryId();
                adapter.setList(healthTroubleResponseBean.getList());
                adapter.notifyDataSetChanged();
                // Divider spacing is set only when rows exist; an empty list keeps the previous
                // divider height.
                if(adapter.getCount()>0) {
                    healthTroubleListView.setDividerHeight((int)ViewUtils.getInstance().dip2px(20));
                }
                healthTroubleListView.setOnItemClickListener(this);
                String lastExaminationDate = healthTroubleResponseBean.getInfo().getDate();
                lastExaminationDateTextView.setText(lastExaminationDate == null ? "" : lastExaminationDate);
                String examinationMsg=healthTroubleResponseBean.getInfo().getText();
                examinationMsgText.setText(examinationMsg==null?"":examinationMsg);
                String healthInfo=healthTroubleResponseBean.getInfo().getMsg();
                healthInfoTextView.setText(isEmpty(healthInfo)?"":healthInfo);
                int totalHealthProblemCount = healthTroubleResponseBean.getInfo().getTotalNum();
                int currentHealthProblemCount = healthTroubleResponseBean.getInfo().getJhealthy();
                healthTroubleArcView.setCurrentHealthProblemNum(currentHealthProblemCount);
                healthTroubleArcView.setHasAnim(true);
                // A total of 0 is passed as 1, so the gauge never receives a zero total; for
                // example, totalNum 0 with jhealthy 0 gives 0 of 1.
                healthTroubleArcView.setTotalHealthProblemCount(totalHealthProblemCount==0?1:totalHealthProblemCount);
                healthTroubleArcView.loadParams();
            }else{
                showToastMessage("系统异常!");
            }
        }else if(msg.what==Server.CMD.healthHistory){
            // A new adapter is made for every reply, and onItemClick reads record ids from this
            // adapter's list, so click positions follow the order of the latest reply.
            HealthHistoryResponseBean responseBean=JsonUtil.objectFromJson(json,HealthHistoryResponseBean.class);
            if(responseBean==null){
                showToastMessage("系统异常!");
                return;
            }
            List<HealthHistoryBean> list=responseBean.getList();
            historyDateAdapter=new HealthHistoryDateAdapter(getActivity(),list);
            historyListView.setAdapter(historyDateAdapter);
        }else if(msg.what==Server.CMD.professionalAdvice){
            // The progress bar is hidden whatever the parse result. If parsing fails, the list
            // stays invisible, as showAdviceDialogWindow hid it before the request.
            dialogProgessBar.setVisibility(View.INVISIBLE);
            ProfessionalReponseBean bean=JsonUtil.objectFromJson(json,ProfessionalReponseBean.class);
            if(bean!=null){
                adviceDialogTitle.setText(isEmpty(bean.getName())?"":bean.getName());
                professionalAdavice.setText(isEmpty(bean.getInfo())?"":bean.getInfo());
                adviceListAdpater.setList(bean.getList());
                adviceListAdpater.notifyDataSetChanged();
                adviceListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds views in both the root and the separately inflated header. The header must be used
     * here because the date, messages, gauge and history link live in it. The method ends with a
     * refresh, so every view creation loads data.
     */
    private void initViews() {
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.refreshView);
        // The tag is per fragment, so this screen's last-update time is kept apart from other
        // screens.
        scrollView.getLoadingLayoutProxy().setUpdateTimeTag("HealthHiddenTroublesFragment");
        scrollView.setOnRefreshListener(this);
        lastExaminationDateTextView = (TextView) headerView.findViewById(R.id.lastExaminationDateTextView);
        healthTroubleListView = (ListView) rootView.findViewById(R.id.healthTroubleListView);
        // The header is added before setAdapter, which older ListView versions require, and only
        // once, as a reused root keeps its list with the header in it.
        if (healthTroubleListView.getHeaderViewsCount() == 0)
            healthTroubleListView.addHeaderView(headerView);
        examinationMsgText = (TextView) headerView.findViewById(R.id.examinationMsgText);
        healthInfoTextView = (TextView) headerView.findViewById(R.id.healthInfoTextView);
        ViewUtils.getInstance().setTextViewLeftDrawableBound(healthInfoTextView, R.drawable.examination_msg,15.0f, 15.0f);
        healthTroubleArcView = (ArcAnimationView) headerView.findViewById(R.id.healthProblemArcView);
        // Width and height get the same value, so the gauge is square.
        healthTroubleArcView.setWidth(getCircleWith(0.46f));
        healthTroubleArcView.setHeight(getCircleWith(0.46f));
        historyList = (TextView) headerView.findViewById(R.id.historyList);
        historyList.setOnClickListener(this);
        professionalAdavice=(TextView)adviceListViewFooter.findViewById(R.id.professionalAdviceTextValue);
        // The adapter starts empty. Registering this fragment as its controller lets a problem row
        // open the advice dialog through showDialog.
        adapter = new HealthTroubleListAdapter(getActivity(), new ArrayList<>());
        adapter.setFragmentControler(this);
        healthTroubleListView.setAdapter(adapter);
        measureText();
        onRefresh(scrollView);
    }

    /**
     * On the first call this builds the history dialog: it is created and shown, then its window
     * gets the content view, a square size and a rounded background. Later calls only show it
     * again. Either way the date list is requested anew, so each opening shows fresh history.
     */
    private void showDialogWindow() {
        if (alertDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_health_history, null);
            builder = new AlertDialog.Builder(getActivity());
            alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getWindow().setContentView(view);
            historyListView = (ListView) view.findViewById(R.id.dateList);
            historyListView.setOnItemClickListener(this);
            historyClose = (ImageView) view.findViewById(R.id.historyListClose);
            historyClose.setOnClickListener(this);
            WindowManager.LayoutParams windowManagerLayoutParams = alertDialog.getWindow().getAttributes();
            // Each side is the screen width minus dip2px(50); for example, a screen width of 1080
            // with dip2px(50) returning 150 gives 930 for both width and height.
            int h = (int) (screenWidth - ViewUtils.getInstance().dip2px(50));
            windowManagerLayoutParams.width = h;
            windowManagerLayoutParams.height = h;
            windowManagerLayoutParams.gravity = Gravity.CENTER;
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            alertDialog.getWindow().setAttributes(windowManagerLayoutParams);
        }
        alertDialog.show();
        HttpRequestUtils.healthHistoryList(getHandler());
    }

    /**
     * The three checks are independent. The close icons exist only after their dialog has been
     * built, so before that only the history link can match.
     */
    @Override
    public void onClick(View v) {
        if (v == historyClose && alertDialog != null) {
            alertDialog.dismiss();
        }
        if (v == historyList) {
            showDialogWindow();
        }
        if(v==adviceDialogClose){
            alertDialogAdvice.dismiss();
        }
    }

    /**
     * Only history-list clicks act. The host activity is told the chosen record id, its problem
     * info is requested and the dialog closes. The host must be a BodyMeasureMentActivity for the
     * cast to work. The historyId field itself is updated when the info reply comes back.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent==historyListView){
            String historyId=historyDateAdapter.getDataList().get(position).getId();
            BodyMeasureMentActivity activity=(BodyMeasureMentActivity)getActivity();
            activity.healthHitoryChanged(historyId);
            HttpRequestUtils.healthTroubleInfo(historyId,getHandler());
            alertDialog.dismiss();
        }
    }

    /**
     * The advice dialog is built once and later just shown again. Every call hides the list and
     * shows the progress bar before requesting advice for cateId with the current historyId, so
     * old advice is not visible while loading; the professionalAdvice branch of onResponse
     * reverses this.
     */
    private void showAdviceDialogWindow(String cateId) {
        System.out.println("showAdviceDialogWindow");
        if (alertDialogAdvice == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_professional_advice, null);
            builder = new AlertDialog.Builder(getActivity());
            alertDialogAdvice = builder.create();
            alertDialogAdvice.show();
            alertDialogAdvice.getWindow().setContentView(view);
            adviceListView = (ListView) view.findViewById(R.id.adviceListview);
            adviceListView.addFooterView(adviceListViewFooter);
            adviceListAdpater = new ProfessionalAdviceListAdpater(getActivity(), new ArrayList<>());
            adviceDialogClose = (ImageView) view.findViewById(R.id.adviceDailogClose);
            adviceDialogClose.setOnClickListener(this);
            adviceListView.setAdapter(adviceListAdpater);
            adviceDialogTitle = (TextView) view.findViewById(R.id.dilogTitle);
            dialogProgessBar = (ProgressBar) view.findViewById(R.id.dialogProcessBar);
            adviceListView.setOnItemClickListener(this);
            WindowManager.LayoutParams windowManagerLayoutParams = alertDialogAdvice.getWindow().getAttributes();
            // The window is three quarters of the screen width wide and one screen width tall; for
            // example, a width of 1080 gives 810 by 1080.
            windowManagerLayoutParams.width = screenWidth - screenWidth / 4;
            windowManagerLayoutParams.height = screenWidth;
            windowManagerLayoutParams.gravity = Gravity.CENTER;
            alertDialogAdvice.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
            alertDialogAdvice.getWindow().setAttributes(windowManagerLayoutParams);
        } else {
            alertDialogAdvice.show();
        }
        adviceListView.setVisibility(View.INVISIBLE);
        dialogProgessBar.setVisibility(View.VISIBLE);
        HttpRequestUtils.healthProfessionalAdvice(cateId, "1", historyId, handler);
    }

    /**
     * Called by the problem-list adapter when a row asks for advice; the id is passed on as the
     * category id of the request.
     */
    @Override
    public void showDialog(String id) {
        showAdviceDialogWindow(id);
    }

    /**
     * A null id is sent instead of historyId, so a pull-down or initial load asks for the server's
     * default record. The stored id is then replaced by the one in the reply, even if a different
     * record was chosen before.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        HttpRequestUtils.healthTroubleInfo(null, getHandler());
    }
}
