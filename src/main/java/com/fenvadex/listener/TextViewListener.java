/*
 * Callback that receives a label string and a urlDec string.
 */
package com.fenvadex.listener;

public interface TextViewListener {

    void setText(String label, String urlDec);

}
