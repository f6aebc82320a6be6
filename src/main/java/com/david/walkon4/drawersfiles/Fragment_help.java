/*
 * Shows a static help screen by inflating its layout without attaching it to the container, with
 * no listeners or state.
 */
package com.david.walkon4.drawersfiles;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.david.walkon4.R;

public class Fragment_help extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_help, container,
                false);
        return view;
    }
}
