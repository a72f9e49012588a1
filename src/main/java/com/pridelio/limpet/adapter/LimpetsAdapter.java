/*
 * Lists limpets by MAC address, lets the user pick a single row and narrows the list with a
 * case-insensitive text filter. The selection is kept as an index into the currently shown list.
 * That is why filter clears it whenever the shown rows change, and getSelectedLimpet reads it back
 * against the same list.
 */
package com.pridelio.limpet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridelio.limpet.R;
import com.pridelio.limpet.service.model.Limpet;

import java.util.ArrayList;
import java.util.List;

public class LimpetsAdapter extends RecyclerView.Adapter<LimpetsAdapter.ViewHolder> {

	/**
	 * allLimpets keeps the full list captured at construction. limpets holds the rows shown
	 * now and is rebuilt from that copy by filter().
	 */
	private List<Limpet> allLimpets = new ArrayList<>();
	private List<Limpet> limpets = new ArrayList<>();
	private LayoutInflater inflater;
	/**
	 * -1 means nothing is selected; otherwise it is an index into limpets, not allLimpets.
	 */
	private int lastSelectedPosition = -1;

	public LimpetsAdapter(Context context, List<Limpet> limpets) {
		if (context != null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// Copied so later changes to the caller's list don't alter the rows here.
		this.limpets = new ArrayList<>(limpets);
		this.allLimpets.addAll(this.limpets);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.row_limpets, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Limpet limpet = limpets.get(position);
		if (lastSelectedPosition == position) {
			holder.view.setSelected(true);
		} else {
			holder.view.setSelected(false);
		}

		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lastSelectedPosition != holder.getAdapterPosition()) {
					lastSelectedPosition = holder.getAdapterPosition();
					// Rebinds every row so the old selection loses its selected state and the new
					// one gains it.
					notifyDataSetChanged();
				}
			}
		});

		holder.name.setText(limpet.getMacAddress());
	}

	public Limpet getSelectedLimpet() {
		if (lastSelectedPosition == -1) {
			return null;
		}
		return limpets.get(lastSelectedPosition);
	}

	@Override
	public int getItemCount() {
		if (this.limpets != null) {
			return this.limpets.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position reports its own view type, so a recycled holder is only reused for the
		// same position.
		return position;
	}

	private void resetSelected() {
		this.lastSelectedPosition = -1;
	}

	public void filter(String text) {
		if (this.limpets != null) {
			limpets.clear();
			if (text.length() == 0) {
				limpets.addAll(allLimpets);
			} else {
				for (Limpet limpet : allLimpets) {
					// Match is a case-insensitive substring test: filter text AB keeps a limpet
					// with address 00:ab:12.
					if (limpet.getMacAddress().toLowerCase().contains(text.toLowerCase())) {
						limpets.add(limpet);
					}
				}
			}

			// Selection is cleared because the old index would now point at a different limpet in
			// the rebuilt list.
			resetSelected();
			notifyDataSetChanged();
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		View view;

		@BindView(R.id.limpet_name)
		TextView name;

		ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			ButterKnife.bind(this, view);
		}
	}
}
