/*
 * Runs the app under Robolectric with native graphics and takes the screen that AppHost.follow
 * returns for the launch. It prints the text of each TextView found in that screen's window and
 * saves the drawn window as target/home.png. printTexts only walks down through ViewGroups, so
 * text held by any other kind of view is not printed.
 */
package com.garbebex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the app under Robolectric, prints the home screen's texts and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity home = AppHost.follow(AppHost.launch());
		System.out.println("Home screen: " + home.getClass().getName());
		View root = home.getWindow().getDecorView();
		printTexts(root);
		// The bitmap takes the decor view's laid-out size. createBitmap throws if the width or
		// height is zero, so the window must have been measured before this line.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Subclasses of TextView such as Button also match here, so button labels are printed
		// under their own simple class name.
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
