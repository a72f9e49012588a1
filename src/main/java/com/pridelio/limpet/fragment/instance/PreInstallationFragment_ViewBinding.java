/*
 * Wires the pre-installation fragment's views to its fields and click handlers, and releases them
 * in unbind(). Two of the four clicked views are also stored in fields; all four lookups are
 * required, so a layout missing any id fails at bind time. Each clicked view is kept in a field so
 * unbind() can clear its listener.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class PreInstallationFragment_ViewBinding implements Unbinder {
  private PreInstallationFragment target;

  private View view2131231069;

  private View view2131231071;

  private View view2131230842;

  private View view2131230792;

  @UiThread
  public PreInstallationFragment_ViewBinding(final PreInstallationFragment target, View source) {
    this.target = target;

    View view;
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", ConstraintLayout.class);
    // One required lookup serves both the rowImage field and its click handler, so the view is
    // fetched once and then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.rowImage, "field 'rowImage' and method 'selectImageOnClick'");
    target.rowImage = Utils.castView(view, R.id.rowImage, "field 'rowImage'", ImageView.class);
    view2131231069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImageOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rowRemoveButton, "field 'rowRemoveButton' and method 'removeImageOnClick'");
    target.rowRemoveButton = Utils.castView(view, R.id.rowRemoveButton, "field 'rowRemoveButton'", ImageButton.class);
    view2131231071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeImageOnClick();
      }
    });
    // goBackButton and continueButton only get click handlers; the fragment keeps no field for
    // them.
    view = Utils.findRequiredView(source, R.id.goBackButton, "method 'goBack'");
    view2131230842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.continueButton, "method 'continueOnClick'");
    view2131230792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreInstallationFragment target = this.target;
    // Calling unbind() a second time throws, because target was already cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLayout = null;
    target.rowImage = null;
    target.rowRemoveButton = null;

    // No null checks are needed here, since every one of these views came from a required lookup
    // in the constructor.
    view2131231069.setOnClickListener(null);
    view2131231069 = null;
    view2131231071.setOnClickListener(null);
    view2131231071 = null;
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
  }
}
