/*
 * Connects a ReportWorkFragment to its inflated view: the constructor looks up the notes field and
 * wires the go-back and continue buttons to goBack and continueOnClick, and unbind undoes all of
 * it. The two button views are kept in fields so unbind can remove their listeners.
 */
package com.pridelio.limpet.fragment.instance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelio.limpet.R;

public class ReportWorkFragment_ViewBinding implements Unbinder {
    private ReportWorkFragment target;

    private View view2131230842;
    private View view2131230792;

    @UiThread
    public ReportWorkFragment_ViewBinding(final ReportWorkFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView and findRequiredViewAsType throw an exception naming the field or
        // method when the layout lacks the id, so the layout must hold all three.
        target.notesEditText = Utils.findRequiredViewAsType(source, R.id.notesEditText, "field 'notesEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.goBackButton, "method 'goBack'");
        view2131230842 = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap calls the target once.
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
        ReportWorkFragment target = this.target;
        // A null target means unbind already ran, so a second call throws rather than clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notesEditText = null;

        view2131230842.setOnClickListener(null);
        view2131230842 = null;
        view2131230792.setOnClickListener(null);
        view2131230792 = null;
    }
}
