/*
 * Screen that only inflates weight_layout and has no logic of its own.
 */
package cyratia.com.jindouyun.activity;

import android.os.Bundle;

import cyratia.com.jindouyun.R;

public class MyselfwidthActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_layout);
    }
}
