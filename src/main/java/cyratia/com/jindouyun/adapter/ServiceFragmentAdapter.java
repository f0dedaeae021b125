/*
 * Pager adapter for the two service pages. getItem creates the fragment for position 0 or 1 on
 * first request and caches it in a SparseArray, so repeated calls return the same instance. The
 * page count and titles come from the titles array passed to the constructor, and getItem returns
 * null for any position other than 0 or 1.
 */
package cyratia.com.jindouyun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import cyratia.com.jindouyun.fragment.BodyExaminationFragment;
import cyratia.com.jindouyun.fragment.SubHealthyStoreFragment;

/**
 * Description:{菜单界面适配器}<br>
 */

public class ServiceFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Cache of created fragments, keyed by page position.
     */
    SparseArray<Fragment> fragmentSparseArray = new SparseArray<Fragment>();

    /**
     * Its length sets the page count, so it should line up with the fragments getItem can build.
     */
    String[] fragmentTiles;

    public ServiceFragmentAdapter(FragmentManager fm, String[] fragmentTiles) {
        super(fm);
        this.fragmentTiles = fragmentTiles;
    }

    @Override
    public Fragment getItem(int position) {
        //获取当前Fragment
        if (fragmentSparseArray.get(position) == null) {

            switch (position) {
                case 0:
                    fragmentSparseArray.put(position, new BodyExaminationFragment());
                    break;
                case 1:
                    fragmentSparseArray.put(position, new SubHealthyStoreFragment());


                    break;



            }
        }
        return fragmentSparseArray.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Delegates unchanged: FragmentPagerAdapter reuses a fragment already in the
        // FragmentManager and only calls getItem when none is found.
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Because getCount equals the array length, position is always below it and the modulo
        // returns position unchanged.
        return fragmentTiles[position % fragmentTiles.length];
    }

    @Override
    public int getCount() {
        return fragmentTiles.length;
    }
}
