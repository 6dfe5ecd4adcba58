package com.fenvadex.webservice;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. Replies are read as ResponseBody; Gson writes the @Body maps as JSON.
 */
public class ApiFactory {

    /**
     * The Java system property fenvadex.server (e.g. "http://127.0.0.1:8080/") points the app's
     * three servers at one machine: the backend and the Google web services at paths under it, and
     * the tracking socket at the same host with the next port. Unset, every url is kept.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("fenvadex.server");
        if (server == null || server.equals("")) {
            return url;
        }
        if (url.equals("https://rider-service.example/api/web/v1/")) {
            return server + "api/web/v1/";
        } else if (url.equals("https://maps.googleapis.com/maps/api/")) {
            return server + "maps/api/";
        } else if (url.equals("https://tracking-socket.example/")) {
            java.net.URI uri = java.net.URI.create(server);
            return uri.getScheme() + "://" + uri.getHost() + ":" + (uri.getPort() + 1) + "/";
        }
        return url;
    }

    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder().baseUrl(serverUrl(baseUrl)).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getClient(Context context, String baseUrl) {
        return getClient(baseUrl);
    }
}
