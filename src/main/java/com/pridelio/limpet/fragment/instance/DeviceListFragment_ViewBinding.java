/*
 * Connects DeviceListFragment's views and buttons to an inflated layout, and undoes this when the
 * fragment's unbinder is called. The constructor looks up four required views and writes them
 * straight into the fragment's package-visible fields. It then wires the refresh and report
 * buttons to deviceRefreshOnClick and reportWork. The two button views are kept in fields so
 * unbind can remove their listeners later, and unbind also nulls the fragment's view fields.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class DeviceListFragment_ViewBinding implements Unbinder {
  private DeviceListFragment target;

  private View view2131230807;

  private View view2131231059;

  @UiThread
  public DeviceListFragment_ViewBinding(final DeviceListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so the
    // layout must contain all four views.
    target.devicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.devicesRecyclerView, "field 'devicesRecyclerView'", RecyclerView.class);
    target.recyclerTopDecorator = Utils.findRequiredViewAsType(source, R.id.recyclerTopDecorator, "field 'recyclerTopDecorator'", ImageView.class);
    target.devicesProgressBar = Utils.findRequiredViewAsType(source, R.id.devicesProgressBar, "field 'devicesProgressBar'", ProgressBar.class);
    target.noLimpetsText = Utils.findRequiredViewAsType(source, R.id.noLimpetsText, "field 'noLimpetsText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.devicesRefreshButton, "method 'deviceRefreshOnClick'");
    view2131230807 = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on the last one, so a quick
    // double tap does not run a refresh twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceRefreshOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.reportWorkButton, "method 'reportWork'");
    view2131231059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportWork();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListFragment target = this.target;
    // Clearing target first means a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devicesRecyclerView = null;
    target.recyclerTopDecorator = null;
    target.devicesProgressBar = null;
    target.noLimpetsText = null;

    // Removing the listeners lets the buttons drop their references to the fragment once the view
    // is gone.
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
    view2131231059.setOnClickListener(null);
    view2131231059 = null;
  }
}
