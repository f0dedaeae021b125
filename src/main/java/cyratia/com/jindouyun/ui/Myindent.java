/*
 * Places a vertical LinearLayout inside a ScrollView that fills this view, then fills it with one
 * inflated row per list element. The field initializer creates scrollView after super(context) has
 * run, so getContext already works; the constructor then nests the inner layout.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.response.Myindent_list;

public class Myindent extends LinearLayout {
    ScrollView scrollView=new ScrollView(getContext());
    LinearLayout linearLayout;
    public Myindent(Context context) {
        super(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView);
        linearLayout=new LinearLayout(getContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(linearLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

    }

    List<Myindent_list> lists;

    /**
     * Reads only the size of lsit, not its elements: index 3 gets item_layout_list and every other
     * index gets item_layout_dangm. Rows are appended, so a second call adds to the earlier rows;
     * an empty list adds nothing, and a null one throws at size().
     */
    public void list(List<Myindent_list> lsit) {

        for (int i = 0; lsit.size() > i; i++) {
            View view_list = LayoutInflater.from(getContext()).
                    inflate(R.layout.item_layout_list, null);
            View view_dangm = LayoutInflater.from(getContext()).
                    inflate(R.layout.item_layout_dangm, null);
            if (i == 3) {
                linearLayout.addView(view_list);
            } else {
                linearLayout.addView(view_dangm);
            }
        }
    }
}
