/*
 * Binds a list of InteractionBean records to an AdapterView, choosing one of three row layouts per
 * item from the bean's type: a single large image, text with one image, or up to three images.
 * getView inflates or reuses a row and hands it to one bind method, which fills the title, date,
 * category label and icon, and the comment and like counts, and loads images through a Volley
 * ImageLoader backed by a BitmapCache. The adapter handles like taps itself: it flips the bean's
 * like state in place and sends a request. Comment taps build an Intent and pass it to the
 * registered ActivityController. The list, context and image loader are shared by all rows.
 */
package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cyratia.com.jindouyun.response.InteractionBean;
import cyratia.com.jindouyun.utils.BitmapCache;
import cyratia.com.jindouyun.utils.ViewHolder;
import cyratia.com.jindouyun.utils.ViewUtils;

public class InteractionAdapter extends BaseAdapter implements View.OnClickListener {

    /***
     * 业务处理
     **/

    public interface ActivityController {
        /**
         * Implemented by the host so it can start the comment screen for a result. position is the
         * row's index in the list, or -1 if the bean is no longer in it.
         */
        public void activtyForResult(Intent intent, int position);
    }

    public ActivityController getActivityController() {
        return activityController;
    }

    public void setActivityController(ActivityController activityController) {
        this.activityController = activityController;
    }

    /**
     * Must be set before any comment button is tapped. commentOnclik calls it without a null
     * check, so a tap with no controller throws NullPointerException.
     */
    ActivityController activityController;

    /**
     * Starts empty, so getCount returns 0 until setList supplies data.
     */
    List<InteractionBean> list = new ArrayList<>();

    public List<InteractionBean> getList() {
        return list;
    }

    /**
     * A null argument is ignored and the current list is kept. The given list is stored by
     * reference, so the caller's later changes and the like toggles made in onClick are shared.
     * The caller still has to call notifyDataSetChanged to redraw.
     */
    public void setList(List<InteractionBean> list) {
        if (list != null) {
            this.list = list;
        }
    }

    Context context;

    RequestQueue requestQueue;
    ImageLoader imageLoader;
    int screenWidth;


