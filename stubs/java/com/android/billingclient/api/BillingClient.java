// Stand-in for Google Play Billing (no registry here serves it): the store's client. It sells the
// products of a small catalogue and never takes a payment: a launched purchase ends as cancelled by
// the user. Answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    // Product id, price in micros and formatted price, in US dollars.
    private static final Object[][] CATALOGUE = {
            {"com.belrolia.aos.sweetburst.420000_golds", 99990000L, "$99.99"},
            {"com.belrolia.aos.sweetburst.140000_golds", 49990000L, "$49.99"},
            {"com.belrolia.aos.sweetburst.60000_golds", 24990000L, "$24.99"},
            {"com.belrolia.aos.sweetburst.27000_golds", 12990000L, "$12.99"},
            {"com.belrolia.aos.sweetburst.11000_golds", 5990000L, "$5.99"},
            {"com.belrolia.aos.sweetburst.2000t_golds", 1290000L, "$1.29"},
            {"com.belrolia.aos.sweetburst.ad_free", 3990000L, "$3.99"},
    };

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        ready = true;
        // isReady is true at once, before the OK setup callback runs, rather than after the store
        // connects.
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        Log.i(TAG, "queryProductDetailsAsync");
        List<ProductDetails> found = new ArrayList<>();
        // Products come from the fixed catalogue, not the store; ids not in it are left out and
        // the product type is never looked at.
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            for (Object[] item : CATALOGUE) {
                if (item[0].equals(product.getProductId()))
                    found.add(new ProductDetails((String) item[0],
                            new ProductDetails.OneTimePurchaseOfferDetails((Long) item[1], "USD", (String) item[2])));
            }
        }
        handler.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        Log.i(TAG, "queryPurchasesAsync");
        // Always an empty list: no purchase is ever owned here.
        handler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow");
        // No purchase screen opens: the listener hears USER_CANCELED with a null list, though the
        // call itself returns OK.
        handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.i(TAG, "consumeAsync " + params.getPurchaseToken());
        handler.post(() -> responseListener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Log.i(TAG, "acknowledgePurchase " + params.getPurchaseToken());
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }
}
