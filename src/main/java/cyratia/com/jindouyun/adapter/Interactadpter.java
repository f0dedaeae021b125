/*
 * Binds Interactbean posts to ListView rows, with per-category colours and a like toggle on each
 * row. getView reuses rows through a holder and resets their visibility and colours on every bind.
 * A like tap flips the icon and count, writes the new state back into the item and sends a request
 * through HttpRequestUtils. A comment tap builds an Intent for InteractionActivty and passes it to
 * the host's ActivityController, so the host must set that controller before any row is tapped.
 * Images load through a Volley ImageLoader backed by BitmapCache, built in the constructor.
 */
package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.InteractionActivty;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.Interactbean;
import cyratia.com.jindouyun.utils.BitmapCache;

public class Interactadpter extends BaseAdapter {
    List<Interactbean> list = new ArrayList<Interactbean>();
    private Context context;
    int index = 0;
    RequestQueue queue;
    ImageLoader imageLoader;
    /**
     * Created with the adapter and passed to every like request.
     */
    Handler handler = new Handler();

    public ActivityController getActivityController() {
        return activityController;
    }

    ActivityController activityController;

    public void setActivityController(ActivityController activityController) {
        this.activityController = activityController;
    }

    /**
     * Lets the host start InteractionActivty for a result; the request code is the tapped row's
     * position.
     */
    public interface ActivityController {
        void activtyForResult(Intent intent, int code);
    }

    public List<Interactbean> getList() {
        return list;
    }

    /**
     * A null argument is ignored and the current list is kept.
     */
    public void setList(List<Interactbean> list) {
        if (list != null) {
            this.list = list;
        }
    }

    /**
     * Appends the current items to the given list and keeps that list, so new items come first:
     * current [A, B] and given [C] become [C, A, B]. The caller's list object is changed in place.
     */
    public void addList(List<Interactbean> list) {
        list.addAll(this.list);
        this.list = list;
    }

    /**
     * Same effect as addList.
     */
    public void add(List<Interactbean> list) {
        list.addAll(this.list);
        this.list = list;
    }

    /**
     * Same effect as addList.
     */
    public void addlist(List<Interactbean> list) {
        list.addAll(this.list);
        this.list = list;
    }

    /**
     * Same effect as addList.
     */
    public void addlistview(List<Interactbean> list) {
        list.addAll(this.list);
        this.list = list;
    }

