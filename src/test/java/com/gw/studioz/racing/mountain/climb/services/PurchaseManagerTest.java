/*
 * Checks that when gdx-pay's PurchaseSystem has no manager registered, neither the no-ads purchase
 * nor a priced purchase runs its success callback.
 */
package com.gw.studioz.racing.mountain.climb.services;

import static org.junit.Assert.assertFalse;

import com.app.core.HeadlessApp;
import com.badlogic.gdx.pay.PurchaseSystem;
import org.junit.Test;

public class PurchaseManagerTest {

    @Test
    public void withoutAPurchaseManagerNothingIsBought() {
        HeadlessApp.prefs();
        PurchaseManager manager = new PurchaseManager();
        assertFalse(PurchaseSystem.hasManager());
        // A one-element array lets the lambdas set a flag that the test reads afterward.
        final boolean[] paid = {false};
        manager.purchaseNoAds(() -> paid[0] = true);
        manager.purchase(() -> paid[0] = true, manager.prices[0]);
        assertFalse(paid[0]);
    }
}
