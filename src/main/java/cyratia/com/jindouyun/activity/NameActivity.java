/*
 * Lets the user type a name and submit it through HttpRequestUtils.updateUserInfo with null for
 * every other field. The reply comes back on the activity handler, and onResponse parses it into
 * Myseifbean to decide between a toast and leaving the screen.
 */
package cyratia.com.jindouyun.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.Myseifbean;
import cyratia.com.jindouyun.ui.ClearEditText;
import cyratia.com.jindouyun.utils.JsonUtil;

public class NameActivity extends BaseActivity implements View.OnClickListener {
    ClearEditText name_editext;
    Button tijiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_layout);
        name_editext=(ClearEditText)findViewById(R.id.name_name);
        tijiao=(Button)findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tijiao:
                String name=name_editext.getText().toString();
                System.out.println(name);
                if (name!=null)
                 {
                   // Only the second argument carries a value. The result is delivered to
                   // getHandler() and processed in onResponse.
                   HttpRequestUtils.updateUserInfo(null, name, null, null, null, null, null,null, getHandler());
                 }
                break;
        }

}

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        String json=(String)msg.obj;
        Myseifbean  myseifbean=JsonUtil.objectFromJson(json,Myseifbean.class);
        // A null bean means the reply could not be turned into Myseifbean, so it is reported as a
        // network error.
        if (myseifbean==null)
        {
            showToastMessage("网络异常");
        }
        else {
            int statu=myseifbean.getStatus();
            // Status 1 is success and returns to the previous screen. -1 asks the user to log in
            // again, 3 reports a submit error, and any other status is ignored without feedback.
            switch (statu)
            {
                case -1:
                    showToastMessage("请重新登录");
                    break;
                case 3:
                    showToastMessage("提交错误");
                    break;
                case 1:
                    onBackPressed();
                    break;

            }

         }

    }

}
