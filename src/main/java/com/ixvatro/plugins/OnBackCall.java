/*
 * Callback through which card events reach an activity that implements it.
 */
package com.ixvatro.plugins;

public interface OnBackCall {
    public void onBackCallEvent(int code, String data);
}
