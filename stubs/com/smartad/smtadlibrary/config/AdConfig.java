package com.smartad.smtadlibrary.config;

/**
 * Stand-in for the ad SDK's per-platform settings. The id lists are JSON array strings.
 */
public class AdConfig {

    String appId;
    String platform;
    int weight;
    String nativeIds;
    String interstitialIds;
    String bannerIds;
    String rewardedIds;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setNativeIds(String nativeIds) {
        this.nativeIds = nativeIds;
    }

    public String getInterstitialIds() {
        return interstitialIds;
    }

    public void setInterstitialIds(String interstitialIds) {
        this.interstitialIds = interstitialIds;
    }

    public void setBannerIds(String bannerIds) {
        this.bannerIds = bannerIds;
    }

    public void setRewardedIds(String rewardedIds) {
        this.rewardedIds = rewardedIds;
    }
}
