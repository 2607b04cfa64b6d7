/*
 * Starts a WSTask for one action and its request pairs; if the executor rejects the task, the
 * exception is dropped and the listener gets no callback.
 */
package com.gardera.newsclient.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.message.BasicNameValuePair;

public class WSAPI {

    private WSAPI() {
    }

    public static void execute(Context context, WSTask.TaskListener listener, int action, ArrayList<BasicNameValuePair> vp) {
        try {
            new WSTask(context, listener, action, vp).execute();
        } catch (RejectedExecutionException ignored) {
        }
    }
}
