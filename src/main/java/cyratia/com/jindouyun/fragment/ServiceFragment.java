/*
 * A menu page with two text entries. Tapping one starts BodyExamActivity and tapping the other
 * starts SubHealthStoreActivity.
 */
package cyratia.com.jindouyun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.BodyExamActivity;
import cyratia.com.jindouyun.activity.SubHealthStoreActivity;

/**
 * 服务页
 * 菜单项
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    TextView bodyExamText;
    TextView subHealthStoreText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned over a themed wrapper of the application context. The layout
        // therefore inflates with Theme_PageIndicatorDefaults attributes rather than the
        // activity's theme.
        Context context = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Theme_PageIndicatorDefaults);
        LayoutInflater localInflater = inflater.cloneInContext(context);
        // The root is inflated once and reused. A reused root is detached from its old parent
        // before being returned again.
        if(rootView == null){
            rootView = localInflater.inflate(R.layout.fragment_service,null);
        }
        else{
            if(rootView.getParent() != null){
                ViewGroup viewGroup = (ViewGroup)rootView.getParent();
                viewGroup.removeView(rootView);
            }
        }
        initViews();
        return rootView;
    }
    private void initViews(){
        bodyExamText = (TextView)rootView.findViewById(R.id.body_exam_text);
        subHealthStoreText = (TextView)rootView.findViewById(R.id.sub_health_store);
        bodyExamText.setOnClickListener(this);
        subHealthStoreText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing view identity with the two stored text views.
        if(view == bodyExamText){
            Intent intent = new Intent(getActivity(),BodyExamActivity.class);
            startActivity(intent);
        }else if(view == subHealthStoreText){
            Intent intent = new Intent(getActivity(),SubHealthStoreActivity.class);
            startActivity(intent);
        }
    }
}