    /**
     * A null list leaves the empty default. Each adapter builds its own Volley queue.
     */
    public Interactadpter(Context context, List<Interactbean> list) {
        this.context = context;
        if (list != null) {
            this.list = list;
        }
        queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());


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
        // The position doubles as the id, so ids shift when addList puts items in front.
        return position;
    }

    /**
     * These are compared with getCate_id() to pick the label colour and the titleText tag. For
     * gaishan they also hide the like and comment controls.
     */
    private int jiankang = 18;
    int gaishan = 17;
    int huodong = 20;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewhol holder;
        if (convertView == null) {
            holder = new viewhol();
            convertView = LayoutInflater.from(context).inflate(R.layout.interact_layout_item, null);
            holder.image = (NetworkImageView) convertView.findViewById(R.id.start_ima_one);
            holder.cateText = (TextView) convertView.findViewById(R.id.dibu_text);
            holder.titleText = (TextView) convertView.findViewById(R.id.biaoti_text);
            holder.memoText = (TextView) convertView.findViewById(R.id.leirong_text);
            holder.zanText = (TextView) convertView.findViewById(R.id.zan_text_two);
            holder.pinglun = (TextView) convertView.findViewById(R.id.pl_text_two);

            holder.zan = (ImageView) convertView.findViewById(R.id.zan_img_two);
            holder.ping = (ImageView) convertView.findViewById(R.id.pinlun_ima_one);
            convertView.setTag(holder);
        } else {
            holder = (viewhol) convertView.getTag();
        }
        // The category id chooses the styling below, and isZan chooses the like state.
        int cateId = list.get(position).getCate_id();
        String isZan = list.get(position).getIsZan();
        // Only the string "1" counts as liked; null or any other value means not liked.
        holder.hasLiked = isZan != null && "1".equals(isZan);
        if (holder.hasLiked) {
            holder.zan.setImageResource(R.mipmap.interaction_list_agreed);
        } else {
            holder.zan.setImageResource(R.mipmap.interaction_list_agree);
        }
        // A new listener is set on every bind, so a recycled row acts on its current position and
        // holder.
        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.hasLiked) {
                    holder.zan.setImageResource(R.mipmap.interaction_list_agree);
                } else {
                    holder.zan.setImageResource(R.mipmap.interaction_list_agreed);
                }
                // The count is kept as a string. With zan "5", a tap on an unliked row gives 6 and
                // isZan "1", and a tap on a liked row gives 4 and isZan "2". A non-numeric zan
                // makes parseInt throw NumberFormatException.
                int currentLikeNum = Integer.parseInt(list.get(position).getZan());
                if (holder.hasLiked) {
                    currentLikeNum -= 1;
                    list.get(position).setIsZan("2");
                } else {
                    currentLikeNum += 1;
                    list.get(position).setIsZan("1");
                }
                // Writing back into the item keeps the new count and state after the row scrolls
                // away and is bound again.
                list.get(position).setZan(currentLikeNum + "");
                holder.zanText.setText(currentLikeNum + "");
                // The flag flips only after the count is adjusted, so the next tap undoes this
                // one.
                holder.hasLiked = !holder.hasLiked;
                // The request goes out after the screen is updated, and the row does not wait for
                // the reply.
                HttpRequestUtils.interact(list.get(position).getId(), handler);
            }
        });

        holder.ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InteractionActivty.class);
                // The extras carry the post id, its URL and a flag asking the screen to show its
                // input field.
                intent.putExtra("care_id", list.get(position).getId());
                intent.putExtra("fw", "mai");
                intent.putExtra("url",
                        list.get(position).getUrl());
                intent.putExtra("showInput", true);
                activityController.activtyForResult(intent, position);
            }
        });

        // A recycled row may come from a gaishan item, so it first gets the layout's own state back.
        holder.titleText.setTag(null);
        holder.cateText.setBackgroundColor(Color.parseColor("#38a3ee"));
        holder.zan.setVisibility(View.VISIBLE);
        holder.ping.setVisibility(View.VISIBLE);
        holder.zanText.setVisibility(View.VISIBLE);
        holder.pinglun.setVisibility(View.VISIBLE);
        // The jiankang branch repeats the default colour. Other unmatched ids keep the defaults
        // and a null tag.
        if(cateId==jiankang){
            holder.titleText.setTag("2");
            holder.cateText.setBackgroundColor(Color.parseColor("#38a3ee"));
        }else if(cateId==huodong){
            holder.titleText.setTag("2");
            holder.cateText.setBackgroundColor(Color.parseColor("#f8c300"));
        }else if(cateId==gaishan){
            holder.titleText.setTag("1");
            holder.zan.setVisibility(View.GONE);
            holder.ping.setVisibility(View.GONE);
            holder.zanText.setVisibility(View.GONE);
            holder.pinglun.setVisibility(View.GONE);
            holder.cateText.setBackgroundColor(Color.parseColor("#b7d8b4"));
        }
        // Text is set after the styling, whatever the category.
        holder.cateText.setText(list.get(position).getCateName());
        holder.titleText.setText(list.get(position).getTitle());
        holder.pinglun.setText(list.get(position).getRnum());
        holder.zanText.setText(list.get(position).getZan());
        holder.memoText.setText(list.get(position).getMemo());
        holder.image.setImageUrl(list.get(position).getImg(), imageLoader);
        // 0 means no placeholder, so the view shows no image while loading or after a failure.
        holder.image.setDefaultImageResId(0);
        holder.image.setErrorImageResId(0);
        // The item URL is kept in cateText's tag for code that reads the row later.
        holder.cateText.setTag(list.get(position).getUrl());
        return convertView;
    }

    /**
     * Caches one row's views. hasLiked mirrors the bound item's isZan and flips with each like
     * tap.
     */
    class viewhol {
        TextView titleText;
        TextView memoText;
        TextView zanText;
        NetworkImageView image;
        TextView cateText;
        TextView pinglun;
        ImageView zan;
        ImageView ping;
        boolean hasLiked;
    }
}
