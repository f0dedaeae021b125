/*
 * Shows the user's profile screen: a round avatar and a name loaded from the server, plus rows
 * that open the profile, order list, settings and feedback screens and a share sheet. The
 * user-info request is sent with the fragment's handler from onCreateView and again from onStart.
 * The reply comes back through onResponse, which parses the JSON and passes the info to
 * handlerUserInfo. handlerUserInfo fills the avatar through the Volley ImageLoader made in
 * onCreate. The share sheet and the result dialog are each built once, on first use, and cached in
 * fields; the share buttons report outcomes through showdialog, which reuses one dialog and only
 * swaps its title and text.
 */
package cyratia.com.jindouyun.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.MyindentList;
import cyratia.com.jindouyun.activity.MyselfActivity;
import cyratia.com.jindouyun.activity.SettingActivity;
import cyratia.com.jindouyun.activity.SuggesstionActivity;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.net.Server;
import cyratia.com.jindouyun.response.UserInfoBean;
import cyratia.com.jindouyun.response.UserInfoResponseBean;
import cyratia.com.jindouyun.ui.CircleImageview;
import cyratia.com.jindouyun.utils.ActivityManager;
import cyratia.com.jindouyun.utils.BitmapCache;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.ViewUtils;

public class MineInfoFragment extends BaseFragment implements OnClickListener{

