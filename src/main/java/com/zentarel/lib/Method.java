package com.zentarel.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.meltevia.sdk.AbsSDKActivity;

/**
 * Base activity of the game library: keeps the running activity and shows toasts.
 */
public class Method extends AbsSDKActivity {
	public static Activity context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
