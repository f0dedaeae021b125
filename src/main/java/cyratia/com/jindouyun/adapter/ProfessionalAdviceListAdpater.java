/*
 * Acts as the outer list of advice groups. Each row inflates a layout holding a nested ListView
 * and gives it a new ProfessioHealthStatusAdapter over that group's items. The list field is kept
 * non-null: both the constructor and setList keep an empty list when passed null.
 */
package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.response.ProfessionalListBean;

public class ProfessionalAdviceListAdpater extends BaseAdapter{
    List<ProfessionalListBean> list = new ArrayList<>();
    Context context;



    /**
     * Returns the live list, so changes made through it change what the adapter shows.
     */
    public List<ProfessionalListBean> getList() {
        return list;
    }

    /**
     * Drops the current list first, so passing null leaves the adapter with no rows. A non-null
     * list is kept by reference, not copied.
     */
    public void setList(List<ProfessionalListBean> list) {
        this.list = new ArrayList<>();
        if (list != null) {
            this.list = list;
        }
    }

    /**
     * A null list keeps the empty default, so getCount returns 0 instead of throwing.
     */
    public ProfessionalAdviceListAdpater(Context context, List<ProfessionalListBean> list) {
        if (list != null) {
            this.list = list;
        }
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
        ProfessionalListBean professionalListBean = list.get(position);

        // No row recycling: each call inflates a new row and creates a new inner adapter.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_professional_advice, null);

        ListView listView = (ListView) view.findViewById(R.id.examListView);

        // If the group's getList returns null, the inner adapter stores null and its getCount
        // throws NullPointerException when the nested ListView asks for it.
        listView.setAdapter(new ProfessioHealthStatusAdapter(context, professionalListBean.getList()));
        return view;
    }

}
