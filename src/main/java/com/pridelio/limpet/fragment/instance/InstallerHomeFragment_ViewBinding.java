/*
 * ButterKnife binding for InstallerHomeFragment: the constructor looks up the four views by id and
 * assigns them to the fragment's fields, failing if any is missing or has the wrong type. unbind
 * nulls those fields and works only once.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class InstallerHomeFragment_ViewBinding implements Unbinder {
  private InstallerHomeFragment target;

  @UiThread
  public InstallerHomeFragment_ViewBinding(InstallerHomeFragment target, View source) {
    this.target = target;

    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandableListView'", RecyclerView.class);
    target.expandableAdHocListView = Utils.findRequiredViewAsType(source, R.id.expandable_list_adhoc, "field 'expandableAdHocListView'", RecyclerView.class);
    target.noWorksText = Utils.findRequiredViewAsType(source, R.id.noWorksText, "field 'noWorksText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstallerHomeFragment target = this.target;
    // target is cleared on the first call, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
    target.expandableAdHocListView = null;
    target.noWorksText = null;
    target.progressBar = null;
  }
}
