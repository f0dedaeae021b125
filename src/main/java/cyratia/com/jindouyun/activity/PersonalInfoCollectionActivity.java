/*
 * Walks the user through six step fragments in order: gender, birth date, height, weight, symptoms
 * and sports. It keeps their answers in the activity's fields and submits them with
 * HttpRequestUtils.userInfo. switchFragment creates each fragment on its first visit, caches it by
 * index, hides the others and shows it. The next button and vertical gestures do not switch
 * directly; they hand the move to the current fragment, cast to FragmentAnimControler, with the
 * target index. submit checks the sports answer, and onResponse opens MainActivity on status 1.
 */
package cyratia.com.jindouyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.fragment.PersonalInfoDateFragment;
import cyratia.com.jindouyun.fragment.PersonalInfoGenderFragment;
import cyratia.com.jindouyun.fragment.PersonalInfoSportsFragment;
import cyratia.com.jindouyun.fragment.PersonalInfoSymptomFragment;
import cyratia.com.jindouyun.fragment.PersonalInfoWeightFragment;
import cyratia.com.jindouyun.fragment.PersonalMeasureHeightFragment;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.ResponseBean;
import cyratia.com.jindouyun.utils.JsonUtil;

/**
 * 用户信息收集界面
 */

public class PersonalInfoCollectionActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnMoveGestureListener {

    FragmentManager fragmentManager;

    /**
     * Cache of created step fragments keyed by index 0 to 5, so a revisited step reuses the same
     * instance.
     */
    SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();

    /**
     * Index of the step on screen. It starts at 0, the gender step, because onCreate switches to
     * the field's default value.
     */
    int fragmentIndex;
    /**
     * Answers are held as strings exactly as given to the setters and passed unchanged to userInfo
     * by submit.
     */
    String birthYear;
    String birthMonth;
    String birthDay;
    View nextFragment;
    ImageView nextFragmentImage;
    String gender;
    String height;
    String weight;
    String symptomList;
    String sportsList;

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getSymptomList() {
        return symptomList;
    }

    public void setSymptomList(String symptomList) {
        this.symptomList = symptomList;
    }

    public String getSportsList() {
        return sportsList;
    }

