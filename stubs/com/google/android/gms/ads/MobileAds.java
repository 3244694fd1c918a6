package com.google.android.gms.ads;

// Stand-in for the ad service's entry point (the ad service is not rebuilt): hands out the local
// rewarded video ads of this stand-in.

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        // no ad service to connect to: the stand-in's ads need no set-up
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
