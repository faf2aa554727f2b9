/*
 * Binds a list of drawable resource ids to square ImageViews built in code, one per item, and
 * hands each tap, with the item's adapter position, to the listener given to
 * setOnItemClickListener. Each holder registers itself as its view's click listener when it is
 * created. The listener field is read only when a tap happens, so a listener set after items are
 * bound still receives their taps.
 */
package vn.torvirex.status.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows drawables in a RecyclerView and hands a tapped item's position to the listener.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

	public interface MyClickListener {
		void onItemClick(int position, View v);
	}

	private final List<Integer> items;
	// the editor's bottom strips show larger items than the dialogs' palettes
	private final boolean strip;
	private MyClickListener listener;

	public ImageAdapter(List<Integer> items) {
		this(items, false);
	}

	public ImageAdapter(List<Integer> items, boolean strip) {
		this.items = items;
		this.strip = strip;
	}

	public Integer getItem(int position) {
		return items.get(position);
	}

	public void setOnItemClickListener(MyClickListener listener) {
		this.listener = listener;
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView view = new ImageView(parent.getContext());
		// The side is density-independent: 56 for strips, 40 otherwise, times the screen density.
		// At density 2, for example, a strip item is 112 pixels square.
		int size = (int) (parent.getResources().getDisplayMetrics().density * (strip ? 56 : 40));
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
		// These margins are raw pixels and are not scaled by density as the size is.
		params.setMargins(4, 4, 4, 4);
		view.setLayoutParams(params);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new ViewHolder(view);
	}

	@Override public void onBindViewHolder(ViewHolder holder, int position) {
		((ImageView) holder.itemView).setImageResource(items.get(position));
	}

	@Override public int getItemCount() {
		return items.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);
		}

		@Override public void onClick(View v) {
			// getAdapterPosition gives the item's current position, so a tap still reports the
			// right index after items before it have moved.
			listener.onItemClick(getAdapterPosition(), v);
		}
	}
}
