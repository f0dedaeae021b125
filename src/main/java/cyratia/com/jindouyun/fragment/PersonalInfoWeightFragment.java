/*
 * Lets the user pick a weight on a vertical scale, and animates a body image in and out. Each
 * scale change shows the value in kilograms and passes it as a string to the hosting
 * PersonalInfoCollectionActivity. The body image slides down from above the screen whenever the
 * view is built or the fragment is unhidden. When the activity calls onHideFragmentAnim, the
 * target index is stored and the image slides back up. switchFragment is called only when that 500
 * ms slide ends.
 */
package cyratia.com.jindouyun.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.PersonalInfoCollectionActivity;
import cyratia.com.jindouyun.ui.ScaleViewVertical;

public class PersonalInfoWeightFragment extends BaseFragment implements View.OnClickListener, ScaleViewVertical.OnScaleChangeListener,PersonalInfoCollectionActivity.FragmentAnimControler{

    View rootView;
    RelativeLayout weitghLayout;
    ImageView personImageView; //人体模型
    TextView weightScaleValue ;//秤值
    ScaleViewVertical scaleViewVertical; //竖直秤
    TranslateAnimation fromTopAnim ; //进入时的动画
    TranslateAnimation toTopAnim ; //离开时的动画
    PersonalInfoCollectionActivity activity;
    int fragmentIndex ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is rebuilt. If it is still attached
        // to an old container it must be removed first, because a view that has a parent cannot be
        // added to another one.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup p = (ViewGroup) rootView.getParent();
                p.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_personalifo_weight, null);
        }
        initViews();
        return rootView;
    }
    private void initViews(){
        // The host must be a PersonalInfoCollectionActivity; any other host makes this cast throw.
        activity = (PersonalInfoCollectionActivity)getActivity();
        weitghLayout = (RelativeLayout)rootView.findViewById(R.id.weitgh_layout);
        Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.weight_scale_bg);
        int widthItem = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The scale container is sized to the background bitmap's intrinsic pixel size. It is
        // placed below weight_bottom_image and centred horizontally, so the scale lines up with
        // its artwork.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(weitghLayout.getLayoutParams());
        layoutParams.addRule(RelativeLayout.BELOW,R.id.weight_bottom_image);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.height = height;
        layoutParams.width = widthItem;
        weitghLayout.setLayoutParams(layoutParams);
        weightScaleValue = (TextView)rootView.findViewById(R.id.weight_scale_text);
        personImageView = (ImageView)rootView.findViewById(R.id.weight_sex_image);
        scaleViewVertical = (ScaleViewVertical)rootView.findViewById(R.id.scaleView);
        scaleViewVertical.setScaleChangeListener(this);
        // The listener is registered before this call, so any change the initial scroll to 50
        // reports already reaches scaleChange.
        scaleViewVertical.scrollToScaleNum(50);
        initAnims();
    }

    private void initAnims(){
        // The start offset is -screenHeight, so the image begins one full screen above its final
        // place.
        fromTopAnim = new TranslateAnimation(0,0,-screenHeight,0);
        fromTopAnim.setDuration(500);
        toTopAnim = new TranslateAnimation(0,0,0,-screenHeight);
        toTopAnim.setDuration(500);
        // Only the leaving animation has a listener, because its end is what triggers the fragment
        // switch.
        toTopAnim.setAnimationListener(hideAnimListener);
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
        // A gender of "1" selects the woman image, and any other value, including null, selects
        // the man image. Calling equals on the literal avoids a NullPointerException.
        if("1".equals(activity.getGender())){
            personImageView.setImageResource(R.mipmap.weight_woman);
        }else{
            personImageView.setImageResource(R.mipmap.weight_man);
        }
        personImageView.startAnimation(fromTopAnim);
    }
    private void startHideAnims(){
        personImageView.startAnimation(toTopAnim);
    }
    @Override
    public void onClick(View view) {
    }

    @Override
    public void scaleChange(int scaleValye) {
        // For example, a scale value of 65 shows "65kg" and stores "65" in the activity.
        weightScaleValue.setText(scaleValye+"kg");
        activity.setWeight(""+scaleValye);
    }
    Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Uses the index saved by onHideFragmentAnim just before the animation started.
            activity.switchFragment(fragmentIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    @Override
    public void onHideFragmentAnim(int fragmentIndex) {
        // The index must be stored before the animation starts, because the end listener reads it.
        this.fragmentIndex=  fragmentIndex;
         startHideAnims();
    }
}
