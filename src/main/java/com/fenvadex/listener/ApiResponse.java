/*
 * Callback receiving an API call's JSON result or error message, tagged by request key.
 */
package com.fenvadex.listener;

import com.fenvadex.constant.ApiRequestKey;

import org.json.JSONObject;

public interface ApiResponse {
    void getResponse(JSONObject response, ApiRequestKey requestKey);
    void showError(String message, ApiRequestKey requestKey);
}
