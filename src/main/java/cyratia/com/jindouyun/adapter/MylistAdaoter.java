/*
 * Binds a list of order records to ListView rows and picks one of two sub-layouts by each record's
 * type string: "1" shows the appointment block and "2" shows the body-test block. getView inflates
 * a row once and keeps its child views in an info holder stored as the view's tag. On each bind it
 * fills the views from the record at that position and installs click listeners that open the
 * detail or evaluation screens, passing the record id under the "1" extra. The fields type,
 * status, pj and biaoji are shared by all rows and are overwritten on every bind or click, so they
 * only hold the most recent row's values.
 */
package cyratia.com.jindouyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.DetailsActivity;
import cyratia.com.jindouyun.activity.EvaluateActivity;
import cyratia.com.jindouyun.activity.PersonallyxqActivity;
import cyratia.com.jindouyun.response.Myindent_list;
import cyratia.com.jindouyun.ui.CircleImageview;
import cyratia.com.jindouyun.utils.BitmapCache;

public class MylistAdaoter extends BaseAdapter {
    /**
     * Loads every row's avatar through the adapter's own Volley queue, cached by a BitmapCache.
     */
    ImageLoader imageLoader;
    /**
     * The constructor replaces this empty default with the caller's list by reference, so addlist
     * also changes the caller's list.
     */
    private List<Myindent_list> list = new ArrayList<>();
    String pj;
    /**
     * Flag read by the evaluate-button clicks: 1 means the order is still in progress, 2 means it
     * has ended and can be evaluated, and 3 means it was cancelled.
     */
    int biaoji = 1;
    RequestQueue queue;

    private Context context;

    int status;
    int i = 0;
    String type;

    public MylistAdaoter(Context context, List<Myindent_list> list) {
        this.context = context;
        this.list = list;
        // Each adapter instance creates its own request queue from the given context.
        queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
    }

    /**
     * Appends in place and does not notify the ListView, so the caller must call
     * notifyDataSetChanged to show the new rows; a null argument makes addAll throw
     * NullPointerException.
     */
    public void addlist(List<Myindent_list> list1) {
        list.addAll(list1);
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
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        info viewhol;
        // Only a null convertView triggers inflation and the findViewById lookups. Recycled rows
        // reuse the holder from the tag, so the views keep whatever the previously bound record
        // set unless this bind overwrites them.
        if (convertView == null) {
            viewhol = new info();
            // Inflating with a null parent means the parent's layout params are not applied to the
            // root of item_layout_list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_list, null);
            viewhol.fuwu = (TextView) convertView.findViewById(R.id.text_fuwujiesu);
            viewhol.name = (TextView) convertView.findViewById(R.id.text_name);
            viewhol.phone = (TextView) convertView.findViewById(R.id.text_phone);
            viewhol.time = (TextView) convertView.findViewById(R.id.text_time2);
            viewhol.money = (TextView) convertView.findViewById(R.id.text_howmoney2);
            viewhol.xiandntime = (TextView) convertView.findViewById(R.id.text_xiadan_time2);
            viewhol.pingjia = (TextView) convertView.findViewById(R.id.btn_pingjia2);
            viewhol.ima_touxian = (CircleImageview) convertView.findViewById(R.id.img_touxiang);
            viewhol.jce = (TextView) convertView.findViewById(R.id.text_zhengzaijiance);
            viewhol.fuwnname = (TextView) convertView.findViewById(R.id.text_personal_name);
            viewhol.fuwuqinjia = (RatingBar) convertView.findViewById(R.id.radio);
            viewhol.jine = (TextView) convertView.findViewById(R.id.text_howmomey);
            viewhol.xiadanshijian = (TextView) convertView.findViewById(R.id.text_xiadan_time1);
            viewhol.pingjiashengti = (TextView) convertView.findViewById(R.id.btn_pingjia);
            viewhol.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.wodeding);
            viewhol.yuey_layout = (LinearLayout) convertView.findViewById(R.id.yueyu_layout);
            viewhol.shenti_layout = (LinearLayout) convertView.findViewById(R.id.shenti_layout);


            convertView.setTag(viewhol);
        } else {
            viewhol = (info) convertView.getTag();
        }

