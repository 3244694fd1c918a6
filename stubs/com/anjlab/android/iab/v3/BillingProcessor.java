package com.anjlab.android.iab.v3;

// Stand-in for the in-app billing client (the billing service is not rebuilt): the service answers,
// but lists no owned product and sells nothing, so the app stays unpaid.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {

        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    // the billing response code "billing unavailable"
    private static final int BILLING_UNAVAILABLE = 3;

    private final IBillingHandler mHandler;
    private final Set<String> mOwnedProducts = new HashSet<>();

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        mHandler = handler;
    }

    // The service lists no purchase, so the owned products stay as they are (none).
    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public boolean isPurchased(String productId) {
        return mOwnedProducts.contains(productId);
    }

    public boolean purchase(Activity activity, String productId) {
        mHandler.onBillingError(BILLING_UNAVAILABLE, new Exception("Nothing was bought: " + productId + " can't be purchased in this build"));
        return false;
    }

    // No purchase screen is ever started, so no result belongs to billing.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
