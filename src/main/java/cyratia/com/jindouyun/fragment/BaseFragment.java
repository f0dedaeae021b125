/*
 * Base for fragments that talk to the network layer through a Handler: each message delivered to
 * it is passed to onResponse, which subclasses override. It also records the screen size in
 * onCreate for layout sizing and offers progress dialog, toast and delayed refresh-completion
 * helpers.
 */
package cyratia.com.jindouyun.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cyratia.com.jindouyun.utils.StringUtils;
import cyratia.com.jindouyun.utils.ViewUtils;

public class BaseFragment extends Fragment {
    /**
     * Created with the fragment; if setHandler replaces it, messages go to the new handler and no
     * longer reach onResponse.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            onResponse(msg);
        }
    };
    public Handler getHandler(){
        return handler;
    }
    public void setHandler(Handler handler){
        this.handler = handler;
    }

    /**
     * Default does nothing, so a subclass that does not override it ignores every reply.
     */
    public void onResponse(Message msg){};

    ProgressDialog progressDialog;
    ProgressBar progressBar;

    int screenWidth,screenHeight;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is read in onCreate, so getCircleWith returns 0 if called before it.
        screenHeight=ViewUtils.getInstance().getSceenHeight();
        screenWidth=ViewUtils.getInstance().getSceenWidth();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void showProgressDialog(String hintMessage) {
        // The dialog is created once and reused; each call shows its own message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            // 设置风格为圆形进度条
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(hintMessage);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            // hide keeps the dialog object for the next showProgressDialog call; the null check
            // covers replies arriving before any dialog was created.
            progressDialog.hide();
        }
    }


    public void showToastMessage(String msg){
        // A null message is ignored rather than shown.
        if(msg!=null){
            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
        }
    }


    public   boolean isEmpty( String str){

        return StringUtils.isEmpty(str);
    }


    public void hideRefreshDelayed(final PullToRefreshBase<ScrollView> scrollView){


        // Posted on the handler field, so after setHandler the delay runs on the replacement
        // handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.onRefreshComplete();
            }
        },500);

    }

    public void hideRefreshDelayedListView(final PullToRefreshBase<ListView> listViewPullToRefreshBase){


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listViewPullToRefreshBase.onRefreshComplete();
            }
        },500);

    }



    public void showProgressBar(){

        if(progressBar==null){
            progressBar=new ProgressBar(getActivity());
        }

    }

    public  float getCircleWith(float scale){

        // Example: screenWidth 1080 and scale 0.46 give 496.8.
        return screenWidth *scale;
    }



}
