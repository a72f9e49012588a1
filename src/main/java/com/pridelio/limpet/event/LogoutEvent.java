/*
 * Holds no state; an instance of this type is itself the whole message.
 */
package com.pridelio.limpet.event;

public class LogoutEvent {
    public LogoutEvent() {
    }
}
