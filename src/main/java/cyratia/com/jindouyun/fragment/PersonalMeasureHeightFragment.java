/*
 * Lets the user pick a height on a horizontal scale and sends each value to
 * PersonalInfoCollectionActivity. On entry, the person image slides in from the right while the
 * left line and the bottom views slide in from the left. On leaving, each part slides back out the
 * way it came. The fragment switch is tied to the end of the person image's slide. All four
 * animations last 500 ms, so the views finish together. The index requested through
 * onHideFragmentAnim is kept until that end.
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
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.PersonalInfoCollectionActivity;
import cyratia.com.jindouyun.ui.ScaleView;

/**
 * 个人信息测量身高
 */
public class PersonalMeasureHeightFragment extends BaseFragment implements PersonalInfoCollectionActivity.FragmentAnimControler,ScaleView.OnScaleChangeListener{
    View rootView;
    ImageView personView;
    View heightLeftLine;
    View heightBottomShadowView;
    View heightBottomView;
    ScaleView scaleView;
    TextView heightTextValue;
    PersonalInfoCollectionActivity activity;
    TranslateAnimation animationFromLeft ; //从左侧的动画
    TranslateAnimation animationFromRight ; //从右侧的动画
    TranslateAnimation animationToLeft ; //向左侧的动画
    TranslateAnimation animationToRight ; //向右侧的动画
    int fragmentIndex;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused across view rebuilds and detached from any old parent. Otherwise
        // adding it to the new container would fail.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup p = (ViewGroup) rootView.getParent();
                p.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_personal_measure_height, null);
        }
        initViews();
        initShowAnims();
        initHideAnims();
        return rootView;
    }

    private void initViews(){
        activity = (PersonalInfoCollectionActivity)getActivity();
        personView  = (ImageView)rootView.findViewById(R.id.person);
        heightLeftLine = rootView.findViewById(R.id.height_left_line);
        heightBottomShadowView  = rootView.findViewById(R.id.height_bottom_shadow_view);
        heightBottomView   = rootView.findViewById(R.id.height_bottom);
        heightTextValue = (TextView)rootView.findViewById(R.id.height_value_text);
        scaleView = (ScaleView)rootView.findViewById(R.id.scaleView);
        scaleView.setScaleChangeListener(this);
        // The scale opens at 160. The listener is set first, so a change reported by this scroll
        // reaches scaleChange.
        scaleView.scrollToScaleNum(160);
    }


    private void initShowAnims(){
        // Offsets of one full screen width put the views just off screen before they slide into
        // place.
        animationFromLeft = new TranslateAnimation(-screenWidth,0,0,0);
        animationFromLeft.setDuration(500);
        animationFromRight = new TranslateAnimation(screenWidth,0,0,0);
        animationFromRight.setDuration(500);
        // Runs on every view creation, and onHiddenChanged replays it each time the fragment is
        // shown again.
        startShowAnims();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            startShowAnims();
        }
    }
    private void startShowAnims(){
        // "1" selects the women image, and anything else, including null, selects the man image.
        if("1".equals(activity.getGender())){
            personView.setImageResource(R.mipmap.height_women);
        }else{
            personView.setImageResource(R.mipmap.height_man);
        }
        // The person enters from the right, opposite the line and base, which enter from the left.
        personView.startAnimation(animationFromRight);
        heightLeftLine.startAnimation(animationFromLeft);
        heightBottomShadowView.startAnimation(animationFromLeft);
        heightBottomView.startAnimation(animationFromLeft);
    }
    private void initHideAnims(){
        animationToLeft = new TranslateAnimation(0,-screenWidth,0,0);
        animationToLeft.setDuration(500);
        animationToRight = new TranslateAnimation(0,screenWidth,0,0);
        animationToRight.setDuration(500);
        // Only the person's exit animation carries the listener. The other three share the same
        // 500 ms duration, so the switch happens once all have moved off.
        animationToRight.setAnimationListener(hideAnimationListener);
    }
    private void startHideAnims(){
        personView.startAnimation(animationToRight);
        heightLeftLine.startAnimation(animationToLeft);
        heightBottomShadowView.startAnimation(animationToLeft);
        heightBottomView.startAnimation(animationToLeft);
    }

    Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.switchFragment(fragmentIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    @Override
    public void onHideFragmentAnim(int fragmentIndex) {
        // Saved before the animations start, because the end listener reads it to choose the next
        // fragment.
        this.fragmentIndex=  fragmentIndex;
        startHideAnims();
    }

    @Override
    public void scaleChange(int scaleValye) {
        System.out.println("scaleValue"+scaleValye);
        // For example, 172 shows "172cm" and stores "172" as the activity's height.
        heightTextValue.setText(scaleValye+"cm");
        activity.setHeight(""+scaleValye);
    }
}
