// Stand-in for the Sigmob WindAd SDK, which is not rebuilt here: only the members the app calls.
// loadAd reports success and from then on the ad is ready; show plays it through: start,
// rewarded, end and closed. Each report is posted on the main looper.
package com.sigmob.windad.rewardVideo;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class WindRewardVideoAd {
    private final WindRewardAdRequest request;
    private WindRewardVideoAdListener listener;
    private boolean ready;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onRewardAdLoadSuccess(request.getPlacementId());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Map<String, Object> options) {
        final String id = request.getPlacementId();
        post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                listener.onRewardAdPlayStart(id);
                listener.onRewardAdRewarded(new WindRewardInfo(), id);
                listener.onRewardAdPlayEnd(id);
                listener.onRewardAdClosed(id);
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
