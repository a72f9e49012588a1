/*
 * Binds InstallerFragment's views through ButterKnife and wires its click handlers. The
 * constructor fills 26 fragment fields: six reader images, six image texts, six
 * AVLoadingIndicatorView progress views, the status, timer, containers and buttons, and a
 * separator view. Twelve views also get listeners that forward to the fragment's handlers, and
 * each of those views is kept in its own view field. unbind may run once. It nulls every fragment
 * field the constructor set and detaches all twelve listeners.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;
import com.wang.avi.AVLoadingIndicatorView;

public class InstallerFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind; a null value means the binding is
   * already released.
   */
  private InstallerFragment target;

  /**
   * view2131231027 keeps readerImage1, and the next five fields keep readerImage2 to readerImage6,
   * so that unbind can remove their listeners.
   */
  private View view2131231027;

  private View view2131231029;

  private View view2131231031;

  private View view2131231033;

  private View view2131231035;

  private View view2131231037;

  /**
   * view2131231022 is the readerConnectButtonContainer, whose click runs connectNow.
   */
  private View view2131231022;

  /**
   * view2131231025 keeps readerContinue, view2131230791 keeps continueAfter6ImageButton and
   * view2131231066 keeps rotateImagesButton.
   */
  private View view2131231025;

  private View view2131230791;

  private View view2131231066;

  /**
   * view2131231026 and view2131231059 keep readerGoBackButton and reportWorkButton. These two
   * views are click targets only and have no matching fragment field.
   */
  private View view2131231026;

  private View view2131231059;

  @UiThread
  public InstallerFragment_ViewBinding(final InstallerFragment target, View source) {
    this.target = target;

    View view;
    // For a view that is both a field and a click target, the view is looked up once, cast to the
    // field's type, and that same instance gets the listener. The description string names the
    // field and method in the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.readerImage1, "field 'readerImage1' and method 'image1OnClick'");
    // castView throws if the found view is not an ImageView.
    target.readerImage1 = Utils.castView(view, R.id.readerImage1, "field 'readerImage1'", ImageView.class);
    view2131231027 = view;
    // The listener captures the final target parameter, not this.target, so it keeps calling the
    // fragment even after unbind nulls the field; removing the listener in unbind breaks that
    // link.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.image1OnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.readerImage2, "field 'readerImage2' and method 'image2OnClick'");
    target.readerImage2 = Utils.castView(view, R.id.readerImage2, "field 'readerImage2'", ImageView.class);
    view2131231029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.image2OnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.readerImage3, "field 'readerImage3' and method 'image3OnClick'");
    target.readerImage3 = Utils.castView(view, R.id.readerImage3, "field 'readerImage3'", ImageView.class);
    view2131231031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.image3OnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.readerImage4, "field 'readerImage4' and method 'image4OnClick'");
    target.readerImage4 = Utils.castView(view, R.id.readerImage4, "field 'readerImage4'", ImageView.class);
    view2131231033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.image4OnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.readerImage5, "field 'readerImage5' and method 'image5OnClick'");
    target.readerImage5 = Utils.castView(view, R.id.readerImage5, "field 'readerImage5'", ImageView.class);
    view2131231035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.image5OnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.readerImage6, "field 'readerImage6' and method 'image6OnClick'");
    target.readerImage6 = Utils.castView(view, R.id.readerImage6, "field 'readerImage6'", ImageView.class);
    view2131231037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.image6OnClick();
      }
    });
    // Views without a click handler are looked up and type-checked in a single call.
    target.readerConnectStatus = Utils.findRequiredViewAsType(source, R.id.readerConnectStatus, "field 'readerConnectStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.readerConnectButtonContainer, "field 'readerConnectButtonContainer' and method 'connectNow'");
    // The click is set on the container itself, so a tap anywhere inside it runs connectNow.
    target.readerConnectButtonContainer = Utils.castView(view, R.id.readerConnectButtonContainer, "field 'readerConnectButtonContainer'", ConstraintLayout.class);
    view2131231022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectNow();
      }
    });
    // The six image texts and six progress indicators below have no listeners; unbind only nulls
    // them.
    target.readerImageContainer = Utils.findRequiredViewAsType(source, R.id.readerImageContainer, "field 'readerImageContainer'", ConstraintLayout.class);
    target.readerImageText1 = Utils.findRequiredViewAsType(source, R.id.readerImageText1, "field 'readerImageText1'", TextView.class);
    target.readerImageText2 = Utils.findRequiredViewAsType(source, R.id.readerImageText2, "field 'readerImageText2'", TextView.class);
    target.readerImageText3 = Utils.findRequiredViewAsType(source, R.id.readerImageText3, "field 'readerImageText3'", TextView.class);
    target.readerImageText4 = Utils.findRequiredViewAsType(source, R.id.readerImageText4, "field 'readerImageText4'", TextView.class);
    target.readerImageText5 = Utils.findRequiredViewAsType(source, R.id.readerImageText5, "field 'readerImageText5'", TextView.class);
    target.readerImageText6 = Utils.findRequiredViewAsType(source, R.id.readerImageText6, "field 'readerImageText6'", TextView.class);
    target.readerProgress1 = Utils.findRequiredViewAsType(source, R.id.readerProgress1, "field 'readerProgress1'", AVLoadingIndicatorView.class);
    target.readerProgress2 = Utils.findRequiredViewAsType(source, R.id.readerProgress2, "field 'readerProgress2'", AVLoadingIndicatorView.class);
    target.readerProgress3 = Utils.findRequiredViewAsType(source, R.id.readerProgress3, "field 'readerProgress3'", AVLoadingIndicatorView.class);
    target.readerProgress4 = Utils.findRequiredViewAsType(source, R.id.readerProgress4, "field 'readerProgress4'", AVLoadingIndicatorView.class);
    target.readerProgress5 = Utils.findRequiredViewAsType(source, R.id.readerProgress5, "field 'readerProgress5'", AVLoadingIndicatorView.class);
    target.readerProgress6 = Utils.findRequiredViewAsType(source, R.id.readerProgress6, "field 'readerProgress6'", AVLoadingIndicatorView.class);
    target.readerConnectTimer = Utils.findRequiredViewAsType(source, R.id.readerConnectTimer, "field 'readerConnectTimer'", TextView.class);
    // readerContinue is both a fragment field and a click target; its click calls
    // installerContinueOnClick.
    view = Utils.findRequiredView(source, R.id.readerContinue, "field 'readerContinue' and method 'installerContinueOnClick'");
    target.readerContinue = Utils.castView(view, R.id.readerContinue, "field 'readerContinue'", Button.class);
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.installerContinueOnClick();
      }
    });
    // horizontalRedLine is kept as a plain View, so no cast or type check applies to it.
    target.horizontalRedLine = Utils.findRequiredView(source, R.id.horizontalRedLine, "field 'horizontalRedLine'");
    view = Utils.findRequiredView(source, R.id.continueAfter6ImageButton, "field 'continueAfter6ImageButton' and method 'continueAfter6ImageOnClick'");
    target.continueAfter6ImageButton = Utils.castView(view, R.id.continueAfter6ImageButton, "field 'continueAfter6ImageButton'", Button.class);
    view2131230791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueAfter6ImageOnClick();
      }
    });
    // rotateImagesButton follows the same pattern: it is a Button field and its click calls
    // rotateImagesOnClick.
    view = Utils.findRequiredView(source, R.id.rotateImagesButton, "field 'rotateImagesButton' and method 'rotateImagesOnClick'");
    target.rotateImagesButton = Utils.castView(view, R.id.rotateImagesButton, "field 'rotateImagesButton'", Button.class);
    view2131231066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rotateImagesOnClick();
      }
    });
    // The back and report buttons are only looked up for their clicks; only their view fields
    // refer to them, and unbind uses those fields.
    view = Utils.findRequiredView(source, R.id.readerGoBackButton, "method 'goStepBack'");
    view2131231026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goStepBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.reportWorkButton, "method 'reportWork'");
    view2131231059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportWork();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InstallerFragment target = this.target;
    // A second unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields releases the views it held; any fragment code that reads them
    // afterwards gets null.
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
    target.horizontalRedLine = null;
    target.continueAfter6ImageButton = null;
    target.rotateImagesButton = null;

    // Each of the twelve views loses its listener and then its reference, so after unbind the
    // binding holds no view and no view points back to the fragment.
    view2131231027.setOnClickListener(null);
    view2131231027 = null;
    view2131231029.setOnClickListener(null);
    view2131231029 = null;
    view2131231031.setOnClickListener(null);
    view2131231031 = null;
    view2131231033.setOnClickListener(null);
    view2131231033 = null;
    view2131231035.setOnClickListener(null);
    view2131231035 = null;
    view2131231037.setOnClickListener(null);
    view2131231037 = null;
    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
    view2131230791.setOnClickListener(null);
    view2131230791 = null;
    view2131231066.setOnClickListener(null);
    view2131231066 = null;
    view2131231026.setOnClickListener(null);
    view2131231026 = null;
    view2131231059.setOnClickListener(null);
    view2131231059 = null;
  }
}
