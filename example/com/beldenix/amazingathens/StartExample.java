/*
 * The start: plays Android's part for the app in Robolectric and no more. It launches
 * SplashScreen, lets its import finish, hands each started intent on to the activity it names,
 * then prints the texts of the screen it reaches (the home screen) and saves a screenshot of it
 * as target/home.png. Run it with the README's start command; it is not part of the test run.
 */
package com.beldenix.amazingathens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// setupActivity takes the splash through create, start and resume, so its import begins
		// here.
		Activity activity = Robolectric.setupActivity(SplashScreen.class);
		// The import runs on a background thread; once it has ended the splash starts the next
		// screen and finishes.
		while (!activity.isFinishing()) {
			// The sleep gives the import thread time to work; idle then runs whatever it posted to
			// the main looper, which only runs posted tasks when idled.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Each started screen is built in turn, so a chain of screens is followed; the loop ends
		// at the first screen that starts none.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(screen, next).setup().get();
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// The decor view has its size only after setup has laid it out; createBitmap throws on a
		// zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream creates no directories, so target must already exist under the working
		// directory.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}

	/**
	 * Visibility is checked only on the TextView itself, so a visible TextView inside a hidden
	 * group still prints.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
