/*
 * Connects BaseActivity's view fields to views in its layout and sends clicks on four of those
 * views to the activity's handler methods; unbind undoes both. Each field is looked up in the
 * source view, and a field stays null when the layout lacks that id, so layouts without parts of
 * the toolbar or drawer still bind. For each clickable view that is found, the view is kept in a
 * field so unbind can detach its listener. unbind can run only once; a second call throws
 * IllegalStateException.
 */
package com.pridelio.limpet.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Views that carry click listeners, kept so unbind can clear them; each stays null when its id
   * was absent.
   */
  private View view2131230964;

  private View view2131231058;

  private View view2131231146;

  private View view2131231149;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType returns null rather than failing when the id is not in the layout.
    target.navigationHeaderContainer = Utils.findOptionalViewAsType(source, R.id.navigationHeaderContainer, "field 'navigationHeaderContainer'", RelativeLayout.class);
    target.navigationLogo = Utils.findOptionalViewAsType(source, R.id.navigationLogo, "field 'navigationLogo'", ImageView.class);
    view = source.findViewById(R.id.navigationMenuButton);
    // castView passes a null view through, so a missing button leaves the field null.
    target.navigationMenuButton = Utils.castView(view, R.id.navigationMenuButton, "field 'navigationMenuButton'", ImageView.class);
    // The listener is attached, and the view remembered, only when the id was present.
    if (view != null) {
      view2131230964 = view;
      // The debouncing listener ignores a click that arrives while an earlier click is still being
      // handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.navigationMenuButtonOnClick();
        }
      });
    }
    target.toolbarName = Utils.findOptionalViewAsType(source, R.id.toolbarName, "field 'toolbarName'", TextView.class);
    target.navigationRecyclerView = Utils.findOptionalViewAsType(source, R.id.navigationRecyclerView, "field 'navigationRecyclerView'", RecyclerView.class);
    target.navigationRecyclerViewFake = Utils.findOptionalViewAsType(source, R.id.navigationRecyclerViewFake, "field 'navigationRecyclerViewFake'", RecyclerView.class);
    view = source.findViewById(R.id.refreshButton);
    target.refreshButton = Utils.castView(view, R.id.refreshButton, "field 'refreshButton'", ImageView.class);
    if (view != null) {
      view2131231058 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRefreshClick();
        }
      });
    }
    target.appVersionNumber = Utils.findOptionalViewAsType(source, R.id.appVersionNumber, "field 'appVersionNumber'", TextView.class);
    view = source.findViewById(R.id.toolbar_back_button);
    target.toolbarBackButton = Utils.castView(view, R.id.toolbar_back_button, "field 'toolbarBackButton'", ImageButton.class);
    if (view != null) {
      view2131231146 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toolbarBackOnClick();
        }
      });
    }
    view = source.findViewById(R.id.toolbar_logout_button);
    target.toolbarLogoutButton = Utils.castView(view, R.id.toolbar_logout_button, "field 'toolbarLogoutButton'", ImageButton.class);
    if (view != null) {
      view2131231149 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toolbarLogoutOnClick();
        }
      });
    }
    target.toolbarCaption = Utils.findOptionalViewAsType(source, R.id.toolbar_caption, "field 'toolbarCaption'", TextView.class);
    target.toolbarLogo = Utils.findOptionalViewAsType(source, R.id.toolbar_logo, "field 'toolbarLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // Guard that makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used before the fields are released.
    this.target = null;

    // Dropping these references lets the activity's views be collected after unbind.
    target.navigationHeaderContainer = null;
    target.navigationLogo = null;
    target.navigationMenuButton = null;
    target.toolbarName = null;
    target.navigationRecyclerView = null;
    target.navigationRecyclerViewFake = null;
    target.refreshButton = null;
    target.appVersionNumber = null;
    target.toolbarBackButton = null;
    target.toolbarLogoutButton = null;
    target.toolbarCaption = null;
    target.toolbarLogo = null;

    // Removing the listener breaks the link from the view to the anonymous listener, which holds
    // the activity.
    if (view2131230964 != null) {
      view2131230964.setOnClickListener(null);
      view2131230964 = null;
    }
    if (view2131231058 != null) {
      view2131231058.setOnClickListener(null);
      view2131231058 = null;
    }
    if (view2131231146 != null) {
      view2131231146.setOnClickListener(null);
      view2131231146 = null;
    }
    if (view2131231149 != null) {
      view2131231149.setOnClickListener(null);
      view2131231149 = null;
    }
  }
}
