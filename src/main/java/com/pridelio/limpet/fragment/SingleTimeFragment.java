package com.pridelio.limpet.fragment;

/**
 * Fragments that will only be opened once and will be automatically removed from the stack if another
 * fragment is created.
 */
public interface SingleTimeFragment {

}
