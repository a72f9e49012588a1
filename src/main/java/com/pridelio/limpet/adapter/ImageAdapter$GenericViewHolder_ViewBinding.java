/*
 * Connects an ImageAdapter.GenericViewHolder to its row by finding the image view and the remove
 * button by id and storing them in the holder, failing if either is missing or of another type.
 * unbind clears both fields and the stored holder.
 */
package com.pridelio.limpet.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class ImageAdapter$GenericViewHolder_ViewBinding implements Unbinder {
  private ImageAdapter.GenericViewHolder target;

  @UiThread
  public ImageAdapter$GenericViewHolder_ViewBinding(ImageAdapter.GenericViewHolder target,
      View source) {
    this.target = target;

    target.rowImage = Utils.findRequiredViewAsType(source, R.id.rowImage, "field 'rowImage'", ImageView.class);
    target.rowRemoveButton = Utils.findRequiredViewAsType(source, R.id.rowRemoveButton, "field 'rowRemoveButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAdapter.GenericViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before its fields, so any later call hits the null check
    // above and throws.
    this.target = null;

    target.rowImage = null;
    target.rowRemoveButton = null;
  }
}
