/*
 * Drives in-app billing. InitIap builds a BillingClient with this object as every listener and
 * connects; a successful setup queries product details and existing purchases. Product details are
 * cached in mProductList and sent as a JSON array of ids and prices, and Purchase needs both a
 * ready client and that cache. Purchases from the purchase flow and from the startup query go
 * through handlePurchase, which acknowledges the ad-free product when needed and consumes every
 * other one, reports through numbered CallJava calls, and sends revenue to Singular after success.
 * Lost connections are retried with a doubling delay.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapUtil implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener, PurchasesResponseListener {

	/**
	 * Product ids registered by InitIap; the ad-free id is acknowledged and kept, while the rest
	 * are consumed so they can be bought again.
	 */
	private static final String IAP_420000_GOLD = "com.belrolia.aos.sweetburst.420000_golds";
	private static final String IAP_140000_GOLD = "com.belrolia.aos.sweetburst.140000_golds";
	private static final String IAP_60000_GOLD = "com.belrolia.aos.sweetburst.60000_golds";
	private static final String IAP_27000_GOLD = "com.belrolia.aos.sweetburst.27000_golds";
	private static final String IAP_11000_GOLD = "com.belrolia.aos.sweetburst.11000_golds";
	private static final String IAP_2000_GOLD = "com.belrolia.aos.sweetburst.2000t_golds";
	private static final String IAP_AD_FREE = "com.belrolia.aos.sweetburst.ad_free";

	/**
	 * Divisor from micro-units to currency units: 1990000 micros gives 1.99.
	 */
	private static final double MICRO_UNIT = 1000000.0;

	// Handler to connect to the client after connection is lost.
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Static and shared with the billing flow; the latest constructed instance sets it.
	 */
	private static AppActivity sAppActivity = null;
	private BillingClient mBillingClient = null;
	/**
	 * Product details from the last successful query. It is null until then, after EndIap, or when
	 * a query fails or returns nothing, and Purchase then fails at once.
	 */
	private List<ProductDetails> mProductList = null;

	/**
	 * Backoff bounds: retries start at 1 second and double up to 15 minutes.
	 */
	private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
	private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L; // 15 minutes
	/**
	 * Delay for the next retry; reset to the start value when setup succeeds.
	 */
	private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;


	public IapUtil(AppActivity activity){
		sAppActivity = activity;
	}

	public boolean isConnected() {
		if (mBillingClient == null || !mBillingClient.isReady()) {
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Nulling the client makes the next InitIap build a new one; mSkuList is kept, so the ids are
	 * not added twice.
	 */
	public void EndIap(){
		if(isConnected())
			mBillingClient.endConnection();

		mBillingClient = null;
		mProductList = null;
	}

	public void InitIap(){
		// Filled only once, so repeated InitIap calls keep seven entries.
		if(mSkuList.isEmpty()){
			mSkuList.add(IAP_420000_GOLD);
			mSkuList.add(IAP_140000_GOLD);
			mSkuList.add(IAP_60000_GOLD);
			mSkuList.add(IAP_27000_GOLD);
			mSkuList.add(IAP_11000_GOLD);
			mSkuList.add(IAP_2000_GOLD);
			mSkuList.add(IAP_AD_FREE);
		}

		if(mBillingClient == null){
			mBillingClient = BillingClient.newBuilder(sAppActivity)
					.setListener(this)
					.enablePendingPurchases()
					.build();
		}

		// The setup result arrives in onBillingSetupFinished and a later disconnect in
		// onBillingServiceDisconnected.
		mBillingClient.startConnection(this);
	}

	/**
	 * Attempt to reconnect service for increasingly longer periods of time.
	 */
	private void RetryBillingServiceConnection() {
		// Posts the current delay and then doubles it: 1000, 2000, 4000 ms and so on up to 512000,
		// after which the 900000 ms cap holds.
		if(mBillingClient != null && !mBillingClient.isReady()){
			mHandler.postDelayed(() -> {
				// Checked again when the runnable fires, since EndIap may have cleared the client
				// or the connection may be back by then.
				if(mBillingClient != null && !mBillingClient.isReady())
					mBillingClient.startConnection(this);
			}, reconnectMilliseconds);
			reconnectMilliseconds = Math.min(reconnectMilliseconds * 2L, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
		}
	}


	/**
	 * Filled by InitIap and read by GetProducts to build the query.
	 */
	List<String> mSkuList = new ArrayList<>();

	// region Billing Client
	@Override
	public void onBillingServiceDisconnected() {
		RetryBillingServiceConnection();
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		// Non-OK setup results do nothing further, and no retry is scheduled from here.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
			// Both queries are asynchronous and their callbacks may arrive in either order;
			// SendRevenue sends nothing while mProductList is still null.
			GetProducts();

			// 구매정보 비동기 쿼리 가져오기 시작
			QueryPurchase();
		}
	}

	/**
	 * Every id is queried as a one-time in-app product; the answer arrives in
	 * onProductDetailsResponse.
	 */
	void GetProducts(){
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		for(String sku : mSkuList){
			productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
		}

		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
				.setProductList(productList)
				.build();

		// 비동기 제품 쿼리 가져오기 시작
		mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
	}

	/**
	 * Owned in-app purchases, including ones not yet consumed or acknowledged, arrive in
	 * onQueryPurchasesResponse and pass through handlePurchase.
	 */
	void QueryPurchase() {
		QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
				.setProductType(BillingClient.ProductType.INAPP)
				.build();

		// 비동기 구매 쿼리 가져오기 시작
		mBillingClient.queryPurchasesAsync(queryPurchasesParams, this);
	}

	/**
	 * Linear search of the cached details; returns null when there is no cache or no match.
	 */
	ProductDetails GetProductDetails(String productid) {

		if (mProductList == null) {
			return null;
		}

		for (ProductDetails skuDetails : mProductList) {
			if (skuDetails.getProductId().equals(productid)) {
				return skuDetails;
			}
		}

		return null;
	}

	public void Purchase(String productid) {

		// Reports failure with code 13 and the id when the client is not ready or product details
		// are not cached yet.
		if (!isConnected()) {
			CallJava.JavaToCppChar1(13, productid);
			return;
		}

		if (mProductList == null) {
			CallJava.JavaToCppChar1(13, productid);
			return;
		}

		List<BillingFlowParams.ProductDetailsParams> productDetailsParamList = new ArrayList<>();
		// Collects the cached entries matching productid; the flow result comes back through
		// onPurchasesUpdated.
		for (ProductDetails skuDetails : mProductList) {
			if (skuDetails.getProductId().equals(productid)) {
				productDetailsParamList.add(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build()
				);
			}
		}

		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamList).build();
		mBillingClient.launchBillingFlow(sAppActivity, flowParams);
	}

	void handlePurchase(Purchase purchase) {
		// Only the first product of the purchase is used.
		String productId = purchase.getProducts().get(0);

		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			// The ad-free product is acknowledged rather than consumed, so it stays owned; one
			// already acknowledged is reported with code 16 without another call.
			if(productId.equals(IAP_AD_FREE)) {
				if (!purchase.isAcknowledged()) {
					acknowledgePurchase(productId, purchase);
				} else {
					CallJava.JavaToCppChar1(16,productId);
				}
			}
			else {
				// Any other purchased product is consumed before success is reported.
				consumePurchase(productId, purchase);
			}

		} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
			// Pending purchases share code 15 with failed consume and acknowledge calls.
			CallJava.JavaToCppChar1(15,productId);
		} else {
			CallJava.JavaToCppChar1(13,productId);
		}
	}

	private void consumePurchase(String productId,Purchase purchase) {
		ConsumeParams consumeParams = ConsumeParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();

		// Success is reported only after consumption returns OK.
		ConsumeResponseListener listener = (billingResult, pToken) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				PurchaseSuccess(productId,purchase);
			} else {
				CallJava.JavaToCppChar1(15, productId);
			}
		};
		mBillingClient.consumeAsync(consumeParams, listener);
	}

	void acknowledgePurchase(String productId,Purchase purchase) {
		AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();

		AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				PurchaseSuccess(productId,purchase);
			} else {
				CallJava.JavaToCppChar1(15, productId);
			}
		};
		mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
	}

	/**
	 * Reports code 12 with the id, then sends revenue.
	 */
	void PurchaseSuccess(String productId, Purchase purchase){
		CallJava.JavaToCppChar1(12, productId);
		SendRevenue(productId,purchase);
	}

	/**
	 * Uses the cached list price, not an amount taken from the purchase; returns silently when the
	 * details or the one-time offer are missing.
	 */
	void SendRevenue(String productId,Purchase purchase){

		ProductDetails skuDetails = GetProductDetails(productId);
		if(skuDetails == null){
			return;
		}

		ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetails.getOneTimePurchaseOfferDetails();
		if(offerDetails == null)
			return;

		String currency =  offerDetails.getPriceCurrencyCode();
		double price = offerDetails.getPriceAmountMicros() / MICRO_UNIT;

		Singular.revenue(currency,price,purchase);
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		// An OK result with a null list falls through to the generic failure branch.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
			for (Purchase purchase : list) {
				handlePurchase(purchase);
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			// Handle an error caused by a user cancelling the purchase flow.
			CallJava.JavaToCppChar1(14,"");
		} else {
			// Handle any other error codes.
			CallJava.JavaToCppChar1(13,"");
		}
	}

	@Override
	public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
		if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			// Caches and sends only when the list is non-empty; a JSONException clears the cache
			// and sends nothing.
			if (!productDetailsList.isEmpty()){
				JSONArray jsonArray = new JSONArray();
				try {
					for (ProductDetails skuDetails : productDetailsList) {
						JSONObject skuObject = new JSONObject();

						ProductDetails.OneTimePurchaseOfferDetails details = skuDetails.getOneTimePurchaseOfferDetails();
						// Products without a one-time offer are sent with an id but no price.
						if(details != null)
							skuObject.put("price", details.getFormattedPrice());

						skuObject.put("id", skuDetails.getProductId());
						jsonArray.put(skuObject);
					}

					// The cache is set only after every product has been serialised.
					mProductList = productDetailsList;
					CallJava.JavaToCppChar1(11, jsonArray.toString());
				}catch (JSONException e){
					mProductList = null;
				}
			}
			else{
				mProductList = null;
			}
		}
		else{
			mProductList = null;
		}
	}

	@Override
	public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
		// Non-OK results are ignored.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			for (Purchase purchase : list) {
				handlePurchase(purchase);
			}
		}
	}
	//endregion Billing
}
