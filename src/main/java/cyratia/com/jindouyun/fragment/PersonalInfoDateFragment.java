/*
 * Lets the user pick a birth year, month and day on three PickerViews and hands the choice to the
 * hosting PersonalInfoCollectionActivity. A year or month selection calls judge, which works out
 * the month's length and posts a message to the fragment's handler; onResponse then swaps the day
 * picker's list. A baby image, chosen by the activity's gender, slides up from the bottom when the
 * view is created or the fragment is shown again. When the activity calls onHideFragmentAnim, the
 * current date is written to the activity and the image slides down. Only when that animation ends
 * does the listener switch the activity to the stored fragment index.
 */
package cyratia.com.jindouyun.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.PersonalInfoCollectionActivity;
import cyratia.com.jindouyun.ui.PickerView;
import cyratia.com.jindouyun.utils.ViewUtils;

public class PersonalInfoDateFragment extends  BaseFragment implements View.OnClickListener ,PersonalInfoCollectionActivity.FragmentAnimControler{
	private PickerView year, month, day;
	private String day_text,month_text,year_text;
	List<String>year_list = new ArrayList<String>();
	List<String>month_list = new ArrayList<String>();
	List<String>day_list = new ArrayList<String>();
	/**
	 * day_list, day_run, day_ping and day_san hold 1..31, 1..29, 1..28 and 1..30; onResponse picks
	 * one of them for the day picker.
	 */
	List<String>day_run = new ArrayList<String>();
	List<String>day_ping = new ArrayList<String>();
	List<String>day_san = new ArrayList<String>();
	View rootView;
	int screenHeight;
	int screenWidth;
	TranslateAnimation babyFromBottom;
	TranslateAnimation babyToBootom;
	ImageView imageViewBaby;
	View datePickerView;
	PersonalInfoCollectionActivity activity;
	/**
	 * Set by onHideFragmentAnim before the hide animation starts, and read by hideAnimListener
	 * when it ends.
	 */
	int forwordFragmentIndex;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		 
		// A view can have only one parent, so a kept rootView is detached from its old container
		// before reuse; the setup calls below still run on every call.
		if (rootView != null) { 
	    if (rootView.getParent() != null) {  
	        ViewGroup parent = (ViewGroup)rootView.getParent();  
	        parent.removeView(rootView);  
	    }  
	} else {  
		rootView = inflater.inflate(R.layout.fragment_personal_date_layout, null);
	}                                                                
		initViews();
		// Also starts the show animation at once, so it plays on every view creation.
		initShowAnims();
		// Must run before onHideFragmentAnim, because startHideAnims plays babyToBootom and relies
		// on its listener to switch fragments.
		initHideAinms();
		return rootView;
	}


	private void initViews() {
		// Cast without a check: the fragment must be hosted by PersonalInfoCollectionActivity.
		activity = (PersonalInfoCollectionActivity) getActivity();
		screenHeight = ViewUtils.getInstance().getSceenHeight();
		screenWidth = ViewUtils.getInstance().getSceenWidth();
		year = (PickerView) rootView.findViewById(R.id.year);
		month = (PickerView) rootView.findViewById(R.id.month);
		day = (PickerView) rootView.findViewById(R.id.day);
		circulate();
		year.performClick();
		// These are the defaults, together with year 1960 and month 7 from circulate (the middle
		// entries the pickers show first), that reach the activity if the user never scrolls a picker.
		day_text = "16";
		imageViewBaby = (ImageView) rootView.findViewById(R.id.imageViewBaby);
		datePickerView = rootView.findViewById(R.id.datePickerView);
	}
	private void initShowAnims() {
		// Y starts a full screenHeight below the image's place and ends at 0, so the image rises
		// into view over 500 ms.
		babyFromBottom = new TranslateAnimation(0, 0, screenHeight,0);
		babyFromBottom.setDuration(500);
		startShowAnims();
	}
	private void startShowAnims() {
		// 根据性别选择相应的图片
		if ("1".equals(activity.getGender())) {
			imageViewBaby.setImageResource(R.mipmap.baby_woman);
		} else {
			imageViewBaby.setImageResource(R.mipmap.baby_man);
		}
		imageViewBaby.startAnimation(babyFromBottom);
	}
	private void initHideAinms() {
		// The reverse path: from rest down by screenHeight.
		babyToBootom = new TranslateAnimation(0, 0, 0, screenHeight);
		babyToBootom.setDuration(500);
		babyToBootom.setAnimationListener(hideAnimListener);
	}
	private void startHideAnims() {
		System.out.println("startHideAnims" + year_text + month_text + day_text);
		// The date is stored before the animation starts, so the activity already has it when the
		// fragment switch happens at the animation's end.
		activity.setBirthYear(year_text);
		activity.setBirthMonth(month_text);
		activity.setBirthDay(day_text);
		imageViewBaby.startAnimation(babyToBootom);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only showing replays the rise; hiding is animated through onHideFragmentAnim instead.
		if(!hidden) {
			
			startShowAnims();
		}
	}

	private void circulate() {
		month_text = "7";
		year_text = "1960";
		// Emptied first, as a reused root view runs circulate again.
		year_list.clear(); month_list.clear(); day_list.clear();
		day_run.clear(); day_ping.clear(); day_san.clear();
		// Years run 1900 to 2019 (120 entries) and months 1 to 12; one day loop fills all four
		// lists, so i = 30 lands in day_list and day_san only.
		for (int i = 1900; i < 2020; i++)
			year_list.add(String.valueOf(i));
		for (int i = 1; i < 13; i++) 
		    month_list.add(String.valueOf(i));
		for (int i = 1; i < 32; i++) {
            day_list.add(String.valueOf(i));
            if (i < 30) day_run.add(String.valueOf(i));
            if (i < 29)	day_ping.add(String.valueOf(i));
            if (i < 31)	day_san.add(String.valueOf(i));
        } 
        year.setData(year_list);
        month.setData(month_list);
        day.setData(day_list);

		// Year and month changes run judge because they can change the month's length; day changes
		// only record the text.
		year.setOnSelectListener(new PickerView.onSelectListener() {
          @Override
            public void onSelect(String text) {
                year_text = text;
                judge();
            }
        });
        
        month.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                month_text = text;
                judge();
            }
        });
        day.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                day_text = text;
            }
        });
        
    }
	private void judge() {
        // The null guards fall back to the same 1960 and 7 set in circulate.
        if (year_text == null) {
            year_text = "1960";
        } if (month_text == null) {
            month_text = "7";
        }
         // One Message is built and sent at most once, since month_text matches a single group; a
         // value outside 1..12 sends nothing.
         Message message = new Message();
		// Gregorian leap rule: 2000 is divisible by 400 and is a leap year, 1900 is divisible by
		// 100 but not by 400 and is not, and 1960 is divisible by 4 and is.
		if ((((Integer.valueOf(year_text) % 4 == 0) && (Integer.valueOf(year_text) % 100 != 0)) || (Integer.valueOf(year_text) % 400) == 0)) {
            if (month_text.equals("2")) {
            	// A leap-year February gives what 1, which onResponse answers with day_run (29
            	// days).
            	message.what = 1;
            	getHandler().sendMessage(message);
            }
            // The 30-day and 31-day groups send 3 and 4 in both branches, so only February depends
            // on the leap test.
            if (month_text.equals("4") || month_text.equals("6") || month_text.equals("9") || month_text.equals("11")) {
            	message.what = 3;
            	getHandler().sendMessage(message);
            } if (month_text.equals("1")|| month_text.equals("3") || month_text.equals("5") || month_text.equals("7") || month_text.equals("10")|| month_text.equals("8") || month_text.equals("12")  ) {
            	message.what = 4;
            	getHandler().sendMessage(message);   
            }  
        } else{
        	if (month_text.equals("2")) {
            	// A common-year February gives what 2, mapped to day_ping (28 days).
            	message.what = 2;
            	getHandler().sendMessage(message);
            	}
            	if (month_text.equals("4") || month_text.equals("6") || month_text.equals("9") || month_text.equals("11")) {
                	message.what = 3;
                	getHandler().sendMessage(message);
                } if (month_text.equals("1")|| month_text.equals("3") || month_text.equals("5") || month_text.equals("7") || month_text.equals("10")|| month_text.equals("8") || month_text.equals("12")  ) {
                	message.what = 4;
                	getHandler().sendMessage(message);   
                }  
        }
	}

	@Override
	public void onClick(View v) {
		
	}

	Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {	
		@Override
		public void onAnimationStart(Animation animation) {

		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Looked up when the animation finishes, after startHideAnims has already stored the
			// date.
			PersonalInfoCollectionActivity activity = (PersonalInfoCollectionActivity) getActivity();

			activity.switchFragment(forwordFragmentIndex);
			 
		}	
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		// Codes from judge: 1 selects day_run, 2 day_ping, 3 day_san and 4 day_list; any other
		// code leaves the picker unchanged.
		switch (msg.what) {
		case 1:
			day.setData(day_run);
			break;
		case 2:
			day.setData(day_ping);
			break;
		case 3:
			day.setData(day_san);
			break;
		case 4:
			day.setData(day_list);
			break;
		default:
			break;
		}
	}

	@Override
	public void onHideFragmentAnim(int index) {
		this.forwordFragmentIndex = index;
		startHideAnims();
		
	}


}
