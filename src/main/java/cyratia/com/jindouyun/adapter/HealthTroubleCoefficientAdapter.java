/*
 * Lists TroubleCoefficientBean items. Each row shows "检测: " plus the item's name, and a status
 * label colored and marked with an up or down arrow drawable. HealthTroubleListAdapter creates one
 * of these adapters for each trouble row and puts it in that row's nested ListView. The arrow is
 * scaled to a fixed height while keeping the drawable's aspect ratio.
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
import cyratia.com.jindouyun.response.TroubleCoefficientBean;
import cyratia.com.jindouyun.utils.ViewUtils;

public class HealthTroubleCoefficientAdapter extends BaseAdapter {
    List<TroubleCoefficientBean> list = new ArrayList<TroubleCoefficientBean>();
    Context context;

    public List<TroubleCoefficientBean> getList() {
        return list;
    }

    public void setList(List<TroubleCoefficientBean> list) {
        // clear() empties the list object held now, which may be the caller's own list from the
        // constructor. If the new list is null, the adapter keeps that list, now empty.
        this.list.clear();
        if (list != null) {
            this.list = list;
        }
    }

    public HealthTroubleCoefficientAdapter(Context context, List<TroubleCoefficientBean> list) {
        this.context = context;
        // A null list keeps the empty default list.
        if (list != null) {
            this.list = list;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The drawable is loaded and measured again on every getView call.
        Drawable dr = context.getResources().getDrawable(R.drawable.health_status_up);
        float w = dr.getIntrinsicWidth();
        float h = dr.getMinimumHeight();
        // sc is height over width. For a 40×20 px drawable, sc = 0.5; a 10 px arrow height then
        // gives a width of 10 / 0.5 = 20 px.
        float sc = h / w;
        // arrow height fixed at 5dp, width keeps the drawable's aspect ratio
        int arrowHet = (int) ViewUtils.getInstance().dip2px(5);
        float arrowWid = arrowHet / sc;

        TroubleCoefficientBean troubleCoefficientBean = list.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_trouble_coefficient, null);
            viewHolder.troubleCoefficientName = (TextView) convertView.findViewById(R.id.troubleCoefficientName);
            viewHolder.troubleCoefficientStatus = (TextView) convertView.findViewById(R.id.troubleCoefficientStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.troubleCoefficientName.setText("检测: " + troubleCoefficientBean.getName());
        // Status "1" shows the low label with the down arrow. Every other value, null included,
        // shows the high label with the up arrow.
        if ("1".equals(troubleCoefficientBean.getStatus())) {
            viewHolder.troubleCoefficientStatus.setTextColor(Color.parseColor("#00b4ed"));
            viewHolder.troubleCoefficientStatus.setText("偏低");
            // ViewUtils places the arrow on the TextView at the computed width and height.
            ViewUtils.getInstance().setTextViewDrawableBounds(viewHolder.troubleCoefficientStatus, R.drawable.health_status_down, arrowWid, arrowHet);
        } else {
            viewHolder.troubleCoefficientStatus.setTextColor(Color.parseColor("#df3059"));
            viewHolder.troubleCoefficientStatus.setText("偏高");
            ViewUtils.getInstance().setTextViewDrawableBounds(viewHolder.troubleCoefficientStatus, R.drawable.health_status_up, arrowWid, arrowHet);
        }

        return convertView;
    }



    class ViewHolder {
        TextView troubleCoefficientName;
        TextView troubleCoefficientStatus;
    }
}
