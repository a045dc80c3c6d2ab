// Stand-in for the Google Play Billing client (the real library is not served here), under the names that the
// game's code gives it. No Play Store: it keeps the connection and the owned purchases itself, and answers
// every purchase as unpaid unless a test's own call switches approval on.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class d {

    private final a_2 builder;
    private final List<q> owned = new ArrayList<>();
    private boolean ready;
    private boolean approvePurchases;

    private d(a_2 builder) {
        this.builder = builder;
    }

    /** newBuilder */
    public static a_2 a(Context context) {
        return new a_2();
    }

    /** For a test's own call only: answer purchases as paid. */
    public void setApprovePurchases(boolean approvePurchases) {
        this.approvePurchases = approvePurchases;
    }

    /** isReady */
    public boolean b() {
        return ready;
    }

    /** endConnection */
    public void a() {
        ready = false;
    }

    /** startConnection */
    public void a(f listener) {
        // The connection is made and the listener answered before this returns, whereas the real
        // client connects asynchronously and calls back later.
        ready = true;
        listener.a(0);
    }

    /** launchBillingFlow: answers to the listener that the builder holds now */
    public void a(Activity activity, o params) {
        int responseCode = 1;
        List<q> purchases = null;
        if (approvePurchases) {
            q purchase = new q(params.sku, params.type, UUID.randomUUID().toString());
            owned.add(purchase);
            responseCode = 0;
            purchases = Collections.singletonList(purchase);
        }
        if (builder.listener != null) {
            builder.listener.a(responseCode, purchases);
        }
    }

    /** queryPurchases */
    public q.a_2 a(String type) {
        List<q> purchases = new ArrayList<>();
        for (q purchase : owned) {
            if (purchase.type.equals(type)) {
                purchases.add(purchase);
            }
        }
        return new q.a_2(0, purchases);
    }

    /** consumeAsync: 8 is "item not owned" */
    public void a(String purchaseToken, p listener) {
        for (q purchase : owned) {
            if (purchase.b().equals(purchaseToken)) {
                owned.remove(purchase);
                listener.a(0, purchaseToken);
                return;
            }
        }
        listener.a(8, purchaseToken);
    }

    /** querySkuDetailsAsync */
    public void a(String type, List<String> skus, v listener) {
        List<s> details = new ArrayList<>();
        // Makes one detail for every sku asked about, whatever its name, whereas the real client
        // returns only products the Play Store knows.
        for (String sku : skus) {
            details.add(new s(sku));
        }
        listener.a(0, details);
    }

    /** Builder */
    public static class a_2 {
        r listener;

        /** setListener */
        public a_2 a(r listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public d a() {
            return new d(this);
        }
    }
}
