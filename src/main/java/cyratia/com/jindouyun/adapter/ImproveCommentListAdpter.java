package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.response.Hotbean;
import cyratia.com.jindouyun.ui.CircleImageview;
import cyratia.com.jindouyun.utils.BitmapCache;

/**
 * Binds Hotbean items to information_item_one rows. Each adapter builds its own Volley
 * RequestQueue and ImageLoader for the avatar images.
 */
public class ImproveCommentListAdpter extends BaseAdapter {
    List<Hotbean> list = new ArrayList<Hotbean>();
    private Context context;
    int index = 0;
    ImageLoader imageLoader;
    RequestQueue queue;

    public List<Hotbean> getList() {
        return list;
    }

    public void setList(List<Hotbean> list) {
        this.list = list;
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
        final viewhol holder;
        // A recycled row carries its viewhol in the tag, so findViewById runs once per inflated
        // row rather than on every bind.
        if(convertView==null){
            holder=new viewhol();
            convertView= LayoutInflater.from(context).inflate(R.layout.information_item_one,null);
            holder.imageView=(CircleImageview)convertView.findViewById(R.id.interaction_item_ima);
            holder.imageView2=(ImageView)convertView.findViewById(R.id.imageView4);
            holder.textView=(TextView)convertView.findViewById(R.id.text_time);
            holder.textView2=(TextView)convertView.findViewById(R.id.zan_text);
            holder.textView3=(TextView)convertView.findViewById(R.id.pl_text);
            holder.textView4=(TextView)convertView.findViewById(R.id.name_text);
            convertView.setTag(holder);
        }else{
            holder=(viewhol)convertView.getTag();
        }
        // The item id is kept in imageView2's tag. imageView2 and the zan count are hidden again
        // on every bind.
        holder.imageView2.setTag(list.get(position).getId());
        holder.imageView2.setVisibility(View.INVISIBLE);
            holder.textView.setText(list.get(position).getAddtime());
            holder.textView2.setText(list.get(position).getZan());
        holder.textView2.setVisibility(View.INVISIBLE);
            holder.textView4.setText(list.get(position).getName());
            holder.textView3.setText(list.get(position).getContent());
            // The URL is set on every bind so a recycled row shows this item's image rather than
            // the previous one's.
            holder.imageView.setImageUrl(list.get(position).getImg(),imageLoader);
            holder.imageView.setDefaultImageResId(R.mipmap.defaultportrait);
            holder.imageView.setErrorImageResId(R.mipmap.defaultportrait);

        return convertView;
    }

    class viewhol{
        TextView textView2;
        TextView textView3;
        TextView textView4;
        CircleImageview imageView;
        ImageView imageView2;
        TextView textView;
        boolean hasLiked;
    }

    Handler handler;


    public ImproveCommentListAdpter(Context context, List<Hotbean> list, String id, Handler handler) {
        this.context = context;
        // A null list keeps the empty ArrayList, so getCount returns 0 instead of throwing.
        if (list != null) {
            this.list = list;
        }
        this.id = id;
        queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
        this.handler = handler;
    }

    String id;
}
