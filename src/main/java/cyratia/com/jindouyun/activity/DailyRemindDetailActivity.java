package cyratia.com.jindouyun.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cyratia.com.jindouyun.R;

/**
 * Daily reminder article (extra "url"). Sets no result, so DailyRemindActivity keeps its counts.
 */
public class DailyRemindDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_remind_detail);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
