/*
 * A fragment whose view is the store layout alone, inflated with no data or listeners.
 */
package cyratia.com.jindouyun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cyratia.com.jindouyun.R;

/**
 * Sub-health store page.
 */
public class SubHealthyStoreFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sub_healthy_store, container, false);
    }
}
