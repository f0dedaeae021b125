/*
 * Handles broadcasts from the Getui push SDK, branching on the integer `action` extra. For a
 * pass-through message (10001) it acknowledges receipt to the SDK, appends the text to a shared
 * log buffer, and may show a notification. For a client-id message (10002) it saves the id in
 * shared preferences. `showNotification` parses the payload as JSON and only posts a notification
 * when the type is `"3"`. Tapping that notification opens `ImprovActivty` with the payload's URL.
 */
package cyratia.com.jindouyun.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.util.Date;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.ImprovActivty;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.response.MainReceiverReponseBean;
import cyratia.com.jindouyun.utils.JsonUtil;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Static, so it collects every payload received by any instance for the life of the process.
	 * It is appended to here and never cleared in this class.
	 */
	public static StringBuilder payloadData = new StringBuilder();
	Context context;
	NotificationManager notificationManager;
	NotificationCompat.Builder builder;


	/**
	 * 数据的监听：获取透传数据
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Stored on the instance alongside the notification fields, which are overwritten on every
		// notification shown.
		this.context = context;
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// Any action other than 10001 or 10002 falls to `default` and is ignored.
		switch (bundle.getInt("action")) {
			// 透传数据
			case 10001: {
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				// 发送第三方回执接口调用
				boolean result = PushManager.getInstance().sendFeedbackMessage(
						context, taskid, messageid, 90001);
				System.out
						.println("第三方回执接口调用" + (result ? "成功" : "失败"));

				if (payload != null) {
					// Decoded with the platform default charset.
					String data = new String(payload);
					Log.d("GetuiSdkDemo", "receiver payload : " + data);
					payloadData.append(data);
					payloadData.append("\n");
					showNotification(context, data);
				}
			}
			break;
			// 获取ClientID(CID)
			case 10002:
				// 保存CID
				String cid = bundle.getString("clientid");
				// Keyed by `App.clientId` under the application context, so the latest id replaces
				// any earlier one.
				SharedPreferencesUtil.put(App.getInstance(), App.clientId, cid);
				break;
			default:
				break;
		}

	}



	//用于显示通知消息
	@SuppressWarnings("deprecation")
	private void showNotification(Context context, String data) {
		// 获取个推透传数据 格式为：json格式
		// 自定义通知点击事件，跳转到相应界面
		MainReceiverReponseBean receiverReponseBean=JsonUtil.objectFromJson(data,MainReceiverReponseBean.class);
		// A null parse result means no notification. The payload has already been logged and added
		// to `payloadData` by then.
		if (receiverReponseBean==null){
			return;
		}
		String type= receiverReponseBean.getType();
		// Payloads of any other type are dropped without notice.
		if ("3".equals(type)){
			String title=receiverReponseBean.getTitle();
			String contentText=receiverReponseBean.getContent();
			String url=receiverReponseBean.getUrl();
			// Used as both the `PendingIntent` request code and the notification id. A second push
			// with the same `tsId` therefore replaces the shown notification, and
			// `FLAG_UPDATE_CURRENT` refreshes the `url` extra in its intent.
			int notificationId=receiverReponseBean.getTsId();
			Intent intent = new Intent(context, ImprovActivty.class);
			intent.putExtra("url",url);
			PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			builder = new NotificationCompat.Builder(context).setContentIntent(pIntent).setContentTitle(title);
			builder.setSmallIcon(R.mipmap.ic_launcher);
			builder.setContentText(contentText);
			Notification notification = builder.build();
			notification.tickerText = title;
			// Timestamp shown with the notification: the current time in milliseconds since the
			// epoch.
			notification.when = new Date().getTime();
			notification.defaults = Notification.DEFAULT_SOUND;
			// 点击后自动取消通知
			notification.flags|=Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(notificationId, notification);
		}

	}
}
