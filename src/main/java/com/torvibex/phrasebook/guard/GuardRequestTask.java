/*
 * Runs an activation GET on a background thread and posts the outcome to a handler. It sends
 * message 1 with the server's decrypted string, or message 2 when there is no usable answer. The
 * response body is decoded by GuardCodec, decrypted with DeviceIdentity.cipherBytes, read as UTF-8
 * and trimmed.
 */
package com.torvibex.phrasebook.guard;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

final class GuardRequestTask extends AsyncTask {
    final GuardChecker checker;
    private Handler handler;

    public GuardRequestTask(GuardChecker checker, Handler handler) {
        super();
        this.checker = checker;
        this.handler = handler;
    }

    /**
     * Returns null when the status is not 200, when the content length is 0, or on a protocol or
     * I/O error. An unknown length, reported as -1, still passes.
     */
    private static String doRequest(GuardRequest... arg) {
        try {
            GuardRequest request = arg[0];
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(request.getUrl());
            get.setHeader("User-Agent", "SlovoEd");
            // Sets a 5000 ms socket read timeout on the client.
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
            HttpResponse response = httpClient.execute(get);
            HttpEntity entity = response.getEntity();

            if (!(response.getStatusLine().getStatusCode() != 200 || entity
                    .getContentLength() == 0L)) {
                final String requestResult = EntityUtils.toString(entity);

                if (requestResult == null) {
                    return null;
                } else {
                    byte[] decodedBytes = GuardCodec.decode(requestResult);
                    byte[] decyphredBytes = DeviceIdentity.cipherBytes(
                            decodedBytes, false);
                    String guardResult = new String(decyphredBytes, "UTF-8").trim();
                    // An XML body is reported as "-1", so that the receiving handler still gets a
                    // parseable integer.
                    if (guardResult.startsWith("<?xml"))
                        guardResult = "-1";
                    return guardResult;
                }
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] arg) {
        // The array cast holds because GuardChecker passes a GuardRequest array.
        return doRequest((GuardRequest[]) arg);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String)result);
        final Message msg;

        // A null result sends what 2 with no object, and anything else sends what 1 with the
        // string.
        if (result == null) {
            msg = handler.obtainMessage(2);
            msg.sendToTarget();
        } else {
            msg = handler.obtainMessage(1, result);
            msg.sendToTarget();
        }
    }
}
