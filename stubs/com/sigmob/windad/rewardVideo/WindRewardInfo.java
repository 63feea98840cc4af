// Stand-in for the Sigmob WindAd SDK, which is not rebuilt here: only the members the app calls.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
}
