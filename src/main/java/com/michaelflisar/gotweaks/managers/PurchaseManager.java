/*
 * Decides whether the full version is owned and publishes the answer. loadProVersion returns null
 * when the billing service is missing, leaving Global.PRO and the bus untouched. Otherwise it
 * builds a BillingProcessor, loads owned purchases, sets Global.PRO, posts a ProVersionEvent with
 * the same value and returns the processor.
 */
package com.michaelflisar.gotweaks.managers;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.classes.ProVersionEvent;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.general.Global;

public class PurchaseManager
{
    public static BillingProcessor loadProVersion(Context context, BillingProcessor.IBillingHandler handler)
    {
        // init billing processor
        // ONLY IF PLAY STORE AVAILABLE!
        if (!BillingProcessor.isIabServiceAvailable(context))
        {
            // Callers must handle a null processor; no ProVersionEvent is posted on this path.
            return null;
        }
        // install the IAB service
        else
        {
            // A do-nothing handler gives BillingProcessor a non-null listener when the caller
            // wants no callbacks.
            if (handler == null)
            {
                // use a simple fake handler
                handler = new BillingProcessor.IBillingHandler()
                {
                    @Override
                    public void onProductPurchased(String productId, TransactionDetails details)
                    {
                    }

                    @Override
                    public void onPurchaseHistoryRestored()
                    {
                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable error)
                    {
                    }

                    @Override
                    public void onBillingInitialized()
                    {
                    }
                };
            }

            BillingProcessor billing = new BillingProcessor(context, Constants.APP_LICENSE_KEY, handler);

            // check the pro version
            boolean ok = billing.loadOwnedPurchasesFromGoogle();
            // A failed load counts as not owning the full version, so Global.PRO is false rather
            // than left null.
            if (!ok)
            {
                // cannot read inapp data from google => no pro version
                Global.PRO = false;
                BusProvider.getInstance().post(new ProVersionEvent(Global.PRO));
            }
            else if (billing.isPurchased(context.getString(R.string.in_app_full_version)))
            {
                // Owned only when the product id from the in_app_full_version string resource is
                // among the loaded purchases.
                Global.PRO = true;
                BusProvider.getInstance().post(new ProVersionEvent(Global.PRO));
            }
            else
            {
                Global.PRO = false;
                BusProvider.getInstance().post(new ProVersionEvent(Global.PRO));
            }
            return billing;
        }

    }
}
