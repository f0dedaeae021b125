/*
 * Lets the user type a service code and checks it with the server. A reply with status 1 opens
 * PresentActivity with the code as extra "1", which sends the same check request again there. Any
 * other status shows an error toast, and an unparsable reply shows a network-error toast.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.Referbean;
import cyratia.com.jindouyun.utils.JsonUtil;

/**
 * 服务码
 */
public class ReferActivity extends BaseActivity {
    private TextView tijiao;
    EditText shuru;
    int status;
    ImageView fanhui;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_tice_layout);
        inif();

    }

    private void inif() {
        tijiao= (TextView) findViewById(R.id.tijiao);
        shuru= (EditText) findViewById(R.id.shuru);
        fanhui= (ImageView) findViewById(R.id.improve_img);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ReferActivity.this, MainActivity.class);
                // Opens the main screen without finishing this one, so this screen stays on the
                // back stack.
                startActivity(intent);
            }
        });
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever text is in the field, including an empty string; the reply comes
                // back through onResponse.
                HttpRequestUtils.checkindelt(shuru.getText().toString(), getHandler());
            }
        });
    }

    @Override
    public void onResponse(Message msg) {
        String json = (String) msg.obj;
        System.out.println(json);
        Referbean referbean = JsonUtil.objectFromJson(json, Referbean.class);
        if (referbean == null) {
            showToastMessage("网络异常");
        } else {
            status = referbean.getStatus();
            if (status == 1) {
                Intent intent = new Intent(this, PresentActivity.class);
                // The field is read again when the reply arrives, so text edited while waiting is
                // the code that gets passed on.
                intent.putExtra("1", shuru.getText().toString());
                startActivity(intent);

            } else {
                showToastMessage("你的服务码不对");
            }

        }
    }
}
