/*
 * Declares a one-method callback interface, requestFocus, that takes no arguments and returns
 * nothing.
 */
package com.nornevik.tv.view;

public interface FocusRequestListener {

    public void requestFocus();

}
