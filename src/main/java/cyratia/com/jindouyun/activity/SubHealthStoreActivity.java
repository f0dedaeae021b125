package cyratia.com.jindouyun.activity;

import android.os.Bundle;

import cyratia.com.jindouyun.R;

/**
 * Sub-health store: its layout holds SubHealthyStoreFragment.
 */
public class SubHealthStoreActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_health_store);
    }
}
