/*
 * Lets the user type two values and returns them to the calling activity as a RESULT_OK intent
 * when the confirm handler runs.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cyratia.com.jindouyun.R;

/**
 * Address picker for AmendActivity: returns "dizhi" (address) and "hao" (number).
 */
public class AtlasActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atlas);
    }

    public void onAtlasSure(View v) {
        Intent data = new Intent();
        data.putExtra("dizhi", ((EditText) findViewById(R.id.atlas_dizhi)).getText().toString());
        data.putExtra("hao", ((EditText) findViewById(R.id.atlas_hao)).getText().toString());
        // The result is set before finish so the caller receives it; text is passed as typed, so
        // empty fields come back as empty strings.
        setResult(RESULT_OK, data);
        finish();
    }
}
