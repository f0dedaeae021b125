/*
 * Shows a grid of six sport choices that the user toggles, sends the chosen positions to the
 * hosting PersonalInfoCollectionActivity after each tap, and submits the form from a submit text
 * view. Grid cells appear and disappear one at a time: a background thread moves itemIndex across
 * the grid and posts one message per cell to handlerAnim every 100 ms, and the handler changes
 * that cell's visibility. The onAnimation flag stops a new show or hide run from starting while
 * one is active. When the hide run reaches the last cell, the handler asks the activity to switch
 * to the page stored by onHideFragmentAnim.
 */
package cyratia.com.jindouyun.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.PersonalInfoCollectionActivity;

public class PersonalInfoSportsFragment extends BaseFragment implements View.OnClickListener, PersonalInfoCollectionActivity.FragmentAnimControler {
    PersonalInfoCollectionActivity activity;
    View rootView;
    GridView gridView;
    SimpleAdapter simpleAdapter;
    /**
     * Rows for the SimpleAdapter. Each row maps the keys in from to an image resource and a label,
     * and the adapter shows them in the views listed in to at the same positions.
     */
    List<HashMap<String, Object>> dataList = new ArrayList<>();
    String[] from = new String[]{"sportImage", "sportText"};
    int[] to = new int[]{R.id.sportImage, R.id.sportText};
    String[] textList = {
            "健步走",
            "自行车",
            "爬山",
            "跳操",
            "打球",
            "其他",
    };
    int[] imageList = {R.mipmap.jianbuzou,
            R.mipmap.zixingche,
            R.mipmap.paishan,
            R.mipmap.tiaocao,
            R.mipmap.daqiu,
            R.mipmap.qita};

    int[] imageSelectList = {R.mipmap.jianbuzou_select,
            R.mipmap.zixingche_select,
            R.mipmap.paishan_select,
            R.mipmap.tiaocao_select,
            R.mipmap.daqiu_select,
            R.mipmap.qita_select};
    /**
     * Grid positions now selected, held as decimal strings such as "0" or "3" in tap order. The
     * activity receives this list's toString, for example "[3, 0]".
     */
    List<String> selectList = new ArrayList<>();
    TextView submitView;
    /**
     * True while a show or hide thread is stepping through cells. It is set inside the thread's
     * run, not when the thread is started.
     */
    boolean onAnimation;

    int fragmentIndex;


    /**
     * Cell position shared by the stepping thread, which advances it, and handlerAnim, which reads
     * it when each message arrives.
     */
    int itemIndex = 0;


    // what == 0 shows the current grid item, otherwise hides it and switches page after the last one
    Handler handlerAnim = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after itemIndex has moved past the last cell changes nothing.
            if (itemIndex < gridView.getCount()) {
                if (msg.what == 0) {
                    // On each show message cell 0 is made visible as well as the current cell.
                    gridView.getChildAt(0).setVisibility(View.VISIBLE);
                    gridView.getChildAt(itemIndex).setVisibility(View.VISIBLE);
                } else {
                    gridView.getChildAt(itemIndex).setVisibility(View.INVISIBLE);
                    // The page switch happens when the message for the last cell is handled. With
                    // six cells that is the sixth hide message, posted about 500 ms after the
                    // first.
                    if (itemIndex == gridView.getCount() - 1) {
                        activity.switchFragment(fragmentIndex);
                    }
                }
            }
        }
    };

    /**
     * Reveals cells one at a time. With six cells the thread posts six show messages 100 ms apart,
     * then clears onAnimation. A call made while a run is active does nothing.
     */
    private void startAnim() {
        if (!onAnimation) {
            System.out.println("gridView.getCount()" + gridView.getCount());
            itemIndex = 0;
            Runnable runnableStartAnim = new Runnable() {
                @Override
                public void run() {
                    onAnimation = true;
                    while (itemIndex < gridView.getCount()) {
                        handlerAnim.sendEmptyMessage(0);
                        try {
                            Thread.sleep(100);
                            // itemIndex advances only after a full sleep. If the sleep is
                            // interrupted, the same index is posted again on the next pass of the
                            // loop.
                            itemIndex++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    onAnimation = false;
                }
            };

            new Thread(runnableStartAnim).start();
        }
    }

    /**
     * Works like startAnim but posts hide messages, so cells vanish in order and the last one
     * triggers switchFragment.
     */
    private void startHideAnim() {
        if (!onAnimation) {
            itemIndex = 0;
            Runnable runnableHideAnim = new Runnable() {
                @Override
                public void run() {
                    onAnimation = true;
                    while (itemIndex < gridView.getCount()) {
                        handlerAnim.sendEmptyMessage(1);
                        try {
                            Thread.sleep(100);
                            itemIndex++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    onAnimation = false;
                }
            };
            new Thread(runnableHideAnim).start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_personalinfo_sports, null);
        }
        initViews();
        // The cell reveal runs each time the view is created, and onHiddenChanged repeats it when
        // the fragment is shown again.
        startAnim();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            startAnim();
        }
    }

    private void initData() {
        // textList, imageList and imageSelectList must have the same length and order. Index i
        // ties a label to its normal and selected image. Refilled from empty, as a reused root
        // view runs initViews again.
        dataList.clear();
        // For example, i = 1 builds a row with the zixingche image and its label.
        for (int i = 0; i < textList.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put(from[0], imageList[i]);
            map.put(from[1], textList[i]);
            dataList.add((HashMap) map);
        }
    }

    private void initViews() {
        activity = (PersonalInfoCollectionActivity) getActivity();
        initData();
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        simpleAdapter = new SimpleAdapter(getActivity(), dataList, R.layout.item_sports_grid_view, from, to);
        gridView.setAdapter(simpleAdapter);
        gridView.setOnItemClickListener(onItemClickListener);
        submitView = (TextView) rootView.findViewById(R.id.submit);
        submitView.setOnClickListener(this);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The tapped cell's own views are restyled directly. The adapter's row maps are not
            // changed, so they keep the normal image.
            TextView tv = (TextView) view.findViewById(R.id.sportText);
            ImageView iv = (ImageView) view.findViewById(R.id.sportImage);
            // Position i is toggled. Tapping position 2 twice adds "2" and then removes it, which
            // restores the light blue text and the normal image.
            if (selectList.contains(i + "")) {
                selectList.remove(i + "");
                tv.setTextColor(Color.parseColor("#93D0F4"));
                iv.setImageResource(imageList[i]);
            } else {
                selectList.add(i + "");
                tv.setTextColor(Color.WHITE);
                iv.setImageResource(imageSelectList[i]);
            }
            // The whole current selection is sent after every tap, so the activity holds the
            // latest list.
            activity.setSportsList(selectList.toString());
        }
    };

    @Override
    public void onClick(View view) {
        // Any click on the submit view asks the activity to submit the collected form.
        activity.submit();
    }

    @Override
    public void onHideFragmentAnim(int fragmentIndex) {
        // Only page indexes up to 5 start the hide run. For a larger index the stored index is
        // left unchanged and this fragment requests no switch.
        if (fragmentIndex <= 5) {
            this.fragmentIndex = fragmentIndex;
            System.out.println("onHideFragmentAnim" + fragmentIndex);
            startHideAnim();
        }
    }

}
