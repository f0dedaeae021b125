/*
 * Lets the user pick a birth date on three PickerView wheels and submits it through
 * HttpRequestUtils.updateUserInfo. info fills the year, month and day lists and attaches listeners
 * that store each selection as a string. Each selection calls infolist, which swaps the day
 * wheel's list to fit the chosen month and leap year. The submit button sends the three stored
 * strings, and onResponse reads the status: 1 leaves the screen, -1 and 3 show a message.
 */
package cyratia.com.jindouyun.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.net.HttpRequestUtils;
import cyratia.com.jindouyun.response.Myseifbean;
import cyratia.com.jindouyun.ui.PickerView;
import cyratia.com.jindouyun.utils.JsonUtil;

public class MyseifBirthActivity extends BaseActivity implements View.OnClickListener {
    PickerView year, monder, day;
    List<String> yearlist = new ArrayList<>();
    List<String> monderlist = new ArrayList<>();
    List<String> daylist = new ArrayList<>();
    /**
     * Built once in info: runlist holds 1–29, qinglist 1–28, xiaolist 1–30 and daylist 1–31, so
     * infolist only swaps lists and never rebuilds them.
     */
    List<String> runlist = new ArrayList<>();
    List<String> qinglist = new ArrayList<>();
    List<String> xiaolist = new ArrayList<>();
    private ImageView fanhui;
    private Button tijiao;
    /**
     * Values sent on submit; they change only through the wheels' onSelect callbacks, so untouched
     * wheels submit these strings.
     */
    String year_text = "1975", moder_textg = "7", day_text = "16";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birth_layout);
        year = (PickerView) findViewById(R.id.pickerview_year);
        monder = (PickerView) findViewById(R.id.pickerview_moder);
        day = (PickerView) findViewById(R.id.pickerview_day);
        fanhui = (ImageView) findViewById(R.id.birth_button);
        tijiao = (Button) findViewById(R.id.birth_GO);
        fanhui.setOnClickListener(this);
        tijiao.setOnClickListener(this);
        info();
    }


    public void info() {
        // The upper bound is exclusive, so the years run 1900 to 2049, 150 entries.
        for (int i = 1900; i < 2050; i++) {
            yearlist.add(String.valueOf(i));

        }
        for (int i = 1; i < 13; i++) {

            monderlist.add(String.valueOf(i));
        }
        // One pass fills all four day lists, each with its own cutoff.
        for (int i = 1; i <= 31; i++) {
            daylist.add(String.valueOf(i));
            if (i <= 28) {
                qinglist.add(String.valueOf(i));
            }
            if (i <= 29) {
                runlist.add(String.valueOf(i));
            }
            if (i <= 30) {
                xiaolist.add(String.valueOf(i));
            }
        }
        year.setData(yearlist);
        monder.setData(monderlist);
        day.setData(daylist);
        year.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                year_text = text;
                infolist();

            }
        });
        monder.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                moder_textg = text;
                infolist();

            }
        });
        day.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                day_text = text;
                infolist();
            }
        });

    }

    public void infolist() {
        // Gregorian leap rule; && binds tighter than ||, so it reads (divisible by 4 and not by
        // 100) or divisible by 400. Example: 2000 is leap and 1900 is not, so February gets
        // runlist and qinglist respectively.
        if (Integer.valueOf(year_text) % 4 == 0 && Integer.valueOf(year_text) % 100 != 0 || Integer.valueOf(year_text) % 400 == 0) {

            if (moder_textg.equals("2")) {
                day.setData(runlist);
            } else if (moder_textg.equals("1") || moder_textg.equals("3") || moder_textg.equals("5") || moder_textg.equals("7") || moder_textg.equals("8") || moder_textg.equals("10") || moder_textg.equals("12")) {
                day.setData(daylist);
            } else if (moder_textg.equals("4") || moder_textg.equals("6") || moder_textg.equals("9") || moder_textg.equals("11")) {
                day.setData(xiaolist);
            }
        } else {
            if (moder_textg.equals("2")) {
                day.setData(qinglist);
            } else if (moder_textg.equals("1") || moder_textg.equals("3") || moder_textg.equals("5") || moder_textg.equals("7") || moder_textg.equals("8") || moder_textg.equals("10") || moder_textg.equals("12")) {
                day.setData(daylist);
            } else if (moder_textg.equals("4") || moder_textg.equals("6") || moder_textg.equals("9") || moder_textg.equals("11")) {
                day.setData(xiaolist);
            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.birth_button:
                onBackPressed();
                break;
            case R.id.birth_GO:
                showProgressDialog("提交中...");
                // Only the third to fifth arguments carry values (year, month, day as strings);
                // every other field is passed as null.
                HttpRequestUtils.updateUserInfo(null,null,year_text,moder_textg,day_text,null,null,null,getHandler());
                System.out.println(year_text);
                break;
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        String json= (String) msg.obj;
        System.out.println(json);
        hideProgressDialog();
        Myseifbean myseifbean= JsonUtil.objectFromJson(json,Myseifbean.class);

        if (myseifbean==null){
            showToastMessage("网络异常");
        }else {
            int statu = myseifbean.getStatus();
            // A status other than 1, -1 or 3 gives no feedback; the progress dialog has already
            // been hidden above.
            switch (statu) {
                case 1:
                    //提交成功
                    onBackPressed();
                    break;
                case -1:
                    //需要先登录
                    showToastMessage("请重新登录");
                    break;

                case 3:
                    //提交错误
                    showToastMessage("提交错误");
                    break;
            }
        }
    }
}