        // A null type throws NullPointerException at equals. A type other than "1" or "2" leaves
        // the recycled row's content as it was.
        type = list.get(position).getType();
        if (type.equals("1")) {
            viewhol.yuey_layout.setVisibility(View.VISIBLE);
            viewhol.shenti_layout.setVisibility(View.GONE);
            status = list.get(position).getStatus();
            // Statuses 3 and 4 get the same label, and any status outside 1–7 leaves the previous
            // label in place.
            switch (status) {
                case 1:
                    viewhol.fuwu.setText("预约成功");
                    break;
                case 2:
                    viewhol.fuwu.setText("已接单");
                    break;
                case 3:
                    viewhol.fuwu.setText("正在路上");
                    break;
                case 4:
                    viewhol.fuwu.setText("正在路上");

                    break;
                case 5:
                    viewhol.fuwu.setText("开始体测");

                    break;
                case 6:
                    viewhol.fuwu.setText("服务结束");

                    break;
                case 7:
                    viewhol.fuwu.setText("已取消");

                    break;
            }
            viewhol.name.setText(list.get(position).getfName());
            viewhol.phone.setText(list.get(position).getTel());
            viewhol.money.setText(list.get(position).getMoney() + "元");


            viewhol.xiandntime.setText(list.get(position).getAddtime());
            // An isCom of "1" means the order has already been evaluated, so the button opens
            // EvaluateActivity to view that evaluation; any other non-null value gets the evaluate
            // button. A null value throws NullPointerException.
            pj = list.get(position).getIsCom();
            if (pj.equals("1")) {
                viewhol.pingjia.setText("查看评价");
                viewhol.pingjia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EvaluateActivity.class);
                        intent.putExtra("1", list.get(position).getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                viewhol.pingjia.setText("评价");
                viewhol.pingjia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is recomputed from this row's status at click time: 6 (ended)
                        // gives 2, 7 gives 3, and any earlier status gives 1.
                        biaoji = list.get(position).getStatus() == 6 ? 2 : list.get(position).getStatus() == 7 ? 3 : 1;
                        // A cancelled order (flag 3) matches neither branch, so in this layout its
                        // click does nothing.
                        if (biaoji == 2) {
                            Intent intent = new Intent(context, EvaluateActivity.class);
                            intent.putExtra("1", list.get(position).getId());
                            context.startActivity(intent);
                        } else if (biaoji == 1) {
                            Toast.makeText(context, "你有正在进行的订单", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }

            // Tapping anywhere on the row opens DetailsActivity with the id under "1" and the
            // fixed string "3" under "2".
            viewhol.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("1", list.get(position).getId());
                    intent.putExtra("2", "3");
                    context.startActivity(intent);
                }
            });


