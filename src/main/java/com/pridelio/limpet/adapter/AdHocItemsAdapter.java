/*
 * Shows ad hoc jobs as a three-level expandable list: site header rows (AdhocSite), meter rows
 * (AdHoc) and detail rows (AdHocInfo), each mapped to its own layout by view type. Tapping a
 * header or meter row calls the base adapter's expand or collapse at that row's current position.
 * Child rows then appear or disappear in the same list that convert reads through the data field.
 * The detail row's button loads the chosen meter and limpet into the shared DataHolder request and
 * then posts a READ_LIMPET_READER FragmentEvent on the default EventBus.
 */
package com.pridelio.limpet.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pridelio.limpet.R;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.AdHoc;
import com.pridelio.limpet.service.model.AdHocInfo;
import com.pridelio.limpet.service.model.AdhocSite;
import com.pridelio.limpet.service.model.LimpetData;
import com.pridelio.limpet.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdHocItemsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
	public static final int TYPE_ADHOC_HEADER = 0;
	public static final int TYPE_ADHOC = 1;
	public static final int TYPE_ADHOC_INFO = 2;
	/**
	 * Same list instance handed to the base adapter, so its size counts the visible rows,
	 * including expanded children; convert uses it to spot the last row.
	 */
	private List<MultiItemEntity> data;
	private Context context;
	private boolean isInstaller;
	private boolean isTablet;

	public AdHocItemsAdapter(Context context, List<MultiItemEntity> data) {
		super(data);
		addItemType(TYPE_ADHOC_HEADER, R.layout.row_organisations_site);
		addItemType(TYPE_ADHOC, R.layout.row_work);
		addItemType(TYPE_ADHOC_INFO, R.layout.row_work_info);
		this.data = data;
		this.context = context;
		// Read once here, so a signed-in user must exist when the adapter is built, and the detail
		// rows' button label follows this value until a new adapter is made.
		this.isInstaller = DataStore.getInstance().getSignedUser().isInstaller();
		this.isTablet = Util.isTablet(context);
	}

	/**
	 * Updates the field and the base adapter together; if only one were replaced, the last-row
	 * check in convert would compare against a list of the wrong length.
	 */
	public void setData(List<MultiItemEntity> data) {
		this.data = data;
		setNewData(data);
	}

	@Override
	protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
		switch (holder.getItemViewType()) {
			case TYPE_ADHOC_HEADER:
				final AdhocSite adHocHeader = (AdhocSite) item;
				// Position at bind time picks the row's background: the first row gets a rounded
				// or square top drawable depending on isTablet, and a collapsed header on the last
				// row gets a square drawable with its divider hidden. For example, with three
				// collapsed headers the list size is 3, so the header at position 2 hides its
				// divider while the one at position 1 gets the plain green colour.
				final int position = holder.getAdapterPosition();
				holder.setText(R.id.name, context.getString(R.string.ad_hoc) + " " + adHocHeader.getName());
				ImageView arrow = holder.getView(R.id.arrow);
				// Reset to visible on every bind because holders are recycled, and a holder last
				// used for the final row would otherwise keep a hidden divider.
				holder.setVisible(R.id.divider, true);
				if (adHocHeader.isExpanded()) {
					if (position == 0) {
						holder.setBackgroundRes(R.id.organisation_site_container, isTablet ? R.drawable.row_top_expanded_background : R.drawable.row_top_expanded_background_square);
					} else {
						holder.setBackgroundColor(R.id.organisation_site_container, ContextCompat.getColor(context, R.color.colorGreenLight));
					}
					// An arrow turned 90 degrees marks an expanded row and 0 a collapsed one; the
					// meter rows below use the same convention.
					arrow.setRotation(90f);
				} else {
					if (position == 0) {
						holder.setBackgroundRes(R.id.organisation_site_container, isTablet ? R.drawable.row_top_collapsed_background : R.drawable.row_top_collapsed_background_square);
					} else if (position == data.size() - 1) {
						holder.setBackgroundRes(R.id.organisation_site_container, R.drawable.row_top_collapsed_background_square);
						holder.setVisible(R.id.divider, false);
					} else {
						holder.setBackgroundColor(R.id.organisation_site_container, ContextCompat.getColor(context, R.color.green));
					}
					arrow.setRotation(0f);
				}

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read when tapped rather than captured at bind time,
						// because expanding or collapsing rows above shifts this row's index.
						int pos = holder.getAdapterPosition();
						if (adHocHeader.isExpanded()) {
							collapse(pos, true);
						} else {
							expand(pos, true);
						}
					}
				});
				break;
			case TYPE_ADHOC:
				final AdHoc adHoc = (AdHoc) item;
				// Observations are appended only when non-empty: serial 123 with no observations
				// shows 123, and with observations leak it shows 123 - leak.
				holder.setText(R.id.meter_serial_number, adHoc.getJobMethodObservations().isEmpty() ?
						adHoc.getMeterSerialNum() : adHoc.getMeterSerialNum() + " - " + adHoc.getJobMethodObservations());
				ImageView meterArrow = holder.getView(R.id.meter_arrow);
				if (adHoc.isExpanded()) {
					meterArrow.setRotation(90f);
				} else {
					meterArrow.setRotation(0f);
				}
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = holder.getAdapterPosition();
						if (adHoc.isExpanded()) {
							collapse(pos, true);
						} else {
							expand(pos, true);
						}
					}
				});
				break;
			case TYPE_ADHOC_INFO:
				final AdHocInfo adHocInfo = (AdHocInfo) item;
				TextView fakeNote = holder.getView(R.id.fake_note);
				String meterSerialNum = adHocInfo.getMeterSerialNum();
				String jobMethodObservations = adHocInfo.getJobMethodObservations();
				// The fake note always joins serial and observations, even when observations are
				// empty, unlike the meter row title.
				fakeNote.setText(meterSerialNum + " - " + jobMethodObservations);
				holder.setText(R.id.meter_note, jobMethodObservations);
				holder.setText(R.id.client_location_access_details, adHocInfo.getClientLocationAccessDetails());
				Button button = holder.getView(R.id.button);

				if (this.isInstaller) {
					button.setText(R.string.install);
				} else {
					button.setText(R.string.read);
				}

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the shared limpet data first so values from an earlier selection
						// don't carry into this request, then records this row's MAC address and
						// limpet id.
						DataHolder.getInstance().resetLimpetData();
						DataHolder.getInstance().setWorkLimpetMacAddress(adHocInfo.getMacAddress());
						DataHolder.getInstance().setWorkLimpetId(String.valueOf(adHocInfo.getLimpetId()));

						LimpetData limpetData = DataHolder.getInstance().getLimpetData();
						// Work id is set to 0 rather than taken from the item; meter and limpet
						// ids come from the detail row.
						limpetData.getInstallReadLimpetRequest().setWorkId(0);
						limpetData.getInstallReadLimpetRequest().setMeterId(adHocInfo.getMeterId());
						limpetData.getInstallReadLimpetRequest().setLimpetId(adHocInfo.getLimpetId());
						DataHolder.getInstance().setLimpetData(limpetData);

						FragmentEvent fragmentEvent = new FragmentEvent(FragmentEvent.Type.READ_LIMPET_READER);
						// The rotated flag is written to whatever request DataHolder holds after
						// the store above, so it lands on the object that was just set.
						DataHolder.getInstance().getLimpetData().getInstallReadLimpetRequest().setRotated(adHocInfo.isRotated());

						// Event payload is a two-item list in fixed order: meter serial number
						// first, MAC address second.
						List<String> selectionData = new ArrayList<String>();
						selectionData.add(adHocInfo.getMeterSerialNum());
						selectionData.add(adHocInfo.getMacAddress());
						fragmentEvent.setData(selectionData);

						EventBus.getDefault().post(fragmentEvent);
					}
				});
				break;
		}
	}

	@Override
	public int getItemCount() {
		return super.getItemCount();
	}
}
