/*
 * Connects ReaderFragment to its inflated layout: the constructor looks up each view by id, stores
 * it in the matching fragment field and, for clickable views, installs a debounced click listener
 * that calls a fragment handler. Every lookup here is optional, so a layout that lacks an id
 * leaves that piece unwired instead of failing. The clickable views are also kept in this object's
 * own fields so that unbind, which is meant to run once after the constructor, can detach their
 * listeners and clear every fragment field the constructor set.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;
import com.wang.avi.AVLoadingIndicatorView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ReaderFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set by the constructor and cleared by unbind, which detects a second
   * call by finding this null.
   */
  private ReaderFragment target;

  /**
   * Each of the nine view fields like this one keeps a clicked view only so unbind can remove its
   * listener, and stays null when that view was not in the layout.
   */
  private View connectButtonContainerView;

  private View continueButtonView;

  private View continueAfter6ImageButtonView;

  private View abortProcessButtonView;

  private View tryAgainButtonView;

  private View doneButtonView;

  private View goBackButtonView;

  private View reportWorkButtonView;

  private View rotateImagesButtonView;

  /**
   * Must run on the main thread because it reads views and sets listeners; source is the root of
   * the fragment's layout, and the fragment's fields are written directly from this class in the
   * same package.
   */
  @UiThread
  public ReaderFragment_ViewBinding(final ReaderFragment target, View source) {
    this.target = target;

    View view;
    // Optional lookup: if the id is missing from source the field ends up null, so code in the
    // fragment that uses these views has to allow for null.
    target.readerImage1 = Utils.findOptionalViewAsType(source, R.id.readerImage1, "field 'readerImage1'", ImageView.class);
    target.readerImage2 = Utils.findOptionalViewAsType(source, R.id.readerImage2, "field 'readerImage2'", ImageView.class);
    target.readerImage3 = Utils.findOptionalViewAsType(source, R.id.readerImage3, "field 'readerImage3'", ImageView.class);
    target.readerImage4 = Utils.findOptionalViewAsType(source, R.id.readerImage4, "field 'readerImage4'", ImageView.class);
    target.readerImage5 = Utils.findOptionalViewAsType(source, R.id.readerImage5, "field 'readerImage5'", ImageView.class);
    target.readerImage6 = Utils.findOptionalViewAsType(source, R.id.readerImage6, "field 'readerImage6'", ImageView.class);
    target.readerConnectStatus = Utils.findOptionalViewAsType(source, R.id.readerConnectStatus, "field 'readerConnectStatus'", TextView.class);
    // Clickable views are fetched once with findViewById so the same reference can be cast into a
    // typed field and also handed a listener; castView rejects a view of the wrong type.
    view = source.findViewById(R.id.readerConnectButtonContainer);
    target.readerConnectButtonContainer = Utils.castView(view, R.id.readerConnectButtonContainer, "field 'readerConnectButtonContainer'", ConstraintLayout.class);
    // Only a found view gets a listener and is remembered for unbind; without this container in
    // the layout, connectNow is never triggered from here.
    if (view != null) {
      connectButtonContainerView = view;
      // DebouncingOnClickListener ignores further clicks until the main thread has handled the
      // first, so a quick double tap calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.connectNow();
        }
      });
    }
    target.readerImageContainer = Utils.findOptionalViewAsType(source, R.id.readerImageContainer, "field 'readerImageContainer'", ConstraintLayout.class);
    target.readerImageText1 = Utils.findOptionalViewAsType(source, R.id.readerImageText1, "field 'readerImageText1'", TextView.class);
    target.readerImageText2 = Utils.findOptionalViewAsType(source, R.id.readerImageText2, "field 'readerImageText2'", TextView.class);
    target.readerImageText3 = Utils.findOptionalViewAsType(source, R.id.readerImageText3, "field 'readerImageText3'", TextView.class);
    target.readerImageText4 = Utils.findOptionalViewAsType(source, R.id.readerImageText4, "field 'readerImageText4'", TextView.class);
    target.readerImageText5 = Utils.findOptionalViewAsType(source, R.id.readerImageText5, "field 'readerImageText5'", TextView.class);
    target.readerImageText6 = Utils.findOptionalViewAsType(source, R.id.readerImageText6, "field 'readerImageText6'", TextView.class);
    target.readerProgress1 = Utils.findOptionalViewAsType(source, R.id.readerProgress1, "field 'readerProgress1'", AVLoadingIndicatorView.class);
    target.readerProgress2 = Utils.findOptionalViewAsType(source, R.id.readerProgress2, "field 'readerProgress2'", AVLoadingIndicatorView.class);
    target.readerProgress3 = Utils.findOptionalViewAsType(source, R.id.readerProgress3, "field 'readerProgress3'", AVLoadingIndicatorView.class);
    target.readerProgress4 = Utils.findOptionalViewAsType(source, R.id.readerProgress4, "field 'readerProgress4'", AVLoadingIndicatorView.class);
    target.readerProgress5 = Utils.findOptionalViewAsType(source, R.id.readerProgress5, "field 'readerProgress5'", AVLoadingIndicatorView.class);
    target.readerProgress6 = Utils.findOptionalViewAsType(source, R.id.readerProgress6, "field 'readerProgress6'", AVLoadingIndicatorView.class);
    target.readerConnectTimer = Utils.findOptionalViewAsType(source, R.id.readerConnectTimer, "field 'readerConnectTimer'", TextView.class);
    view = source.findViewById(R.id.readerContinue);
    target.readerContinue = Utils.castView(view, R.id.readerContinue, "field 'readerContinue'", Button.class);
    if (view != null) {
      continueButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Unlike the other handlers, readerContinueOnClick receives the clicked view cast to
          // Button; this is the same view that was already cast to Button for readerContinue.
          target.readerContinueOnClick(Utils.castParam(p0, "doClick", 0, "readerContinueOnClick", 0, Button.class));
        }
      });
    }
    view = source.findViewById(R.id.continueAfter6ImageButton);
    target.continueAfter6ImageButton = Utils.castView(view, R.id.continueAfter6ImageButton, "field 'continueAfter6ImageButton'", Button.class);
    if (view != null) {
      continueAfter6ImageButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.continueAfter6ImageOnClick();
        }
      });
    }
    view = source.findViewById(R.id.abort_reading_process_button);
    target.abortProcessButton = Utils.castView(view, R.id.abort_reading_process_button, "field 'abortProcessButton'", Button.class);
    if (view != null) {
      abortProcessButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.abortOnClick();
        }
      });
    }
    view = source.findViewById(R.id.try_again_reading_process_button);
    target.tryAgainButton = Utils.castView(view, R.id.try_again_reading_process_button, "field 'tryAgainButton'", Button.class);
    if (view != null) {
      tryAgainButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.tryAgainOnClick();
        }
      });
    }
    target.readerMeterTextView = Utils.findOptionalViewAsType(source, R.id.reader_meter_number, "field 'readerMeterTextView'", TextView.class);
    target.readerMacAddressTextView = Utils.findOptionalViewAsType(source, R.id.reader_mac_address, "field 'readerMacAddressTextView'", TextView.class);
    target.progressImageView = Utils.findOptionalViewAsType(source, R.id.progressImageView, "field 'progressImageView'", ImageView.class);
    target.progressTextView = Utils.findOptionalViewAsType(source, R.id.progressTextView, "field 'progressTextView'", TextView.class);
    target.buttonsContainer = Utils.findOptionalViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", ConstraintLayout.class);
    target.uploadingProgress = Utils.findOptionalViewAsType(source, R.id.button_progress_bar, "field 'uploadingProgress'", MaterialProgressBar.class);
    // The four progress parts are taken as plain Views with no type check, and are null when
    // absent.
    target.progressPart1 = source.findViewById(R.id.progress_part_1);
    target.progressPart2 = source.findViewById(R.id.progress_part_2);
    target.progressPart3 = source.findViewById(R.id.progress_part_3);
    target.progressPart4 = source.findViewById(R.id.progress_part_4);
    target.progressBarBackground = Utils.findOptionalViewAsType(source, R.id.progress_bar_background, "field 'progressBarBackground'", RelativeLayout.class);
    view = source.findViewById(R.id.done_reading_process_button);
    target.doneButton = Utils.castView(view, R.id.done_reading_process_button, "field 'doneButton'", Button.class);
    if (view != null) {
      doneButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doneProcessOnClick();
        }
      });
    }
    // The go-back, report-work and rotate views get a listener but are not stored in any fragment
    // field, so unbind only has their listeners to remove.
    view = source.findViewById(R.id.readerGoBackButton);
    if (view != null) {
      goBackButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goStepBack();
        }
      });
    }
    view = source.findViewById(R.id.reportWorkButton);
    if (view != null) {
      reportWorkButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.reportWork();
        }
      });
    }
    view = source.findViewById(R.id.rotateImagesButton);
    if (view != null) {
      rotateImagesButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.rotateImagesOnClick();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local and clears the field first, so a repeated unbind fails on the check
    // below while the rest of this call still works on the fragment.
    ReaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor wrote, so the fragment stops referencing the views of
    // a destroyed layout.
    target.readerImage1 = null;
    target.readerImage2 = null;
    target.readerImage3 = null;
    target.readerImage4 = null;
    target.readerImage5 = null;
    target.readerImage6 = null;
    target.readerConnectStatus = null;
    target.readerConnectButtonContainer = null;
    target.readerImageContainer = null;
    target.readerImageText1 = null;
    target.readerImageText2 = null;
    target.readerImageText3 = null;
    target.readerImageText4 = null;
    target.readerImageText5 = null;
    target.readerImageText6 = null;
    target.readerProgress1 = null;
    target.readerProgress2 = null;
    target.readerProgress3 = null;
    target.readerProgress4 = null;
    target.readerProgress5 = null;
    target.readerProgress6 = null;
    target.readerConnectTimer = null;
    target.readerContinue = null;
    target.continueAfter6ImageButton = null;
    target.abortProcessButton = null;
    target.tryAgainButton = null;
    target.readerMeterTextView = null;
    target.readerMacAddressTextView = null;
    target.progressImageView = null;
    target.progressTextView = null;
    target.buttonsContainer = null;
    target.uploadingProgress = null;
    target.progressPart1 = null;
    target.progressPart2 = null;
    target.progressPart3 = null;
    target.progressPart4 = null;
    target.progressBarBackground = null;
    target.doneButton = null;

    // Listeners are removed because each anonymous listener holds the fragment; the null checks
    // mirror the optional lookups, since a view that was never found was never stored.
    if (connectButtonContainerView != null) {
      connectButtonContainerView.setOnClickListener(null);
      connectButtonContainerView = null;
    }
    if (continueButtonView != null) {
      continueButtonView.setOnClickListener(null);
      continueButtonView = null;
    }
    if (continueAfter6ImageButtonView != null) {
      continueAfter6ImageButtonView.setOnClickListener(null);
      continueAfter6ImageButtonView = null;
    }
    if (abortProcessButtonView != null) {
      abortProcessButtonView.setOnClickListener(null);
      abortProcessButtonView = null;
    }
    if (tryAgainButtonView != null) {
      tryAgainButtonView.setOnClickListener(null);
      tryAgainButtonView = null;
    }
    if (doneButtonView != null) {
      doneButtonView.setOnClickListener(null);
      doneButtonView = null;
    }
    if (goBackButtonView != null) {
      goBackButtonView.setOnClickListener(null);
      goBackButtonView = null;
    }
    if (reportWorkButtonView != null) {
      reportWorkButtonView.setOnClickListener(null);
      reportWorkButtonView = null;
    }
    if (rotateImagesButtonView != null) {
      rotateImagesButtonView.setOnClickListener(null);
      rotateImagesButtonView = null;
    }
  }
}
