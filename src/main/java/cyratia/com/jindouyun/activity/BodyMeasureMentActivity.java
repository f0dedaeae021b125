/*
 * Hosts three tabbed result pages (health risks, sub-health, BMI) in a ViewPager with a tab
 * indicator, opening at the page given by the fragmentIndex extra. healthHitoryChanged passes a
 * new id to each adapter page that implements OnHistoryChangeListener.
 */
package cyratia.com.jindouyun.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.adapter.BodyMeasureFragmentAdapter;

/**
 * 体质测量结果界面
 */
public class BodyMeasureMentActivity extends BaseActivity {
    ViewPager viewPager;
    TabPageIndicator viewPagerIndicator;
    BodyMeasureFragmentAdapter fragmentAdapter;
    String[] titles = new String[]{"健康隐患", "亚健康", "BMI"};
    OnHistoryChangeListener onHistoryChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to the first page when the extra is missing; it is applied only after the
        // adapter and indicator are attached.
        int index = getIntent().getIntExtra("fragmentIndex", 0);
        setContentView(R.layout.activity_body_measurement);
        viewPagerIndicator = (TabPageIndicator) findViewById(R.id.viewPagerIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragmentAdapter = new BodyMeasureFragmentAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(fragmentAdapter);
        // With three pages, a limit of 3 keeps all of them alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPagerIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(index);
    }

    /**
     * 通知子Frgmnet 需要更新数据
     *
     * @param newHealthHistoryId 新的关联的健康类型
     */
    public void healthHitoryChanged(String newHealthHistoryId) {
        // Every matching page receives the id in tab order; onHistoryChangeListener ends up
        // holding the last one.
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            Fragment fragment = fragmentAdapter.getItem(i);
            if (fragment instanceof OnHistoryChangeListener) {
                onHistoryChangeListener = (OnHistoryChangeListener) fragment;
                onHistoryChangeListener.onHistoryChangedListener(newHealthHistoryId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static interface OnHistoryChangeListener {
        /**
         * 体质类型改变时 监听
         */
        public void onHistoryChangedListener(String newHealthTypeId);
    }
}