            // Stores the record id on the button; nothing in this adapter reads it back.
            viewhol.pingjia.setTag(list.get(position).getId());
        } else if (type.equals("2")) {
            /**
             * 整体检测按钮点击跳转事件
             */
            viewhol.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Along with the id, the detail screen receives the provider's image URL, name
                    // and rating string under extras "4"–"6", plus the same "2" = "3" marker the
                    // type "1" row sends.
                    Intent intent = new Intent(context, PersonallyxqActivity.class);
                    intent.putExtra("1", list.get(position).getId());
                    intent.putExtra("4", list.get(position).getfImg());
                    intent.putExtra("5", list.get(position).getfName());
                    intent.putExtra("6", list.get(position).getfRand());
                    intent.putExtra("2", "3");
                    context.startActivity(intent);

                }
            });

            viewhol.yuey_layout.setVisibility(View.GONE);
            viewhol.shenti_layout.setVisibility(View.VISIBLE);
            viewhol.ima_touxian.setImageUrl(list.get(position).getfImg(), imageLoader);
            viewhol.ima_touxian.setDefaultImageResId(R.mipmap.defaultportrait);
            viewhol.ima_touxian.setErrorImageResId(R.mipmap.defaultportrait);
            viewhol.fuwnname.setText("服务人员：" + list.get(position).getfName() + "(" + list.get(position).getfNumber() + ")");


            // The button is made visible again on each bind because a recycled row may still have
            // it GONE from a status 7 order.
            viewhol.pingjiashengti.setVisibility(View.VISIBLE);
            status = list.get(position).getStatus();
            switch (status) {
                case 4:
                    viewhol.jce.setText("预约成功");
                    break;
                case 5:
                    viewhol.jce.setText("开始体测");
                    break;
                case 6:
                    viewhol.jce.setText("服务结束");
                    break;
                case 7:
                    viewhol.pingjiashengti.setVisibility(View.GONE);
                    viewhol.jce.setText("已取消");
                    // Sets the shared flag to 3 when the row is bound; the click handler below
                    // sets it again from the clicked row's own status.
                    biaoji = 3;
                    break;
            }
            // Returning true consumes every touch, so the rating bar only displays a value and
            // cannot be changed.
            viewhol.fuwuqinjia.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            pj = list.get(position).getIsCom();

            System.out.println(pj + "3131231232");

            // Unlike type "1", only an isCom of exactly "2" gets the evaluate button. Any other
            // value keeps the text and listener the recycled button already had.
            if (pj.equals("1")) {
                viewhol.pingjiashengti.setText("查看评价");
                viewhol.pingjiashengti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent(context, EvaluateActivity.class);
                        intent.putExtra("1", list.get(position).getId());
                        context.startActivity(intent);
                    }
                });
            } else if ("2".equals(pj)) {
                viewhol.pingjiashengti.setText("评价");
                viewhol.pingjiashengti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the clicked row's status to the flag: 7 gives 3, 6 gives 2, and 4
                        // or 5 gives 1. For example, status 6 gives 2, which opens
                        // EvaluateActivity. Any other status leaves the flag at whatever the last
                        // bind or click set.
                        if (list.get(position).getStatus() == 7) {
                            biaoji = 3;
                        }
                        if (list.get(position).getStatus() == 6) {
                            biaoji = 2;
                        } else if (list.get(position).getStatus() == 5 || list.get(position).getStatus() == 4) {
                            biaoji = 1;
                        }
                        if (biaoji == 2) {
                            Intent intent = new Intent(context, EvaluateActivity.class);
                            intent.putExtra("1", list.get(position).getId());
                            context.startActivity(intent);
                        } else if (biaoji == 1) {
                            Toast toast = Toast.makeText(context, "你有正在进行的订单", Toast.LENGTH_LONG);

                            toast.show();
                        } else if (biaoji == 3) {
                            Toast toast = Toast.makeText(context, "你的订单已经取消了", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                });
            }
            viewhol.jine.setText(list.get(position).getMoney() + "元");


            viewhol.xiadanshijian.setText(list.get(position).getAddtime());

            // The rating string is parsed as a float, so "4.5" becomes setRating(4.5f). A null
            // value throws NullPointerException and non-numeric text throws NumberFormatException.
            viewhol.fuwuqinjia.setRating(Float.parseFloat(list.get(position).getfRand()));


        }

        return convertView;
    }


    /**
     * Holds the views of both sub-layouts together, because every inflated row contains both and
     * the bind switches between them with visibility.
     */
    class info {
        TextView fuwu;
        TextView jce;
        TextView fuwnname;
        RatingBar fuwuqinjia;
        TextView jine;
        TextView pingjiashengti;
        TextView xiadanshijian;
        RelativeLayout relativeLayout;  //订单详情的布局

        TextView name;
        TextView phone;
        TextView time;
        TextView money;
        TextView xiandntime;
        TextView pingjia;
        LinearLayout yuey_layout;
        LinearLayout shenti_layout;


        CircleImageview ima_touxian;

    }
}
