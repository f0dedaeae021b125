/*
 * Lists Hotbean posts. Each row shows an avatar loaded through a Volley ImageLoader backed by
 * BitmapCache, plus the time, like count, content, name and a like icon. Tapping the like icon
 * updates the screen and the bean first: the icon, a toast, the count and isZan. Only then does it
 * call HttpRequestUtils.interact with the post id and the Handler given at construction.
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
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.Hotbean;
import cyratia.com.jindouyun.ui.CircleImageview;
import cyratia.com.jindouyun.utils.BitmapCache;

public class HotBaseadpter extends BaseAdapter {
	RequestQueue queue;
	List<Hotbean> list = new ArrayList<Hotbean>();
	int i = 0;

	public List<Hotbean> getList() {
		return list;
	}

	public void setList(List<Hotbean> list) {
		this.list = list;
	}

	private Context context;
	ImageLoader imageLoader;
	String id;
	Handler handler;
	public HotBaseadpter(Context context, List<Hotbean> list,
			String id, Handler handler) {
		this.context = context;
		if (list != null) {
			this.list = list;
		}
		this.id = id;
		// Each adapter instance creates its own RequestQueue and ImageLoader.
		queue = Volley
				.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
		this.handler = handler;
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

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.information_item_one, null);

			holder.avatar = (CircleImageview) convertView
					.findViewById(R.id.interaction_item_ima);
			holder.zanImage = (ImageView) convertView
					.findViewById(R.id.imageView4);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.zanText = (TextView) convertView
					.findViewById(R.id.zan_text);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.pl_text);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.zanImage.setTag(list.get(position).getId());
		holder.timeText.setText(list.get(position).getAddtime());
		holder.zanText.setText(list.get(position).getZan());
		holder.nameText.setText(list.get(position).getName());
		holder.contentText.setText(list.get(position).getContent());

		// The default and error images are set to the same portrait resource.
		holder.avatar.setImageUrl(list.get(position).getImg(), imageLoader);
		holder.avatar.setDefaultImageResId(R.mipmap.defaultportrait);
		holder.avatar.setErrorImageResId(R.mipmap.defaultportrait);
		String isZan= list.get(position).getIsZan();
		// isZan "1" means liked; null or any other value means not liked. The like state is set
		// again from the bean on every bind.
		holder.hasLiked = isZan!=null&&"1".equals(isZan);
		
		if (holder.hasLiked) {
			holder.zanImage.setImageResource(R.mipmap.zand);
		} else {
			holder.zanImage.setImageResource(R.mipmap.zanx);
		}
		holder.zanImage.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The icon and toast are chosen from the state before the toggle.
				if (holder.hasLiked) {
					holder.zanImage.setImageResource(R.mipmap.zanx);
					Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
				}else {
					holder.zanImage.setImageResource(R.mipmap.zand);
					Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
				}
				// zan must be numeric text, or parseInt throws. Example: with "12" and liked, the
				// count becomes 11 and isZan becomes "2"; with not liked, the count becomes 13 and
				// isZan becomes "1".
				int currentLikeNum=Integer.parseInt(list.get(position).getZan());
				if (holder.hasLiked) {
					
					currentLikeNum--;
					list.get(position).setIsZan("2");
				}else {
					currentLikeNum++;
					list.get(position).setIsZan("1");
				}
				
				// The new count is written back into the bean, so the row shows the same count
				// when it scrolls back into view.
				list.get(position).setZan(currentLikeNum+"");
				holder.zanText.setText(currentLikeNum+"");			
				// The flag flips only after both branches have read the old value.
				holder.hasLiked=!holder.hasLiked;
				//点赞状态改变
				HttpRequestUtils.interact(list.get(position).getId(), handler);
			}
		});

		return convertView;
	}

	class ViewHolder {
		CircleImageview avatar;
		TextView timeText, zanText, contentText, nameText;
		ImageView zanImage;
		/**
		 * Per-row like state that the click listener reads and flips. It lives on the holder and
		 * is set again from the bean on each bind.
		 */
		boolean hasLiked;
	}

}
