/*
 * Shows the user's BMI result, lets them submit a new height and weight, and lets them pick an
 * earlier examination. Every request goes through HttpRequestUtils with this fragment's handler,
 * and replies come back to onResponse, which switches on msg.what. The BMI detail fills the arc
 * view and text fields, the history reply fills the dialog's list, and a successful add triggers a
 * fresh detail load. View setup and pull to refresh request the detail with a null id, while
 * picking a history row passes that row's id.
 */
package cyratia.com.jindouyun.fragment;

import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.adapter.HealthHistoryDateAdapter;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.BMIInfoBean;
import cyratia.com.jindouyun.response.BMIResponseBean;
import cyratia.com.jindouyun.response.HealthHistoryBean;
import cyratia.com.jindouyun.response.HealthHistoryResponseBean;
import cyratia.com.jindouyun.response.ResponseBean;
import cyratia.com.jindouyun.ui.BMIArcView;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.StringUtils;
import cyratia.com.jindouyun.utils.ViewUtils;

public class BMIFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    View rootView; // 渲染视图
    PullToRefreshScrollView scrollView; //下拉刷新view

    BMIArcView bmiArcView; //bmi 圆环
    TextView bmiInfoTextView; // bmi 健康建议

    TextView historyExaminationTextView;

    TextView lastExaminationDateTextView; //最后体检日期
    TextView examinationMsgText; //体质说明

    TextView computerBMI; // 计算bmi 按钮
    EditText heightEdit,weightEdit;

    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    ListView historyListView;
    ImageView historyClose; // 健康历史dialog 关闭按钮

    HealthHistoryDateAdapter historyDateAdapter;

    View bmiLayuout; // bmi 弹窗布局


    AlertDialog bmiAlerDialog;

    ImageView  bmiDialogClose;


    /**
     * Result code set on the hosting activity after a BMI submission, together with the
     * isBmiChanged extra.
     */
    int resultCodeBmi=3;// bmiFragment返回码。

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view re-creation; a view can have only one parent, so
        // it is detached from its old container before being returned again.
        if(rootView!=null){
            if(rootView.getParent()!=null){
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                viewGroup.removeView(rootView);
            }
        }else{
            rootView = inflater.inflate(R.layout.fragment_bmi,null);
        }
        // Runs on every onCreateView, so views are looked up again, listeners re-registered and a
        // new detail request sent each time.
        initViews();
        return rootView;
    }

    private void   initViews(){
        scrollView= (PullToRefreshScrollView) rootView.findViewById(R.id.refreshView);
        scrollView.getLoadingLayoutProxy().setUpdateTimeTag("BMIFragment");
        scrollView.setOnRefreshListener(this);

        bmiArcView= (BMIArcView) rootView.findViewById(R.id.bmiArcView);
        // The arc is a square sized to 46% of the screen width, e.g. 1080 px gives 496.8,
        // truncated to 496.
        bmiArcView.setWidth( (int) getCircleWith(0.46f));
        bmiArcView.setHeight( (int) getCircleWith(0.46f));


        bmiInfoTextView= (TextView) rootView.findViewById(R.id.bmiInfoTextView);

        ViewUtils.getInstance().setTextViewLeftDrawableBound(bmiInfoTextView,R.drawable.examination_msg,15,15);

        lastExaminationDateTextView= (TextView) rootView.findViewById(R.id.lastExaminationDateTextView); //最后体检日期

        examinationMsgText= (TextView) rootView.findViewById(R.id.examinationMsgText);

        historyExaminationTextView= (TextView) rootView.findViewById(R.id.historyExaminationTextView); //历史体检日期
        historyExaminationTextView.setOnClickListener(this);

        // 计算bmi 按钮
        computerBMI= (TextView) rootView.findViewById(R.id.computerBMI);
        computerBMI.setOnClickListener(this);

        // 身高 输入框
        heightEdit= (EditText) rootView.findViewById(R.id.bmi_height_edit);


        //体重 输入框
        weightEdit= (EditText) rootView.findViewById(R.id.bmi_weight_edit);

        //bmi 布局
        bmiLayuout=rootView.findViewById(R.id.bmiLayout);
        bmiLayuout.setOnClickListener(this);

        measureText();
        // The first load reuses the refresh handler, so view creation and a pull send the same
        // request.
        onRefresh(scrollView);
    }
   /**
    * Makes the exam label a square big enough for one glyph: the larger of the font height at the
    * view's text size and the measured width of one character, e.g. height 42 and width 40 give 42
    * by 42.
    */
   private void  measureText(){

       TextView examTextView= (TextView) rootView.findViewById(R.id.exam_circle_text);

       int textHeight=ViewUtils.getInstance().getFontHeight(examTextView.getTextSize());
       int textWidth=(int)ViewUtils.getInstance().getFontWidth("检")  ;

       int circleDiameter=textHeight >textWidth?textHeight:textWidth;

       System.out.println("circleDiameter"+circleDiameter);


       examTextView.setWidth(circleDiameter);
       examTextView.setHeight(circleDiameter);

   }


    @Override
    public void onResponse(Message msg) {
        // The progress dialog is hidden for every reply, including replies to requests that never
        // showed it.
        hideProgressDialog();
        String json =(String) msg.obj;

        if (msg.what==Server.CMD.BMI){
            // The refresh indicator is stopped half a second after the reply rather than at once.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    scrollView.onRefreshComplete();
                }
            },500);


            BMIResponseBean infoBean=JsonUtil.objectFromJson(json,BMIResponseBean.class);
            if(infoBean!=null){

                BMIInfoBean bean=  infoBean.getInfo();

                lastExaminationDateTextView.setText(bean.getDate()  ); // 最后体检日期


                examinationMsgText.setText(bean.getText()!=null ? bean.getText() :"" ); // 上次体检结果显示


                String msgText=bean.getMsg();// 最后体检的 健康建议
                bmiInfoTextView.setText(isEmpty(msgText) ?"" : msgText    );

                String bmmiProblemNum=bean.getBmi();
                // An empty bmi string counts as 0; any other value is parsed, so a non-numeric one
                // throws NumberFormatException here.
                float bmiProBum= StringUtils.isEmpty(bmmiProblemNum) ? 0f:Float.parseFloat(bmmiProblemNum);
                // Example: "23.45" parses to 23.45f, the arc gets the whole part 23 and the
                // right-hand text gets ".45"; an empty value gives 0 and ".0".
                String bmiProNumStr=""+ bmiProBum;  // 整数 和  小数
                bmiArcView.setCurrentBMINum((int)bmiProBum); //显示 体检结果

                bmiArcView.setCenterRightText(  bmiProNumStr.substring(bmiProNumStr.indexOf("."))  );


                bmiArcView.setWeight("体重"+( bean.getWeight()!=null  ? bean.getWeight() :"0")+"公斤");

                // Called after all arc values have been set.
                bmiArcView.loadParams();

            }else{

                showToastMessage("系统异常。");

            }
        }else if(msg.what==Server.CMD.bmiHistory){ //bmi 检测历史

            HealthHistoryResponseBean responseBean= JsonUtil.objectFromJson(json,HealthHistoryResponseBean.class);
            if(responseBean==null){
                showToastMessage("系统异常。");
                return;
            }


            List<HealthHistoryBean> list=responseBean.getList();


            // historyListView exists only once showDialogWindow has built the dialog; this reply
            // is requested from there, so the list view is in place before it is handled.
            historyDateAdapter=new HealthHistoryDateAdapter(getActivity(),list);

            historyListView.setAdapter(historyDateAdapter);



        }else if(msg.what==Server.CMD.addBMI){

            ResponseBean responseBean= JsonUtil.objectFromJson(json,ResponseBean.class);

            // A reply that fails to parse is treated as status 0, so only status 1 counts as
            // success.
            int status=responseBean==null?0:responseBean.getStatus();

            if(1==status){

                // On success the detail is reloaded so the arc reflects the new reading.
                onRefresh(scrollView);

                showToastMessage("添加成功.");

            }else{
                showToastMessage("系统异常");
            }



        }



    }


    private void showDialogWindow(){

        // The dialog and its list view are built on first use and reused; every call, the first
        // included, shows it and requests the history list again.
        if(alertDialog==null) {
            View view = LayoutInflater.from(getActivity() ).inflate(R.layout.dialog_fragment_health_history,null);

            builder=new AlertDialog.Builder( getActivity());
            alertDialog=builder.create();
            alertDialog.show();
            // The dialog is shown before its window content is replaced with the custom layout.
            alertDialog.getWindow().setContentView(view);

            historyListView= (ListView) view.findViewById(R.id.dateList);
            historyListView.setOnItemClickListener(this);

            historyClose= (ImageView) view.findViewById(R.id.historyListClose);

            historyClose.setOnClickListener(this);

            WindowManager.LayoutParams params=alertDialog.getWindow().getAttributes();
            // Square dialog: both sides are the screen width minus a 50 dip margin, e.g. 1080 px
            // minus a margin of 150 px gives 930 by 930.
            int width= (int) (screenWidth - ViewUtils.getInstance().dip2px(50));
            params.width=width;
            params.height=  width;

            params.gravity=Gravity.CENTER;
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));

            alertDialog.getWindow().setAttributes(params);
        }
        alertDialog.show();

        HttpRequestUtils.bmiHistoryList(getHandler() );

    }

    //bmi dialog 页
    private void showBMIDialogWindow(){

        // Built once and reused like the history dialog; only its width is changed, so the height
        // is left to the window's default.
        if(bmiAlerDialog==null) {
            View view = LayoutInflater.from(getActivity() ).inflate(R.layout.dialog_bmi_fragment,null);
            builder=new AlertDialog.Builder( getActivity());
            bmiAlerDialog=builder.create();
            bmiAlerDialog.show();
            bmiAlerDialog.getWindow().setContentView(view);

            bmiDialogClose= (ImageView) view.findViewById(R.id.bmiDialogClose);
            bmiDialogClose.setOnClickListener(this);


            WindowManager.LayoutParams params=bmiAlerDialog.getWindow().getAttributes();
            params.width= (int) (screenWidth - ViewUtils.getInstance().dip2px(30));

            params.gravity=Gravity.CENTER;
            bmiAlerDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));

            bmiAlerDialog.getWindow().setAttributes(params);
        }
        bmiAlerDialog.show();

    }



    @Override
    public void onClick(View v) {
        // Independent checks rather than else-if, but each view is a distinct object, so a click
        // matches at most one.
        if(v==historyExaminationTextView){ //体检历史按钮
            showDialogWindow();
        }
        if(v==historyClose){ // 历史体检list 关闭按钮
            if(alertDialog!=null){

                alertDialog.dismiss();
            }
        }

        if(v==computerBMI){// 计算bmi 体检按钮
            String height=heightEdit.getText().toString();
            String weight=weightEdit.getText().toString();
            // Nothing is sent if either field is empty; the strings are passed on as typed.
            if(StringUtils.isEmpty(height) || StringUtils.isEmpty(weight) )
                return;

            showProgressDialog("提交中...");
            HttpRequestUtils.addBMI(height,weight,handler);

            // The fields are cleared and the activity result is set right after sending, before
            // the reply arrives, so the result is set whether or not the add succeeds.
            heightEdit.setText("");
            weightEdit.setText("");
            heightEdit.setHint("身高(cm)");
            weightEdit.setHint("体重(kg)");

            Intent intentResult=new Intent();
            intentResult.putExtra("isBmiChanged",true);
            getActivity().setResult(resultCodeBmi,intentResult);

        }
        if(v==bmiLayuout){
            showBMIDialogWindow();
        }
        if(v==bmiDialogClose){// bmi dialog 关闭按钮
            bmiAlerDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's data list; the chosen row's id is sent so the reply fills
        // the main view with that examination, and the dialog closes without waiting.
        HealthHistoryBean bean= historyDateAdapter.getDataList().get(position);
        String historyId=bean.getId();

        HttpRequestUtils.BMIInfo(historyId,getHandler());

        alertDialog.dismiss();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A null id is passed for the plain refresh, unlike onItemClick, which passes a history
        // id.
        HttpRequestUtils.BMIInfo(null,getHandler());

    }
}
