/*
 * Shows the activity_instrument layout on top of BaseActivity, with no other logic.
 */
package cyratia.com.jindouyun.activity;

import android.os.Bundle;

import cyratia.com.jindouyun.R;

public class InstrumentActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrument);
    }
}
