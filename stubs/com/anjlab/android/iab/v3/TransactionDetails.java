package com.anjlab.android.iab.v3;

// Stand-in for the details of a purchase (the billing service is not rebuilt): the stand-in's
// BillingProcessor sells nothing, so it never hands one out.

public class TransactionDetails {
}
