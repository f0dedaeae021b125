/*
 * Tests the update check that MainActivity runs after sign-in and the download that
 * AppUpdateService performs. Each test starts on Wi-Fi with mobile data disconnected. main builds
 * the screen that asks, dialogAfter waits for the offer, confirm clicks it, runs the service with
 * the intent it sent and returns the installer intent, and fileSize checks the downloaded file.
 * The service field holds one controller per test, so a second confirm or a later start reuses the
 * same service instance.
 */
package cyratia.com.jindouyun;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.service.AppUpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends BackendTestBase {
    /**
     * Null until the first download; confirm creates it once and reuses it afterwards.
     */
    ServiceController<AppUpdateService> service;

    /**
     * A null state removes the network of that type, as on a device without that radio.
     * DetailedState.valueOf needs a matching name, so State.UNKNOWN would throw here.
     */
    static void network(int type, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
    }

    /**
     * Runs before each test, so a test that wants mobile data must change the mobile state itself.
     */
    @Before
    public void onWifi() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next update dialog shown after before (sign-in leaves a progress dialog as the latest). */
    static AlertDialog dialogAfter(AlertDialog before) {
        // The confirm-button check skips dialogs that are not update offers.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the dialog, runs the service start it asks for and returns the installer intent it opens. */
    Intent confirm(MainActivity main, AlertDialog d) {
        d.findViewById(R.id.confirm).performClick();
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(server.url() + "download/jinDouYun.apk", start.getStringExtra("updateUrl"));
        // Reusing the controller with the new intent runs a second download on the same service,
        // which the repeat-download tests depend on.
        service = service == null ? Robolectric.buildService(AppUpdateService.class, start).create() : service.withIntent(start);
        service.startCommand(0, 1);
        // The service opens the installer only when the download completes, so this wait covers
        // the whole transfer.
        waitFor(() -> shadowOf(service.get()).peekNextStartedActivity() != null);
        return shadowOf(service.get()).getNextStartedActivity();
    }

    static long fileSize(Intent install) {
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reads the length of the file the installer intent points at, so a partial download shows
        // up as a smaller size.
        return new File(install.getData().getPath()).length();
    }

    @Test
    public void newerVersionOnWifiDownloadsWithProgressAndOpensTheInstaller() {
        signIn();
        MainActivity main = main();
        AlertDialog d = dialogAfter(null);
        Intent install = confirm(main, d);
        assertFalse(d.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is 20480 bytes; the progress bar below ends at the same 20480, so progress
        // counts bytes and the text reads 100%.
        assertEquals(20480, fileSize(install));
        // Inflating the notification's RemoteViews is the way to read the final text and progress
        // value.
        View progress = ((Notification) ReflectionHelpers.getField(service.get(), "notification")).contentView.apply(main, null);
        assertEquals("筋斗云正在更新:100%", ((TextView) progress.findViewById(R.id.appUpdateText)).getText().toString());
        assertEquals(20480, ((ProgressBar) progress.findViewById(R.id.appUpdateProcess)).getProgress());
        // Notification 111 must be gone once the download has finished.
        assertNull(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111));
    }

    @Test
    public void cancelClosesTheDialogWithoutDownloading() {
        signIn();
        MainActivity main = main();
        AlertDialog d = dialogAfter(null);
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        // Cancelling must not start the download service.
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void onMobileDataNoUpdateIsOffered() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        signIn();
        MainActivity main = main();
        // The examination date shows that the main screen's replies have arrived; the extra second
        // gives a late update offer time to appear.
        waitFor(() -> ((TextView) main.findViewById(R.id.lastExaminationDateTextView)).length() > 0);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ReflectionHelpers.getField(main, "alertDialogUpdate"));
    }

    @Test
    public void aFailedUpdateCheckKeepsTheMainScreen() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        signIn();
        MainActivity main = main();
        // HttpBase hands over an empty body when the request fails
        main.onResponse(Message.obtain(null, 42, ""));
        assertNull(ReflectionHelpers.getField(main, "alertDialogUpdate"));
    }

    @Test
    public void aWifiOnlyDeviceDownloadsToo() {
        // With no mobile network at all, only Wi-Fi is present, and the update is still offered
        // and downloaded.
        network(ConnectivityManager.TYPE_MOBILE, null);
        signIn();
        MainActivity main = main();
        assertEquals(20480, fileSize(confirm(main, dialogAfter(null))));
    }

    @Test
    public void aSecondUpdateDownloadsTheWholeFileAgain() {
        signIn();
        MainActivity main = main();
        AlertDialog d = dialogAfter(null);
        confirm(main, d);
        // ReferActivity's back button opens another main screen over this one, which asks again
        MainActivity again = main();
        // d is still the latest dialog from the first screen, so the wait skips it and takes the
        // new offer.
        assertEquals(20480, fileSize(confirm(again, dialogAfter(d))));
    }

    @Test
    public void aFailedDownloadClearsItsNotificationAndLetsTheNextUpdateRun() {
        signIn();
        MainActivity main = main();
        AlertDialog d = dialogAfter(null);
        // A download from a missing file must fail, clear notification 111 and reset isUpdating,
        // after which the same confirm still downloads the full 20480 bytes.
        service = Robolectric.buildService(AppUpdateService.class,
                new Intent().putExtra("updateUrl", server.url() + "download/missing.apk")).create();
        service.startCommand(0, 1);
        waitFor(() -> !(boolean) ReflectionHelpers.getField(service.get(), "isUpdating"));
        assertNull(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111));
        assertEquals(20480, fileSize(confirm(main, d)));
    }
}
