/*
 * Tests IapUtil over the Play Billing client: connecting and listing products after consent,
 * starting a purchase, the two purchase callbacks with consume or acknowledge and revenue
 * reporting, reconnect backoff, and shutdown. Purchases are fed straight into the listener methods
 * rather than coming from a store. Results are read from the "cpp", "BillingClient" and "Singular"
 * logs. connected() settles consent outside the EEA, which starts IapUtil through
 * AppActivity.SetInitPlugin, then clears the log.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class BillingTest extends StartedApp {
    private static final String GOLD = "com.belrolia.aos.sweetburst.60000_golds";
    private static final String AD_FREE = "com.belrolia.aos.sweetburst.ad_free";

    private IapUtil iap() {
        return activity.mIapUtil;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    // A purchase as the store reports it; only tests make paid ones.
    private static List<Purchase> purchase(String productId, int state, boolean acknowledged) throws Exception {
        // The purchase token is "token", which the consume and acknowledge calls are expected to
        // log.
        return List.of(new Purchase("{\"productIds\":[\"" + productId + "\"],\"purchaseState\":" + state
                + ",\"acknowledged\":" + acknowledged + ",\"purchaseToken\":\"token\"}", "signature"));
    }

    private void connected() {
        consent(2);
        ShadowLog.clear();
    }

    @Test
    public void productsAreListedOnceConnected() {
        consent(2);
        assertTrue(iap().isConnected());
        // The product list is the last message sent after consent.
        String products = cpp().get(cpp().size() - 1);
        assertTrue(products.startsWith("nativeCppChar1(11, [{\"price\":\"$99.99\",\"id\":\"com.belrolia.aos.sweetburst.420000_golds\"}"));
        // Splitting on the "price" key gives one more piece than there are keys, hence the minus
        // one; seven products are expected.
        assertEquals(7, products.split("\"price\"").length - 1);
    }

    @Test
    public void purchaseIsNotPaid() {
        iap().Purchase(GOLD);
        connected();
        iap().Purchase(GOLD);
        iap().Purchase(AD_FREE);
        idle();
        // The purchase before connecting was cleared away with the log; after connecting, both
        // purchases are expected to end like a user cancel (see
        // failedPurchasesTellCancelFromError), message 14 with an empty value, once the looper
        // runs.
        assertEquals(Arrays.asList("nativeCppChar1(14, )", "nativeCppChar1(14, )"), cpp());
    }

    @Test
    public void purchaseBeforeConnectingFails() {
        iap().Purchase(GOLD);
        // A purchase before the billing client connects is answered with message 13 and the
        // product id.
        assertEquals("nativeCppChar1(13, " + GOLD + ")", cpp().get(cpp().size() - 1));
    }

    @Test
    public void paidPurchasesAreConsumedOrAcknowledged() throws Exception {
        connected();
        // A paid, unacknowledged gold purchase is expected to be consumed, reported as 24.99 USD
        // revenue and sent as message 12.
        iap().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchase(GOLD, Purchase.PurchaseState.PURCHASED, false));
        // A paid, unacknowledged ad-free purchase found by the query is acknowledged rather than
        // consumed, with 3.99 USD revenue and message 12.
        iap().onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), purchase(AD_FREE, Purchase.PurchaseState.PURCHASED, false));
        idle();
        // Already acknowledged: only message 16, with no billing call and no revenue.
        iap().onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), purchase(AD_FREE, Purchase.PurchaseState.PURCHASED, true));
        // A pending purchase gives only message 15.
        iap().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchase(GOLD, Purchase.PurchaseState.PENDING, false));
        assertEquals(Arrays.asList("consumeAsync token", "acknowledgePurchase token"), logs("BillingClient"));
        assertEquals(Arrays.asList("revenue 24.99 USD", "revenue 3.99 USD"), logs("Singular"));
        assertEquals(Arrays.asList("nativeCppChar1(12, " + GOLD + ")", "nativeCppChar1(12, " + AD_FREE + ")",
                "nativeCppChar1(16, " + AD_FREE + ")", "nativeCppChar1(15, " + GOLD + ")"), cpp());
    }

    @Test
    public void failedPurchasesTellCancelFromError() {
        connected();
        iap().onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        iap().onPurchasesUpdated(result(6), null);
        iap().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), null);
        // A user cancel gives 14; code 6 (ERROR in Play Billing) gives 13, and so does OK with no
        // purchase list.
        assertEquals(Arrays.asList("nativeCppChar1(14, )", "nativeCppChar1(13, )", "nativeCppChar1(13, )"), cpp());
    }

    @Test
    public void lostConnectionReconnectsWithBackoff() throws Exception {
        connected();
        BillingClient client = (BillingClient) field(iap(), "mBillingClient");
        // The client is read by reflection and disconnected, so isConnected stays false until a
        // reconnect runs.
        client.endConnection();
        for (long delay = 1000; delay < 900000; delay *= 2) {
            iap().onBillingServiceDisconnected();
            // The delays go 1000, 2000, ... 512000 over ten calls; the next doubling, 1024000,
            // passes the 900000 limit.
            assertEquals(delay, lastPostedDelay());
        }
        iap().onBillingServiceDisconnected();
        // The eleventh disconnect is held at the 900000 ms limit.
        assertEquals(900000, lastPostedDelay());
        waitMillis(999);
        assertFalse(iap().isConnected());
        waitMillis(1);
        // The first retry, posted at 1000 ms, has now connected the client again.
        assertTrue(iap().isConnected());

        // The finished setup starts the backoff again.
        waitMillis(900000);
        client.endConnection();
        iap().onBillingServiceDisconnected();
        assertEquals(1000, lastPostedDelay());
    }

    @Test
    public void closingTheGameEndsBilling() {
        connected();
        controller.pause().stop().destroy();
        // Destroying the activity runs AppActivity.onDestroy, which calls EndIap, and the client's
        // connection is expected to end exactly once.
        assertFalse(iap().isConnected());
        assertEquals(List.of("endConnection"), logs("BillingClient"));
    }
}
