/*
 * Lets the user set gender with two tappable rows. Each tap sends updateUserInfo at once, "2" for
 * the nan row or "1" for the niu row in the first argument, and shows the check image of that row
 * while hiding the other. MyselfActivity displays "2" as 男 and anything else as 女. onResponse
 * reads the reply's status: 1 leaves the screen and -1 asks the user to log in again.
 */
package cyratia.com.jindouyun.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.Myseifbean;
import cyratia.com.jindouyun.utils.JsonUtil;

public class MyseifGenderActivity extends BaseActivity implements View.OnClickListener {
      RelativeLayout nan,niu;
    ImageView nan_ima,nui_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gender_layout);
        nan= (RelativeLayout) findViewById(R.id.nan_layout);
        niu= (RelativeLayout) findViewById(R.id.nui_layout);
        nan_ima= (ImageView) findViewById(R.id.gender_YSE);
        nui_img= (ImageView) findViewById(R.id.gender_NO);
        nan.setOnClickListener(this);
        niu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nan_layout:
                // The mark is switched right after sending, before any reply, so it reflects the
                // tap rather than the server's answer.
                HttpRequestUtils.updateUserInfo("2",null,null,null,null,null,null,null,getHandler());
                nan_ima.setVisibility(View.VISIBLE);
                nui_img.setVisibility(View.INVISIBLE);
                break;
            case R.id.nui_layout:
                HttpRequestUtils.updateUserInfo("1",null,null,null,null,null,null,null,getHandler());
                nan_ima.setVisibility(View.INVISIBLE);
                nui_img.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        String json= (String) msg.obj;
        Myseifbean myseifbean= JsonUtil.objectFromJson(json,Myseifbean.class);
        // No progress dialog is shown on this screen, so a failed parse only shows a toast.
        if (myseifbean==null){
            showToastMessage("网络异常");
        }else{
            int statu=myseifbean.getStatus();
            switch (statu) {
                case 1:
                    //提交成功
                    onBackPressed();
                    break;
                case -1:
                    //需要先登录
                    showToastMessage("请重新登录");
                    break;
            }
        }
    }
}
