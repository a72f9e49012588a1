/*
 * Binds a list of drawer labels into rows and, when names are visible, gives each row a click
 * action chosen by its adapter position. A click closes the drawer and then either posts an event
 * on the default EventBus or starts an email chooser. When names are hidden, the label text is
 * made transparent and no click listener is set in that bind.
 */
package com.pridelio.limpet.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridelio.limpet.R;
import com.pridelio.limpet.event.LogoutEvent;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.util.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Drawer rows are handled by position: row 0 logs out, row 1 emails the stored install/read
 * requests and row 2 opens the defect report. Clicks are handled only when names are visible.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {
	private Context context;
	private LayoutInflater inflater;
	private List<String> drawerItems;
	/**
	 * Kept only when a drawer item list was given; the click handler checks the same list before
	 * closing the drawer.
	 */
	private DrawerLayout drawerLayout = null;
	private boolean nameVisible;

	public NavigationDrawerAdapter(Context context, List<String> drawerItems, boolean nameVisible, DrawerLayout drawerLayout) {
		if (context != null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Context is stored only when non-null; the email row's startActivity and toast use
			// it.
			this.context = context;
		}

		this.drawerItems = drawerItems;
		this.nameVisible = nameVisible;
		if (this.drawerItems != null) {
			this.drawerLayout = drawerLayout;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.row_navigation_drawer, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		String item = drawerItems.get(position);
		holder.name.setText(item);
		if (isNameVisible()) {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setTextColor(Color.WHITE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (drawerItems != null) {
						drawerLayout.closeDrawer(Gravity.START);
					}

					// fire logout event
					if (holder.getAdapterPosition() == 0) {
						EventBus.getDefault().post(new LogoutEvent());
					}

					// Each check reads the position when tapped, so only one branch runs for a
					// given row.
					if (holder.getAdapterPosition() == 1) {
						// The stored install and read requests are serialised as JSON and sent as
						// the email body under a fixed subject.
						String requestsAsJson = DataStore.getInstance().getInstallReadRequestsAsJson();

						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle
						// email.
						emailIntent.setData(Uri.parse("mailto:"));
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Limpet - DB");
						emailIntent.putExtra(Intent.EXTRA_TEXT, requestsAsJson);
						try {
							context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
						}
						Log.debug("DB-REQ", requestsAsJson);
					}

					if (holder.getAdapterPosition() == 2) {
						EventBus.getDefault().post(new FragmentEvent(FragmentEvent.Type.REPORT_DEFECT));
					}
				}
			});
		} else {
			// Hidden names keep their text but are drawn transparent.
			holder.name.setTextColor(Color.TRANSPARENT);
		}
	}

	@Override
	public int getItemCount() {
		return drawerItems.size();
	}

	private boolean isNameVisible() {
		return nameVisible;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the position makes each row its own view type.
		return position;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		View view;

		@BindView(R.id.rowNavigationName)
		TextView name;
		@BindView(R.id.divider)
		View divider;
		@BindView(R.id.divider1)
		View divider1;

		ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			ButterKnife.bind(this, view);
		}
	}
}
