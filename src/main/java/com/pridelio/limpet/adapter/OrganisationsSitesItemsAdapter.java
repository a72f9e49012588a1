/*
 * Binds a three-level expandable list of site rows, work rows under each site, and work-info rows
 * under each work, using the row layouts the constructor registers for the three item types.
 * Tapping a site or work row calls the base adapter's expand or collapse at that row's current
 * position. The button on a work-info row resets the shared DataHolder, fills it with the chosen
 * work and its limpet, and posts a FragmentEvent on the default EventBus. That event opens the
 * device list for installers and the limpet reader for everyone else. Site row backgrounds depend
 * on the row's position, whether it is expanded, and whether the device is a tablet.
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
import com.pridelio.limpet.service.model.LimpetData;
import com.pridelio.limpet.service.model.Site;
import com.pridelio.limpet.service.model.Work;
import com.pridelio.limpet.service.model.WorkInfo;
import com.pridelio.limpet.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrganisationsSitesItemsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Kept so convert can find the last row from its size; setData keeps it pointing at the same
     * list that setNewData receives.
     */
    private List<MultiItemEntity> data;
    private Context context;
    private boolean isTablet;
    /**
     * Read once at construction and used for the button label and the event type; the button's
     * click handler reads the signed user again before parsing the limpet id.
     */
    private boolean isInstaller;

    /**
     * Each item's getItemType must return one of these values so the base adapter picks the
     * matching layout registered below.
     */
    public static final int TYPE_ORGANISATION_SITE = 0;
    public static final int TYPE_WORK = 1;
    public static final int TYPE_WORK_INFO = 2;

    public OrganisationsSitesItemsAdapter(Context context, List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_ORGANISATION_SITE, R.layout.row_organisations_site);
        addItemType(TYPE_WORK, R.layout.row_work);
        addItemType(TYPE_WORK_INFO, R.layout.row_work_info);

        this.data = data;
        this.context = context;
        // Needs a signed-in user when the adapter is built, or this call chain fails.
        isInstaller = DataStore.getInstance().getSignedUser().isInstaller();
        isTablet = Util.isTablet(context);
    }

    public void setData(List<MultiItemEntity> data) {
        this.data = data;
        setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {

        switch (holder.getItemViewType()) {
            case TYPE_ORGANISATION_SITE:

                final Site site = (Site) item;
                // The position at bind time, used only to choose the background; it goes stale
                // once rows above are expanded or collapsed.
                final int bindPosition = holder.getAdapterPosition();

                holder.setText(R.id.name, site.getName());

                final ImageView arrow = holder.getView(R.id.arrow);
                holder.setVisible(R.id.divider, true);

                // An expanded site at the top gets the expanded top background, rounded on tablets
                // and square otherwise. An expanded site lower down gets a plain light green fill.
                if (site.isExpanded()) {
                    if (bindPosition == 0) {
                        holder.setBackgroundRes(R.id.organisation_site_container, isTablet ? R.drawable.row_top_expanded_background : R.drawable.row_top_expanded_background_square);
                    } else {
                        holder.setBackgroundColor(R.id.organisation_site_container, ContextCompat.getColor(context, R.color.colorGreenLight));
                    }
                    arrow.setRotation(90);
                } else {
                    // A collapsed site uses the square collapsed drawable by default; a top row on
                    // a tablet gets the rounded version instead.
                    int drawableResID = R.drawable.row_top_collapsed_background_square;

                    if (bindPosition == 0) {
                        holder.setBackgroundRes(R.id.organisation_site_container, isTablet ? R.drawable.row_top_collapsed_background : drawableResID);
                    } else if (bindPosition == data.size() - 1) {
                        holder.setBackgroundRes(R.id.organisation_site_container, drawableResID);
                        holder.setVisible(R.id.divider, false);
                    } else {
                        holder.setBackgroundColor(R.id.organisation_site_container, ContextCompat.getColor(context, R.color.green));
                    }

                    arrow.setRotation(0);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read again at click time, not taken from bindPosition,
                        // because expanding or collapsing rows above shifts positions after bind.
                        int pos = holder.getAdapterPosition();
                        if (site.isExpanded()) {
                            collapse(pos, true);
                        } else {
                            expand(pos, true);
                        }
                    }
                });

                break;
            case TYPE_WORK:

                final Work work = (Work) item;

                String text;
                String observations = work.getJobMethodObservations();

                // Observations must be non-null. An empty value shows only the serial, such as
                // "123". Otherwise the text is the serial, a dash and the observations, such as
                // "123 - note".
                if (observations.isEmpty()) {
                    text = work.getMeterSerialNum();
                } else {
                    text = work.getMeterSerialNum() + " - " + observations;
                }

                holder.setText(R.id.meter_serial_number, text);

                final ImageView meterArrow = holder.getView(R.id.meter_arrow);

                // The arrow turns 90 degrees when the work is expanded and goes back to 0 when it
                // is collapsed, matching the site rows.
                if (work.isExpanded()) {

                    meterArrow.setRotation(90);

                } else {

                    meterArrow.setRotation(0);

                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (work.isExpanded()) {
                            collapse(pos, true);
                        } else {
                            expand(pos, true);
                        }
                    }
                });

                break;
            case TYPE_WORK_INFO:
                final WorkInfo workInfo = (WorkInfo) item;

                TextView fakeNote = holder.getView(R.id.fake_note);

                String meterSerialNum = workInfo.getMeterSerialNum();
                observations = workInfo.getJobMethodObservations();

                // Unlike the work row, this always joins with the dash, so empty observations give
                // text such as "123 - ".
                fakeNote.setText(meterSerialNum + " - " + observations);

                holder.setText(R.id.meter_note, observations);
                holder.setText(R.id.client_location_access_details, workInfo.getClientLocationAccessDetails());

                Button button = holder.getView(R.id.button);

                // The label uses the role cached at construction.
                if (isInstaller) {
                    button.setText(R.string.install);
                } else {
                    button.setText(R.string.read);
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //send user to "Select device" screen
                        DataHolder.getInstance().resetLimpetData();
                        // Clearing the limpet data first keeps ids from an earlier work out of the
                        // request before the new MAC address and limpet id are stored;
                        // SearchedDevicesAdapter reads both of these later.
                        DataHolder.getInstance().setWorkLimpetMacAddress(workInfo.getMacAddress());
                        DataHolder.getInstance().setWorkLimpetId(workInfo.getLimpetId());

                        //related limpet
                        if (!DataStore.getInstance().getSignedUser().isInstaller()) {
                            // Throws NumberFormatException if the limpet id string is not a
                            // number.
                            int limpetId = Integer.parseInt(workInfo.getLimpetId());
                            DataHolder.getInstance().getLimpetData().getInstallReadLimpetRequest().setLimpetId(limpetId);
                        }

                        //selected work
                        DataHolder.getInstance().setWork(workInfo);

                        //for installation is needed
                        LimpetData limpetData = DataHolder.getInstance().getLimpetData();
                        // The work id goes on the request taken from DataHolder, and the same
                        // object is stored back.
                        limpetData.getInstallReadLimpetRequest().setWorkId(workInfo.getId());
                        DataHolder.getInstance().setLimpetData(limpetData);

                        FragmentEvent event;

                        if (isInstaller) {
                            event = new FragmentEvent(FragmentEvent.Type.DEVICE_LIST);
                        } else {
                            event = new FragmentEvent(FragmentEvent.Type.READ_LIMPET_READER);
                            // The rotated flag is copied onto the request only on the reader path.
                            DataHolder.getInstance().getLimpetData().getInstallReadLimpetRequest().setRotated(workInfo.isRotated());
                        }

                        // This local list hides the adapter's data field. Receivers get the meter
                        // serial at index 0 and the MAC address at index 1.
                        List<String> data = new ArrayList<>();
                        data.add(workInfo.getMeterSerialNum());
                        data.add(workInfo.getMacAddress());

                        event.setData(data);

                        EventBus.getDefault().post(event);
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
