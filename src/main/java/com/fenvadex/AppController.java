/*
 * Serves as the app's Application object, keeping a static reference to itself and opening the
 * socket.io connection used for live order tracking. attachBaseContext and onCreate both store the
 * instance and set up MultiDex and Firebase. After that, any screen can call
 * getInstance().publicSocket(orderId) to replace the shared mSocket with a new TLS connection. On
 * connect the socket sends start_tracking with the order id, and each incoming new_location
 * payload is parsed to JSON and handed to the static locationListener, which must be set for
 * updates to reach a screen. disconnectSocket closes the connection but keeps the socket object
 * and its listeners.
 */
package com.fenvadex;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.TrackerListener;
import com.fenvadex.webservice.ApiFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends MultiDexApplication
{
    /**
     * Set in both attachBaseContext and onCreate, and null until attachBaseContext runs.
     */
    private static AppController mInstance;
    private static final String SOCKET_URL = "https://tracking-socket.example/";
    /**
     * Shared connection, replaced on every publicSocket call and null until the first one. The
     * connect handler emits through this field, so it uses whichever socket the field holds when
     * the event fires.
     */
    public Socket mSocket;
    /**
     * Static receiver for new_location payloads. If it is null when a payload arrives, the call
     * throws inside the handler and only a log line results.
     */
    public static TrackerListener locationListener;


    @Override
    protected void attachBaseContext(Context base)
    {
        // Runs before onCreate, so the instance is stored here first and MultiDex is installed
        // before classes from a secondary dex file are loaded.
        super.attachBaseContext(base);
        mInstance = this;
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mInstance = this;
        // Firebase is initialized only when no FirebaseApp exists for this context, so no
        // duplicate default app is created. Analytics is then obtained once for this context.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
            FirebaseAnalytics.getInstance(this);
        }
    }


    /**
     * Opens a new tracking connection for orderId. Every listener below captures orderId, so each
     * log line and the start_tracking message refer to this order.
     */
    public void publicSocket(final String orderId)
    {
        SSLContext sslContext;
        try
        {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context fall back to
            // the platform defaults.
            sslContext.init(null, null, null);

            IO.Options opts = new IO.Options();
            // The socket.io client uses this context for every socket created after this call, not
            // only this one.
            IO.setDefaultSSLContext(sslContext);
            // With forceNew false the client may reuse a cached manager for the same host, and
            // reconnection true lets it retry after a drop.
            opts.forceNew = false;
            opts.secure = true;
            opts.reconnection = true;
            if (mSocket != null)
            {
                // The shared socket is dropped with an earlier call's listeners, so that it
                // connects anew and start_tracking goes out for this order alone.
                mSocket.off();
                mSocket.disconnect();
            }
            // The URL is passed through ApiFactory.serverUrl before the socket is built, and a
            // malformed result surfaces as the URISyntaxException handled below.
            mSocket = IO.socket(ApiFactory.serverUrl(SOCKET_URL), opts);
            mSocket.connect();


            mSocket
                    .on(Socket.EVENT_CONNECT, new Emitter.Listener()
                    {
                        @Override
                        public void call(Object... args)
                        {
                            try
                            {
                                PrintLog.e("", " Socket.EVENT_CONNECT ===>   For Order ID " + orderId);

                                JSONObject startTrackingJson = new JSONObject();
                                try
                                {
                                    // If put fails, the object stays empty and start_tracking is
                                    // still sent, only without orderId.
                                    startTrackingJson.put("orderId", orderId);
                                }
                                catch (JSONException e)
                                {
                                    PrintLog.e("", " JSONException ===>   While making JSON " + orderId);

                                }

                                // Sends {"orderId": orderId} each time the connect event fires on
                                // this socket.
                                mSocket.emit("start_tracking",startTrackingJson);
                            }
                            catch (Exception e)
                            {
                                PrintLog.e("", "Exception call " + e.toString());

                            }

                        }
                    }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener()
            {
                @Override
                public void call(Object... args)
                {
                    try
                    {
                        PrintLog.e("", " Socket.EVENT_DISCONNECT ===>   For Order ID " + orderId);
                    }
                    catch (Exception e)
                    {
                        PrintLog.e("", "Exception while  EVENT_DISCONNECT " + e.toString());
                    }
                }
            }).on(Socket.EVENT_ERROR, new Emitter.Listener()
            {
                @Override
                public void call(Object... args)
                {
                    try
                    {
                        PrintLog.e("", " Socket.EVENT_ERROR ===>   For Order ID " + orderId);
                    }
                    catch (Exception e)
                    {
                        PrintLog.e("", " Exception while  EVENT_ERROR " + e.toString());
                    }
                }
            }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener()
            {
                @Override
                public void call(Object... args)
                {
                    try
                    {
                        PrintLog.e("", " Socket.EVENT_CONNECT_TIMEOUT ===>   For Order ID " + orderId);
                    }
                    catch (Exception e)
                    {
                        PrintLog.e("", "  Exception while EVENT_CONNECT_TIMEOUT ===>   For Order ID " + orderId);
                    }
                }
            }).on("new_location", new Emitter.Listener()
            {
                @Override
                public void call(Object... args)
                {
                    try
                    {
                        PrintLog.e("", " Socket.EVENT new_location   ===>   For Order ID " + args[0].toString());
                        // The payload is the first argument, and its string form is parsed, so
                        // both a JSONObject and a JSON text argument produce an object. An empty
                        // argument list throws, and the catch below logs it.
                        JSONObject inputJsonObject = new JSONObject(args[0].toString());
                        locationListener.trackDriver(inputJsonObject);
                    }
                    catch (Exception e)
                    {
                        PrintLog.e("", "  Exception while  new_location ===>   For Order ID " + orderId);
                    }

                }
            });
        }
        catch (URISyntaxException e)
        {
            // A bad socket URL is turned into an unchecked exception and propagates to the caller.
            throw new RuntimeException(e);
        }
        catch (NoSuchAlgorithmException e)
        {
            // TLS setup failures only print a stack trace. They happen before the old socket is
            // touched, so any earlier connection stays in place.
            e.printStackTrace();
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Returns the stored instance. The synchronized modifier covers only this read, not the writes
     * in attachBaseContext and onCreate.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }



    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    public void disconnectSocket()
    {
        try
        {
            // Disconnects only a live socket. Listeners are not removed and mSocket keeps its
            // reference, so a later publicSocket still clears them through off().
            if (mSocket != null && mSocket.connected())
            {
                mSocket.disconnect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
