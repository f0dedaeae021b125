/*
 * Feeds a list view of interaction posts whose first row is always a banner header: a swipeable
 * image pager plus four category buttons that open separate screens. The constructor inserts a
 * placeholder bean of type 4 at index 0 and asks HttpRequestUtils for banner data. The reply
 * reaches the handler, which stores the banner beans and refreshes the list, so getView rebuilds
 * the header through initViewPager. Other rows are bound by one of three binders chosen from the
 * bean's type. All three share the like and comment click listeners, which find their bean through
 * the view tag; comment taps go out through ActivityController, so a host must install one first.
 */
package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.DailyRemindActivity;
import cyratia.com.jindouyun.activity.FitnessActivity;
import cyratia.com.jindouyun.activity.ImproveActivity;
import cyratia.com.jindouyun.activity.InteractionActivty;
import cyratia.com.jindouyun.activity.NewestActivity;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.InteractOneBean;
import cyratia.com.jindouyun.response.InteractOneListBean;
import cyratia.com.jindouyun.response.InteractionBean;
import cyratia.com.jindouyun.utils.BitmapCache;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.ViewHolder;
import cyratia.com.jindouyun.utils.ViewUtils;

public class InteractionWithViewPagerAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Callback the host supplies so comment taps can start a screen for a result; the adapter only
     * holds a Context, so it cannot do this itself.
     */
    public interface ActivityController{
        void activtyForResult(Intent intent,int requestCode);
    }
    Context context;
    ImageLoader imageLoader;
    RequestQueue requestQueue;
    int screenWidth;
    /**
     * Banner entries from the interactOne reply; null until that reply is parsed, and
     * initViewPager then builds no pages.
     */
    List<InteractOneListBean> imageBeanList;
    /**
     * Pages for the banner pager, rebuilt from imageBeanList on every initViewPager call.
     */
    List<View> imageViewList;
    ViewPager imageViewPager;
    ImageView jianlkang;
    ImageView zuixin;
    ImageView gaishan;
    ImageView daily;
    ActivityController activityController;
    public ActivityController getActivityController() {
        return activityController;
    }
    public void setActivityController(ActivityController activityController) {
        this.activityController = activityController;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * the parsing and notifyDataSetChanged below run on that thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            switch (msg.what){
                case Server.CMD.interactOne:
                    // The page list is reset before parsing; if parsing gives null, no refresh
                    // happens and the header keeps showing no pages until the next getView call
                    // rebuilds them.
                    imageViewList=new ArrayList<View>();
                    InteractOneBean interactOneBean = JsonUtil.objectFromJson(json, InteractOneBean.class);
                    if (interactOneBean!=null){
                        imageBeanList=interactOneBean.getList();
                        // The refresh makes the list call getView again, and position 0 then
                        // rebuilds the pager from the new imageBeanList.
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * Row beans with the header placeholder at index 0; field initializers run before the
     * constructor body, so the list exists when the constructor adds to it.
     */
    List<InteractionBean> list=new ArrayList<InteractionBean>();
    public InteractionWithViewPagerAdapter(Context context){
        this.context=context;
        requestQueue= Volley.newRequestQueue(context);
        imageLoader=new ImageLoader(requestQueue,new BitmapCache());
        // Cached once here and used later to size the three-image rows.
        screenWidth= ViewUtils.getInstance().getSceenWidth();
        InteractionBean viewPagerBean=new InteractionBean();
        // Type 4 maps to view type 3 in getItemViewType, which getView's default branch turns into
        // the banner header.
        viewPagerBean.setType(4);
        list.add(0,viewPagerBean);
        // The result arrives asynchronously on the handler above, so the header first renders with
        // no banner pages.
        HttpRequestUtils.interactOne("1",handler);
    }
    /**
     * Includes the header placeholder, so index 0 is never a post.
     */
    public List<InteractionBean> getList(){
        return list;
    }
    /**
     * A null argument is ignored and the current list is kept. Otherwise the passed list itself is
     * stored and receives a header bean at index 0, so each call adds one placeholder to whatever
     * list is passed; the caller must then refresh the list view.
     */
    public void setList(List<InteractionBean> list) {
        if(list!=null){
            this.list=list;
            InteractionBean viewPagerBean=new InteractionBean();
            viewPagerBean.setType(4);
            this.list.add(0,viewPagerBean);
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
        // Positions double as ids, so an id changes when rows are inserted before it.
        return position;
    }
   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InteractionBean bean = list.get(position);
        // View type is the bean type minus one: type 1 is the single large image, 2 text only, 3
        // up to three images, 4 the header.
        int itemType=getItemViewType(position);
        switch (itemType){
            case 0:
                // A recycled convertView always has this same layout, because the list recycles by
                // getItemViewType.
                if(convertView==null) convertView = LayoutInflater.from(context).inflate(R.layout.item_interaction_list_full_image,null);
                itemBigImage(convertView,bean);
                break;
            case 1:
                if(convertView==null) convertView = LayoutInflater.from(context).inflate(R.layout.item_interaction_list_full_text,null);
                itemTextLayout(convertView,bean);
                break;
            case 2:
                if(convertView==null) convertView = LayoutInflater.from(context).inflate(R.layout.item_interaction_list_images,null);
                itemImagesLayout(convertView,bean);
                break;
            default:
                // The header view is rebuilt every time here, including new listeners and a new
                // pager adapter.
                if(convertView==null)convertView=LayoutInflater.from(context).inflate(R.layout.fragment_interaction,null);
                initViewPager(convertView);//初始化viewpager
            break;
        }
        return convertView;
    }
    @Override
    public int getViewTypeCount() {
        // Valid view types are 0 to 3, so a bean type outside 1 to 4 gives a view type the list
        // cannot recycle.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        InteractionBean bean = list.get(position);
        int itemType = bean.getType();
        // Example: a bean of type 3 gives 2, which getView binds with itemImagesLayout.
        return itemType-1;
    }
    /**
     * Shared by every row's like text; the row's bean comes from the tag set in the binders, so
     * the tag must be refreshed whenever a view is rebound.
     */
    View.OnClickListener agreeOnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final InteractionBean bean = (InteractionBean) v.getTag();
            // An isZan of "1" means liked; un-liking writes "2", not "0".
            boolean isAgree="1".equals(bean.getIsZan());
            if(isAgree){
                Drawable drawable=context.getResources().getDrawable(R.mipmap.interaction_list_agree);
                ViewUtils.getInstance().setTextViewLeftDrawableBoundPx((TextView) v,R.mipmap.interaction_list_agree,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                bean.setIsZan("2");
                // Example: liked with 5 likes becomes not liked with 4; the bean is changed in
                // place so the row shows the new state when rebound.
                int agreeNum=bean.getZan()-1;
                bean.setZan(agreeNum);
            }else{
                Drawable drawable=context.getResources().getDrawable(R.mipmap.interaction_list_agreed);
                ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(((TextView) v),R.mipmap.interaction_list_agreed,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                bean.setIsZan("1");
                int agreeNum=bean.getZan()+1;
                bean.setZan(agreeNum);
            }
            ((TextView)v).setText(bean.getZan()==0? "点赞" :bean.getZan()+"");
            // The reply goes to a fresh Handler with no handleMessage override, so it is dropped,
            // and the local change is not rolled back if the request fails.
            HttpRequestUtils.zan(bean.getId(),new Handler());
        }
    };

    /**
     * Shared by every row's comment text; the bean again comes from the view tag.
     */
    View.OnClickListener commentOnclik=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InteractionBean interactionBean = (InteractionBean) v.getTag();
            Intent intent=new Intent(context, InteractionActivty.class);
            intent.putExtra("care_id", interactionBean.getId());
            intent.putExtra("fw", "mai");
            intent.putExtra("url", interactionBean.getUrl());
            intent.putExtra("showInput", true);
            // The request code is the bean's index in list, counting the header, so the first post
            // gives 1; the host can use it to find the row when the result comes back.
            // activityController must be set before any comment tap.
            activityController.activtyForResult(intent, list.indexOf(interactionBean));
        }
    };
    /**
     * 当个图片显示的条目
     * @param view
     * @param bean
     */
    private void itemBigImage(View view, InteractionBean bean) {
        String title = bean.getTitle();
        // Only the first URL is shown; an empty array gives null, which clears the image view.
        // getImg must not return null here.
        String newImageUrl = bean.getImg().length!=0?  bean.getImg()[0]:null;
        String newsDate = bean.getAddtime();
        String newsIconStr = bean.getCateName();
        int commentNum = bean.getRnum();
        int aggreeNum = bean.getZan();
        TextView titleTextView = ViewHolder.get(view, R.id.title);
        NetworkImageView newImage = ViewHolder.get(view, R.id.news_image);
        TextView newsIconText = ViewHolder.get(view, R.id.news_icon);
        TextView newsDateTextView = ViewHolder.get(view, R.id.news_date);
        TextView commentText = ViewHolder.get(view,  R.id.comment_text);
        TextView agreeText = ViewHolder.get(view, R.id.agree_text);
        titleTextView.setText(title==null? "" :title);
        newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        newImage.setImageUrl(newImageUrl, imageLoader);
        newsDateTextView.setText(newsDate==null? "" :newsDate);
        newsIconText.setText(newsIconStr==null? "" :newsIconStr);
        // Zero comments show the label "评论" instead of the number.
        commentText.setText(commentNum==0? "评论" :commentNum+"");
        agreeText.setText(aggreeNum==0? "点赞" :aggreeNum+"");
        setItemIcon(bean.getCate_id(), newsIconText);
        boolean isAgree="1".equals(bean.getIsZan());
        hasAgree(isAgree,agreeText);
        // Tags are reassigned on every bind so a recycled view's listeners act on the bean now
        // shown, not the old one.
        agreeText.setTag(bean);
        agreeText.setOnClickListener(agreeOnClick);
        commentText.setTag(bean);
        commentText.setOnClickListener(commentOnclik);
    }
    /**
     * Picks the filled icon for a liked post and the outline icon otherwise, at the drawable's own
     * pixel size.
     */
    private void hasAgree(boolean hasAgree, TextView textView) {
        if(hasAgree){
            Drawable drawable=context.getResources().getDrawable(R.mipmap.interaction_list_agreed);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(textView,R.mipmap.interaction_list_agreed,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        }
        else {
            Drawable drawable=context.getResources().getDrawable(R.mipmap.interaction_list_agree);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(textView,R.mipmap.interaction_list_agree,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        }
    }

    /**
     * 只有文本条目
     * @param view
     * @param bean
     */
    private void itemTextLayout(View view, InteractionBean bean) {
        String title = bean.getTitle();
        String contentInfo = bean.getMemo();
        // Read for the image view present in this layout; an empty array gives null and clears it.
        String newImageUrl = bean.getImg().length!=0?  bean.getImg()[0]:null;
        String newsDate = bean.getAddtime();
        String newsIconStr = bean.getCateName();
        int commentNum = bean.getRnum();
        int aggreeNum = bean.getZan();
        boolean isZan="1".equals(bean.getIsZan());
        TextView titleTextView = ViewHolder.get(view, R.id.title);
        TextView newsContent= ViewHolder.get(view, R.id.news_content);
        NetworkImageView newImage = ViewHolder.get(view, R.id.news_image);
        TextView newsIconText = ViewHolder.get(view, R.id.news_icon);
        TextView newsDateTextView = ViewHolder.get(view, R.id.news_date);
        TextView commentText = ViewHolder.get(view,  R.id.comment_text);
        TextView agreeText = ViewHolder.get(view, R.id.agree_text);
        titleTextView.setText(title==null? "" :title);
        newImage.setImageUrl(newImageUrl, imageLoader);
        newsDateTextView.setText(newsDate==null? "" :newsDate);
        newsIconText.setText(newsIconStr==null? "" :newsIconStr);
        newsContent.setText(contentInfo==null? "" :contentInfo);
        commentText.setText(commentNum==0? "评论" :commentNum+"");
        agreeText.setText(aggreeNum==0? "点赞" :aggreeNum+"");
        setItemIcon(bean.getCate_id(), newsIconText);
        hasAgree(isZan,agreeText);
        agreeText.setTag(bean);
        agreeText.setOnClickListener(agreeOnClick);
        commentText.setTag(bean);
        commentText.setOnClickListener(commentOnclik);
    }

    /**
     * 三个图片条目
     * @param view
     * @param bean
     */
    private void itemImagesLayout(View view, InteractionBean bean) {
        String title = bean.getTitle();
        String[] newImageUrlArray = bean.getImg();
        String newsDate = bean.getAddtime();
        String newsIconStr = bean.getCateName();
        int commentNum = bean.getRnum();
        int aggreeNum = bean.getZan();
        boolean isZan="1".equals(bean.getIsZan());
        TextView titleTextView = ViewHolder.get(view, R.id.title);
        TextView newsIconText = ViewHolder.get(view, R.id.news_icon);
        TextView newsDateTextView = ViewHolder.get(view, R.id.news_date);
        TextView commentText = ViewHolder.get(view,  R.id.comment_text);
        TextView agreeText = ViewHolder.get(view, R.id.agree_text);
        NetworkImageView newsImage=ViewHolder.get(view, R.id.news_image_1);
        NetworkImageView newsImage2=ViewHolder.get(view, R.id.news_image_2);
        NetworkImageView newsImage3=ViewHolder.get(view, R.id.news_image_3);
        NetworkImageView[] imageArray={newsImage,newsImage2,newsImage3};
        titleTextView.setText(title==null? "" :title);
        newsDateTextView.setText(newsDate==null? "" :newsDate);
        newsIconText.setText(newsIconStr==null? "" :newsIconStr);
        commentText.setText(commentNum==0? "评论" :commentNum+"");
        agreeText.setText(aggreeNum==0? "点赞" :aggreeNum+"");
        hasAgree(isZan,agreeText);
        agreeText.setTag(bean);
        agreeText.setOnClickListener(agreeOnClick);
        commentText.setTag(bean);
        commentText.setOnClickListener(commentOnclik);
        // Only the first three URLs are shown; with fewer, the remaining image views are cleared
        // after the loop.
        for (int i=0;i<newImageUrlArray.length;i++){
            if (i==3){
                break;//最多显示三个图片
            }
            // The cast requires these image views to sit directly inside a LinearLayout in the
            // layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageArray[i].getLayoutParams();
            layoutParams.width=screenWidth/3;
            // Each image is a third of the screen wide and, after margins and a further
            // dip2px(35), slightly shorter than wide; with screenWidth 1080, no margins and
            // dip2px(35) returning 105, the view is 360 by 255.
            layoutParams.height=(int)(layoutParams.width-layoutParams.leftMargin-layoutParams.rightMargin-ViewUtils.getInstance().dip2px(35));
            imageArray[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageArray[i].setLayoutParams(layoutParams);
            // NetworkImageView loads through the shared ImageLoader and its BitmapCache.
            imageArray[i].setImageUrl(newImageUrlArray[i],imageLoader);
        }
        // With one URL, views 1 and 2 are cleared; with three or more, this loop does not run.
        for (int i=newImageUrlArray.length;i<imageArray.length;i++){
            imageArray[i].setImageUrl(null,imageLoader);
        }
        setItemIcon(bean.getCate_id(), newsIconText);
    }

    /**
     * Maps a category id to the icon at the left of the category label; null and any other id,
     * such as "19", fall through to the daily icon.
     */
    private void setItemIcon(String type,TextView textView) {
        if ("18".equals(type)) {
            //健康
            Drawable drawable=context.getResources().getDrawable(R.mipmap.health_icon);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(textView,R.mipmap.health_icon,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        }
        else if ("17".equals(type)) {
            //改善
            Drawable drawable=context.getResources().getDrawable(R.mipmap.gaishan_icon);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(textView,R.mipmap.gaishan_icon,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        }
        else if ("20".equals(type)) {
            //活动
            Drawable drawable=context.getResources().getDrawable(R.mipmap.huodong_icon);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(textView,R.mipmap.huodong_icon,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        }
        else {
            Drawable drawable=context.getResources().getDrawable(R.mipmap.daily_icon);
            ViewUtils.getInstance().setTextViewLeftDrawableBoundPx(textView,R.mipmap.daily_icon,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        }
    }
    //interaction_fragment fragmentViewPager高度=sceenWidth/16*9;
    private int getViewHeight(){
        // Integer division runs before multiplying: a 1080-pixel width gives 1080/16 = 67, then
        // 67*9 = 603, not the exact 607.5.
        return ((ViewUtils.getInstance().getSceenWidth()/16)*9);
    }



    /**
     * Only the four category images registered in initViewPager use this listener; each id selects
     * the screen to start from the adapter's Context.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.jiankang:
                intent.setClass(context,FitnessActivity.class);
                break;
            case R.id.zuixing:
                intent.setClass(context,NewestActivity.class);
                break;
            case R.id.gaishan:
                intent.setClass(context,ImproveActivity.class);
                break;
            case R.id.daily:
                intent.setClass(context,DailyRemindActivity.class);
                break;
        }
        context.startActivity(intent);
    }



    //初始化viewpagger
    private void initViewPager(View viewpageview){
        // A fresh list on each call; pages from an earlier header build are dropped.
        imageViewList=new ArrayList<View>();
        final TextView viewPagerCurrentTitle=(TextView)viewpageview.findViewById(R.id.viewPagerCurrentTitle);
        final LinearLayout viewPagerIndicatorLayout = (LinearLayout)viewpageview.findViewById(R.id.viewPagerIndicatorLayout);
        // Taken once before the loop, so dots added inside the loop do not change the check below.
        final int indicatorChildCount = viewPagerIndicatorLayout.getChildCount();
        // One params object is shared by every page container and image view, giving full width
        // and the 16:9 height from getViewHeight.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getViewHeight());
        imageViewPager = (ViewPager)viewpageview.findViewById(R.id.imageViewPager);
        imageViewPager.setLayoutParams(layoutParams);//重设高度
        jianlkang=(ImageView)viewpageview.findViewById(R.id.jiankang);
        zuixin =(ImageView)viewpageview.findViewById(R.id.zuixing);
        gaishan=(ImageView)viewpageview.findViewById(R.id.gaishan);
        daily =(ImageView)viewpageview.findViewById(R.id.daily);
        jianlkang.setOnClickListener(this);
        zuixin.setOnClickListener(this);
        gaishan.setOnClickListener(this);
        daily.setOnClickListener(this);
        // The loop runs only after the banner reply has set imageBeanList.
        for (int i=0;imageBeanList!=null && i<imageBeanList.size();i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(layoutParams);
            NetworkImageView imageView = new NetworkImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸大小宽或者高顶通边
            imageView.setImageUrl(imageBeanList.get(i).getImg(),imageLoader);
            // A resource id of 0 leaves the view blank while loading and after a failed load.
            imageView.setDefaultImageResId(0);//这个图片没加载出来之前不显示默认图片
            imageView.setErrorImageResId(0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸大小宽或者高顶通边
            linearLayout.addView(imageView);
            imageViewList.add(linearLayout);
            // Adds one dot per banner when the layout started with fewer dots than banners.
            // Starting with 0 dots and 3 banners, 3 dots are added; a later call on the same
            // recycled view sees 3 and adds none.
            if (indicatorChildCount<imageBeanList.size()) {//如果默认的控件数量少于集合的数量
                ImageView imageViewIndicator = new ImageView(context);
                int width=(int)ViewUtils.getInstance().dip2px(10);
                LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(width,width);
                indicatorLayoutParams.leftMargin=(int)ViewUtils.getInstance().dip2px(5);
                imageViewIndicator.setLayoutParams(indicatorLayoutParams);
                imageViewIndicator.setBackgroundResource(R.drawable.viewpager_circle_unfocus);
                viewPagerIndicatorLayout.addView(imageViewIndicator);
            }
        }
        // The anonymous adapter reads imageViewList each time it is asked, so it follows whatever
        // list the latest initViewPager call built.
        imageViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view ==object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Pages are built ahead of time and only attached here; destroyItem detaches the
                // same object, and isViewFromObject relies on the page view being the key
                // returned.
                View view = imageViewList.get(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A banner opens the detail screen only when both its news id and URL are
                        // present; otherwise the tap does nothing.
                        if (imageBeanList.get(position).getNews_id() != null && imageBeanList.get(position).getUrl() != null) {
                            Intent intent = new Intent(context, InteractionActivty.class);
                            intent.putExtra("care_id", imageBeanList.get(position).getNews_id());
                            intent.putExtra("url", imageBeanList.get(position).getUrl());
                            context.startActivity(intent);
                        }
                    }
                });
                container.addView(view);
                return imageViewList.get(position);
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView( imageViewList.get(position));
            }
        });
        //页面切换时改变指示器
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly the dot whose index equals the selected page gets the focused drawable;
                // all other dots are reset to unfocused.
                for (int i=0;i<viewPagerIndicatorLayout.getChildCount();i++){
                    if (position != i) {
                        viewPagerIndicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.viewpager_circle_unfocus);
                    } else {
                        viewPagerIndicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.viewpager_circle);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (imageViewList.size() > 0) {
            // Starts on the last page rather than the first; with three banners the pager opens at
            // index 2.
            imageViewPager.setCurrentItem(imageViewList.size() - 1);//将当前页面设置为最后一页
        }
    }

}
