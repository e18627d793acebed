package com.android.ddweb.fits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -q test -Dtest=Launch): the backend stand-in, then the app as the host starts it
 * (its Application, then the manifest's launcher activity); the screen goes to target/screens/launch.png.
 */
@RunWith(FitsTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
	@Rule
	public Stand stand = new Stand();

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The package manager answers with the activity the manifest marks as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the create, start and resume steps, so the window has a laid-out decor view.
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		// The condition is always true, so this makes exactly one pass over the main looper. Work
		// the activity posted runs before the draw.
		Stand.waitFor(() -> true);
		View screen = activity.getWindow().getDecorView();
		// The config qualifiers fix the screen size: 360dp at xhdpi, with 2 pixels per dp, is 720
		// pixels wide.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/screens/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
