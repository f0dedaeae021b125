/*
 * Guide screen: a ViewPager pages through four full-screen images. An enter button, shown only on
 * the last page, opens WelcomeActivity and closes the guide.
 */
package cyratia.com.jindouyun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.adapter.MainViewPagerAdapter;

/**
 * 引导页，最后一页显示进入按钮
 */
public class ViewpagerActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{
    /**
     * Pages follow this array's order. onPageSelected hardcodes the last index as 3, so that
     * number must change if images are added or removed.
     */
    private final int[] pics = new int[] {

            R.mipmap.viewpagerone, R.mipmap.viewpagertwo,
            R.mipmap.viewpagerthree, R.mipmap.viewpagerfour };
    MainViewPagerAdapter viewPagerAdapter;
    ViewPager viewPager;
    TextView frame;
    List<ImageView> imageViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_viewpage);
        init();
    }

    private void init() {
        imageViews = new ArrayList<>();
        frame = (TextView)findViewById(R.id.viewPager_frame);
        frame.setOnClickListener(this);
        // One shared layout params object makes every page fill its parent.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for(int i = 0 ; i < pics.length ; i++){
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(pics[i]);
            // FIT_XY stretches each image to fill the page regardless of its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(iv);
        }
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPagerAdapter = new MainViewPagerAdapter(imageViews);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 3 is the fourth and last image. On every other page the button is removed from the
        // layout with GONE, and its starting visibility comes from the layout file.
        if(position == 3){
            frame.setVisibility(View.VISIBLE);
        }else{
            frame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        if(view == frame){
            Intent intent = new Intent(this,WelcomeActivity.class);
            startActivity(intent);
            // Finished so that Back from WelcomeActivity does not return to the guide.
            finish();
        }
    }
}
