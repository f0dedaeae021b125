/*
 * Shows the service terms page in a WebView, with a back image that closes the screen.
 */
package cyratia.com.jindouyun.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cyratia.com.jindouyun.R;

public class TermsActivity extends BaseActivity implements View.OnClickListener{
    ImageView imageView;
    WebView women ;
    String url = "http://www.app.example/protocol.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiaokuan);
        imageView = (ImageView)findViewById(R.id.improve_img);
        imageView.setOnClickListener(this);
        women = (WebView)findViewById(R.id.women);
        women.loadUrl(url);
        System.out.println(url);
        // Loading each link in the same view and returning true keeps every followed link inside
        // this WebView instead of handing it to another app.
        women.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //  链接在当前WebView中打开
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the back image registers this listener, so any click here means go back.
        onBackPressed();
    }

}
