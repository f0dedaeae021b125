/*
 * Compound view that inflates assembly_layout into this LinearLayout; setbagr then swaps the
 * inflated image and text for the online customer-service entry.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyratia.com.jindouyun.R;

public class AssemblyButton extends LinearLayout {


    public Context context;
    View view;
    public AssemblyButton(Context context) {
        super(context);
        //将不变的集中起来，若需要改变再间其他方法获取对象修改
        this.context = context;
        // Inflating with a null root means the layout's root layout_* attributes are not applied
        // to it here.
        view = LayoutInflater.from(getContext()).inflate(R.layout.assembly_layout, null);
        this.addView(view);

    }

    /**
     * Relies on the inflated layout containing assen_img and assen_text.
     */
    public void setbagr() {
            ImageView imaview = (ImageView)view.findViewById(R.id.assen_img);
            TextView textview = (TextView) view.findViewById(R.id.assen_text);
            imaview.setBackgroundResource(R.mipmap.zaix);
            textview.setText("在线客服");
    }


}
