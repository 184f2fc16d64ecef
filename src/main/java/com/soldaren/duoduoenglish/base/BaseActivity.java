package com.soldaren.duoduoenglish.base;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

/**
 * Parent of the app's screens: toolbar setup and colours, short toasts.
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Makes the toolbar the action bar; the screens show their own title views.
	 */
	protected void setupToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	protected void applyToolbarStyle(Toolbar toolbar, int toolbarColor, int statusBarColor) {
		toolbar.setBackgroundColor(toolbarColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(statusBarColor);
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
