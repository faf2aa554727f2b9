package vn.torvirex.status.ui.widget.fingerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import vn.torvirex.status.R;

/**
 * Holds the text box and a handle at its corner. Dragging the box moves it; dragging the handle
 * turns and scales the box about its centre.
 */
public class SingleFingerView extends FrameLayout {

	public EditText textView;
	public ImageView controlView;

	// the box's centre, as an offset from this view's centre, its turn in degrees and its scale
	private float offsetX, offsetY, angle, scale = 1;
	private float downX, downY, lastX, lastY;

	public SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textView = new EditText(context);
		textView.setId(R.id.text_edt);
		textView.setBackgroundResource(R.drawable.text_box);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		controlView = new ImageView(context);
		controlView.setImageResource(R.drawable.ic_control);
		addView(controlView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textView.setOnTouchListener(new OnTouchListener() {
			// lets the box see the touch too, so that a tap stays a click
			@Override public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();
				} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					offsetX += event.getRawX() - lastX;
					offsetY += event.getRawY() - lastY;
					place();
					if(Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
						// a drag is no tap
						v.setPressed(false);
						v.cancelLongPress();
					}
				}
				lastX = event.getRawX();
				lastY = event.getRawY();
				return false;
			}
		});
		controlView.setOnTouchListener(new OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				int[] origin = new int[2];
				getLocationOnScreen(origin);
				float x = event.getRawX() - origin[0] - getWidth() / 2f - offsetX;
				float y = event.getRawY() - origin[1] - getHeight() / 2f - offsetY;
				float halfWidth = textView.getWidth() / 2f;
				float halfHeight = textView.getHeight() / 2f;
				angle = (float) Math.toDegrees(Math.atan2(y, x) - Math.atan2(halfHeight, halfWidth));
				scale = (float) (Math.hypot(x, y) / Math.hypot(halfWidth, halfHeight));
				place();
				return true;
			}
		});
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		place();
	}

	// puts the box at its offset, turn and scale, and the handle on its bottom right corner
	private void place() {
		textView.setTranslationX(offsetX);
		textView.setTranslationY(offsetY);
		textView.setRotation(angle);
		textView.setScaleX(scale);
		textView.setScaleY(scale);
		double turn = Math.toRadians(angle);
		float cornerX = textView.getWidth() / 2f * scale;
		float cornerY = textView.getHeight() / 2f * scale;
		controlView.setTranslationX(offsetX + (float) (cornerX * Math.cos(turn) - cornerY * Math.sin(turn)));
		controlView.setTranslationY(offsetY + (float) (cornerX * Math.sin(turn) + cornerY * Math.cos(turn)));
	}
}
