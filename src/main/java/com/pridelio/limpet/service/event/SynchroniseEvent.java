/*
 * Carries one flag set in the constructor and exposed by a getter; no setter changes it.
 */
package com.pridelio.limpet.service.event;

public class SynchroniseEvent {
    private boolean showWaiting;

    public boolean isShowWaiting() {
        return showWaiting;
    }


    public SynchroniseEvent(boolean showWaiting) {
        this.showWaiting = showWaiting;
    }
}
