/*
 * Hosts a two-tab pager: a ViewPager gets its pages from ServiceFragmentAdapter, built from the
 * titles array, and a TabPageIndicator is bound to that pager. Once everything is wired, the pager
 * moves to the second page.
 */
package cyratia.com.jindouyun.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.adapter.ServiceFragmentAdapter;

/**
 * Service pages: 身体检测 (BodyExaminationFragment) and 亚健康商城 (SubHealthyStoreFragment) as tabs;
 * opens on the store, which is what the service tab asks for.
 */
public class SubHealthStoreActivity extends BaseActivity {
    ViewPager viewPager;
    TabPageIndicator viewPagerIndicator;
    ServiceFragmentAdapter fragmentAdapter;
    /**
     * The adapter receives these titles, and their order fixes each tab's index, so
     * setCurrentItem(1) depends on it.
     */
    String[] titles = new String[]{"身体检测", "亚健康商城"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_health_store);
        viewPagerIndicator = (TabPageIndicator) findViewById(R.id.viewPagerIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragmentAdapter = new ServiceFragmentAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(fragmentAdapter);
        // The indicator reads its tabs from the pager's adapter, so the adapter must be set before
        // this call.
        viewPagerIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(1);
    }
}
