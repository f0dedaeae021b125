/*
 * Shows the about screen and fills the version label with this installed package's version name,
 * prefixed by 版本.
 */
package cyratia.com.jindouyun.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cyratia.com.jindouyun.R;

/**
 * About: app name and version.
 */
public class Regarding extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regarding);
        // The catch is empty, so if the lookup fails the label keeps whatever text the layout
        // gives it.
        try {
            ((TextView) findViewById(R.id.regarding_version)).setText("版本 "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
