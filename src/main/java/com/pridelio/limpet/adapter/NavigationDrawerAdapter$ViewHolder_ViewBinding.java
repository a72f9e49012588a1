/*
 * Links a NavigationDrawerAdapter.ViewHolder to its row: it finds the name TextView and the two
 * divider views by id and stores them in the holder, failing if any is missing. unbind clears all
 * three fields and the stored holder, and throws IllegalStateException on a second call.
 */
package com.pridelio.limpet.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class NavigationDrawerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.ViewHolder target;

  @UiThread
  public NavigationDrawerAdapter$ViewHolder_ViewBinding(NavigationDrawerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.rowNavigationName, "field 'name'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationDrawerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.divider = null;
    target.divider1 = null;
  }
}
