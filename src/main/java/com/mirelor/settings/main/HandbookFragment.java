/*
 * Shows one page of the use guide by inflating the layout whose resource id is given as "layoutId"
 * and putting the image given as "gifId" into its handbook_image view.
 */
package com.mirelor.settings.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirelor.R;

/**
 * One page of the use guide: the layout given as "layoutId" showing the picture given as "gifId".
 */
public class HandbookFragment extends Fragment {

    /**
     * Both keys must be in args; Bundle.getInt returns 0 for a missing one, which is not a valid
     * resource id.
     */
    public static HandbookFragment getInstance(Bundle args) {
        HandbookFragment fragment = new HandbookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getArguments().getInt("layoutId"), container, false);
        ((ImageView) view.findViewById(R.id.handbook_image)).setImageResource(getArguments().getInt("gifId"));
        return view;
    }
}
