package vn.torvirex.status.ui.widget.colorpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import vn.torvirex.status.ui.widget.ambi.AmbilWarnaDialog;

/**
 * Picks a colour, alpha included, for a box's background: on OK, mode 0 paints the border
 * drawable's stroke and keeps the colour in selectedColor, mode 1 paints the fill drawable.
 */
public class ColorPickerDialog implements AmbilWarnaDialog.OnAmbilWarnaListener {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/** The border colour picked last; 0 while none is. */
	public static int selectedColor = 0;

	// GradientDrawable tells no stroke width or dash, so the stroke is painted at the text box's
	// first ones (res/drawable/text_box.xml)
	private static final int STROKE = 2;

	private final AmbilWarnaDialog picker;
	private final GradientDrawable border;
	private final GradientDrawable fill;
	private final int mode;
	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, int initialColor, GradientDrawable border, GradientDrawable fill, int mode) {
		picker = new AmbilWarnaDialog(context, initialColor, this);
		this.border = border;
		this.fill = fill;
		this.mode = mode;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setAlphaSliderVisible(boolean visible) {
		picker.setAlphaSliderVisible(visible);
	}

	public void show() {
		picker.show();
	}

	@Override public void onOk(AmbilWarnaDialog dialog, int color) {
		if(mode == 0) {
			selectedColor = color;
			border.setStroke(STROKE, color, STROKE, STROKE);
		} else {
			fill.setColor(color);
		}
		listener.colorChanged(color);
	}

	@Override public void onCancel(AmbilWarnaDialog dialog) {
	}
}
