/*
 * A support DialogFragment that builds an AlertDialog with a confirm button and a cancel button.
 * Because it is a fragment, the fragment manager keeps it across recreation of the host screen.
 */
package com.dev.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.android.app.R;

/**
 * Asks to confirm leaving. Confirming finishes the exit screen, the app's last one; cancelling only
 * dismisses the dialog.
 */
public class ExitConfirmDialog extends DialogFragment {

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.exit_confirm)
                .setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is the screen that added this fragment; finishing it ends
                        // that screen, not only the dialog.
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.exit_cancel, null)
                .create();
    }
}
