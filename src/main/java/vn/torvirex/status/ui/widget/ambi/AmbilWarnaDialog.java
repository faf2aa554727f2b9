/*
 * Builds an HSV colour picker in code: a swatch sits above four SeekBars for hue (0–360),
 * saturation and value (0–100) and alpha (0–255), all inside an AlertDialog. Each slider writes
 * its channel into the shared channels array and repaints the swatch from getColor. OK passes that
 * same colour to the listener, and the negative button calls onCancel. The alpha slider starts
 * hidden, but its channel keeps the starting colour's alpha, so that alpha reaches the result.
 */
package vn.torvirex.status.ui.widget.ambi;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A colour picker: sliders for hue, saturation, value and (when shown) alpha below a swatch of
 * the colour. It starts at the colour given; OK hands the colour to the listener.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private static final int[] MAX = { 360, 100, 100, 255 };

	// hue in degrees, saturation and value in percent, alpha
	private final int[] channels = new int[4];
	private final SeekBar[] sliders = new SeekBar[4];
	private final View swatch;
	private final AlertDialog dialog;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// For example, opaque pure red gives hsv {0, 1, 1}, so the sliders start at 0, 100, 100
		// and 255.
		int[] start = { Math.round(hsv[0]), Math.round(hsv[1] * 100), Math.round(hsv[2] * 100), Color.alpha(color) };
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		for(int i = 0; i < 4; i++) {
			// This copy in a final local lets each anonymous listener write to its own channel
			// index.
			final int channel = i;
			channels[i] = start[i];
			sliders[i] = new SeekBar(context);
			sliders[i].setMax(MAX[i]);
			sliders[i].setProgress(start[i]);
			sliders[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					channels[channel] = progress;
					swatch.setBackgroundColor(getColor());
				}

				@Override public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(sliders[i]);
		}
		// setProgress above runs before each listener is attached and so fires no callback. This
		// line therefore paints the swatch for the starting colour.
		swatch.setBackgroundColor(getColor());
		setAlphaSliderVisible(false);

		dialog = new AlertDialog.Builder(context)
		 .setView(layout)
		 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {
				 listener.onOk(AmbilWarnaDialog.this, getColor());
			 }
		 })
		 .setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {
				 listener.onCancel(AmbilWarnaDialog.this);
			 }
		 })
		 .create();
	}

	private int getColor() {
		// Saturation and value are kept as percents and divided back to 0–1 here. For example,
		// channels {120, 100, 100, 255} give opaque green.
		return Color.HSVToColor(channels[3], new float[] { channels[0], channels[1] / 100f, channels[2] / 100f });
	}

	public void setAlphaSliderVisible(boolean visible) {
		sliders[3].setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void show() {
		dialog.show();
	}
}
