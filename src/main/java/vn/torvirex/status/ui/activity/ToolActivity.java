/*
 * Lets the user style a text over a photo and save the result as an image. onCreate binds the
 * views, applies the static text size, colour and font, and shows a default photo. Toolbar clicks
 * in onClick open the text or border dialog, swap the horizontal strip's adapter for sizes, fonts
 * or pictures, or render the child layout through SaveBitmapAsyncTask. The text dialog applies
 * colours or pattern shaders live and commits or reverts them through the static textColor and
 * savedShader, while the border dialog edits text_edt's GradientDrawable in place against the
 * static savedBackground. A looping background track is rebuilt on each onResume, paused on back
 * and on save, and released in onDestroy.
 */
package vn.torvirex.status.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import vn.torvirex.status.R;
import vn.torvirex.status.adapter.ImageAdapter;
import vn.torvirex.status.base.Apploader;
import vn.torvirex.status.base.HandleResult;
import vn.torvirex.status.ui.widget.ambi.AmbilWarnaDialog;
import vn.torvirex.status.ui.widget.colorpicker.ColorPickerDialog;
import vn.torvirex.status.ui.widget.fingerview.SingleFingerView;
import vn.torvirex.status.utils.async.CustomImageDialogShare;
import vn.torvirex.status.utils.async.SaveBitmapAsyncTask;

@TargetApi(Build.VERSION_CODES.ECLAIR) @SuppressLint("NewApi") public class ToolActivity extends BaseActivity {

	/**
	 * Filled by ButterKnife.bind in onCreate; these fields stay null before that call and are set
	 * back to null by the binder's unbind.
	 */
	@Bind(R.id.text_edt) EditText text_edt;
	@Bind(R.id.child) RelativeLayout child;
	@Bind(R.id.image) ImageView image;
	@Bind(R.id.toolbar) Toolbar toolbar;

	/**
	 * Its controlView is hidden while the layout is saved, and its textView receives the edit-mode
	 * click listener.
	 */
	@Bind(R.id.sfv) SingleFingerView singleFingerView;
	/**
	 * One horizontal strip is shared by the size, font and picture buttons, each of which replaces
	 * its adapter; the border button hides it.
	 */
	@Bind(R.id.scrollControl) RecyclerView scrollControl;

	/**
	 * Looping background track, replaced on every onResume and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Last pattern decoded by a palette tap; it backs the BitmapShader set on the text paints.
	 */
	private Bitmap patternBitmap;
	private Bitmap bitmap;
	/**
	 * Holds the latest result of decodeScaledBitmap.
	 */
	private Bitmap scaledBitmap;
	private Bitmap cachedBitmap = null;
	/**
	 * Photo currently shown in image: the default photo at first, or a decoded camera capture.
	 */
	private Bitmap imageBitmap = null;
	/**
	 * Kept apart from imageBitmap so that recycling imageBitmap leaves it usable; its width and
	 * height are the target size for camera captures.
	 */
	private Bitmap defaultBitmap;

	/**
	 * File path of the picked or captured photo; decodeScaledBitmap reads it, so it must be set
	 * first.
	 */
	private String imagePath;
	/**
	 * File uri handed to the camera as EXTRA_OUTPUT; onActivityResult reads it back when the
	 * capture returns no data uri.
	 */
	private Uri cameraUri;

	/**
	 * View whose drawing cache is dropped before each save.
	 */
	private View cachedView;
	private RelativeLayout saveLayout;
	/**
	 * Preview label in the text dialog. openTextDialog sets it, and the palette, colour and picker
	 * handlers write to it, so they need that dialog opened first.
	 */
	private TextView previewText;

	/**
	 * Stroke colour used by the border seekbars while ColorPickerDialog.selectedColor is 0.
	 */
	private int borderColor = 0x56000001;
	/**
	 * Clockwise degrees read from the photo's EXIF data; decodeScaledBitmap applies it after
	 * scaling.
	 */
	private float rotation = 0;
	/**
	 * Only cameraRequestCode is compared in onActivityResult; gallery results are recognised by
	 * carrying a data uri.
	 */
	private int cameraRequestCode = 15;
	private int pickRequestCode = 20;

