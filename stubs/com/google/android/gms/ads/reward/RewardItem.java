/*
 * Stand-in for the mobile ads service's reward, which is never granted here.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
