/*
 * Shows a grid of six symptom choices that the user toggles. A background thread reveals and hides
 * the cells one at a time, posting one message per cell to handlerAnim every 100 ms. Selections
 * stay in selectList until the activity calls onHideFragmentAnim. That call passes the chosen
 * positions to PersonalInfoCollectionActivity.setSymptomList, stores the next page index and
 * starts the hide run. When the last cell is hidden, the handler asks the activity to switch to
 * that page, and the onAnimation flag keeps show and hide runs from overlapping.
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

public class PersonalInfoSymptomFragment extends BaseFragment implements View.OnClickListener, PersonalInfoCollectionActivity.FragmentAnimControler {
    PersonalInfoCollectionActivity activity;
    View rootView;
    GridView gridView;
    SimpleAdapter simpleAdapter;
    /**
     * Adapter rows, each pairing an image resource under from[0] with a label under from[1]. The
     * adapter binds them to the views in to at the same positions.
     */
    List<HashMap<String, Object>> dataList = new ArrayList<>();
    String[] from = new String[]{"symptomImage", "symptomText"};
    int[] to = new int[]{R.id.symptomImage, R.id.symptomText};
    String[] textList = {
            "胃病",
            "颈腰椎",
            "肌肉酸痛",
            "神经衰弱-失眠",
            "皮肤问题",
            "其他",
    };
    int[] imageList = {R.mipmap.weibing,
            R.mipmap.jingyaozhui,
            R.mipmap.jirou,
            R.mipmap.shenjingshuairuo,
            R.mipmap.pifu,
            R.mipmap.others};

    int[] imageSelectList = {R.mipmap.weibing_select,
            R.mipmap.jingyaozhui_select,
            R.mipmap.jirou_select,
            R.mipmap.shenjingshuairuo_select,
            R.mipmap.pifu_select,
            R.mipmap.others_select};
    /**
     * Selected grid positions held as decimal strings in tap order. They are sent as one toString
     * value, such as "[4, 1]", only when the page is left.
     */
    List<String> selectList = new ArrayList<>();
    boolean onAnimation;

    int fragmentIndex;


    /**
     * Cell position that the stepping thread advances and handlerAnim reads on each message.
     */
    int itemIndex = 0;

    // what == 0 shows the current grid item, otherwise hides it and switches page after the last one
    Handler handlerAnim = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message handled after itemIndex has moved past the last cell has no effect.
            if (itemIndex < gridView.getCount()) {
                if (msg.what == 0) {
                    // Cell 0 is made visible on each show message, together with the current cell.
                    gridView.getChildAt(0).setVisibility(View.VISIBLE);
                    gridView.getChildAt(itemIndex).setVisibility(View.VISIBLE);
                } else {
                    gridView.getChildAt(itemIndex).setVisibility(View.INVISIBLE);
                    // The last cell's hide message triggers the page switch, about 500 ms after
                    // the first message when there are six cells.
                    if (itemIndex == gridView.getCount() - 1) {
                        activity.switchFragment(fragmentIndex);
                    }
                }
            }
        }
    };

    /**
     * Posts one show message per cell, 100 ms apart. It returns at once if a run is already
     * active.
     */
    private void startAnim() {
        if (!onAnimation) {
            itemIndex = 0;
            Runnable runnableStartAnim = new Runnable() {
                @Override
                public void run() {
                    onAnimation = true;
                    while (itemIndex < gridView.getCount()) {
                        handlerAnim.sendEmptyMessage(0);
                        try {
                            Thread.sleep(100);
                            // The index moves on only after an uninterrupted sleep, so an
                            // interrupted step posts the same cell again.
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
     * Posts hide messages in the same way, so cells vanish in grid order and the final one leads
     * to switchFragment.
     */
    private void startHideAnim() {
        System.out.println("startHideAnim");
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
        // The root view is reused across view rebuilds and is detached from any old parent,
        // because a view can be attached to only one parent.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_personalinfo_symptom, null);
        }
        initViews();
        // Cells are revealed on each view creation, and again whenever onHiddenChanged reports the
        // fragment as shown.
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
        // textList, imageList and imageSelectList are parallel by index and must keep the same
        // length and order. Refilled from empty, as a reused root view runs initViews again.
        dataList.clear();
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
        // item_grid_view must contain views with the symptomImage and symptomText ids, because the
        // click listener looks them up in each cell.
        simpleAdapter = new SimpleAdapter(getActivity(), dataList, R.layout.item_grid_view, from, to);
        gridView.setAdapter(simpleAdapter);
        gridView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TextView tv = (TextView) view.findViewById(R.id.symptomText);
            ImageView iv = (ImageView) view.findViewById(R.id.symptomImage);
            // Position i is toggled. A selected cell returns to the light blue text and normal
            // image, while an unselected one turns white and shows its selected image.
            if (selectList.contains(i + "")) {
                selectList.remove(i + "");
                tv.setTextColor(Color.parseColor("#93D0F4"));
                iv.setImageResource(imageList[i]);
            } else {
                selectList.add(i + "");
                tv.setTextColor(Color.WHITE);
                iv.setImageResource(imageSelectList[i]);
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onHideFragmentAnim(int fragmentIndex) {
        // Every index is accepted here. The selection is sent to the activity before the hide run
        // starts, so it is stored before switchFragment can be called.
        this.fragmentIndex = fragmentIndex;
        activity.setSymptomList(selectList.toString());
        startHideAnim();
    }
}
