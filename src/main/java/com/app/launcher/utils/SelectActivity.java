package com.app.launcher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Offers the dialog and launcher chooser until this app is default, and finishes at once when it
 * is.
 */
public class SelectActivity extends Activity {
	private SelectDialogFragment dialogFragment;
	private int resumeCount = 0;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogFragment = new SelectDialogFragment();
	}

	@Override protected void onResume() {
		super.onResume();
		// Resumes 0 and 1 show the chooser and the third resume finishes, so it is offered at most
		// twice per instance.
		if (resumeCount >= 2){
			finish();
		}else{
			if(!SelectGate.isDefaultLauncher(getApplicationContext())){
				// Runs after 1000 ms. Only the dialog checks isFinishing; the chooser opens either
				// way. The dialog is added even once the state is saved, and shows when the screen
				// starts again.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						if (dialogFragment != null && !dialogFragment.isVisible() && !isFinishing()){
							getFragmentManager().beginTransaction().add(dialogFragment, "selectDialogFragment").commitAllowingStateLoss();
						}
						SelectGate.showLauncherChooser(getApplicationContext());
					}
				}, 1000);
			}else{
				finish();
			}

		}
		resumeCount++;

	}


	public static void launch(Context context) {
		Intent intent = new Intent(context, SelectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
