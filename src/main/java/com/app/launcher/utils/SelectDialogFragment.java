/*
 * Dialog fragment that shows the fragment_select_dialog layout in an untitled window placed at the
 * top centre of the screen.
 */
package com.app.launcher.utils;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.app.launcher.R;

public class SelectDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The no-title feature must be requested before the dialog's content is set, so it is done
    	// before the view is returned.
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    	Window window = getDialog().getWindow();
    	window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
         return inflater.inflate(R.layout.fragment_select_dialog, null);
    }

}
