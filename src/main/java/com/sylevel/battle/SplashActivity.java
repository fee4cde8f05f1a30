/*
 * Shows a full-screen notice layout, waits 600ms on a background thread, then opens
 * AgreementActivity and closes itself. The navigation is posted back through runOnUiThread because
 * starting an activity must happen on the UI thread. Any failure during setup is shown as a
 * message.
 */
package com.sylevel.battle;

import android.content.Intent;

import app.text.ObjectStrings;
import app.ui.widget.ActivityHelper;
import app.ui.widget.AppContext;

public class SplashActivity extends AppContext {
	public NoticeDialogLayout mainPage;

	@Override
	public void onInit() {
		mainPage = new NoticeDialogLayout(this);
	}

	@Override
	public void startGame() {
		try {
			ActivityHelper.initWindow(this);
			ActivityHelper.initStatusBar(this);
			ActivityHelper.setFullScreen(this,true);
			ActivityHelper.setStatusMode(this, 1);
			setContentLayout(mainPage);

			new Thread(new Runnable(){
					@Override
					public void run()
					{
						try {
							// Sleeping on a worker thread keeps the UI thread free, so the notice
							// page can draw during the delay.
							Thread.sleep(600);
						} catch (Exception e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable(){
								@Override
								public void run()
								{
		                			Intent intent=new Intent();
									// The extra carries command 1001 for the next activity to
									// read.
									intent.putExtra("指令", 1001);
		                			ActivityHelper.newActivity2(SplashActivity.this, AgreementActivity.class, intent);
									ActivityHelper.setTransition(SplashActivity.this,2);
									// Finishing the splash keeps Back from returning to it.
									finish();
								}
							});
					}
				}).start();

		} catch (Exception e) {
			// Setup errors are shown to the user as text instead of crashing the activity.
			ActivityHelper.showMessage(this, ObjectStrings.toStringOf(e), false);
		}
	}



}
