/*
 * Binds Hotbean comments to ListView rows, reusing inflated rows through a holder kept in each
 * row's tag. The constructor builds a Volley request queue and an ImageLoader backed by
 * BitmapCache. getView hands that loader to the round avatar view so it can fetch each commenter's
 * picture by URL. getCount, getItem and getItemId all read the one list field, so a list swapped
 * in through setList shows only after the host calls notifyDataSetChanged.
 */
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

public class ImproveCommentListAdpter extends BaseAdapter {
    /**
     * Starts empty so the adapter reports zero rows when the constructor receives null.
     */
    List<Hotbean> list = new ArrayList<Hotbean>();
    private Context context;
    int index = 0;
    ImageLoader imageLoader;
    RequestQueue queue;

    public List<Hotbean> getList() {
        return list;
    }

    /**
     * Keeps the caller's reference rather than a copy, and does not notify the view itself.
     */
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
        // The position doubles as the id, so an id follows the slot, not the comment.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewhol holder;
        // A row is inflated and its views are looked up only once; recycled rows take their holder
        // back from the tag.
        if(convertView==null){
            holder=new viewhol();
            convertView= LayoutInflater.from(context).inflate(R.layout.information_item_one,null);
            holder.avatar=(CircleImageview)convertView.findViewById(R.id.interaction_item_ima);
            holder.zanImage=(ImageView)convertView.findViewById(R.id.imageView4);
            holder.timeText=(TextView)convertView.findViewById(R.id.text_time);
            holder.zanText=(TextView)convertView.findViewById(R.id.zan_text);
            holder.contentText=(TextView)convertView.findViewById(R.id.pl_text);
            holder.nameText=(TextView)convertView.findViewById(R.id.name_text);
            convertView.setTag(holder);
        }else{
            holder=(viewhol)convertView.getTag();
        }
        // The item id is kept in zanImage's tag. zanImage and the zan count are hidden again
        // on every bind.
        holder.zanImage.setTag(list.get(position).getId());
        holder.zanImage.setVisibility(View.INVISIBLE);
            holder.timeText.setText(list.get(position).getAddtime());
            holder.zanText.setText(list.get(position).getZan());
        holder.zanText.setVisibility(View.INVISIBLE);
            holder.nameText.setText(list.get(position).getName());
            holder.contentText.setText(list.get(position).getContent());
            // The shared imageLoader fetches the URL asynchronously; the default portrait shows
            // while it loads and if it fails.
            holder.avatar.setImageUrl(list.get(position).getImg(),imageLoader);
            holder.avatar.setDefaultImageResId(R.mipmap.defaultportrait);
            holder.avatar.setErrorImageResId(R.mipmap.defaultportrait);

        return convertView;
    }

    /**
     * Caches one row's child views so getView skips findViewById when a row is recycled.
     */
    class viewhol{
        TextView zanText;
        TextView contentText;
        TextView nameText;
        CircleImageview avatar;
        ImageView zanImage;
        TextView timeText;
        boolean hasLiked;
    }

    Handler handler;


    /**
     * A null list leaves the empty default in place. Each adapter gets its own Volley queue and
     * image cache.
     */
    public ImproveCommentListAdpter(Context context, List<Hotbean> list, String id, Handler handler) {
        this.context = context;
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