	/**
	 * Copy of the last committed border background, taken again in every onCreate and on border
	 * Save; border Cancel restores from it.
	 */
	private static Drawable savedBackground = null;
	/**
	 * This field and the ones below are static, so a new ToolActivity starts with the size, colour
	 * and font last committed. textColor changes only on the text dialog's Save.
	 */
	private static int textColor  = Color.parseColor("#ffffffff");
	private static float textSize = 22;
	/**
	 * Shader committed by the text dialog's Save; null means the text is drawn in plain colour.
	 */
	private static Shader savedShader = null;
	/**
	 * Loaded when the class is initialised, so Apploader.context must already be set before
	 * ToolActivity is first used.
	 */
	private static Typeface font = Typeface.createFromAsset(Apploader.context.getAssets(),"font/UTM Dai Co Viet.ttf");

	/**
	 * Picture strip: position 0 opens the gallery, position 1 the camera, and later positions show
	 * that drawable in image.
	 */
	private ImageAdapter imageAdapter = new ImageAdapter(Arrays.asList(R.drawable.bin1, R.drawable.bin2, R.drawable.bin5, R.drawable.bin6, R.drawable.default_photo, R.drawable.star,
          R.drawable.fl1,R.drawable.fl2,R.drawable.fl3,R.drawable.fl4,R.drawable.fl5,R.drawable.fl6,
        R.drawable.fl7,R.drawable.fl8,R.drawable.fl9,R.drawable.fl10,R.drawable.f1,R.drawable.f2,
        R.drawable.f3,R.drawable.f4,R.drawable.f5,R.drawable.bin_xinh22,R.drawable.tid1_eref1,
        R.drawable.tid1_eref2,R.drawable.tid1_eref3,R.drawable.tid1_eref4,R.drawable.bico,R.drawable.bin16,
        R.drawable.bin17,R.drawable.bin18,R.drawable.bin19,R.drawable.bin20,R.drawable.bin21,R.drawable.bin22,
        R.drawable.bin24,R.drawable.bin25,R.drawable.bin26,R.drawable.bin27,R.drawable.bin28,R.drawable.bin29,
        R.drawable.bin30,R.drawable.bin31,R.drawable.bin32,R.drawable.bin34,R.drawable.bin35,R.drawable.bin36,
        R.drawable.bin37,R.drawable.bin38,R.drawable.bin39,R.drawable.bin40,R.drawable.bin41,R.drawable.bin42,
        R.drawable.bin43,R.drawable.bin44,R.drawable.bin45), true);

	/**
	 * Size strip: position p sets the text size to 18 + 4p, so position 0 gives 18 and position 5
	 * gives 38.
	 */
	private ImageAdapter sizeAdapter = new ImageAdapter(Arrays.asList(R.drawable.size1, R.drawable.size2, R.drawable.size3, R.drawable.size4, R.drawable.size5,
		R.drawable.size6, R.drawable.size7, R.drawable.size8,R.drawable.size8,R.drawable.size9,R.drawable.size10,R.drawable.size11,
		R.drawable.size12,R.drawable.size13,R.drawable.size14,R.drawable.size15,R.drawable.size16,R.drawable.size17,R.drawable.size18,
		R.drawable.size19,R.drawable.size20,R.drawable.size21), true);

	/**
	 * Font strip: its 23 entries line up with the 23 position branches in onClick's btnFont case,
	 * which pick the asset font.
	 */
	private ImageAdapter fontAdapter = new ImageAdapter(Arrays.asList(R.drawable.b_1, R.drawable.b_2, R.drawable.b_3, R.drawable.b_4, R.drawable.b_5, R.drawable.v_1,
        R.drawable.v_2,R.drawable.v_3,R.drawable.v_4,R.drawable.v_5,R.drawable.o_1,R.drawable.o_2,R.drawable.i_1,
     R.drawable.t_1,R.drawable.t_20,R.drawable.t_21,R.drawable.t_22,R.drawable.t_23,R.drawable.t_24,R.drawable.t_25,
        R.drawable.t_26,R.drawable.t_27,R.drawable.t_28), true);

	/**
	 * Stroke width of the border in px, set by the width seekbar and reused by the dash seekbar.
	 */
	private int borderWidth = 2;

	private int dashWidth = 2;// dash width and gap of the border stroke

	/**
	 * Toggled by the edit menu item; while it is true, tapping the finger view's text opens a
	 * dialog to rewrite text_edt.
	 */
	private boolean editMode = false;

