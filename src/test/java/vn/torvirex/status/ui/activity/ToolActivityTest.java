/*
 * Robolectric tests of ToolActivity's editor screen. Each test opens the activity with a text
 * extra, drives its buttons, palette strip, dialogs, touch handles, colour pickers, image requests
 * and save, and then checks the resulting views, shadows and files. Before each test, open puts
 * back the activity's static style fields as they were at the first test and gives
 * ShadowMediaPlayer a one-second track. Helpers click views and idle the main looper, press dialog
 * buttons, lay out a RecyclerView so a holder exists to tap, and collect visible SeekBars.
 * MediaStoreHost answers the media store's queries for the image tests.
 */
package vn.torvirex.status.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowGradientDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import vn.torvirex.status.R;
import vn.torvirex.status.base.Apploader;
import vn.torvirex.status.ui.widget.colorpicker.ColorPickerDialog;
import vn.torvirex.status.ui.widget.fingerview.SingleFingerView;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {

	// ToolActivity keeps its style in static fields: each test starts from a new process's style
	static final String[] STYLE = { "textColor", "textSize", "savedShader", "font" };
	/**
	 * This is filled once, in the first test's open, before any test has changed the statics.
	 * Every later test restores from it.
	 */
	static Object[] freshStyle;

	ActivityController<ToolActivity> controller;
	ToolActivity activity;

	@Before public void open() {
		if(freshStyle == null) {
			freshStyle = new Object[STYLE.length];
			for(int i = 0; i < STYLE.length; i++)
				freshStyle[i] = ReflectionHelpers.getStaticField(ToolActivity.class, STYLE[i]);
		}
		// Writing back every listed field keeps a colour, size, shader or font set by an earlier
		// test from carrying into this one.
		for(int i = 0; i < STYLE.length; i++)
			ReflectionHelpers.setStaticField(ToolActivity.class, STYLE[i], freshStyle[i]);
		// the host's part: the player is told how long the music is
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup runs create, start, postCreate, resume and visible. The text is in place, the
		// music has been started and the views are laid out before the test body begins.
		controller = Robolectric.buildActivity(ToolActivity.class, new Intent().putExtra("data", "Xin chào")).setup();
		activity = controller.get();
	}

	/**
	 * Idling the paused main looper runs whatever the click posted, before the test checks the
	 * result.
	 */
	void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The cast expects the support AlertDialog, and button is one of the Dialog.BUTTON_ constants.
	 */
	static void press(Dialog dialog, int button) {
		((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A RecyclerView has no holder for a position until it has been measured and laid out, and
	 * findViewHolderForAdapterPosition returns null until then. So the list scrolls to the
	 * position first and is then laid out at 320 by 100 pixels, which places that item before its
	 * view is clicked.
	 */
	static void tap(RecyclerView list, int position) {
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 100);
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/**
	 * Returns the family name Robolectric recorded when the typeface was made; for a font loaded
	 * from assets this is its asset path.
	 */
	static String fontOf(Typeface typeface) {
		return shadowOf(typeface).getFontDescription().getFamilyName();
	}

	/**
	 * The field is read again on each call, so the result follows the player swap that happens on
	 * resume.
	 */
	android.media.MediaPlayer music() {
		return ReflectionHelpers.getField(activity, "mediaPlayer");
	}

	@Test public void opensWithTheTextOverThePictureAndLoopsTheMusic() {
		assertEquals("Xin chào", activity.text_edt.getText().toString());
		assertEquals(Gravity.CENTER, activity.text_edt.getGravity());
		assertSame(activity.singleFingerView.textView, activity.text_edt);
		// getCreatedFromResId tells which drawable resource the shown bitmap was decoded from.
		assertEquals(R.drawable.default_photo, shadowOf(((BitmapDrawable) activity.image.getDrawable()).getBitmap()).getCreatedFromResId());
		assertNotNull(activity.toolbar.getMenu().findItem(R.id.action_editmode));
		assertEquals(Color.WHITE, activity.text_edt.getCurrentTextColor());
		// getTextSize is in pixels, and this equals 22 at Robolectric's default density of 1.
		assertEquals(22, activity.text_edt.getTextSize(), 0.01);
		assertEquals("font/UTM Dai Co Viet.ttf", fontOf(activity.text_edt.getTypeface()));
		assertTrue(music().isPlaying() && music().isLooping());
		// a resume starts the music on a new player and releases the old one
		android.media.MediaPlayer first = music();
		controller.pause().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(music().isPlaying());
	}

	@Test public void sizeItemSetsTheTextSize() {
		click(R.id.btnColor);
		tap(activity.scrollControl, 3);
		assertEquals(30, activity.text_edt.getTextSize(), 0.01);
	}

	@Test public void fontItemLoadsItsFont() {
		click(R.id.btnFont);
		tap(activity.scrollControl, 5);
		assertEquals("font/utf.ttf", fontOf(activity.text_edt.getTypeface()));
	}

	@Test public void imageItemShowsTheBundledPicture() {
		click(R.id.btnImage);
		tap(activity.scrollControl, 5);
		assertEquals(R.drawable.star, shadowOf(activity.image.getDrawable()).getCreatedFromResId());
	}

	@Test public void editModeLetsATapChangeTheText() {
		MenuItem item = activity.toolbar.getMenu().findItem(R.id.action_editmode);
		// performIdentifierAction runs the item's handler as a tap on the toolbar would. The first
		// call turns edit mode on.
		activity.toolbar.getMenu().performIdentifierAction(R.id.action_editmode, 0);
		assertEquals("Enable edit mode", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_lock_open_white_24px, shadowOf(item.getIcon()).getCreatedFromResId());
		// With edit mode on, a click on the text opens a dialog, and OK copies that dialog's text
		// field into the box.
		activity.text_edt.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.text)).setText("Chào");
		press(dialog, Dialog.BUTTON_POSITIVE);
		assertEquals("Chào", activity.text_edt.getText().toString());
		activity.toolbar.getMenu().performIdentifierAction(R.id.action_editmode, 0);
		assertEquals("Disable edit mode", ShadowToast.getTextOfLatestToast());
		// Turning edit mode off removes the click listener altogether, rather than leaving one
		// that does nothing.
		assertFalse(activity.text_edt.hasOnClickListeners());
	}

	@Test public void backPausesTheMusicAndCloses() {
		activity.onBackPressed();
		// Back only pauses the player. The player reaches END once the lifecycle runs on to
		// destroy.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music()).getState());
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music()).getState());
	}

	static void touch(View view, int action, float x, float y) {
		// The view receives the event directly, with no parent offset, so its raw coordinates
		// equal the given x and y. These raw values are what SingleFingerView's listeners read.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test public void dragMovesTheBoxAndTheHandleTurnsAndScalesIt() {
		SingleFingerView finger = activity.singleFingerView;
		touch(finger.textView, MotionEvent.ACTION_DOWN, 100, 100);
		// The down set lastX and lastY to (100, 100), so this move adds (30, -20) to the box's
		// offset.
		touch(finger.textView, MotionEvent.ACTION_MOVE, 130, 80);
		touch(finger.textView, MotionEvent.ACTION_UP, 130, 80);
		assertEquals(30, finger.textView.getTranslationX(), 0.01);
		assertEquals(-20, finger.textView.getTranslationY(), 0.01);
		// the handle dragged to the corner turned a quarter and twice as far from the centre
		int[] origin = new int[2];
		finger.getLocationOnScreen(origin);
		// This is the box centre on screen: the container's centre plus the (30, -20) drag offset.
		float centerX = origin[0] + finger.getWidth() / 2f + 30, centerY = origin[1] + finger.getHeight() / 2f - 20;
		float halfWidth = finger.textView.getWidth() / 2f, halfHeight = finger.textView.getHeight() / 2f;
		// A down on the unturned corner gives a turn of 0 degrees and a scale of 1, because its
		// vector from the centre is (halfWidth, halfHeight) itself.
		touch(finger.controlView, MotionEvent.ACTION_DOWN, centerX + halfWidth, centerY + halfHeight);
		// The vector (-2·halfHeight, 2·halfWidth) is the corner vector turned 90 degrees and
		// doubled. The handle code therefore computes an angle of 90 and a scale of 2.
		touch(finger.controlView, MotionEvent.ACTION_MOVE, centerX - 2 * halfHeight, centerY + 2 * halfWidth);
		assertEquals(90, finger.textView.getRotation(), 0.01);
		assertEquals(2, finger.textView.getScaleX(), 0.01);
		// place adds the scaled corner (2·halfWidth, 2·halfHeight), turned by cos 90 = 0 and sin
		// 90 = 1, to the offset. That gives (30 − 2·halfHeight, −20 + 2·halfWidth).
		assertEquals(30 - 2 * halfHeight, finger.controlView.getTranslationX(), 0.01);
		assertEquals(-20 + 2 * halfWidth, finger.controlView.getTranslationY(), 0.01);
	}

	/**
	 * A pattern sits on the text paint as a bitmap shader. Its private mBitmap field tells which
	 * drawable the pattern came from, and 0 means no shader at all, only a plain colour.
	 */
	static int patternOf(TextView text) {
		Shader shader = text.getPaint().getShader();
		return shader == null ? 0 : shadowOf((Bitmap) ReflectionHelpers.getField(shader, "mBitmap")).getCreatedFromResId();
	}

	/**
	 * Walks the tree depth-first and keeps the visible SeekBars in layout order. A colour picker
	 * therefore yields hue, saturation and value, plus alpha only when that slider is shown.
	 */
	static List<SeekBar> seekBars(View view, List<SeekBar> found) {
		if(view instanceof SeekBar && view.getVisibility() == View.VISIBLE)
			found.add((SeekBar) view);
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			seekBars(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	// picks hue, saturation and value on the free colour picker that is open, then OK
	static void pick(int hue, int saturation, int value) {
		// The picker is the newest dialog, so it sits above whichever dialog opened it.
		Dialog picker = ShadowDialog.getLatestDialog();
		List<SeekBar> sliders = seekBars(picker.getWindow().getDecorView(), new ArrayList<SeekBar>());
		// setProgress fires the picker's slider listener, which updates the channel that OK later
		// reads.
		sliders.get(0).setProgress(hue);
		sliders.get(1).setProgress(saturation);
		sliders.get(2).setProgress(value);
		press(picker, Dialog.BUTTON_POSITIVE);
	}

	@Test public void textDialogColoursAndPatternsTheText() {
		click(R.id.btnText);
		Dialog dialog = ShadowDialog.getLatestDialog();
		RecyclerView list = (RecyclerView) dialog.findViewById(R.id.scrollControl);
		TextView preview = (TextView) dialog.findViewById(R.id.text_edittext);
		assertEquals("Xin chào", preview.getText().toString());
		((RadioGroup) dialog.findViewById(R.id.layoutPattern)).check(R.id.rb_block);
		// Choosing the block group makes the list show blockPatterns, so position 1 applies
		// blockPatterns[1] to both the box and the preview.
		tap(list, 1);
		assertEquals((int) Apploader.blockPatterns.get(1), patternOf(activity.text_edt));
		assertEquals((int) Apploader.blockPatterns.get(1), patternOf(preview));
		((RadioGroup) dialog.findViewById(R.id.rgroup2)).check(R.id.tab1);
		// With tab1 the list shows plain colours. A tapped colour replaces the pattern and leaves
		// no shader behind.
		tap(list, 2);
		assertEquals((int) Apploader.colors.get(2), activity.text_edt.getCurrentTextColor());
		assertEquals(0, patternOf(activity.text_edt));
		assertEquals((int) Apploader.colors.get(2), preview.getCurrentTextColor());
		press(dialog, Dialog.BUTTON_POSITIVE);

		// "Hủy" goes back to what "Lưu" kept
		click(R.id.btnText);
		dialog = ShadowDialog.getLatestDialog();
		// The reopened dialog lists gradients again, so position 0 applies gradientPatterns[0].
		// The negative button then brings back the colour kept by the earlier positive press.
		tap((RecyclerView) dialog.findViewById(R.id.scrollControl), 0);
		assertEquals((int) Apploader.gradientPatterns.get(0), patternOf(activity.text_edt));
		press(dialog, Dialog.BUTTON_NEGATIVE);
		assertEquals((int) Apploader.colors.get(2), activity.text_edt.getCurrentTextColor());
		assertEquals(0, patternOf(activity.text_edt));
	}

	@Test public void aTapAppliesThePatternThatIsShown() {
		click(R.id.btnText);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.layoutPattern)).check(R.id.rb_flower);
		((RadioGroup) dialog.findViewById(R.id.rgroup2)).check(R.id.tab1);
		((RadioGroup) dialog.findViewById(R.id.rgroup2)).check(R.id.tab2);
		// Flower was chosen, but switching tab1 and then tab2 brings the list back to gradients.
		// So a tap at 1 applies gradientPatterns[1], the pattern on screen, and not the last radio
		// choice.
		tap((RecyclerView) dialog.findViewById(R.id.scrollControl), 1);
		assertEquals((int) Apploader.gradientPatterns.get(1), patternOf(activity.text_edt));
		((RadioGroup) dialog.findViewById(R.id.layoutPattern)).check(R.id.rb_block);
		press(dialog, Dialog.BUTTON_NEGATIVE);
		click(R.id.btnText);
		// A block choice made just before cancelling does not carry over; the next opening shows
		// gradients.
		tap((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.scrollControl), 2);
		assertEquals((int) Apploader.gradientPatterns.get(2), patternOf(activity.text_edt));
	}

	@Test public void thePickedColourShowsOverAPatternAndCancelTakesItBack() {
		click(R.id.btnText);
		Dialog dialog = ShadowDialog.getLatestDialog();
		RecyclerView list = (RecyclerView) dialog.findViewById(R.id.scrollControl);
		tap(list, 0);
		((RadioGroup) dialog.findViewById(R.id.rgroup2)).check(R.id.tab1);
		// Position 8 is the slot that opens the free colour picker, starting from colors[8].
		tap(list, 8);
		// Hue 0 at full saturation and value gives opaque red, because the alpha channel keeps 255
		// from colors[8].
		pick(0, 100, 100);
		assertEquals(Color.RED, activity.text_edt.getCurrentTextColor());
		assertEquals(0, patternOf(activity.text_edt));
		// The negative button restores the white with no pattern that was in place before the
		// dialog opened. This undoes both the pattern and the picked colour.
		press(dialog, Dialog.BUTTON_NEGATIVE);
		assertEquals(Color.WHITE, activity.text_edt.getCurrentTextColor());
		assertEquals(0, patternOf(activity.text_edt));
	}

	@Test public void borderDialogStylesTheTextBoxBackground() {
		click(R.id.btnBorder);
		Dialog dialog = ShadowDialog.getLatestDialog();
		GradientDrawable box = (GradientDrawable) activity.text_edt.getBackground();
		ShadowGradientDrawable border = shadowOf(box);
		// The dialog's preview shares this same GradientDrawable, so each slider change shows in
		// both places.
		assertSame(box, ((SingleFingerView) dialog.findViewById(R.id.active_view)).textView.getBackground());
		((SeekBar) dialog.findViewById(R.id.bc_radius)).setProgress(12);
		// Index 7 is the last of the eight corner radii, the bottom-left y value.
		assertEquals(12, box.getCornerRadii()[7], 0.01);
		((SeekBar) dialog.findViewById(R.id.bc_border_size)).setProgress(6);
		// The border size slider sets the stroke's dash width, and the border width slider below
		// sets the stroke width.
		assertEquals(6, border.getStrokeDashWidth(), 0.01);
		((SeekBar) dialog.findViewById(R.id.bc_border_width)).setProgress(5);
		assertEquals(5, border.getStrokeWidth());
		dialog.findViewById(R.id.bc_border).performClick();
		// The border picker shows its alpha slider, so there are four visible sliders rather than
		// three.
		assertEquals(4, seekBars(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<SeekBar>()).size());
		// Hue 120 at full saturation and value gives opaque green. Mode 0 keeps it in
		// selectedColor and paints the stroke with it.
		pick(120, 100, 100);
		assertEquals(Color.GREEN, ColorPickerDialog.selectedColor);
		assertEquals(Color.GREEN, border.getStrokeColor());
		// The background picker uses mode 1, which sets only the fill, to yellow from hue 60, and
		// leaves the stroke green.
		dialog.findViewById(R.id.bc_bg).performClick();
		pick(60, 100, 100);
		assertEquals(Color.YELLOW, border.getLastSetColor());
		assertEquals(Color.GREEN, border.getStrokeColor());
	}

	// the camera's part, and the gallery's: a JPEG with its EXIF orientation
	static void photo(File file, int width, int height, int orientation) throws IOException {
		// The image written is a black JPEG, because a new BufferedImage is all zeros.
		// ExifInterface then rewrites the file with the orientation tag.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
	}

	// the host's media store: it knows one picture, the last file it was asked to scan
	public static class MediaStoreHost extends ContentProvider {
		/**
		 * This is the file behind the one Uri. call sets it, or a test sets it directly, and query
		 * and openFile read it.
		 */
		static File picture;
		static final Uri URI = Uri.parse("content://media/external/images/media/7");

		@Override public boolean onCreate() {
			return true;
		}

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The row holds a single value, the path, so it fits a projection with a single
			// column.
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override public Bundle call(String method, String path, Bundle extras) {
			// Records the given path as the picture, then answers with the fixed URI under
			// EXTRA_STREAM.
			picture = new File(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, URI);
			return out;
		}

		@Override public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test @GraphicsMode(GraphicsMode.Mode.NATIVE) public void galleryPictureShows() throws IOException {
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		click(R.id.btnImage);
		tap(activity.scrollControl, 0);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// The pick intent arrives wrapped in a chooser, under EXTRA_INTENT.
		Intent pick = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals(20, asked.requestCode);
		// A Uri from a different authority ends in the Error toast.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://elsewhere/1")));
		assertEquals("Error", ShadowToast.getTextOfLatestToast());

		MediaStoreHost.picture = File.createTempFile("picked", ".jpg");
		photo(MediaStoreHost.picture, 40, 30, ExifInterface.ORIENTATION_NORMAL);
		// Once the picture is set, the media store Uri decodes to the 40-pixel-wide JPEG.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreHost.URI));
		assertEquals(View.VISIBLE, activity.image.getVisibility());
		assertEquals(40, activity.image.getDrawable().getIntrinsicWidth());
	}

	@Test public void cameraPhotoShowsFittedAndTurned() throws IOException {
		// for a target below 30 the host hands the camera the file Uri as the media store's Uri
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		click(R.id.btnImage);
		tap(activity.scrollControl, 1);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		assertEquals(15, asked.requestCode);
		// Starting the capture made the host record a file in external storage's root as the
		// picture.
		assertEquals(Environment.getExternalStorageDirectory(), MediaStoreHost.picture.getParentFile());
		// The 1600 by 1200 photo, tagged as turned 90 degrees, is written only after the capture
		// request has gone out.
		photo(MediaStoreHost.picture, 1600, 1200, ExifInterface.ORIENTATION_ROTATE_90);
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, activity.image.getVisibility());
		Bitmap shown = ((BitmapDrawable) activity.image.getDrawable()).getBitmap();
		// 300 by 400 is the turned 1200 by 1600 at a quarter of each side.
		assertEquals(300, shown.getWidth());
		assertEquals(400, shown.getHeight());
	}

	@Test public void exifOrientationGivesTheTurn() throws IOException {
		File file = File.createTempFile("photo", ".jpg");
		int[][] turns = { { ExifInterface.ORIENTATION_NORMAL, 0 }, { ExifInterface.ORIENTATION_ROTATE_180, 180 },
			{ ExifInterface.ORIENTATION_ROTATE_270, 270 }, { ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0 } };
		// Each pair holds an EXIF orientation and the degrees getExifRotation should return for
		// it. A horizontal flip is not a turn and gives 0.
		for(int[] turn : turns) {
			photo(file, 8, 8, turn[0]);
			assertEquals(turn[1], (float) ReflectionHelpers.callInstanceMethod(activity, "getExifRotation", ClassParameter.from(String.class, file.getPath())), 0.01);
		}
		// A file that does not exist also gives 0, and the call does not throw.
		assertEquals(0, (float) ReflectionHelpers.callInstanceMethod(activity, "getExifRotation", ClassParameter.from(String.class, file.getPath() + ".missing")), 0.01);
	}

	static int count(Bitmap bitmap, int color) {
		int found = 0;
		// A pixel counts only on an exact ARGB match, so blended edge pixels are not counted.
		for(int x = 0; x < bitmap.getWidth(); x++)
			for(int y = 0; y < bitmap.getHeight(); y++)
				if(bitmap.getPixel(x, y) == color)
					found++;
		return found;
	}

	@Test @GraphicsMode(GraphicsMode.Mode.NATIVE) public void saveWritesThePictureWithItsTextAndSharesIt() {
		// AsyncTask work now runs at once on the calling thread, so the background step finishes
		// inside the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity.findViewById(R.id.btnsave).performClick();
		// While the save is running, the handle is hidden and the music is paused.
		assertEquals(View.GONE, activity.singleFingerView.controlView.getVisibility());
		assertFalse(music().isPlaying());
		// Idling runs the post-execute step. Its results are checked below: the handle shows again
		// and the share dialog is open.
		shadowOf(Looper.getMainLooper()).idle();
		// The new file's path is read from the media scanner's record of the paths it was asked to
		// scan.
		String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
		Bitmap saved = BitmapFactory.decodeFile(path);
		// The saved image is as wide as the activity's child layout.
		assertEquals(activity.child.getWidth(), saved.getWidth());
		assertTrue(count(saved, Color.rgb(46, 94, 110)) > 1000);
		assertTrue(count(saved, Color.WHITE) > 20);
		assertEquals(0, count(saved, Color.rgb(255, 87, 34)));
		assertEquals(View.VISIBLE, activity.singleFingerView.controlView.getVisibility());

		Dialog share = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) share.findViewById(R.id.share_image)).getDrawable());
		press(share, Dialog.BUTTON_POSITIVE);
		// The share dialog's positive button starts a chooser that wraps ACTION_SEND carrying the
		// saved file's Uri.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test public void aSaveThatCannotWriteSaysError() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a file stands where the pictures folder should be
		ShadowEnvironment.setExternalStoragePublicDirectory(File.createTempFile("storage", "").toPath());
		click(R.id.btnsave);
		// The failure path shows the Error toast and still brings the handle back.
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.singleFingerView.controlView.getVisibility());
	}
}
