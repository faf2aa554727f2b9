/*
 * An Application subclass that stores the application context in a static field during onCreate,
 * so that the static Toast helper can show short toasts from any class. It also holds the static
 * drawable lists and colour list that the palettes read.
 */
package vn.torvirex.status.base;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import vn.torvirex.status.R;

public class Apploader extends Application {

	/**
	 * This stays null until onCreate runs, and Toast passes it to Toast.makeText.
	 */
	public static Context context;

	public static List<Integer> gradientPatterns = Arrays.asList(R.drawable.gradient1, R.drawable.gradient2, R.drawable.gradient3);
	public static List<Integer> blockPatterns = Arrays.asList(R.drawable.block1, R.drawable.block2, R.drawable.block3);
	public static List<Integer> flowerPatterns = Arrays.asList(R.drawable.flower1, R.drawable.flower2, R.drawable.flower3);

	/**
	 * The text dialog's swatches; each lines up with the colour of the same index. Slot 8 opens the
	 * free colour picker, which starts at its colour.
	 */
	public static List<Integer> colorIcons = Arrays.asList(R.drawable.color0, R.drawable.color1, R.drawable.color2, R.drawable.color3,
		R.drawable.color4, R.drawable.color5, R.drawable.color6, R.drawable.color7, R.drawable.color8);
	/**
	 * These are fully opaque ARGB ints, nine in all. They pair by index with colorIcons.
	 */
	public static List<Integer> colors = Arrays.asList(0xffffffff, 0xff000000, 0xfff44336, 0xffff9800,
		0xffffeb3b, 0xff2196f3, 0xff9c27b0, 0xffe91e63, 0xff00ff00);

	@Override public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static void Toast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
