/*
 * Builds a GET request for the slot's list from adService plus the slot type's enum name plus
 * ".json", and sends it through the libGDX net module. The body is parsed into an AdList. The
 * response callbacks may run off the render thread, so success and every failure path are reposted
 * with Gdx.app.postRunnable before they reach the listener.
 */
package com.app.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.renbetix.ads.AdItem;
import com.renbetix.ads.AdList;
import com.renbetix.ads.AdTracker;
import com.renbetix.ads.rotation.AdRotator;

/**
 * Fetches a slot's ad list, a JSON array of {id, revision, packageName}, from the ad service and
 * hands it to the rotator on the render thread.
 */
public final class AdLoader {

    private final String adService;

    public AdLoader(String adService) {
        this.adService = adService;
    }

    public void load(AdTracker.AdSlotType type, final AdRotator.LoadListener listener) {
        // Plain concatenation, so adService must carry its own trailing separator.
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET)
                .url(adService + type.name() + ".json").build();
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {

            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                int status = response.getStatus().getStatusCode();
                // Any status outside 200–299, such as 404, reports "HTTP_404" without reading the
                // body.
                if (status < 200 || status >= 300) {
                    fail("HTTP_" + status);
                    return;
                }
                final AdList list = new AdList();
                try {
                    // Walks the children of the top-level value, so an empty array gives an empty
                    // list rather than a failure. Invalid JSON, or a missing id or packageName,
                    // throws; revision defaults to 0.
                    for (JsonValue entry = new JsonReader().parse(response.getResultAsString()).child; entry != null; entry = entry.next) {
                        AdItem item = new AdItem();
                        item.id = entry.getString("id");
                        item.revision = entry.getInt("revision", 0);
                        item.packageName = entry.getString("packageName");
                        list.items.add(item);
                    }
                } catch (RuntimeException e) {
                    // One bad entry discards the whole list, so a partial list is never delivered.
                    fail("BAD_LIST");
                    return;
                }
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        listener.onLoaded(list);
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                // getMessage may be null; String.valueOf turns that into "null".
                fail(String.valueOf(t.getMessage()));
            }

            @Override
            public void cancelled() {
                fail("CANCELLED");
            }

            // Every failure path goes through here, so onFailed runs on the render thread like
            // onLoaded.
            private void fail(final String reason) {
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        listener.onFailed(reason);
                    }
                });
            }
        });
    }
}
