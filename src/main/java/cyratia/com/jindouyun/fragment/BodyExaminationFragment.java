/*
 * Shows the body examination page with two buttons: one opens AppointmentActivity and the other
 * opens ReferActivity. The layout is inflated once and kept, and init binds both click listeners
 * again each time the view is created.
 */
package cyratia.com.jindouyun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.activity.AppointmentActivity;
import cyratia.com.jindouyun.activity.ReferActivity;

public class BodyExaminationFragment extends Fragment {
    View rootView;
    private TextView start_text,start_jce;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null){
            rootView= inflater.inflate(R.layout.fragment_body_examination, null);
        }else{
            // On later calls the kept view is detached from its previous parent, since a view can
            // have only one parent and returning it still attached would fail when the fragment
            // adds it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        init();
        return rootView;
    }

    private void init(){
        start_text = (TextView) rootView.findViewById(R.id.start_yuyue);
        start_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons start their activity with an explicit intent built from getContext
                // and carry no extras.
                Intent intent = new Intent(getContext(), AppointmentActivity.class);
                startActivity(intent);
            }
        });

        start_jce = (TextView) rootView.findViewById(R.id.startjce);
        start_jce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ReferActivity.class);
                startActivity(intent);
            }
        });
    }
}
