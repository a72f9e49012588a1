/*
 * Connects an ImageAdapter.FooterViewHolder to its row views. The constructor looks up the image
 * and the remove button by id in the inflated row and stores them in the holder's fields, failing
 * if either view is missing or of another type. unbind clears those fields and the stored holder,
 * and a second call throws IllegalStateException.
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

public class ImageAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private ImageAdapter.FooterViewHolder target;

  @UiThread
  public ImageAdapter$FooterViewHolder_ViewBinding(ImageAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // The footer reuses R.id.rowImage from the shared row layout, assigned to the field named
    // rowImageFooter.
    target.rowImageFooter = Utils.findRequiredViewAsType(source, R.id.rowImage, "field 'rowImageFooter'", ImageView.class);
    target.rowRemoveButton = Utils.findRequiredViewAsType(source, R.id.rowRemoveButton, "field 'rowRemoveButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowImageFooter = null;
    target.rowRemoveButton = null;
  }
}