    public void setSportsList(String sportsList) {
        this.sportsList = sportsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo_collection);
        fragmentManager = getSupportFragmentManager();
        // Runs before nextFragment is looked up, so showOrHideNext sees null here. For the first
        // step the next button keeps its layout visibility and image.
        switchFragment(this.fragmentIndex);
        nextFragment = this.findViewById(R.id.next_fragment);
        nextFragment.setOnClickListener(this);
        nextFragmentImage = (ImageView) this.findViewById(R.id.next_fragment_img);
        super.setMoveGestureListener(this);
    }


    public boolean switchFragment(int fragmentIndex) {
        boolean isSwitchInterface = false;

        // Indices outside 0 to 5, such as -1 or 6, change nothing and return false.
        if (fragmentIndex >= 0 && fragmentIndex <= 5) {
            showOrHideNext(fragmentIndex);
            this.fragmentIndex = fragmentIndex;
            isSwitchInterface = true;
            Fragment currFragment = this.fragmentSparseArray.get(this.fragmentIndex);

            if (currFragment == null) {
                switch (fragmentIndex) {
                    case 0:
                        this.fragmentSparseArray.put(this.fragmentIndex, new PersonalInfoGenderFragment());
                        break;

                    case 1:
                        this.fragmentSparseArray.put(this.fragmentIndex, new PersonalInfoDateFragment());
                        break;

                    case 2:
                        this.fragmentSparseArray.put(this.fragmentIndex, new PersonalMeasureHeightFragment());
                        break;

                    case 3:
                        this.fragmentSparseArray.put(this.fragmentIndex, new PersonalInfoWeightFragment());
                        break;

                    case 4:
                        this.fragmentSparseArray.put(this.fragmentIndex, new PersonalInfoSymptomFragment());
                        break;

                    case 5:
                        this.fragmentSparseArray.put(this.fragmentIndex, new PersonalInfoSportsFragment());
                        break;
                }

                currFragment = this.fragmentSparseArray.get(this.fragmentIndex);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Hides every fragment the manager holds, including the target; the show or add below
            // then makes only the target visible. getFragments() is re-read on each pass and may
            // be null.
            for (int i = 0; ((this.fragmentManager.getFragments() != null) && (i < this.fragmentManager.getFragments().size())); i++) {
                fragmentTransaction.hide(this.fragmentManager.getFragments().get(i));
            }

            // A cached fragment that is already in the container is shown again. A new one is
            // added, which also makes it visible.
            if (currFragment.isAdded()) {
                fragmentTransaction.show(currFragment);
            } else {
                fragmentTransaction.add(R.id.fragmentContainer, currFragment);
            }

            fragmentTransaction.commit();

        }

        return isSwitchInterface;
    }

    private void showOrHideNext(int fragmentIndex) {
        if (nextFragment != null) {
            // The sports step, index 5, hides the next button.
            if (fragmentIndex == 5) {
                nextFragment.setVisibility(View.GONE);

            } else {
                nextFragment.setVisibility(View.VISIBLE);

                setHideImage(fragmentIndex);
            }
        }
    }

    private void setHideImage(int fragmentIndex) {
        // Step 1, the birth date step, uses its own next image; every other step uses the up
        // arrow.
        if (fragmentIndex == 1) {
            nextFragmentImage.setImageResource(R.mipmap.fragment_personalinfo_birthdate_next);
        } else {
            nextFragmentImage.setImageResource(R.drawable.appointment_exam_arrow_up);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextFragment) {
            // The current fragment must implement FragmentAnimControler or this cast throws. It
            // receives the index of the step that follows.
            this.animControler = (FragmentAnimControler) fragmentSparseArray.get(this.fragmentIndex);
            this.animControler.onHideFragmentAnim(this.fragmentIndex + 1);
        }
    }

    FragmentAnimControler animControler;

    @Override
    public void onUpGesture(int direct) {
        // Direction 1 asks the current fragment to animate toward the next index and direction 2
        // toward the previous one. Any other value is only logged.
        switch (direct) {
            case 1:
                this.animControler = (FragmentAnimControler) fragmentSparseArray.get(this.fragmentIndex);
                this.animControler.onHideFragmentAnim(this.fragmentIndex + 1);

                break;

            case 2:
                this.animControler = (FragmentAnimControler) fragmentSparseArray.get(this.fragmentIndex);
                this.animControler.onHideFragmentAnim(this.fragmentIndex - 1);
                break;
        }
        System.out.println("PersonalInfoCollectionActivity    OnMoveGestureListener:" + direct);
    }

    public interface FragmentAnimControler {
        abstract void onHideFragmentAnim(int nextFragmentIndex);
    }

    public void submit() {
        // At least one sport is required. "[]" is what the grid reports once every sport is
        // deselected.
        if (isEmpty(sportsList) || "[]".equals(sportsList)) {
            showToastMessage("请选择运动方式~");
        } else {
            // The second argument is always an empty string. The reply is handled in onResponse,
            // which hides the dialog shown next.
            HttpRequestUtils.userInfo(gender, "", birthYear, birthMonth, birthDay, height, weight, symptomList, sportsList, getHandler());
            showProgressDialog("提交中...");
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        hideProgressDialog();
        String json = (String) msg.obj;
        ResponseBean responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
        // Only status 1 counts as success. It opens MainActivity and finishes this screen, so Back
        // does not return to the steps. A null bean or any other status shows an error toast and
        // keeps the user here.
        if (responseBean != null && 1 == responseBean.getStatus()) {
            Intent intent = new Intent(PersonalInfoCollectionActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            showToastMessage("系统异常.");
        }
    }
}
