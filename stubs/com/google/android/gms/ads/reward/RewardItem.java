// Stand-in for Google Mobile Ads' RewardItem (the reward a finished rewarded video hands over).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
