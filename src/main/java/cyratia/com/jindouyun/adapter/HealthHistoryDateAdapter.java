/*
 * Lists health history entries, with one row per HealthHistoryBean showing only that bean's time
 * text.
 */
package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.response.HealthHistoryBean;

public class HealthHistoryDateAdapter extends BaseAdapter {
    List<HealthHistoryBean> dataList = new ArrayList<HealthHistoryBean>();
    Context context;

    public HealthHistoryDateAdapter(Context context, List<HealthHistoryBean> dataList) {

        // A null list keeps the empty default list, so the adapter shows zero rows.
        if (dataList != null) {
            this.dataList = dataList;
        }
        this.context = context;
    }

    public List<HealthHistoryBean> getDataList() {
        return dataList;
    }

    /**
     * This setter takes the list as given, null included, and does not refresh the view itself;
     * the caller must call notifyDataSetChanged.
     */
    public void setDataList(List<HealthHistoryBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HealthHistoryBean healthHistoryBean = dataList.get(position);

        // A new view is inflated on every call and convertView is not reused, so no ViewHolder is
        // needed.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_health_history_list, null);

        TextView dateText = (TextView) convertView.findViewById(R.id.dateText);
        // A null time shows as empty text.
        dateText.setText(healthHistoryBean.getTime() != null ? healthHistoryBean.getTime() : "");
        return convertView;
    }



}
