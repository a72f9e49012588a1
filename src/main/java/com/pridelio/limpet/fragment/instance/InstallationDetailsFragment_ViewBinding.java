/*
 * Connects InstallationDetailsFragment to its layout through ButterKnife. The constructor looks up
 * each TextView by id and assigns it to the fragment's fields. It then attaches click listeners
 * that forward the continue and back buttons to continueOnClick and goStepBack. unbind reverses
 * this by nulling the fields and detaching both listeners, and it may run only once per binding.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class InstallationDetailsFragment_ViewBinding implements Unbinder {
  /**
   * target is non-null from construction until unbind, so it also serves as the already-released
   * flag.
   */
  private InstallationDetailsFragment target;

  /**
   * view2131230792 keeps the continueButton and view2131230842 keeps the goBackButton, so that
   * unbind can detach their listeners.
   */
  private View view2131230792;

  private View view2131230842;

  @UiThread
  public InstallationDetailsFragment_ViewBinding(final InstallationDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source lacks the id or if the view is not a TextView, so a
    // mismatched layout fails here at bind time.
    target.macAddressValueTextView = Utils.findRequiredViewAsType(source, R.id.macAddressValueTextView, "field 'macAddressValueTextView'", TextView.class);
    target.latitudeValueTextView = Utils.findRequiredViewAsType(source, R.id.latitudeValueTextView, "field 'latitudeValueTextView'", TextView.class);
    target.longitudeValueTextView = Utils.findRequiredViewAsType(source, R.id.longitudeValueTextView, "field 'longitudeValueTextView'", TextView.class);
    target.connectionCountValueTextView = Utils.findRequiredViewAsType(source, R.id.connectionCountValueTextView, "field 'connectionCountValueTextView'", TextView.class);
    target.tempValueTextView = Utils.findRequiredViewAsType(source, R.id.tempValueTextView, "field 'tempValueTextView'", TextView.class);
    target.voltageValueTextView = Utils.findRequiredViewAsType(source, R.id.voltageValueTextView, "field 'voltageValueTextView'", TextView.class);
    target.installerIdValueTextView = Utils.findRequiredViewAsType(source, R.id.installerIdValueTextView, "field 'installerIdValueTextView'", TextView.class);
    target.timeValueTextView = Utils.findRequiredViewAsType(source, R.id.timeValueTextView, "field 'timeValueTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continueButton, "method 'continueOnClick'");
    view2131230792 = view;
    // The debouncing listener ignores a click that arrives in quick succession after another, so a
    // double tap calls continueOnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.goBackButton, "method 'goStepBack'");
    view2131230842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goStepBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local variable lets the field be cleared first, so a second unbind
    // call reaches the exception instead of clearing the fields again.
    InstallationDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.macAddressValueTextView = null;
    target.latitudeValueTextView = null;
    target.longitudeValueTextView = null;
    target.connectionCountValueTextView = null;
    target.tempValueTextView = null;
    target.voltageValueTextView = null;
    target.installerIdValueTextView = null;
    target.timeValueTextView = null;

    // Removing the listeners drops their captured reference to the fragment.
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
  }
}
