/*
 * Lists saved addresses (Mysite_bean). Each row has an address text, a number, an edit icon and a
 * delete text. Tapping delete passes the bean id to the DeleteItem callback, removes the bean from
 * the local list, refreshes the list and resets the shared ListItemDelete. Tapping the edit icon
 * opens AmendActivity, with the row's address, number and id passed as extras.
 */
package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.AmendActivity;
import cyratia.com.jindouyun.response.Mysite_bean;
import cyratia.com.jindouyun.ui.ListItemDelete;

public class DizhiBaseadpter extends BaseAdapter {
	private Context context;
	List<Mysite_bean> list = new ArrayList<Mysite_bean>();
	int i = 0;
	private String biaoji;
	/**
	 * This field is static, so every instance of this adapter shares it. Outside code may set it,
	 * and ItemDeleteReset calls reSet on it after a delete.
	 */
	public static ListItemDelete itemDelete = null;
	public List<Mysite_bean> getList() {
		return list;
	}

	public void setList(List<Mysite_bean> list) {
		this.list = list;
	}

	String id;
	Handler handler;

	public DizhiBaseadpter(Context context, Handler handler,
			List<Mysite_bean> list) {
		this.context = context;

		this.handler = handler;

		// A null list keeps the empty default list, so getCount returns 0.
		if (list != null) {
			this.list = list;
		}

	}

	/**
	 * The host sets this callback with setDeleteItem. The delete click calls it before the row is
	 * removed locally.
	 */
	DeleteItem deleteItem;

	public DeleteItem getDeleteItem() {
		return deleteItem;
	}

	public void setDeleteItem(DeleteItem deleteItem) {
		this.deleteItem = deleteItem;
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

		DizhiViewHolder viewHolder = null;
		// The bean is final so the delete listener captures the object itself and removes by
		// object, not by index.
		final Mysite_bean mysitebean=list.get(position);
		if (convertView == null) {
			viewHolder = new DizhiViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.site_item_layout, null);

			viewHolder.shezhi = (ImageView) convertView
					.findViewById(R.id.shehzi_ima);

			viewHolder.dizhi = (TextView) convertView.findViewById(R.id.dizhi);
			viewHolder.hao = (TextView) convertView.findViewById(R.id.dizhihao);
		
			viewHolder.deleteItem = (TextView) convertView
					.findViewById(R.id.deleteItemText);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (DizhiViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind, so a recycled row always acts on the bean it
		// currently shows.
		viewHolder.deleteItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order of a delete: first the callback gets the id, then the bean leaves the
				// local list, then the list refreshes, then the swipe state resets.
				deleteItem.deleteItem(mysitebean.getId());
                list.remove(mysitebean);
                notifyDataSetChanged();
                ItemDeleteReset();
			}
		});
		
		String address = list.get(position).getDefaultAddress();

		System.out.println(address+"2");
		// defaultAddress "2" adds the default marker in front of the address and "1" shows the
		// address alone. Any other value leaves the text as it was, so a recycled row may keep the
		// text of an earlier row.
		if ("2".equals(address)) {
			viewHolder.dizhi.setText("[默认]" + list.get(position).getAddress());

		} else if ("1".equals(address)) {
			viewHolder.dizhi.setText(list.get(position).getAddress());
		}
		// A NullPointerException thrown inside this block is swallowed, and the row is returned
		// only partly bound.
		try {
			viewHolder.shezhi.setBackgroundResource(R.mipmap.bi);
			viewHolder.hao.setText(list.get(position).getNumber());
			viewHolder.shezhi.setTag(list.get(position).getId());
			viewHolder.shezhi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AmendActivity.class);
					intent.putExtra("1", "1");
					// position is read at click time, so if the list has changed since the bind,
					// it may point to a different bean.
					intent.putExtra("dizhi", list.get(position)
							.getAddress());
					intent.putExtra("hao", list.get(position).getNumber());
					intent.putExtra("mark", list.get(position).getId());
					context.startActivity(intent);
				}
			});

		} catch (NullPointerException nullpoint) {
		}
		return convertView;
	}

	public interface DeleteItem {
		void deleteItem(String id);
	}

	class DizhiViewHolder {
		private ImageView shezhi;

		RelativeLayout contentLayout;

		TextView deleteItem;
		private TextView hao, dizhi;
	}

	/**
	 * This method is static, so any caller can reset the shared row without an adapter instance.
	 */
	public static void ItemDeleteReset() {
		if (itemDelete != null) {
			itemDelete.reSet();
		}
	}
}
