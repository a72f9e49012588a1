/*
 * Binds ReportDefectFragment to its layout: the three input views are stored in the fragment's
 * fields, and the go-back and continue views get debounced listeners calling goBack and
 * continueOnClick. unbind, run once, clears the fields and removes both listeners.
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

public class ReportDefectFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind finds it null and throws.
   */
  private ReportDefectFragment target;

  private View goBackButtonView;

  private View continueButtonView;

  @UiThread
  public ReportDefectFragment_ViewBinding(final ReportDefectFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException naming the field or method when an id is
    // missing or has the wrong type, so binding fails at creation rather than later.
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.notesEditText, "field 'notesEditText'", EditText.class);
    target.limpetsRecyclerView = Utils.findRequiredViewAsType(source, R.id.limpetsRecyclerView, "field 'limpetsRecyclerView'", RecyclerView.class);
    target.limpetsHeadlineSearch = Utils.findRequiredViewAsType(source, R.id.limpetsHeadlineSearch, "field 'limpetsHeadlineSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.goBackButton, "method 'goBack'");
    goBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.continueButton, "method 'continueOnClick'");
    continueButtonView = view;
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
    ReportDefectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notesEditText = null;
    target.limpetsRecyclerView = null;
    target.limpetsHeadlineSearch = null;

    // No null checks are needed here: both views were required, so the constructor either stored
    // them or threw.
    goBackButtonView.setOnClickListener(null);
    goBackButtonView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