    public InteractionAdapter(Context c) {
        context = c;
        // Each adapter creates its own Volley request queue. The ImageLoader uses it, with a
        // BitmapCache, for every row's images.
        requestQueue = Volley.newRequestQueue(c);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        // Screen width is read once here and later split into thirds for the three-image row.
        screenWidth = ViewUtils.getInstance().getSceenWidth();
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
        InteractionBean interactionBean = list.get(position);

        int itemType = getItemViewType(position);

        // convertView is reused only when it is non-null. It always has the right layout because
        // getViewTypeCount and getItemViewType keep the three row types apart when views are
        // recycled.
        switch (itemType) {
            case 0://大图布局
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_interaction_list_full_image, null);
                }
                itemBigImage(convertView, interactionBean);
                break;
            case 1://文字布局
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_interaction_list_full_text, null);
                }
                itemTextLayout(convertView, interactionBean);
                break;
            case 2://三张图布局
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_interaction_list_images, null);
                }
                itemImagesLayout(convertView, interactionBean);
                break;
        }

        return convertView;

    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of cases in getView so recycled views go only to rows of the same
        // layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        InteractionBean interactionBean = list.get(position);
        int itemType = interactionBean.getType();
        // Bean types 1, 2 and 3 map to view types 0 (big image), 1 (text) and 2 (three images).
        // For example, getType() 3 gives 2.
        return itemType - 1;
    }

    /***
     *
     * 通过处理子布局
     *
     * ***/

    private void itemBigImage(View view, InteractionBean interactionBean) {
        String title = interactionBean.getTitle();
        // Stays null when the bean has no images. setImageUrl with null then clears any image left
        // over from a recycled row.
        String newImageUrl = null;
        if (interactionBean.getImg().length != 0) {
            newImageUrl = interactionBean.getImg()[0];
        }
        String newsDate = interactionBean.getAddtime();
        String newsIconStr = interactionBean.getCateName();
        int commentNum = interactionBean.getRnum();
        int aggreeNum = interactionBean.getZan();

        TextView titleTextView = ViewHolder.get(view, R.id.title);
        NetworkImageView newImage = ViewHolder.get(view, R.id.news_image);
        TextView newsIconText = ViewHolder.get(view, R.id.news_icon);
        TextView newsDateTextView = ViewHolder.get(view, R.id.news_date);
        TextView commentText = ViewHolder.get(view, R.id.comment_text);
        TextView agreeText = ViewHolder.get(view, R.id.agree_text);

        // Every field is rewritten, with null shown as empty text, because the row may be a
        // recycled view that still holds another item's values.
        titleTextView.setText(title == null ? "" : title);
        newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        newImage.setImageUrl(newImageUrl, imageLoader);
        newsDateTextView.setText(newsDate == null ? "" : newsDate);
        newsIconText.setText(newsIconStr == null ? "" : newsIconStr);

        // For category ids "17" and "22" the counts are hidden with INVISIBLE, which keeps their
        // space in the layout. Every other id, null included, shows them.
        if (!"17".equals(interactionBean.getCate_id()) && !"22".equals(interactionBean.getCate_id())) {
            commentText.setVisibility(View.VISIBLE);
            agreeText.setVisibility(View.VISIBLE);

            // A zero count shows a label instead of a number. For example, rnum 0 shows 评论 and
            // rnum 4 shows 4.
            commentText.setText(commentNum != 0 ? commentNum + "" : "评论");
            agreeText.setText(aggreeNum != 0 ? aggreeNum + "" : "点赞");
        } else {
            commentText.setVisibility(View.INVISIBLE);
            agreeText.setVisibility(View.INVISIBLE);
        }

        setItemIcon(interactionBean.getCate_id(), newsIconText);

        boolean hasAgree = false;
        if ("1".equals(interactionBean.getIsZan())) {
            hasAgree = true;
        }
        hasAgree(hasAgree, agreeText);
        // The bean is stored as the tag so the shared click handlers can find the item without a
        // position.
        agreeText.setTag(interactionBean);
        agreeText.setOnClickListener(this);

        commentText.setTag(interactionBean);
        commentText.setOnClickListener(commentOnclik);


    }

    /**
     * Same binding as itemBigImage plus the memo text. The image's scale type is left as the
     * layout defines it rather than set to CENTER_CROP.
     */
    private void itemTextLayout(View view, InteractionBean interactionBean) {

        String title = interactionBean.getTitle();
        String contentInfo = interactionBean.getMemo();
        String newImageUrl = null;
        if (interactionBean.getImg().length != 0) {
            newImageUrl = interactionBean.getImg()[0];
        }
        String newsDate = interactionBean.getAddtime();
        String newsIconStr = interactionBean.getCateName();
        int commentNum = interactionBean.getRnum();
        int aggreeNum = interactionBean.getZan();

        TextView titleTextView = ViewHolder.get(view, R.id.title);
        TextView newsContent = ViewHolder.get(view, R.id.news_content);
        NetworkImageView newImage = ViewHolder.get(view, R.id.news_image);
        TextView newsIconText = ViewHolder.get(view, R.id.news_icon);
        TextView newsDateTextView = ViewHolder.get(view, R.id.news_date);
        TextView commentText = ViewHolder.get(view, R.id.comment_text);
        TextView agreeText = ViewHolder.get(view, R.id.agree_text);

        titleTextView.setText(title == null ? "" : title);
        newImage.setImageUrl(newImageUrl, imageLoader);
        newsDateTextView.setText(newsDate == null ? "" : newsDate);
        newsIconText.setText(newsIconStr == null ? "" : newsIconStr);
        newsContent.setText(contentInfo == null ? "" : contentInfo);

        if (!"17".equals(interactionBean.getCate_id()) && !"22".equals(interactionBean.getCate_id())) {
            commentText.setVisibility(View.VISIBLE);
            agreeText.setVisibility(View.VISIBLE);

            commentText.setText(commentNum != 0 ? commentNum + "" : "评论");
            agreeText.setText(aggreeNum != 0 ? aggreeNum + "" : "点赞");
        } else {
            commentText.setVisibility(View.INVISIBLE);
            agreeText.setVisibility(View.INVISIBLE);
        }
        setItemIcon(interactionBean.getCate_id(), newsIconText);

        boolean hasAgree = false;
        if ("1".equals(interactionBean.getIsZan())) {
            hasAgree = true;
        }
        hasAgree(hasAgree, agreeText);
        agreeText.setTag(interactionBean);
        agreeText.setOnClickListener(this);

        commentText.setTag(interactionBean);
        commentText.setOnClickListener(commentOnclik);

    }

    /**
     * Unlike the other two binders, this one sizes each image view at runtime from the screen
     * width.
     */
    private void itemImagesLayout(View view, InteractionBean interactionBean) {
        String title = interactionBean.getTitle();
        String[] newImageUrlArray = interactionBean.getImg();
        String newsDate = interactionBean.getAddtime();
        String newsIconStr = interactionBean.getCateName();
        int commentNum = interactionBean.getRnum();
        int aggreeNum = interactionBean.getZan();

        TextView titleTextView = ViewHolder.get(view, R.id.title);
        TextView newsIconText = ViewHolder.get(view, R.id.news_icon);
        TextView newsDateTextView = ViewHolder.get(view, R.id.news_date);
        TextView commentText = ViewHolder.get(view, R.id.comment_text);
        TextView agreeText = ViewHolder.get(view, R.id.agree_text);

        NetworkImageView newsImage1 = ViewHolder.get(view, R.id.news_image_1);
        NetworkImageView newsImage2 = ViewHolder.get(view, R.id.news_image_2);
        NetworkImageView newsImage3 = ViewHolder.get(view, R.id.news_image_3);

        NetworkImageView[] imageArray = {newsImage1, newsImage2, newsImage3};

        titleTextView.setText(title == null ? "" : title);
        newsDateTextView.setText(newsDate == null ? "" : newsDate);
        newsIconText.setText(newsIconStr == null ? "" : newsIconStr);

        if (!"17".equals(interactionBean.getCate_id()) && !"22".equals(interactionBean.getCate_id())) {
            commentText.setVisibility(View.VISIBLE);
            agreeText.setVisibility(View.VISIBLE);

            commentText.setText(commentNum != 0 ? commentNum + "" : "评论");
            agreeText.setText(aggreeNum != 0 ? aggreeNum + "" : "点赞");
        } else {
            commentText.setVisibility(View.INVISIBLE);
            agreeText.setVisibility(View.INVISIBLE);
        }

        boolean hasAgree = "1".equals(interactionBean.getIsZan()) ? true : false;
        hasAgree(hasAgree, agreeText);
        agreeText.setTag(interactionBean);
        agreeText.setOnClickListener(this);

        commentText.setTag(interactionBean);
        commentText.setOnClickListener(commentOnclik);

        // At most three URLs are used because only three image views exist. Extra URLs are
        // ignored, and with fewer URLs the later image views are cleared after the loop.
        for (int i = 0; i < newImageUrlArray.length; i++) {
            if (i == 3) {
                break;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageArray[i].getLayoutParams();
            // Each image gets a third of the screen width, and its height is that width minus the
            // horizontal margins and 35dp. For example, screenWidth 1080, margins of 8px each and
            // a dip2px result of 105 give width 360 and height 360 - 8 - 8 - 105 = 239.
            params.width = screenWidth / 3;
            params.height = (int) (params.width - params.leftMargin - params.rightMargin - ViewUtils.getInstance().dip2px(35));
            imageArray[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The same params object is changed in place and then set back so the view lays itself
            // out again with the new size.
            imageArray[i].setLayoutParams(params);
            imageArray[i].setImageUrl(newImageUrlArray[i], imageLoader);
        }
        for (int i = newImageUrlArray.length; i < imageArray.length; i++) {
            imageArray[i].setImageUrl(null, imageLoader);
        }


        // Called last here but earlier in the other binders. The order has no effect because it
        // only sets the label's left drawable.
        setItemIcon(interactionBean.getCate_id(), newsIconText);

    }

    /**
     * Shows the liked or unliked icon as the text view's left drawable, sized to the drawable's
     * intrinsic pixel size. Callers pass true only when isZan is "1".
     */
    private void hasAgree(boolean hasClick, TextView textView) {
        if (hasClick) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.interaction_list_agreed);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(textView, R.mipmap.interaction_list_agreed, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.interaction_list_agree);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(textView, R.mipmap.interaction_list_agree, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    /**
     * Maps category id strings to icons: "18", "17" and "20" each get their own icon. Every other
     * value, null included, falls back to the daily icon, so a recycled label never keeps a stale
     * icon.
     */
    private void setItemIcon(String iconNo, TextView newsIconText) {
        //日常、健康、改善、活动)
        if ("18".equals(iconNo)) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.health_icon);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(newsIconText, R.mipmap.health_icon, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        } else if ("17".equals(iconNo)) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.gaishan_icon);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(newsIconText, R.mipmap.gaishan_icon, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        } else if ("20".equals(iconNo)) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.huodong_icon);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(newsIconText, R.mipmap.huodong_icon, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.daily_icon);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(newsIconText, R.mipmap.daily_icon, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }


    /**
     * Opens InteractionActivty through the controller rather than directly, so the host can start
     * it for a result. The position comes from list.indexOf, which returns -1 if the bean was
     * removed or the list was replaced after binding.
     */
    View.OnClickListener commentOnclik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InteractionBean bean = (InteractionBean) v.getTag();
            Intent intent = new Intent(context, InteractionActivty.class);
            intent.putExtra("care_id", bean.getId());
            intent.putExtra("fw", "mai");
            intent.putExtra("url", bean.getUrl());
            intent.putExtra("showInput", true);
            activityController.activtyForResult(intent, list.indexOf(bean));
        }
    };

    @Override
    public void onClick(View v) {
        // Handles like taps. The state lives in the bean: isZan "1" means liked and any other
        // value means not liked. A tap flips the state and moves the count by one. For example,
        // liked with zan 5 becomes "2" with 4, and unliked with zan 0 becomes "1" with 1.
        InteractionBean interactionBean = (InteractionBean) v.getTag();
        boolean hasAgree = "1".equals(interactionBean.getIsZan()) ? true : false;
        if (hasAgree) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.interaction_list_agree);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx((TextView) v, R.mipmap.interaction_list_agree, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            interactionBean.setIsZan("2");
            int aggreeNum = interactionBean.getZan() - 1;
            interactionBean.setZan(aggreeNum);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.interaction_list_agreed);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx((TextView) v, R.mipmap.interaction_list_agreed, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            interactionBean.setIsZan("1");
            int aggreeNum = interactionBean.getZan() + 1;
            interactionBean.setZan(aggreeNum);
        }
        ((TextView) v).setText(interactionBean.getZan() != 0 ? (interactionBean.getZan() + "") : "点赞");
        // The request is sent after the local change, without waiting for a reply. The Handler is
        // created on the thread running onClick, which is the UI thread.
        HttpRequestUtils.zan(interactionBean.getId(), new Handler());

    }
}
