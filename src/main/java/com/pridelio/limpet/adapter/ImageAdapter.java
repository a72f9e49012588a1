/*
 * Lists picked image paths as square cells followed by one extra footer cell that shows an
 * add-image icon and runs the click listener passed in. The footer always sits at the index equal
 * to the path count, which getItemCount and getItemViewType both rely on. Paths are added by the
 * caller through addImagePath and removed by each image cell's own remove button.
 */
package com.pridelio.limpet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridelio.limpet.R;
import com.pridelio.limpet.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// view types: trailing "add image" footer and regular image item
	private static final int TYPE_FOOTER = 2;
	private static final int TYPE_ITEM = 1;

	private List<String> imagePathList = new ArrayList<>();
	private View.OnClickListener imageClickListener;
	private int cellSize;

	public ImageAdapter(Context context, View.OnClickListener onClickListener) {
		imageClickListener = onClickListener;

		// Cell side is 12% of the display width, truncated: a 1080-pixel-wide display gives 129
		// pixels.
		cellSize = (int) (Util.getDisplayWidth(context) * 0.12);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_images, parent, false);
			// Both view types inflate the same row layout and are forced to the square cell size;
			// only the holder class differs.
			v.getLayoutParams().width = cellSize;
			v.getLayoutParams().height = cellSize;
			return new FooterViewHolder(v);
		} else if (viewType == TYPE_ITEM) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_images, parent, false);
			v.getLayoutParams().width = cellSize;
			v.getLayoutParams().height = cellSize;
			return new GenericViewHolder(v);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FooterViewHolder) {
			FooterViewHolder vh = (FooterViewHolder) holder;
			// Hidden because the footer has no path to remove.
			vh.rowRemoveButton.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_add_image, vh.rowImageFooter, Util.imageOptionsImageLoader());
			vh.itemView.setOnClickListener(imageClickListener);

		} else if (holder instanceof GenericViewHolder) {
			String imagePath = imagePathList.get(position);
			GenericViewHolder vh = (GenericViewHolder) holder;
			ImageLoader.getInstance().displayImage(imagePath, vh.rowImage, Util.imageOptionsImageLoader());
			vh.rowRemoveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Position is read at click time so that earlier removals don't make this cell
					// remove the wrong path.
					removeImage(holder.getAdapterPosition());
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (isPositionFooter(position))
			return TYPE_FOOTER;

		return TYPE_ITEM;
	}

	private boolean isPositionFooter(int position) {
		// With two paths, positions 0 and 1 are images and position 2 is the footer.
		return position == imagePathList.size();
	}

	@Override
	public int getItemCount() {
		return imagePathList.size() + 1;
	}

	public void addImagePath(String imagePath) {
		imagePathList.add(imagePath);
		// The new path goes at the end of the list, which is the index just before the footer, so
		// the footer moves down one.
		notifyItemInserted(imagePathList.size() - 1);
	}

	private void removeImage(int position) {
		imagePathList.remove(position);
		notifyItemRemoved(position);
	}

	/**
	 * Returns the live list, so changes made through it are not reported to the RecyclerView.
	 */
	public List<String> getImagePathList() {
		return imagePathList;
	}

	class GenericViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.rowImage)
		ImageView rowImage;
		@BindView(R.id.rowRemoveButton)
		ImageButton rowRemoveButton;

		GenericViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.rowImage)
		ImageView rowImageFooter;
		@BindView(R.id.rowRemoveButton)
		ImageButton rowRemoveButton;

		FooterViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
