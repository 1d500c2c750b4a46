/*
 * Downloads one ad image with an HTTP GET of folderUrl plus fileName and reports the outcome to an
 * AdLoadListener. A 2xx response hands the raw bytes to onBytesLoaded straight from the response
 * callback. A non-2xx status, a failure or a cancel goes through fail, which posts onError to the
 * render thread.
 */
package com.renbetix.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

/**
 * Fetches one ad image. The bytes go to the listener on the network thread; errors are handed to
 * it on the render thread.
 */
public final class AdDownloader {

    public void download(String folderUrl, final String fileName, final AdLoadListener listener) {
        // The URL is plain concatenation, so folderUrl must already end with its separator.
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET)
                .url(folderUrl + fileName).build();
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {

            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                int status = response.getStatus().getStatusCode();
                // Any 2xx status counts as success; a 404, for example, reaches the listener as
                // "HTTP_404".
                if (status >= 200 && status < 300)
                    listener.onBytesLoaded(fileName, response.getResult());
                else
                    fail("HTTP_" + status);
            }

            @Override
            public void failed(Throwable t) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null on.
                fail(String.valueOf(t.getMessage()));
            }

            @Override
            public void cancelled() {
                fail("CANCELLED");
            }

            private void fail(final String reason) {
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        listener.onError(reason);
                    }
                });
            }
        });
    }
}
