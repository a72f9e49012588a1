package com.pridelio.limpet.fragment;

/**
 * Identifier to prevent navigation back to this type of fragment. An action should be performed to
 * move between fragments.
 */
public interface NonBackable {

}