	private CircleImageview head;
	private View myinfo, order, share, setting;
	private View response;	//意见反馈
	private TextView user;
	private PopupWindow popupWindow;
	public PlatformActionListener paListener;
    /**
     * Created in onCreate and stopped in onDestroy; imageLoader uses it for every avatar fetch.
     */
    RequestQueue queue;// 请求队列对象
    /**
     * Pairs the queue with a BitmapCache, so a repeat load of an avatar URL can be answered from
     * the cache.
     */
    ImageLoader imageLoader; // volley网络异步加载类
    public Platform platform;
    OnekeyShare oks = new OnekeyShare();
    AlertDialog.Builder builder;
    /**
     * Share sheet, built lazily by showPopwindow; a non-null value marks that the sheet and its
     * button listeners are already set up.
     */
    AlertDialog alertDialog;
    /**
     * Result dialog for share outcomes, built lazily in showdialog and kept for reuse together
     * with sure, title_text and leirong.
     */
    AlertDialog customer;
    TextView qq;
    TextView weix;
    TextView py;
    TextView xl;
    View cancle;
    TextView sure;
    TextView title_text;
    TextView leirong;
    /**
     * Inflated once and kept when the view is recreated, so the same view tree is returned each
     * time.
     */
    View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queue = Volley.newRequestQueue(getActivity());// 得到请求队列对象.网络异步加载
        imageLoader = new ImageLoader(queue, new BitmapCache()); // 网络异步加载类
        // The SDK must be initialised before the share buttons call ShareSDK.getPlatform.
        ShareSDK.initSDK(getContext());
	}
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		  // A view can have only one parent, so a cached rootView is detached from its previous
		  // container before it is returned again.
		  if(rootView == null){
			  rootView = inflater.inflate(R.layout.activity_home_page,null);
		  } else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		  }
        
		 // Runs on every view creation, even for a reused rootView, and binds the same widgets and
		 // listeners again.
		 initview();
		 // Asynchronous; the reply is handled in onResponse. onStart repeats the request, so
		 // whichever reply is handled last sets the avatar and name.
		 HttpRequestUtils.getUserInfo(getHandler());
	        return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();

		// Fetches again each time the fragment starts, for example after returning from an
		// activity opened by one of the rows.
		HttpRequestUtils.getUserInfo(getHandler());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the dispatcher threads of the queue made in onCreate.
		queue.stop();
	}


	private void initview() {
		ShareSDK.initSDK(getContext());
		head = (CircleImageview) rootView.findViewById(R.id.home_head);
		// Placeholder shown until handlerUserInfo supplies a URL, and again if loading fails.
		head.setDefaultImageResId(R.mipmap.defaultportrait);
		head.setErrorImageResId(R.mipmap.defaultportrait);
		head.setOnClickListener(this);

		user = (TextView) rootView.findViewById(R.id.home_user_id);
		myinfo = rootView.findViewById(R.id.home_page_user);
		order = rootView.findViewById(R.id.home_page_order);
		setting = rootView.findViewById(R.id.home_page_set);
		share = rootView.findViewById(R.id.home_page_share);
		response = rootView.findViewById(R.id.home_page_suggestion);
		myinfo.setOnClickListener(this);
		order.setOnClickListener(this);
		setting.setOnClickListener(this);
		response.setOnClickListener(this);
		share.setOnClickListener(this);
	}


	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		// Runs for every message, whatever its what code.
		hideProgressDialog();
		// Assumes msg.obj is a String, or null, for every message routed here; any other type
		// fails this cast.
		String json = (String) msg.obj;
		switch (msg.what) {
			case Server.CMD.getUserInfo:
				UserInfoResponseBean userInfoResponseBean = JsonUtil
						.objectFromJson(json, UserInfoResponseBean.class);
				// A null parse result or any status other than 1 is dropped silently, and the
				// previous avatar and name stay on screen.
				if (userInfoResponseBean != null
						&& userInfoResponseBean.getStatus() == 1) {
					handlerUserInfo(userInfoResponseBean.getInfo());
				}
				break;
			default:
				break;
		}	
		}
	
	/**
	 * 
	 * @方法名 handlerUserInfo
	 * @描述 处理服务器返回图片和姓名
	 */
	private void handlerUserInfo(UserInfoBean userInfoBean) {
		// A status-1 reply that carries no info object is reported with an error toast.
		if (userInfoBean == null) {
			showToastMessage("系统异常");
		} else {
			head.setImageUrl(userInfoBean.getImg(), imageLoader);
			head.setDefaultImageResId(R.mipmap.defaultportrait);
			head.setErrorImageResId(R.mipmap.defaultportrait);
			String name = userInfoBean.getName();
			// An empty name, as judged by isEmpty, clears the label.
			user.setText(isEmpty(name) ? "" : name);
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			// Both the avatar and the user row open MyselfActivity.
			case R.id.home_head:
				intent = new Intent(getActivity(), MyselfActivity.class);
				startActivity(intent);
				break;
			case R.id.home_page_user:
				intent = new Intent(getActivity(), MyselfActivity.class);
				startActivity(intent);
				break;
			case R.id.home_page_order:
				intent = new Intent(getActivity(), MyindentList.class);
				startActivity(intent);
				break;
			case R.id.home_page_set:
				// Registers the host activity with ActivityManager before settings opens; no other
				// row does this.
				ActivityManager.getInstance().pushOneActivity(getActivity());
				intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.home_page_suggestion:
				intent = new Intent(getActivity(), SuggesstionActivity.class);
				startActivity(intent);
				break;
			case R.id.home_page_share:
				showPopwindow();
				break;
			// Reached only from the share sheet's cancel view, which showPopwindow wires to this
			// listener, so alertDialog is already built here.
			case R.id.share_cancle:
				alertDialog.dismiss();
				break;
			default:
				break;
		}
	}
	public void showPopwindow() {
		// The sheet is built only on the first call; later calls go straight to show() at the end.
		if(alertDialog == null){
			View view =  LayoutInflater.from(getActivity()).inflate(R.layout.activity_pop_share, null);
			builder = new AlertDialog.Builder(getActivity());
			alertDialog = builder.create();
			// show() comes before setContentView so the dialog has already installed its own
			// layout, and the custom view then replaces it instead of being overwritten.
			alertDialog.show();
				alertDialog.getWindow().setContentView(view); 
				WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();  
				// With screenWidth 1080 and a 40dp margin of 120px, width is 960 and the sheet
				// height is 960 / 1.6 = 600; the sheet itself spans the full screen width.
				int width =(int) (screenWidth-ViewUtils.getInstance().dip2px(40));
				wlp.width = screenWidth;   
				wlp.height = (int) (width/1.6); 
				wlp.gravity = Gravity.BOTTOM;
				alertDialog.getWindow().setAttributes(wlp);
				alertDialog.getWindow().setBackgroundDrawableResource(R.color.white);
				 qq = (TextView)view.findViewById(R.id.share_QQ);
				 qq.setOnClickListener(new OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						 // Each tap builds fresh ShareParams and looks up the platform again.
						 ShareSDK.initSDK(getContext());
				            Platform.ShareParams sp= new Platform.ShareParams();
				            sp.setTitle("筋斗云健康");
				            sp.setTitleUrl("http://www.share-host.example/download.php"); // 标题的超链接
				            sp.setText("我不要你风光，我只要你健康");
				            sp.setImageUrl("http://www.share-host.example/upload/512X512.png");
				            Platform qq = ShareSDK.getPlatform(getContext(),QQ.NAME);
				            qq.share(sp);
				            alertDialog.dismiss();
				            // Each callback opens the shared result dialog with the QQ title and
				            // its own message for complete, error or cancel.
				            qq.setPlatformActionListener(new PlatformActionListener() {
				                @Override
				                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				                	showdialog("QQ分享","分享成功");
				                }
				                @Override
				                public void onError(Platform platform, int i, Throwable throwable) {
				                	showdialog("QQ分享","分享遇到未知错误");			
				                }
				                @Override
				                public void onCancel(Platform platform, int i) {
				                	showdialog("QQ分享","分享失败");
				                }
				            });
				            
					}
				});
				 
				  // The friends button uses the Wechat platform; the next button uses
				  // WechatMoments with the same title, text, image and link.
				  weix = (TextView)view.findViewById(R.id.share_wechat);
					weix.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Platform.ShareParams sp = new Platform.ShareParams();
							sp.setTitle("筋斗云健康");
							sp.setText("我不要你风光，我只要你健康");
							sp.setImageUrl("http://www.share-host.example/upload/512X512.png");
							sp.setUrl("http://www.share-host.example/download.php");
							sp.setShareType(4);
							Platform weixin = ShareSDK.getPlatform(getContext(), Wechat.NAME);
							weixin.setPlatformActionListener(paListener); //设置分享事件回调
							weixin.share(sp);
							// Replaces the paListener set before share() with callbacks that
							// report through showdialog.
							weixin.setPlatformActionListener(new PlatformActionListener() {
				                @Override
				                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				                	showdialog("微信好友分享","分享成功");
				                }
				                @Override
				                public void onError(Platform platform, int i, Throwable throwable) {
				                	showdialog("微信好友分享","分享遇到未知错误");				
				                }
				                @Override
				                public void onCancel(Platform platform, int i) {
				                	showdialog("微信好友分享","分享失败");
				                }
				            });
						alertDialog.dismiss();
					}
				});
			
					py = (TextView)view.findViewById(R.id.share_wechat_friend);
					py.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Platform.ShareParams wechatpengyou = new Platform.ShareParams();
							wechatpengyou.setShareType(4);
							wechatpengyou.setTitle("筋斗云健康 ");
							wechatpengyou.setText("我不要你风光，我只要你健康");
							wechatpengyou.setImageUrl("http://www.share-host.example/upload/512X512.png");
							wechatpengyou.setUrl("http://www.share-host.example/download.php");
							// Looked up without a context, unlike the QQ and friends buttons.
							Platform weixPlatform = ShareSDK.getPlatform(WechatMoments.NAME);//指定为微信朋友圈平台
							weixPlatform.setPlatformActionListener(paListener);
							weixPlatform.share(wechatpengyou);
							alertDialog.dismiss();
							weixPlatform.setPlatformActionListener(new PlatformActionListener() {
				                @Override
				                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				                	showdialog("微信分享到朋友圈","分享成功");
				                }
				                @Override
				                public void onError(Platform platform, int i, Throwable throwable) {
				                	showdialog("微信分享到朋友圈","分享遇到未知错误");				
				                }
				                @Override
				                public void onCancel(Platform platform, int i) {
				                	showdialog("微信分享到朋友圈","分享失败");
				                }
				            });
					
				}
			});
			
			// Weibo goes through OnekeyShare instead of ShareParams, with the link embedded in the
			// text.
			xl = (TextView)view.findViewById(R.id.share_sina);
			xl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OnekeyShare oksOnekeyShare = new OnekeyShare();
					oksOnekeyShare.setText("#筋斗云健康#我不要你风光，我只要你健康!http://www.share-host.example/download.php");
					oksOnekeyShare.setImageUrl("http://www.share-host.example/upload/logo1.png");
			        oksOnekeyShare.setPlatform(SinaWeibo.NAME);
			        oksOnekeyShare.setSilent(true);//不显示编辑界面，直接分享
					oksOnekeyShare.show(getContext());
					alertDialog.dismiss();
			        	}
			});
			// Found on the dialog, whose window now holds the inflated sheet, and routed to this
			// fragment's onClick under share_cancle.
			cancle = alertDialog.findViewById(R.id.share_cancle);
			cancle.setOnClickListener(this); 
		}
				
		// Reopens the cached sheet on later calls; on the first call the dialog is already showing
		// from the build step.
		alertDialog.show();
	}
	
	/**
	 * 
	 * @方法名 showdialog
	 * @返回类型 void
	 * @描述 显示分享成功或失败的提示
	 */
	private void showdialog(String title, String neirong) {
		// The dialog and its three text views are built once and cached; later calls only replace
		// the title and message.
		if (customer == null) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_customer, null);
			builder = new AlertDialog.Builder(getContext());
			customer = builder.create();
			// Shown before setContentView, as in showPopwindow; the findViewById calls below need
			// the custom layout in place.
			customer.show();
			customer.getWindow().setContentView(view);
			sure = (TextView) customer.findViewById(R.id.customer_sure);
			title_text = (TextView) customer.findViewById(R.id.title_text);
			leirong = (TextView)customer.findViewById(R.id.improve_info_info);
			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customer.dismiss();
				}
			});

			WindowManager.LayoutParams wlp = customer.getWindow()
					.getAttributes();
			// With screenWidth 1080 and a 100dp margin of 300px, the dialog is 780 wide and 780 /
			// 1.8 = 433 high, centred.
			int width = (int) (screenWidth - ViewUtils.getInstance().dip2px(100));
			wlp.width = width;
			wlp.height = (int) (width / 1.8);
			wlp.gravity = Gravity.CENTER;
			customer.getWindow().setBackgroundDrawable(
					getResources()
							.getDrawable(R.drawable.round_rect_health_history_bg));// 设置圆角

			customer.getWindow().setAttributes(wlp);

		}
		// Runs on every call, including the first one after the lazy build.
		title_text.setText(title);
		leirong.setText(neirong);
		customer.show();
	}
	
}
