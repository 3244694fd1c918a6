package com.google.android.gms.ads.reward;

// Stand-in for the reward a rewarded video grants (the ad service is not rebuilt): its type and
// amount.

public class RewardItem {

    private final String mType;
    private final int mAmount;

    public RewardItem(String type, int amount) {
        mType = type;
        mAmount = amount;
    }

    public String getType() {
        return mType;
    }

    public int getAmount() {
        return mAmount;
    }
}
