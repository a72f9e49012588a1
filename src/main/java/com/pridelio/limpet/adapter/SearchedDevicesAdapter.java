/*
 * Lists Bluetooth devices from a scan, followed by one footer row whose status text pulses in
 * colour while the footer is enabled. Rows are read from the private devices list, which starts
 * empty and grows through addDevice. Installers get new devices only when allowDuplicates is true.
 * Other users get only the device whose MAC address matches the limpet of the selected work; that
 * address is read from DataHolder when the adapter is built. Tapping a row marks it as selected
 * and posts a FragmentEvent carrying the device on the default EventBus: a pre-install event for
 * installers, or a reader event when the MAC address matches for everyone else.
 */
package com.pridelio.limpet.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridelio.limpet.R;
import com.pridelio.limpet.fragment.FragmentEvent;
import com.pridelio.limpet.service.DataHolder;
import com.pridelio.limpet.service.DataStore;
import com.mikhaellopez.hfrecyclerview.HFRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class SearchedDevicesAdapter extends HFRecyclerView<BluetoothDevice> {

    private List<BluetoothDevice> devices;
    private Context context;
    private LayoutInflater inflater;
    private boolean isInstaller;
    private int lastSelectedPosition = -1;
    private boolean withFooter;
    private String workLimpetMacAddress = "";
    private String workLimpetId = "";

    public SearchedDevicesAdapter(List<BluetoothDevice> mList, Context context) {
        // The list passed to the base class is not the one rows are read from; binding and
        // counting both use devices.
        super(mList, false, true);

        if (context != null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        devices = new ArrayList<>();

        isInstaller = DataStore.getInstance().getSignedUser().isInstaller();
        // These are snapshots taken at construction, so DataHolder must already hold the selected
        // work's limpet MAC address and id, as the work-info button in
        // OrganisationsSitesItemsAdapter sets them.
        workLimpetMacAddress = DataHolder.getInstance().getWorkLimpetMacAddress();
        workLimpetId = DataHolder.getInstance().getWorkLimpetId();
        withFooter = false;
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        // No header row is built, so an item's adapter position equals its index in devices.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = ((ItemViewHolder) holder);
            final BluetoothDevice device = devices.get(position);

            if (device != null) {
                if (device.getName() != null && device.getAddress() != null) {
                    // For example, a name followed by two spaces and then the address.
                    final String deviceText = device.getName() + "  " + device.getAddress();
                    itemHolder.rowName.setText(deviceText);
                } else {
                    // A recycled row must not keep the name of the device bound to it before.
                    itemHolder.rowName.setText(device.getAddress());
                }

                // Only the row whose position matches the stored selection is drawn as selected;
                // all others are reset, since rows are recycled.
                if (lastSelectedPosition == position) {
                    itemHolder.view.setSelected(true);
                    itemHolder.rowName.setSelected(true);
                } else {
                    itemHolder.view.setSelected(false);
                    itemHolder.rowName.setSelected(false);
                }

                itemHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped position and rebinds every row, so the selection
                        // highlight moves to this row.
                        lastSelectedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                        if (isInstaller) {
                            FragmentEvent event = new FragmentEvent(FragmentEvent.Type.PRE_INSTALL);
                            event.setData(device);

                            EventBus.getDefault().post(event);
                        } else {
                            // Throws NumberFormatException if the work's limpet id is not numeric.
                            DataHolder.getInstance().getLimpetData().getInstallReadLimpetRequest().setLimpetId(Integer.parseInt(workLimpetId));

                            // Colons and dashes are removed from both sides first, so "AA:BB"
                            // matches "AA-BB". Letter case still has to match.
                            if (workLimpetMacAddress.replaceAll(":", "").replaceAll("-", "").equals(device.getAddress().replaceAll(":", "").replaceAll("-", ""))) {
                                FragmentEvent event = new FragmentEvent(FragmentEvent.Type.READ_LIMPET_READER);
                                event.setData(device);
                                EventBus.getDefault().post(event);
                            }
                        }
                    }
                });
            }
        } else if (holder instanceof FooterViewHolder) {

            ((FooterViewHolder) holder).view.setVisibility(withFooter ? View.VISIBLE : View.GONE);

            // Each footer bind replaces the row's animator with a new one that never ends. It fades
            // the text between light and dark green, 700 ms each way.
            if (((FooterViewHolder) holder).anim != null) {
                ((FooterViewHolder) holder).anim.cancel();
            }
            ObjectAnimator anim = ObjectAnimator.ofInt(
                    ((FooterViewHolder) holder).footer, "textColor",
                    ContextCompat.getColor(Objects.requireNonNull(context), R.color.colorGreenLight),
                    ContextCompat.getColor(Objects.requireNonNull(context), R.color.colorGreenDark)
            );

            anim.setDuration(700);
            anim.setEvaluator(new ArgbEvaluator());
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.start();
            ((FooterViewHolder) holder).anim = anim;
        }
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(R.layout.row_searched_devices, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R.layout.device_list_status_row, parent, false));
    }

    /**
     * Finds a device by exact address string, without removing separators, and returns -1 when
     * none matches.
     */
    private int getPosition(String deviceMacAddress) {
        int searchedPosition = -1;
        for (int i = 0; i < devices.size(); i++) {

            BluetoothDevice device = devices.get(i);
            if (device.getAddress().equals(deviceMacAddress)) {
                searchedPosition = i;
                break;
            }
        }
        return searchedPosition;
    }

    /**
     * Replaces the list and clears the selection, so a fresh scan starts with no rows and nothing
     * highlighted.
     */
    public void resetList() {
        devices = new ArrayList<>();
        lastSelectedPosition = -1;
        notifyDataSetChanged();
    }

    public void addDevice(BluetoothDevice device, boolean allowDuplicates, int scanningState) {
        // A device that is already listed is replaced in place, so repeated scan results update
        // its row instead of adding another one.
        int position = getPosition(device.getAddress());

        if (position >= 0) {
            devices.set(position, device);
        } else {
            // For installers, a device not yet listed is added only when allowDuplicates is true.
            if (isInstaller) {
                if (allowDuplicates) {
                    addDevice(device);
                }
            } else {
                // readers only see the limpet assigned to the selected work
                if (workLimpetMacAddress.replaceAll(":", "").replaceAll("-", "").equals(device.getAddress().replaceAll(":", "").replaceAll("-", ""))) {
                    if (!devices.contains(device)) {
                        devices.add(device);
                    }
                }
            }
        }

        // Every call refreshes the whole list, even when the device was filtered out.
        notifyDataSetChanged();
    }

    private void addDevice(BluetoothDevice device) {
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }

    /**
     * Only hides the footer view; the footer row is still counted in getItemCount.
     */
    public void removeFooter() {
        withFooter = false;
        notifyDataSetChanged();
    }

    public void addFooter() {
        withFooter = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (devices != null) {
            // One extra row for the footer, so 3 devices give 4 rows; with no devices there is
            // just the footer.
            return devices.size() + 1;
        } else {
            return 1;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rowDeviceName)
        TextView rowName;
        View view;

        ItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, view);
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.devicesProgressStatus)
        TextView footer;
        View view;
        /**
         * Kept so the next bind of this holder can cancel the running animation before starting a
         * new one.
         */
        ObjectAnimator anim;

        FooterViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, view);
        }
    }
}
