/*
 * Links an item row holder's rowName field to the TextView with the rowDeviceName id when it is
 * built, and clears that link when unbind is called.
 */
package com.pridelio.limpet.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class SearchedDevicesAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SearchedDevicesAdapter.ItemViewHolder target;

  @UiThread
  public SearchedDevicesAdapter$ItemViewHolder_ViewBinding(SearchedDevicesAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // The view must exist and be a TextView, or this throws with the quoted field name in the
    // message.
    target.rowName = Utils.findRequiredViewAsType(source, R.id.rowDeviceName, "field 'rowName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchedDevicesAdapter.ItemViewHolder target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowName = null;
  }
}
