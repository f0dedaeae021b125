/*
 * Shows a gender choice page with a man icon, a woman icon and an alien image, and passes the
 * chosen code to the hosting PersonalInfoCollectionActivity through setGender. onCreateView reuses
 * one inflated root view, wires the views, then builds two sets of one-second slides from the
 * screen size: exit slides that move the alien up and the icons out to the left and right, and
 * entry slides that bring them back. The activity calls onHideFragmentAnim with the next page
 * index, and when the alien's exit slide ends, onAnimationEnd asks the activity to switch to that
 * page. Showing the fragment again plays the entry slides.
 */
package cyratia.com.jindouyun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.PersonalInfoCollectionActivity;
import cyratia.com.jindouyun.utils.ViewUtils;

public class PersonalInfoGenderFragment extends BaseFragment implements View.OnClickListener, Animation.AnimationListener, PersonalInfoCollectionActivity.FragmentAnimControler {
    View rootView;
    ImageView manLogo;
    ImageView womanLogo;
    ImageView alienImage;
    ImageView alienHitImage;

    /**
     * Exit slide for the alien image. It is the only animation with this fragment as its listener,
     * so its end alone triggers the page switch.
     */
    TranslateAnimation translateAnimationTop;

    TranslateAnimation translateAnimationLeft;

    TranslateAnimation translateAnimationRight;
    int screenHeight;
    int screenWidth;

    TranslateAnimation translateAnimationFromTop;

    TranslateAnimation translateAnimationFromLeft;

    TranslateAnimation translateAnimationFromRight;

    PersonalInfoCollectionActivity activity;
    /**
     * Page index passed to switchFragment after the exit slides. It stays 1 until
     * onHideFragmentAnim stores another value.
     */
    int fragmentIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view rebuilds. If it is still attached to an old parent it
        // is detached first, because a view can have only one parent and the framework throws when
        // attaching a view that already has one.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_personal_gender_layout, null);
        }
        // These run even on a reused root, so listeners and screen sizes are refreshed each time.
        // initViews must come first, because both animation builders read the screen sizes it
        // stores.
        initViews();
        initAnims();
        initShowAnims();
        return rootView;
    }

    private void initViews() {
        activity = (PersonalInfoCollectionActivity) getActivity();
        manLogo = (ImageView) rootView.findViewById(R.id.imageView_man);
        manLogo.setOnClickListener(this);
        womanLogo = (ImageView) rootView.findViewById(R.id.imageView_woman);
        womanLogo.setOnClickListener(this);
        alienImage = (ImageView) rootView.findViewById(R.id.imageViewAlien);
        alienImage.setOnClickListener(this);
        alienHitImage = (ImageView) rootView.findViewById(R.id.imageViewAlienHit);
        alienHitImage.setOnClickListener(this);
        // The hit image starts hidden and becomes visible only after the alien is tapped.
        alienHitImage.setVisibility(View.GONE);
        screenHeight = ViewUtils.getInstance().getSceenHeight();
        screenWidth = ViewUtils.getInstance().getSceenWidth();

        // A simulated tap on the man icon, so the page opens with that option drawn as selected
        // and its code already sent to the activity.
        manLogo.performClick();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            startShowAnimation();
        }
    }

    private void initAnims() {
        // TranslateAnimation takes offsets from the view's own position. On a 1920-pixel-tall
        // screen the alien ends 1920 pixels above where it started, out of sight.
        translateAnimationTop = new TranslateAnimation(0.0f, 0.0f, 0.0f, -screenHeight);
        translateAnimationTop.setDuration(1000);
        translateAnimationTop.setAnimationListener(this);

        // The left and right exits have no listener. All three exits start together and last 1000
        // ms, so the top one's end also marks the end of these two.
        translateAnimationLeft = new TranslateAnimation(0.0f, -screenWidth, 0.0f, 0.0f);
        translateAnimationLeft.setDuration(1000);

        translateAnimationRight = new TranslateAnimation(0.0f, screenWidth, 0.0f, 0.0f);
        translateAnimationRight.setDuration(1000);
    }

    private void initShowAnims() {
        // Reverse of the exit slides: each starts one screen away and ends at offset 0, the view's
        // laid-out position.
        translateAnimationFromTop = new TranslateAnimation(0.0f, 0.0f, -screenHeight, 0.0f);
        translateAnimationFromTop.setDuration(1000);

        translateAnimationFromLeft = new TranslateAnimation(-screenWidth, 0.0f, 0.0f, 0.0f);
        translateAnimationFromLeft.setDuration(1000);

        translateAnimationFromRight = new TranslateAnimation(screenWidth, 0.0f, 0.0f, 0.0f);
        translateAnimationFromRight.setDuration(1000);
    }

    @Override
    public void onClick(View view) {

        // The two gender icons exclude each other: a tap draws that icon as selected, resets the
        // other one and overwrites the activity's gender code. A tap on the alien enlarges it by
        // 1.2 through ViewUtils and reveals the hit image. Taps on the hit image fall to default
        // and do nothing.
        switch (view.getId()) {
            case R.id.imageView_man:
                womanLogo.setImageResource(R.mipmap.woman);
                manLogo.setImageResource(R.mipmap.man_onclick);
                activity.setGender("2");
                break;
            case R.id.imageView_woman:
                womanLogo.setImageResource(R.mipmap.woman_onclick);
                manLogo.setImageResource(R.mipmap.man);
                activity.setGender("1");
                break;
            case R.id.imageViewAlien:
                ViewUtils.getInstance().scaleImage(1.2f, (ImageView) view);
                alienHitImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Plays the three exit slides at once; it is called only from onHideFragmentAnim.
     */
    private void startAnimation() {
        alienImage.startAnimation(translateAnimationTop);
        manLogo.startAnimation(translateAnimationLeft);
        womanLogo.startAnimation(translateAnimationRight);
    }

    private void startShowAnimation() {
        alienImage.startAnimation(translateAnimationFromTop);
        manLogo.startAnimation(translateAnimationFromLeft);
        womanLogo.startAnimation(translateAnimationFromRight);
    }

    Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // the hide animation has finished, move on to the next page
        activity.switchFragment(fragmentIndex);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Stored before the animation starts, because onAnimationEnd switches to it.
     */
    @Override
    public void onHideFragmentAnim(int fragmentIndex) {
        this.fragmentIndex = fragmentIndex;
        startAnimation();
    }
}
