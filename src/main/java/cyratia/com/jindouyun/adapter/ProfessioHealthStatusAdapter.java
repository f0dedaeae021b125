/*
 * Shows each ProfessionalAdviceBean as a row with its name and a colored low/high status label
 * that carries a down or up arrow drawable. getView inflates a new row on every call without
 * reusing convertView. It sizes the arrow from the proportions of health_status_up. A status of
 * exactly "1" selects the low style; any other value, null included, selects the high style.
 */
package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.response.ProfessionalAdviceBean;
import cyratia.com.jindouyun.utils.ViewUtils;

public class ProfessioHealthStatusAdapter extends BaseAdapter {
    List<ProfessionalAdviceBean> list = new ArrayList<>();
    Context context;

    public ProfessioHealthStatusAdapter(Context context, List<ProfessionalAdviceBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfessionalAdviceBean professionalAdviceBean = list.get(position);
        float width, hight;
        // The aspect ratio always comes from health_status_up, even when the down arrow is drawn,
        // so both arrows get a box of the same size.
        Drawable drawable = context.getResources().getDrawable(R.drawable.health_status_up);
        width = drawable.getIntrinsicWidth();
        hight = drawable.getMinimumHeight();
        // Ratio is height over width; for example, a 10×20 drawable gives 2. If 5dp is 15px, the
        // width becomes 15 / 2 = 7.5px.
        float ratio = hight / width;
        // icon height is fixed at 5dp, width keeps the drawable's aspect ratio
        hight = (int) ViewUtils.getInstance().dip2px(5);


        width = hight / ratio;
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_professional_exam, null);

        TextView name = (TextView) view.findViewById(R.id.troubleCoefficientName);
        TextView status = (TextView) view.findViewById(R.id.troubleCoefficientStatus);
        // A null name is shown as an empty string.
        name.setText(professionalAdviceBean.getName() != null ? professionalAdviceBean.getName() : "");

        if ("1".equals(professionalAdviceBean.getStatus())) {
            status.setTextColor(Color.parseColor("#00b4ed"));
            status.setText("偏低");
            ViewUtils.getInstance().setTextViewDrawableBounds(status,R.drawable.health_status_down,width,hight);

        } else {
            status.setTextColor(Color.parseColor("#df3059"));
            status.setText("偏高");
            ViewUtils.getInstance().setTextViewDrawableBounds(status,R.drawable.health_status_up,width,hight);

        }

        return view;
    }

}
