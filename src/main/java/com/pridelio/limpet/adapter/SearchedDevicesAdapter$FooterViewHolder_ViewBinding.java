package com.pridelio.limpet.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class SearchedDevicesAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private SearchedDevicesAdapter.FooterViewHolder target;

  @UiThread
  public SearchedDevicesAdapter$FooterViewHolder_ViewBinding(SearchedDevicesAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has another type; the quoted text
    // names the field in that error.
    target.footer = Utils.findRequiredViewAsType(source, R.id.devicesProgressStatus, "field 'footer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchedDevicesAdapter.FooterViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footer = null;
  }
}
