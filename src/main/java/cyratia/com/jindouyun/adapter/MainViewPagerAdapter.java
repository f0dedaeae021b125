/*
 * Pages a fixed list of ImageViews, where each page is the list's own view: it is added to the
 * pager when created and removed when destroyed.
 */
package cyratia.com.jindouyun.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Guide pages: one ImageView per page.
 */
public class MainViewPagerAdapter extends PagerAdapter {
    private List<ImageView> views;

    public MainViewPagerAdapter(List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Adding a view that still has a parent throws, so this removal is what lets the same
        // position be instantiated again.
        container.removeView((View) object);
    }
}
