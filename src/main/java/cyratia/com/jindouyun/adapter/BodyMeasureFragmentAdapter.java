/*
 * Backs a pager with three body-measure fragments and takes the tab titles from the array given to
 * the constructor. Each fragment is created the first time its position is asked for and is cached
 * in a SparseArray by position. Later calls for that position return the same instance.
 */
package cyratia.com.jindouyun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import cyratia.com.jindouyun.fragment.BMIFragment;
import cyratia.com.jindouyun.fragment.HealthHiddenTroublesFragment;
import cyratia.com.jindouyun.fragment.SubHealthFragment;

public class BodyMeasureFragmentAdapter extends FragmentPagerAdapter{
    SparseArray<Fragment> fragmentSparseArray   = new SparseArray<>();
    String[] fragmentTiles;
    public BodyMeasureFragmentAdapter(FragmentManager fm,String[] fragmentTiles) {
        super(fm);
        this.fragmentTiles=fragmentTiles;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0, 1 and 2 create a fragment; any other position has nothing cached and
        // returns null.
        if (fragmentSparseArray.get(position)  == null){
            switch (position){
                case 0:
                    fragmentSparseArray.put(position,new HealthHiddenTroublesFragment());
                    break;
                case 1:
                    fragmentSparseArray.put(position, new SubHealthFragment());
                    break;
                case 2:
                    fragmentSparseArray.put(position, new BMIFragment());
                    break;
            }
        }
        return fragmentSparseArray.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the array; with 3 titles, position 4 gives title 1. An
        // empty array throws ArithmeticException here.
        return fragmentTiles[position%fragmentTiles.length];
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so more than three titles gives pages with no
        // fragment.
        return fragmentTiles.length;
    }
}