	/**
	 * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180
	 * and ROTATE_270 gives 270. Any other tag, including mirrored ones or a missing tag, gives 0,
	 * and so does an IOException.
	 */
	@SuppressLint("NewApi") private float getExifRotation(String fileName) {
		float rotationInDegrees = 0;
		try {
			ExifInterface exif = new ExifInterface(fileName);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotationInDegrees = 90;
			} else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotationInDegrees = 180;
			} else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotationInDegrees = 270;
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		return rotationInDegrees;
	}

	/**
	 * Reads imagePath and rotation, so both must be set first. A bounds-only pass reads the size
	 * without allocating pixels. A second pass decodes subsampled pixels, and a matrix stretches
	 * them to exactly maxWidth by maxHeight, ignoring the photo's aspect ratio. The result is also
	 * stored in scaledBitmap.
	 */
	@SuppressLint("NewApi") private Bitmap decodeScaledBitmap(int maxWidth, int maxHeight) {
		Log.e("vao result", "orinal");
		Bitmap smallerBitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(imagePath);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int w1 = o.outWidth;
			int h1 = o.outHeight;
			// Above twice maxWidth the file is decoded subsampled by a power of two. For example,
			// with maxWidth 500 a photo 1200 wide is decoded 600 wide.
			int sampleSize = 1;
			while(w1 / (sampleSize * 2) > maxWidth)
				sampleSize *= 2;
			// Each axis is scaled on its own, so the decoded width lands on maxWidth and the
			// height on maxHeight. For example, a 1200x900 photo into 500x500 gets sampleSize 2,
			// is decoded 600x450, and is scaled by 0.833 and 1.111 to 500x500.
			float scaleFactorX = maxWidth * sampleSize / (float) w1;
			float scaleFactorY = maxHeight * sampleSize / (float) h1;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inDither = false;
			// The subsampled image is decoded at ARGB_8888 before scaling, which costs 4 bytes per
			// pixel. For example, 4000x3000 into 500 wide is decoded 1000x750, about 3 MB.
			options.inSampleSize = sampleSize;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			// The bounds pass consumed the first stream, so the file is opened again for the pixel
			// decode.
			try {
				in = new FileInputStream(imagePath);
				smallerBitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch(FileNotFoundException e1) {
				e1.printStackTrace();
			}

			Matrix matrix = new Matrix();
			matrix.postScale(scaleFactorX, scaleFactorY);
			// Rotation comes after scaling, so for 90 or 270 degrees the output's sides swap: a
			// 500 by 375 target comes out 375 wide and 500 tall.
			matrix.postRotate(rotation);
			scaledBitmap = Bitmap.createBitmap(smallerBitmap, 0, 0, smallerBitmap.getWidth(), smallerBitmap.getHeight(), matrix, true);
			return scaledBitmap;
		} catch(IOException ex) {
			Log.v("ffloi", "");
			// Returned when the file cannot be opened for the bounds pass, or a stream not closed.
			return null;
		}
	}

	/**
	 * Looks up the file path behind a MediaStore uri by reading the DATA column of the first row.
	 * managedQuery ties the cursor to the activity's lifecycle. A provider without that column
	 * makes getColumnIndexOrThrow throw IllegalArgumentException, which onActivityResult catches.
	 */
	@SuppressWarnings("deprecation") public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	}

	/**
	 * Only RESULT_OK is handled. A result with a data uri, normally from the gallery, records its
	 * path and EXIF rotation and shows the uri directly, so the rotation is only stored. Without a
	 * uri, a camera result is decoded from cameraUri. These branches make image visible again
	 * after the launchers hid it.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			// the camera may return no intent when an output uri was given
			Uri photoUri = data != null ? data.getData() : null;
			if(photoUri != null) {
				try {
					imagePath = getPath(photoUri);
					rotation = getExifRotation(imagePath);
						image.setVisibility(View.VISIBLE);
						image.setImageURI(photoUri);

				} catch(Exception e) {
					// A failure in the path lookup or the display still brings image back and
					// reports an error toast.
					image.setVisibility(View.VISIBLE);
					Apploader.Toast("Error");
				}
			} else if(requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
								if (cameraUri != null) {
									imagePath = cameraUri.getPath();
									rotation = getExifRotation(imagePath);
									// The capture is decoded to defaultBitmap's width and height,
									// so it fills the same frame as the default photo.
									imageBitmap = decodeScaledBitmap(defaultBitmap.getWidth(), defaultBitmap.getHeight());
										image.setVisibility(View.VISIBLE);
										image.setImageBitmap(imageBitmap);

								}
							}

		}
	}

	/**
	 * Pauses the background track before the activity finishes.
	 */
	@SuppressLint("NewApi") @Override public void onBackPressed() {
		mediaPlayer.pause();
		super.onBackPressed();
	}

	/**
	 * Reached from the six buttons the view binder wires up. The size, font and picture buttons
	 * each install a new adapter and item listener on scrollControl, so only the strip chosen last
	 * responds to taps.
	 */
	@OnClick({R.id.btnText, R.id.btnBorder, R.id.btnColor, R.id.btnFont,R.id.btnImage,R.id.btnsave})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnText:
			openTextDialog();
			break;
		case R.id.btnBorder:
			scrollControl.setVisibility(View.GONE);

			openBorderDialog();
			break;
		case R.id.btnColor:
			scrollControl.setVisibility(View.VISIBLE);
			scrollControl.setAdapter(sizeAdapter);
			sizeAdapter.setOnItemClickListener(new ImageAdapter.MyClickListener() {

				public void onItemClick(int position, View v) {
					// textSize is static, so the chosen size also applies when a later
					// ToolActivity is created; setTextSize reads the value in sp.
					textSize = 18+position*4;
					text_edt.setTextSize(textSize);
				}
			});
			break;
		case R.id.btnFont:
			scrollControl.setVisibility(View.VISIBLE);
			scrollControl.setAdapter(fontAdapter);
			fontAdapter.setOnItemClickListener(new ImageAdapter.MyClickListener() {
				public void onItemClick(int position, View v) {
					// Positions 0 to 22 each load one asset font, and any other position keeps the
					// current font and just reapplies it. font is static, so the choice carries
					// over to later instances and to the edit-mode dialog.
					if(position == 0){
						font = Typeface.createFromAsset(getAssets(),"font/UTM Dai Co Viet.ttf");
					}else if(position == 1){
						font = Typeface.createFromAsset(getAssets(),"font/UVF Aphrodite Pro.ttf");
					}
					else if(position == 2){
						font = Typeface.createFromAsset(getAssets(),"font/UTM Gradoo.ttf");
					}
					else if(position == 3){
						font = Typeface.createFromAsset(getAssets(),"font/UTM Arruba.ttf");
					}
					else if(position == 4){
						font = Typeface.createFromAsset(getAssets(),"font/Parfait Scrip Stylistic.ttf");
					}
					else if(position == 5){
						font = Typeface.createFromAsset(getAssets(),"font/utf.ttf");
					}
					else if(position == 6){
						font = Typeface.createFromAsset(getAssets(),"font/utf1_1.ttf");
					}
					else if(position == 7){
						font = Typeface.createFromAsset(getAssets(),"font/utf3.ttf");
					}
					else if(position == 8){
						font = Typeface.createFromAsset(getAssets(),"font/ufv.ttf");
					}else if(position == 9){
						font = Typeface.createFromAsset(getAssets(),"font/fontmuctim.TTF");
					}
					else if(position == 10){
						font = Typeface.createFromAsset(getAssets(),"font/font.TTF");
					}
					else if(position == 11){
						font = Typeface.createFromAsset(getAssets(),"font/muccham.ttf");
					}
					else if(position == 12){
						font = Typeface.createFromAsset(getAssets(),"font/benxuan.ttf");
					}
					else if(position == 13){
						font = Typeface.createFromAsset(getAssets(),"font/Creator_Campotype_smcp.otf");
					}
					else if(position == 14){
						font = Typeface.createFromAsset(getAssets(),"font/Gangnam.ttf");
					}
					else if(position == 15){
						font = Typeface.createFromAsset(getAssets(),"font/GREEB___.ttf");
					}
					else if(position == 16){
						font = Typeface.createFromAsset(getAssets(),"font/ITCEDSCR.TTF");
					}
					else if(position == 17){
						font = Typeface.createFromAsset(getAssets(),"font/Little Snorlax.ttf");
					}
					else if(position == 18){
						font = Typeface.createFromAsset(getAssets(),"font/Miss Smarty Pants Skinny.ttf");
					}
					else if(position == 19){
						font = Typeface.createFromAsset(getAssets(),"font/Miss Smarty Pants.ttf");
					}															 else if(position == 20){
						font = Typeface.createFromAsset(getAssets(),"font/POSTOFFICE.ttf");
					}
					else if(position == 21){
						font = Typeface.createFromAsset(getAssets(),"font/riesling.ttf");
					}
					else if(position == 22){
						font = Typeface.createFromAsset(getAssets(),"font/SouthernAire_Personal_Use_Only.ttf");
					}

					text_edt.setTypeface(font);
				}
			});
			break;
		case R.id.btnImage:
			scrollControl.setVisibility(View.VISIBLE);
			scrollControl.setAdapter(imageAdapter);
			imageAdapter.setOnItemClickListener(new ImageAdapter.MyClickListener() {

				@Override public void onItemClick(int position, View v) {
					// Hides image until onActivityResult shows the picked photo.
					if(position == 0) { // select one image from gallery
						image.setVisibility(View.GONE);
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						// EXTRA_LOCAL_ONLY, available from API 11, asks the picker to offer only
						// content stored on the device.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
						startActivityForResult(Intent.createChooser(intent, "Select Picture"),pickRequestCode);
					} else if(position == 1){ // take a new picture
						image.setVisibility(View.GONE);
						Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The capture goes to a jpg named by the current time in millis, in the
						// external storage root. cameraUri keeps its uri because the result may
						// not carry one.
						File out = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
						cameraUri = Uri.fromFile(out);
						it.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
						startActivityForResult(it, cameraRequestCode);
						}	else {
						// Positions 2 and up pass the tapped drawable to Glide as the placeholder
						// for image.
						Glide.with(Apploader.context).load("")
						 .placeholder(imageAdapter.getItem(position))
						 .into(image);
					}


			  	}
			});
			break;
		case R.id.btnsave:
			// The control overlay and text focus are switched off so they do not appear in the
			// saved image; both callbacks show the overlay again.
			singleFingerView.controlView.setVisibility(View.GONE);
			singleFingerView.textView.setFocusable(false);
			if(cachedView != null)
				cachedView.destroyDrawingCache();
			// Frees any bitmap left from an earlier render before a new one is made.
			if(cachedBitmap != null && !cachedBitmap.isRecycled()) {
				cachedBitmap.recycle();
				cachedBitmap = null;
				System.gc();
			}

			cachedView = child.findViewById(R.id.child);

			saveLayout = (RelativeLayout) findViewById(R.id.child);
			// The track is paused for the save and plays again only once onResume builds a new
			// player.
			mediaPlayer.pause();
			new SaveBitmapAsyncTask(saveLayout, new HandleResult() {
				// result is treated as the saved file's path. It is scanned into the media store
				// so galleries list it, then offered in the share dialog.
				@Override
				public void onSuccessful(Object result) {
					singleFingerView.controlView.setVisibility(View.VISIBLE);
					MediaScannerConnection.scanFile(Apploader.context,new String[]{(String) result}, null,null);

					CustomImageDialogShare.start(ToolActivity.this,(String)result);

				}

				// Restores the overlay and shows an error toast; nothing else is undone.
				@Override
				public void onFail() {
					singleFingerView.controlView.setVisibility(View.VISIBLE);
							Apploader.Toast("Error");
				}
			}).execute();
			break;
		default:
			break;
		}
	}


	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_tool_activity, menu);
		return true;
	}
	/**
	 * The edit item flips editMode and its icon. When enabled, tapping the finger view's text
	 * opens a dialog seeded with text_edt's text and the static textColor and font, and Save
	 * copies back only the text. Disabling removes that listener. The call still falls through to
	 * the superclass, whose result is returned.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_editmode) {
			editMode = !editMode;
			item.setIcon(editMode?R.drawable.ic_lock_open_white_24px:R.drawable.ic_lock_open_white_18px);
			if(editMode) {
				Apploader.Toast("Enable edit mode");
				singleFingerView.textView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						View editTextView = LayoutInflater.from(Apploader.context).inflate(R.layout.dialog_edittext, null, false);
						final EditText editText = (EditText)editTextView.findViewById(R.id.text);
						editText.setText(text_edt.getText().toString());
						editText.setTextColor(textColor);
						editText.setTypeface(font);
							AlertDialog dialog = new AlertDialog.Builder(ToolActivity.this)
		 .setView(editTextView)
		 .setPositiveButton("Lưu", new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {
				 text_edt.setText(editText.getText().toString());
				 dialog.dismiss();
			 }
		 })
		 .setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			 }
		 })
		 .create();

							// Gives the dialog window the dark card colour, as the other dialogs
							// here do.
							dialog.getWindow().setBackgroundDrawableResource(R.color.cardview_dark_background);

							dialog.show();
					}
				});
			} else {
				Apploader.Toast("Disable edit mode");
				singleFingerView.textView.setOnClickListener(null);
			}

		}
		return super.onOptionsItemSelected(item);
	}




	/**
	 * Starts at opaque green. Like palette colors, the pick clears the pattern and is kept only by
	 * Save. previewText must already be set by openTextDialog.
	 */
	public void colorpicker() {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this , Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			public void onOk(AmbilWarnaDialog dialog, int warna) {
				// A shader on a Paint takes precedence over its colour, so both shaders must be
				// cleared or the picked colour would not show.
				previewText.getPaint().setShader(null);
				text_edt.getPaint().setShader(null);
				text_edt.setTextColor(warna);
				previewText.setTextColor(warna);

			}

			// Cancel leaves the current colours as they were.
			public void onCancel(AmbilWarnaDialog dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * Order matters: setContentView must come before ButterKnife.bind, and bind must come before
	 * any bound field is used. The launching intent must carry extras, since getExtras() is
	 * dereferenced to read the data text.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		singleFingerView.textView.setFocusable(false);
		singleFingerView.textView.setTextIsSelectable(false);
		text_edt.setCursorVisible(false);
		text_edt.setTextSize(textSize);
		text_edt.setTextColor(textColor);
		// Applies the static size, colour and font so the text starts with the settings last
		// committed.
		text_edt.setTypeface(font);
		// Captures a copy of the initial background so a border Cancel has something to restore.
		// Because it is static, every onCreate overwrites it.
		savedBackground = text_edt.getBackground().getCurrent().getConstantState().newDrawable().mutate();
		scrollControl.setHasFixedSize(true);
		scrollControl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

		text_edt.setText(getIntent().getExtras().getString("data"));
		text_edt.setGravity(Gravity.CENTER);

		// Two separate decodes keep defaultBitmap alive when onDestroy recycles imageBitmap.
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_photo);
		imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_photo);
		image.setImageBitmap(imageBitmap);

	}

	/**
	 * Edits text_edt's background in place. The preview in the dialog shares the same
	 * GradientDrawable, so each seekbar move shows on both views at once. Save snapshots that
	 * drawable into savedBackground, and Cancel puts a copy of the last snapshot back.
	 */
	protected void openBorderDialog() {
		@SuppressWarnings("deprecation") View bdialog = LayoutInflater.from(Apploader.context).inflate(R.layout.dialog_border, null);
		final SingleFingerView sfv = (SingleFingerView) bdialog.findViewById(R.id.active_view);
		sfv.textView.setFocusable(false);
		sfv.textView.setCursorVisible(false);
		sfv.textView.setEnabled(false);
		sfv.textView.setTextIsSelectable(false);
		// The cast requires text_edt's current background to be a GradientDrawable; any other
		// drawable throws ClassCastException here.
		final GradientDrawable background = (GradientDrawable) text_edt.getBackground().getCurrent();
		sfv.textView.setBackgroundDrawable(background);

		SeekBar seekbarRadius = (SeekBar) bdialog.findViewById(R.id.bc_radius);
		seekbarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The eight values are four corners times an x and a y radius, so progress 12
				// rounds every corner by 12 px.
				background.setCornerRadii(new float[] { progress, progress, progress, progress, progress, progress, progress, progress });
				sfv.textView.setBackgroundDrawable(background);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		SeekBar seekbarSize = (SeekBar) bdialog.findViewById(R.id.bc_border_size);
		seekbarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Sets both the dash length and the gap, so progress 6 draws 6 px dashes with 6 px
				// gaps. The second setStroke replaces the first when
				// ColorPickerDialog.selectedColor is non-zero, so a picked colour of exactly 0
				// counts as none.
				dashWidth = progress;
				background.setStroke(borderWidth, borderColor, dashWidth, dashWidth);
				if(ColorPickerDialog.selectedColor != 0) {
					background.setStroke(borderWidth, ColorPickerDialog.selectedColor, dashWidth, dashWidth);
				}
				sfv.textView.setBackgroundDrawable(background);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		SeekBar seekbarWidth = (SeekBar) bdialog.findViewById(R.id.bc_border_width);
		seekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Same stroke rebuild as the dash seekbar, changing only the width in px.
				borderWidth = progress;
				background.setStroke(borderWidth, borderColor, dashWidth, dashWidth);
				if(ColorPickerDialog.selectedColor != 0) {
					background.setStroke(borderWidth, ColorPickerDialog.selectedColor, dashWidth, dashWidth);
				}
				sfv.textView.setBackgroundDrawable(background);
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		bdialog.findViewById(R.id.bc_border).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The border and background buttons build the same dialog on the same drawable and
				// differ only in the last argument. Their colorChanged listeners are empty, so
				// this method applies no colour itself.
				ColorPickerDialog dialog = new ColorPickerDialog(ToolActivity.this, Color.WHITE, background, background, 0);
				dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
					public void colorChanged(int color) {
					}
				});
				dialog.setAlphaSliderVisible(true);
				dialog.show();
			}
		});

		bdialog.findViewById(R.id.bc_bg).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ColorPickerDialog dialog = new ColorPickerDialog(ToolActivity.this, Color.WHITE, background, background, 1);
				dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
					public void colorChanged(int color) {
					}
				});
				dialog.setAlphaSliderVisible(true);
				dialog.show();
			}
		});

		AlertDialog dialog = new AlertDialog.Builder(this)
		 .setView(bdialog)
		 .setCancelable(true)
		 .setPositiveButton("Lưu", new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {
				 // Remembers a copy of the edited drawable so a later Cancel can put it back.
				 savedBackground = background.getConstantState().newDrawable().mutate();
				 dialog.dismiss();
			 }
		 })
		 .setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {
				 // Cancel gives text_edt a copy of the last saved background, undoing the seekbars.
				 sfv.textView.setBackgroundDrawable(savedBackground);
				 text_edt.setBackgroundDrawable(savedBackground.getConstantState().newDrawable().mutate());
				 dialog.dismiss();
			 }
		 })
		 .create();

		dialog.getWindow().setBackgroundDrawableResource(R.color.cardview_dark_background);

		dialog.show();
	}

	/**
	 * Chooses which Apploader pattern list a palette tap reads from: 0 gradient, 1 block, 2
	 * flower. It must match the list given to loadPalette, since the tapped position indexes that
	 * list.
	 */
	int paletteIndex = 0;
	// shows the pattern swatches in rv; a click applies the pattern as the text shader
	private void loadPalette(RecyclerView rv, List<Integer> data) {
		ImageAdapter adapter = new ImageAdapter(data);
		rv.setAdapter(adapter);
		adapter.setOnItemClickListener(new ImageAdapter.MyClickListener() {
			@Override public void onItemClick(int position, View v) {
				// For example, with paletteIndex 1 a tap on position 2 decodes
				// Apploader.blockPatterns.get(2). A fresh bitmap is decoded on every tap.
				if(paletteIndex == 0)
					patternBitmap = BitmapFactory.decodeResource(ToolActivity.this.getResources(), Apploader.gradientPatterns.get(position));
				else if(paletteIndex == 1)
					patternBitmap = BitmapFactory.decodeResource(ToolActivity.this.getResources(), Apploader.blockPatterns.get(position));
				else if(paletteIndex == 2)
					patternBitmap = BitmapFactory.decodeResource(ToolActivity.this.getResources(), Apploader.flowerPatterns.get(position));
				// MIRROR tiling repeats the swatch mirrored past its edges, so a small pattern
				// covers text of any size. Both views are invalidated because setting a Paint's
				// shader does not trigger a redraw.
				BitmapShader shader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
				previewText.getPaint().setShader(shader);
				previewText.invalidate();
				text_edt.getPaint().setShader(shader);
				text_edt.invalidate();
			}
		});
	}

	/**
	 * Colour and pattern picks are applied to text_edt as they happen. Save copies its current
	 * colour and shader into the statics, and Cancel puts the statics back. This method also sets
	 * previewText, which the palette and colour handlers rely on.
	 */
	@SuppressWarnings("deprecation") protected void openTextDialog() {
		View ndialog = LayoutInflater.from(Apploader.context).inflate(R.layout.dialog_textbox, null);

		previewText = (TextView) ndialog.findViewById(R.id.text_edittext);
		previewText.setText(text_edt.getText().toString());
		final RecyclerView rv = (RecyclerView) ndialog.findViewById(R.id.scrollControl);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		// Reset to 0 to match the gradient list loaded as the dialog opens.
		paletteIndex = 0;
		loadPalette(rv, Apploader.gradientPatterns);


		final RadioGroup rgroup = (RadioGroup) ndialog.findViewById(R.id.layoutPattern);
		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_gardient) {
					paletteIndex = 0;
					loadPalette(rv, Apploader.gradientPatterns);
				} else if (checkedId == R.id.rb_block) {
					paletteIndex = 1;
					loadPalette(rv, Apploader.blockPatterns);
				} else if (checkedId == R.id.rb_flower) {
					paletteIndex = 2;
					loadPalette(rv, Apploader.flowerPatterns);
				}
			}
		});
		((RadioGroup) ndialog.findViewById(R.id.rgroup2)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.tab2) { // tab pattern
					rgroup.setVisibility(View.VISIBLE);
					rgroup.check(R.id.rb_gardient);
					loadPalette(rv, Apploader.gradientPatterns);
				} else if(checkedId == R.id.tab1) { // tab color
					rgroup.setVisibility(View.GONE);
					// The colour tab lines up icons with Apploader.colors by position. Position 8
					// opens the free colour picker instead, while position 3, for example, applies
					// Apploader.colors.get(3) to both views.
					ImageAdapter adapter = new ImageAdapter(Apploader.colorIcons);
					rv.setAdapter(adapter);

					adapter.setOnItemClickListener(new ImageAdapter.MyClickListener() {
						@SuppressLint("NewApi") @Override
						public void onItemClick(int position, View v) {
							if (position == 8) {
								colorpicker();
							} else {
								previewText.getPaint().setShader(null);
								previewText.setTextColor(Apploader.colors.get(position));
								text_edt.getPaint().setShader(null);
								text_edt.setTextColor(Apploader.colors.get(position));
							}
						}
					});
				}

			}
		});
		AlertDialog dialog = new AlertDialog.Builder(this)
		 .setCancelable(true)
		 .setView(ndialog)
		 .setPositiveButton("Lưu", new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {

				// getCurrentTextColor gives the colour for the view's present state, which becomes
				// the committed colour for this instance and later ones.
				textColor = text_edt.getCurrentTextColor();
				savedShader = text_edt.getPaint().getShader();
				dialog.dismiss();
			 }
		 })
		 .setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {
				 // Restores only the committed colour and shader; size and font are not part of
				 // this dialog.
				 text_edt.setTextColor(textColor);
					text_edt.getPaint().setShader(savedShader);

				 dialog.dismiss();
			 }
		 })
		 .create();

		dialog.getWindow().setBackgroundDrawableResource(R.color.cardview_dark_background);

		dialog.show();
	}

	/**
	 * Releases the player and recycles the bitmaps this activity decoded. defaultBitmap,
	 * scaledBitmap and patternBitmap are left as they are.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		if(mediaPlayer != null)
			mediaPlayer.release();
		if(cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
			System.gc();
		}
		// Recycling frees the pixel memory now rather than at collection. The field is nulled so
		// that no later check touches a recycled bitmap.
		if(imageBitmap != null && !imageBitmap.isRecycled()) {
			imageBitmap.recycle();
			imageBitmap = null;
			System.gc();
		}
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}

		if(cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
			System.gc();
		}

	}

	@Override protected void onResume() {
		super.onResume();
		// Any earlier player is released before a new one replaces it on each resume.
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		try
		{
			// An asset packed inside the app is addressed as a slice of the APK file, so the
			// descriptor is passed with its start offset and length.
			AssetFileDescriptor desc = getAssets().openFd("mp3/background2.mp3");
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(desc.getFileDescriptor(),desc.getStartOffset(),desc.getLength());
			desc.close();
			mediaPlayer.setLooping(true);
			// prepare runs synchronously, so start is reached only with a ready player. An
			// IOException is printed, and the activity runs on without music.
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}
}
