/*
 * Wires the fragment's layout to its fields and click handlers, and undoes that wiring on unbind.
 * The constructor looks up both views and both buttons, failing if a required view is missing. It
 * routes button taps through debouncing listeners to goBack and continueOnClick. unbind clears the
 * fields and listeners and may run only once.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class AdditionalInfoFragment_ViewBinding implements Unbinder {
  private AdditionalInfoFragment target;

  /**
   * Both button views are kept so unbind can detach their listeners.
   */
  private View view2131230842;

  private View view2131230792;

  @UiThread
  public AdditionalInfoFragment_ViewBinding(final AdditionalInfoFragment target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has the wrong type; the quoted text names the member
    // in that error.
    target.imagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.imagesRecyclerView, "field 'imagesRecyclerView'", RecyclerView.class);
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.notesEditText, "field 'notesEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.goBackButton, "method 'goBack'");
    view2131230842 = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not fire the
    // handler twice.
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
    AdditionalInfoFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagesRecyclerView = null;
    target.notesEditText = null;

    // Removing the listeners stops the buttons from keeping a reference to the fragment.
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
  }
}
