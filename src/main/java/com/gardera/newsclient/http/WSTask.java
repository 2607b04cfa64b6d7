/*
 * Sends form-encoded name/value pairs as an HTTP POST on a background thread, then parses the JSON
 * reply into one of three shapes. An errorcode string becomes the result, a resultlist becomes a
 * list of maps, and any other object becomes a single map. A digit-only error code is moved to
 * mErrorCode and the result set to null, and any exception is kept in mReason. On the main thread,
 * onPostExecute calls onSuccess only when there is a result and no exception, otherwise onFailed.
 * It then clears the listener, parameter and context, so each task reports once.
 */
package com.gardera.newsclient.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gardera.newsclient.util.IOUtils;
import com.gardera.newsclient.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebService异步任务
 */

public class WSTask extends AsyncTask<Void, Void, Object> {

    private final LogUtils mLog = LogUtils.getLog(WSTask.class);

    private Context mContext;
    private TaskListener mTaskListener;
    private int mAction;
    private Object mParameter;
    private String mErrorCode;
    private Exception mReason;

    /**
     * Both callbacks run on the main thread from onPostExecute.
     */
    public interface TaskListener {
        void onSuccess(int action, Object result);

        void onFailed(int action, String errorCode, Exception reason);
    }

    /**
     * The parameter must be an ArrayList of BasicNameValuePair; any other type fails the cast in
     * doInBackground and is reported through onFailed.
     */
    public WSTask(Context context, TaskListener taskListener, int action, Object parameter) {
        this.mContext = context;
        this.mTaskListener = taskListener;
        this.mParameter = parameter;
        this.mAction = action;
    }

    @Override
    public Object doInBackground(Void... params) {

        Object result = null;

        try {
            @SuppressWarnings("unchecked")
            ArrayList<BasicNameValuePair> vps = (ArrayList<BasicNameValuePair>) mParameter;

            String strUrl = "your url";

            String strJson = request(mContext, strUrl, vps);

            mLog.debug(strJson);

            result = parseJson(strJson);

            // For example, {"errorcode":"1001"} gives "1001", which is all digits, so it becomes
            // mErrorCode and onFailed runs; a non-numeric code stays the result and goes to
            // onSuccess.
            if (result != null && result instanceof String) {
                String aStr = (String) result;
                if (TextUtils.isDigitsOnly(aStr)) {//判断字符串是否是由阿拉伯数字组成的
                    mErrorCode = aStr;
                    result = null;
                }
            }

        } catch (Exception e) {
            mReason = e;
            mLog.error(e.getMessage());
            result = null;
        }

        return result;
    }

    @Override
    public void onPostExecute(Object result) {

        // After clearTask, or with no context, the task returns without calling the listener.
        if (mContext == null) {
            clearTask();
            return;
        }

        // A finishing activity gets no callback, so the listener never touches a closing screen.
        if (mContext instanceof Activity) {
            boolean isFinished = ((Activity) mContext).isFinishing();
            if (isFinished) {
                clearTask();
                return;
            }
        }

        if (result != null && mReason == null) {

            mTaskListener.onSuccess(mAction, result);

        } else {

            mTaskListener.onFailed(mAction, mErrorCode, mReason);

        }

        clearTask();

    }

    private String request(Context ctx, String aUrl, ArrayList<BasicNameValuePair> parameters)
            throws IOException {

        HttpPost request = new HttpPost(aUrl);

        request.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

        HttpEntity entity = null;
        InputStream in = null;

        try {

            HttpResponse response = HttpManager.execute(ctx, request);

            int statusCode = response.getStatusLine().getStatusCode();

            // A non-200 status aborts the request and returns null instead of throwing.
            if (statusCode != HttpStatus.SC_OK) {

                request.abort();

                mLog.error("http code: " + statusCode);

                return null;
            }

            entity = response.getEntity();

            if (entity == null) {

                return null;
            }

            in = entity.getContent();

            return IOUtils.stream2String(in);

        } catch (IOException e) {

            // Aborting before rethrowing releases the connection on failure.
            request.abort();
            throw e;

        } catch (RuntimeException e) {

            request.abort();
            throw e;

        } finally {

            // The finally block runs on every path, consuming the entity and closing the stream.
            if (entity != null) {
                entity.consumeContent();
            }

            IOUtils.closeStream(in);
        }

    }

    private Object parseJson(String jsonString) throws IOException {

        try {

            JSONObject jobj = new JSONObject(jsonString);

            Object result = null;

            // errorcode is checked first, so a reply that has both keys is treated as an error.
            if (jobj.has("errorcode")) {

                String ret = jobj.optString("errorcode");

                result = ret;

            } else if (jobj.has("resultlist")) {

                ArrayList<HashMap<String, String>> retArray = new ArrayList<HashMap<String, String>>();

                result = retArray;

                JSONArray jsonArray = jobj.optJSONArray("resultlist");

                // If resultlist is not an array, optJSONArray returns null and the exception here
                // is caught in doInBackground.
                final int len = jsonArray.length();

                for (int i = 0; i < len; i++) {

                    JSONObject obj = (JSONObject) jsonArray.opt(i);

                    HashMap<String, String> hashMap = parse2Map(obj);

                    retArray.add(hashMap);

                }

            } else {

                HashMap<String, String> hashMap = parse2Map(jobj);

                result = hashMap;
            }

            return result;

        } catch (JSONException e) {

            // JSON errors are wrapped as an IOException whose cause is the JSONException.
            IOException ioException = new IOException("Invalid json String...");

            ioException.initCause(e);

            throw ioException;
        }

    }

    private HashMap<String, String> parse2Map(JSONObject jsonObj) throws IOException {

        HashMap<String, String> hashMap = new HashMap<String, String>();

        Iterator<String> keyIter = jsonObj.keys();

        while (keyIter != null && keyIter.hasNext()) {

            String key = keyIter.next();
            // optString stores each value in string form, so nested objects and arrays become JSON
            // text.
            String value = jsonObj.optString(key);

            hashMap.put(key, value);
        }

        return hashMap;
    }

    private void clearTask() {
        this.mTaskListener = null;
        this.mParameter = null;
        this.mContext = null;
    }

}
