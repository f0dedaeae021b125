/*
 * Base activity that the app's screens extend. It locks portrait orientation and routes messages
 * posted to its Handler into an overridable onResponse hook. It also offers a shared progress
 * dialog, toasts and delayed pull-to-refresh completion. On a press, touch handling hides the soft
 * keyboard; while a finger moves it feeds a VelocityTracker, and on release the reading becomes an
 * up, down, left or right code for the registered OnMoveGestureListener. The tracker is obtained
 * on press or move and recycled on release or cancel, so it lasts for one gesture.
 */
package cyratia.com.jindouyun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.utils.StringUtils;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * 每个Actiivty的基类
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Receives the direction code from computerVelocity after a finger lifts; besides the four
     * constants it can also get 0, meaning no axis passed GESTURE_SPEED.
     */
    static interface OnMoveGestureListener {
        int UP_GETSTURE = 1;
        int DOWN_GETSTURE = 2;
        int LEFT_GETSTURE = 3;
        int RIGHT_GETSTURE = 4;

        void onUpGesture(int direct);
    }

    /**
     * Set by a subclass (BodyExamActivity registers itself); while null, computerVelocity reports
     * nothing.
     */
    private OnMoveGestureListener moveGestureListener;
    VelocityTracker velocityTracker;
    /**
     * When true, dispatchTouchEvent passes each ACTION_DOWN to onTouchEvent before normal
     * dispatch, so the keyboard is hidden even when a child view consumes the touch.
     */
    boolean keyBoardHideListener = true;
    /**
     * Pixels per second, matching computeCurrentVelocity(1000); a fling must exceed 700 on an axis
     * to count.
     */
    final int GESTURE_SPEED = 700;
    /**
     * Filled in onCreate; subclasses use them to size animations and dialogs.
     */
    int screenHeight, screenWidth;

    public boolean isKeyBoardHideListener() {
        return keyBoardHideListener;
    }

    public void setKeyBoardHideListener(boolean keyBoardHideListener) {
        this.keyBoardHideListener = keyBoardHideListener;
    }

    /**
     * 返回监听
     */
    public void onBackClick(View v) {
        onBackPressed();
    }

    public OnMoveGestureListener getMoveGestureListener() {
        return moveGestureListener;
    }

    public void setMoveGestureListener(OnMoveGestureListener moveGestureListener) {
        this.moveGestureListener = moveGestureListener;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Created with the default constructor while the activity is constructed, so it is bound to
     * the main looper and onResponse runs on the UI thread, where views may be changed. Network
     * helpers receive it through getHandler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onResponse(msg);

        }
    };

    /**
     * Empty hook for subclasses to parse replies; in the subclasses shown, msg.obj carries the
     * reply text.
     */
    public void onResponse(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so values are ready before subclass code that runs after super.onCreate builds
        // its views.
        screenHeight = ViewUtils.getInstance().getSceenHeight();
        screenWidth = ViewUtils.getInstance().getSceenWidth();
        //锁定屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * 加载进度条
     */
    ProgressDialog progressDialog;

    /**
     * 显示Dialog进度条
     */
    public void showProgressDialog(String hintMessage) {
        // The dialog is built once. Later calls reuse it with their own hintMessage.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // setCancelable(false) blocks the dialog's default back handling, so this listener
            // dismisses it on the back key's down event; returning false leaves the key
            // unconsumed.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent
                            .ACTION_DOWN) {
                        progressDialog.dismiss();//dissmiss dialog
                    }
                    return false;
                }
            });
        }
        progressDialog.setMessage(hintMessage);
        progressDialog.show();
    }

    /**
     * 隐藏 进度条
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            // hide() keeps the dialog for reuse by the next showProgressDialog call; onDestroy
            // does the final dismiss.
            progressDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // finished activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * 显示提示
     */
    public void showToastMessage(String msg) {
        // A null message is skipped without a toast.
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (keyBoardHideListener && ev.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("BaseActivity ACTION_DOWN");
                // Reused when it already exists, since the same ACTION_DOWN can reach here twice:
                // once from dispatchTouchEvent and again through normal dispatch.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                // Hides the keyboard only when a focused view with a window token exists;
                // HIDE_NOT_ALWAYS leaves it open if it was shown explicitly.
                if (getCurrentFocus() != null && getCurrentFocus()
                        .getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager)
                            getSystemService(Activity.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("BaseActivity ACTION_MOVE");

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                // Velocity is recomputed after each move, so the value read on release reflects
                // the latest movement.
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("BaseActivity ACTION_UP");
                // Read before recycle, because the tracker is released and cleared right after.
                computerVelocity();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports nothing; the tracker is only released.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void computerVelocity() {
        int direct = 0;
        // With no tracker (no move seen) or no listener, no direction is reported.
        if (velocityTracker != null && moveGestureListener != null) {
            int speedX = (int) velocityTracker.getXVelocity();
            int speedY = (int) velocityTracker.getYVelocity();
            System.out.println("computerVelocity:" + speedX + "++" + speedY);

            // Checks run in order and later ones overwrite direct, so a vertical fling wins over a
            // horizontal one. Example: speedX 900 and speedY -800 give RIGHT, then UP, and UP is
            // reported; speedX -300 and speedY 200 leave 0, which is still passed to the listener.
            if (speedX > GESTURE_SPEED) {
                direct = OnMoveGestureListener.RIGHT_GETSTURE;
                System.out.println("computerVelocity GESTURE_SPEED");
            }

            if (speedX < -GESTURE_SPEED) {
                direct = OnMoveGestureListener.LEFT_GETSTURE;
            }

            // Screen y grows downward, so a negative speedY means the finger moved up.
            if (speedY < -GESTURE_SPEED) {
                direct = OnMoveGestureListener.UP_GETSTURE;
            }

            if (speedY > GESTURE_SPEED) {
                direct = OnMoveGestureListener.DOWN_GETSTURE;
            }
            moveGestureListener.onUpGesture(direct);
        }
    }

    public boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }


    public void hideRefreshDelayed(final PullToRefreshBase<ScrollView> scrollView) {
        // Runs 500 ms later on whatever handler mHandler holds, including one supplied through
        // setHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.onRefreshComplete();
            }
        }, 500L);
    }

    /**
     * Same delayed completion as hideRefreshDelayed, for list-based pull-to-refresh views.
     */
    public void hideRefreshDelayedListView(final PullToRefreshBase<ListView> scrollView) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.onRefreshComplete();
            }
        }, 500L);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void hideSoftKeyBoard() {
        // Same focus and token check as the ACTION_DOWN branch, callable directly by subclasses.
        if (getCurrentFocus() != null && getCurrentFocus()
                .getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
