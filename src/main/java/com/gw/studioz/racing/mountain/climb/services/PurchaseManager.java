package com.gw.studioz.racing.mountain.climb.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Timer;

/**
 * The shop's in-app purchases through gdx-pay: three coin packs and the no-ads entitlement. A
 * purchase pays out only when the store reports it purchased; without a purchase manager
 * installed nothing is bought.
 */
public final class PurchaseManager {

    public static PurchaseManager instance;

    /** Product ids of the three coin packs. */
    public String[] prices = new String[]{"coins_5000", "coins_15000", "coins_100000"};
    public String noAdsId = "remove_ads";
    /** Local price of the no-ads product. */
    public String noAdsPrice = "$...";
    public PurchaseCallback restoreCallback;
    private PurchaseCallback pendingCallback;

    public interface PurchaseCallback {
        void onSuccess();
    }

    public static class RestoreTask extends Timer.Task {
        private final PurchaseManager manager;

        public RestoreTask(PurchaseManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            PurchaseSystem.purchaseRestore();
        }
    }

    public PurchaseManager() {
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        for (String id : prices) {
            config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(id));
        }
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(noAdsId));
        PurchaseSystem.install(new PurchaseObserver() {
            @Override
            public void handleInstall() {
                noAdsPrice = formatPrice(PurchaseSystem.getInformation(noAdsId).getLocalPricing());
            }

            @Override
            public void handleInstallError(Throwable e) {
                showError("Purchases unavailable: " + e.getMessage());
            }

            @Override
            public void handleRestore(Transaction[] transactions) {
                for (Transaction transaction : transactions) {
                    if (noAdsId.equals(transaction.getIdentifier()) && restoreCallback != null) {
                        succeed(restoreCallback);
                    }
                }
            }

            @Override
            public void handleRestoreError(Throwable e) {
                showError("Error restoring: " + e.getMessage());
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                PurchaseCallback callback = pendingCallback;
                pendingCallback = null;
                if (callback != null && transaction.isPurchased()) {
                    succeed(callback);
                }
            }

            @Override
            public void handlePurchaseError(Throwable e) {
                pendingCallback = null;
                showError("Error purchasing: " + e.getMessage());
            }

            @Override
            public void handlePurchaseCanceled() {
                pendingCallback = null;
            }
        }, config);
    }

    /** The store answers on its own thread; the game is changed on the render thread. */
    private static void succeed(final PurchaseCallback callback) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** Local price text of coin pack index. */
    public String getPrice(int index) {
        Information information = PurchaseSystem.getInformation(prices[index]);
        return formatPrice(information.getLocalPricing());
    }

    /** "$..." while the price is unknown; a known price as it is. */
    public static String formatPrice(String price) {
        if (price == null || price.trim().isEmpty()) {
            return "$...";
        }
        return price.trim();
    }

    /** Buys product id; callback runs once the store reports it purchased. */
    public void purchase(PurchaseCallback callback, String id) {
        if (!PurchaseSystem.hasManager()) {
            return;
        }
        pendingCallback = callback;
        PurchaseSystem.purchase(id);
    }

    public void purchaseNoAds(PurchaseCallback callback) {
        purchase(callback, noAdsId);
    }

    public void showError(String message) {
        Gdx.app.error("PurchaseManager", message);
    }
}
