/*
 * Empty marker object with no fields; its type alone carries the signal.
 */
package com.pridelio.limpet.service.event;

public class RefreshWorkflowsEvent {

        public RefreshWorkflowsEvent(){

        }
}
