/*
 * Links a LimpetsAdapter.ViewHolder to its row by finding the limpet_name TextView and storing it
 * in the holder's name field; a missing or wrongly typed view fails the lookup. unbind clears the
 * field and the stored holder and throws IllegalStateException if called again.
 */
package com.pridelio.limpet.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class LimpetsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LimpetsAdapter.ViewHolder target;

  @UiThread
  public LimpetsAdapter$ViewHolder_ViewBinding(LimpetsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.limpet_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LimpetsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
