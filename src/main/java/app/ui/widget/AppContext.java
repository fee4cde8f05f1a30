package app.ui.widget;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity base of the game's screens. onCreate calls onInit (build the holders), then initViews
 * and startGame (the screen's logic); onResume calls checkSession. A subclass overrides the
 * hooks it needs.
 */
public class AppContext extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onInit runs first so the holders exist before initViews and startGame use them.
		onInit();
		initViews();
		startGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on the first start, since onResume follows onCreate.
		checkSession();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every result is forwarded, whatever its requestCode; the hook tells them apart.
		onPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onInit() {
	}

	public void initViews() {
	}

	public void startGame() {
	}

	public void checkSession() {
	}

	public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/** Shows the holder's root as the whole screen. */
	public void setContentView(ItemHolder holder) {
		setContentView(holder.getLayout().getView());
	}

	public void setContentLayout(ItemHolder holder) {
		setContentView(holder);
	}

}
