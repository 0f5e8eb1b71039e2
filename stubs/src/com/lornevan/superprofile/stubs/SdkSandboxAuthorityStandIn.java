// stand-in for the SDK-sandbox check of ActivityThread.performLaunchActivity, which Robolectric 4.18.1 lacks.
package com.lornevan.superprofile.stubs;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LocalActivityManager (MainActivity's tabs) launches child activities through
 * ActivityThread.startActivityNow, which asks whether the intent targets the SDK sandbox with a
 * system context and package-manager call that Robolectric does not set up. An app's own
 * activity never does, so the answer is false, as on a device.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class SdkSandboxAuthorityStandIn {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Ignores both arguments; the framework method inspects the intent.
		return false;
	}
}
