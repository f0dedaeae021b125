/*
 * Downloads an update package in the background over Wi-Fi and then offers it for installation.
 * onStartCommand takes the "updateUrl" extra, checks the network and the isUpdating flag, shows a
 * progress notification and starts a worker thread. The worker streams the file into external
 * storage and reports through the handler with message codes 1 (finished), 2 (progress) and 3
 * (error). The handler runs on the thread that constructed the service, so notification updates
 * and the install intent happen there. downLoadSize, fileSize and lastResult are shared between
 * the worker and the handler.
 */
package cyratia.com.jindouyun.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import cyratia.com.jindouyun.R;

public class AppUpdateService extends Service{

    /**
     * Content length reported by the server; the worker sets it, and it is both the progress bar
     * maximum and the percentage denominator.
     */
    int fileSize = 0;

    /**
     * Last percentage pushed to the notification, kept so that small changes do not re-post it.
     */
    int lastResult = 0;

    String appFilePath = Environment.getExternalStorageDirectory() + "/";

    String fileName = "jinDouYun.apk";

    String appUrl = "";

    ConnectivityManager manager;

    NotificationCompat.Builder builder;

    short notificationId = 111;

    NotificationManager notificationManager;

    Notification notification;

    /**
     * Stops a second download from starting while one runs; the handler clears it on codes 1 and
     * 3.
     */
    boolean isUpdating;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appUrl = intent.getStringExtra("updateUrl");
        // A new download starts only when Wi-Fi is the active link, the URL is non-empty and no
        // download is running; otherwise the command does nothing.
        if(checkIsWifi() && appUrl!=null && !"".equals(appUrl) && !isUpdating) {
            isUpdating = true;
            // Counters are reset so that progress from an earlier run does not carry into the new
            // percentage.
            downLoadSize = lastResult = 0;
            createNotification(downLoadSize);
            new Thread(runnable).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            downLoadAppUpdateFile(appUrl);
        }
    };

    private void downLoadAppUpdateFile(String url) {
        try {
            URL urlFile = new URL(url);
            URLConnection urlConnection = urlFile.openConnection();
            urlConnection.connect();
            InputStream is = urlConnection.getInputStream();
            fileSize = urlConnection.getContentLength();
            // Nothing is written unless the server gives a positive content length, because the
            // percentage divides by fileSize.
            if(fileSize > 0 && is!=null) {
                FileOutputStream outputStream = new FileOutputStream(appFilePath+fileName);
                byte[] buff = new byte[1024];
                int readSize = 0;
                while (readSize!=-1) {
                    readSize = is.read(buff);
                    System.out.println("readSize "+readSize);
                    // The loop ends at end of stream or once the byte count reaches the reported
                    // length; either way code 1 brings up the install prompt.
                    if(readSize==-1 || downLoadSize==fileSize) {
                        handler.sendEmptyMessage(1);
                        break;
                    }
                    outputStream.write(buff, 0, readSize);
                    downLoadSize += readSize;
                    handler.sendEmptyMessage(2);
                }
                outputStream.flush();
                outputStream.close();
                is.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
    }

    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            int result = 0;
            System.out.println("handleMessage "+fileSize+"downLoadSize "+downLoadSize+"msg "+msg.what);
            switch(msg.what) {
                case 1:
                    isUpdating = false;
                    updateApp();
                    break;
                case 2:
                    // Multiplying by 100L uses long arithmetic, so large byte counts do not
                    // overflow int. Example: 130 of 2000 bytes gives 6%; with lastResult at 0 the
                    // jump exceeds 5, so the notification is refreshed and lastResult becomes 6.
                    result = (int) (downLoadSize * 100L / fileSize);
                    if(result - lastResult > 5 || downLoadSize == fileSize) {
                        lastResult = (int) (downLoadSize * 100L / fileSize);
                        updateNotificationProcess(downLoadSize,result);
                    }
                    break;
                case 3:
                    isUpdating = false;
                    notificationManager.cancel(notificationId);
                    break;
            }
        }
    };

    private void updateApp() {
        notificationManager.cancel(notificationId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The installer is pointed at the same path the worker wrote to, with the package-archive
        // MIME type.
        intent.setDataAndType(Uri.fromFile(new File(appFilePath, fileName)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private boolean checkIsWifi() {
        if(manager==null)
            manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile radio gives null here, and the checks below treat that as not
        // connected.
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State gprs = mobile == null ? null : mobile.getState();
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        boolean isWifi = false;
        // Returns true only when mobile data is neither connected nor connecting and Wi-Fi is
        // connected or connecting, so a device on both networks does not count as on Wi-Fi.
        if((gprs!=NetworkInfo.State.CONNECTED && gprs!=NetworkInfo.State.CONNECTING)) {
            if(wifi==NetworkInfo.State.CONNECTED || wifi==NetworkInfo.State.CONNECTING)
                isWifi =  true;
            else
                isWifi = false;
        }
        return isWifi;
    }

    private void createNotification(int process) {
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        notification = builder.build();
        // Uses a custom RemoteViews layout; updateNotificationProcess later edits this same
        // contentView and re-posts it under notificationId, which replaces the shown notification.
        notification.contentView = new RemoteViews(getPackageName(),R.layout.notification_app_update_process);
        notification.when = new Date().getTime();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击后自动取消
        notification.contentView.setProgressBar(R.id.appUpdateProcess,fileSize,process,false);
        notificationManager.notify(notificationId,notification);
    }

    private void updateNotificationProcess(int process,int result) {
        System.out.println("process "+process);
        notification.contentView.setTextViewText(R.id.appUpdateText,"筋斗云正在更新:"+result+"%");
        notification.contentView.setProgressBar(R.id.appUpdateProcess,fileSize,process,false);
        notificationManager.notify(notificationId,notification);
    }

    /**
     * Bytes written so far; the worker thread updates it and the handler reads it.
     */
    int downLoadSize;
}
