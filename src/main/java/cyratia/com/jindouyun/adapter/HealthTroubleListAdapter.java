/*
 * Lists HealthTroubleBean items. Each row shows the trouble name, an advice text and a nested
 * ListView of coefficients. That ListView is filled by a new HealthTroubleCoefficientAdapter built
 * from the bean's own list on each bind. Tapping the advice text passes the bean id to
 * FragmentControler.showDialog, which the host provides.
 */
package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.response.HealthTroubleBean;

public class HealthTroubleListAdapter extends BaseAdapter {
    List<HealthTroubleBean> list = new ArrayList<HealthTroubleBean>();
    Context context;

    public FragmentControler getFragmentControler() {
        return fragmentControler;
    }

    public void setFragmentControler(FragmentControler fragmentControler) {
        this.fragmentControler = fragmentControler;
    }

    public List<HealthTroubleBean> getList() {
        return list;
    }

    public void setList(List<HealthTroubleBean> list) {
        this.list = list;
    }

    /**
     * This callback is optional; while it is null, advice taps do nothing.
     */
    FragmentControler fragmentControler;

    public HealthTroubleListAdapter(Context context, List<HealthTroubleBean> list) {
        this.context = context;

        this.list.clear();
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
        HealthTroubleBean healthTroubleBean = list.get(position);
        // The id is captured as final for the listener. The listener is replaced on each bind, so
        // a recycled row reports the id of the bean it currently shows.
        final String id = healthTroubleBean.getId();

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_health_trouble, null);
            viewHolder.healthToubleName = (TextView) convertView.findViewById(R.id.healthToubleName);
            viewHolder.professinalAdvice = (TextView) convertView.findViewById(R.id.professinalAdvice);
            viewHolder.troubleCoefficientList = (ListView) convertView.findViewById(R.id.coefficientListView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.professinalAdvice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentControler != null) {
                    fragmentControler.showDialog(id);
                }
            }
        });
        // A new child adapter is built on every bind. A null coefficient list gives zero nested
        // rows, because that adapter keeps its empty default list.
        HealthTroubleCoefficientAdapter healthTroubleCoefficientAdapter = new HealthTroubleCoefficientAdapter(context, healthTroubleBean.getList());
        viewHolder.healthToubleName.setText(healthTroubleBean.getName());
        viewHolder.troubleCoefficientList.setAdapter(healthTroubleCoefficientAdapter);


        return convertView;
    }

    /**
     * The host implements this interface to open the advice dialog for a trouble id.
     */
    public interface FragmentControler {
        void showDialog(String id);
    }

    class ViewHolder {
        TextView healthToubleName;
        ListView troubleCoefficientList;
        TextView professinalAdvice;
    }
}
