/*
 * A Robolectric test walks the app from its launcher activity through up to five screens, each
 * started by the one before, and prints each step; png renders a view to a PNG file, which
 * ScheduleTest also uses for its screenshots.
 */
package com.lornevan.superprofile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import com.lornevan.superprofile.stubs.CalendarProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Start command: launches the manifest's LAUNCHER activity, follows each activity it starts, writes a PNG per screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Gives screens that query calendars a provider that answers.
		Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first match is taken; if the manifest declares no launcher activity, this throws and
		// the test fails.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Intent next = launch.setClassName(app, info.activityInfo.name);
		for (int step = 0; next != null && step < 5; step++) {
			Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			String name = step + "_" + activity.getClass().getSimpleName();
			// A screen that finishes itself during setup is not drawn.
			if (!activity.isFinishing()) {
				png(activity.getWindow().getDecorView(), name);
			}
			next = shadowOf(activity).getNextStartedActivity();
			View begin = activity.findViewById(R.id.first_screen_begin);
			if (next == null && begin != null) {
				// The guide waits for its Begin button, as a user would press it.
				begin.performClick();
				next = shadowOf(activity).getNextStartedActivity();
			}
			System.out.println("StartApp: " + name + (next == null ? "" : " -> " + next.getComponent().getShortClassName()));
		}
	}

	static void png(View v, String name) throws Exception {
		// Idles first so that layout and posted work are done before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		// Bitmap.createBitmap rejects zero sizes, so a view that was never laid out is drawn at
		// 1×1.
		Bitmap bmp = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
