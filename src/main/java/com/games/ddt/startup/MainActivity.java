/*
 * Launcher activity on PhotoHelper that, once the superclass has created it, publishes itself in
 * Native.context, registers with the PermissionUtils singleton, starts GSDKSystem with a 5000
 * sample period, and later relays permission and activity results to PermissionUtils.
 */
package com.games.ddt.startup;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gsdk.api.GSDKSystem;
import com.tencent.local.utils.PermissionUtils;
import com.zentarel.lib.Native;
import com.zentarel.lib.photo.PhotoHelper;

/**
 * The game's launcher activity, the one the native game talks to.
 */
public class MainActivity extends PhotoHelper {
	private static final int SAMPLE_PERIOD = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so Native.context points at this instance and replaces any
		// earlier activity stored there.
		Native.context = this;
		PermissionUtils.getInstance().setActivity(this);
		GSDKSystem.start(this, SAMPLE_PERIOD);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The superclass sees each permission result before PermissionUtils does.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same order as for permissions: the superclass first, then PermissionUtils.
		super.onActivityResult(requestCode, resultCode, data);
		PermissionUtils.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
