/*
 * Runs the game once under Robolectric and prints what came back instead of asserting it. It
 * starts AppActivity and makes the engine's calls for paying, sharing, each ad and the store page.
 * It then drains the main looper and prints the stored buyResult, every activity started, and the
 * state of each ad.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.g.b_2;
import com.google.android.gms.ads.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The README's start: Android starts AppActivity, the engine makes its calls, and this prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Both ads are taken before the calls, because showing the rewarded video replaces
        // mRewardedVideoAd with a new object.
        i interstitial = MyAdActivity.mInterstitialAd;
        b_2 video = MyAdActivity.mRewardedVideoAd;

        // Approval is never switched on here, so this purchase is answered as unpaid and buyResult
        // is stored as -1.
        PayTool.pay(0);
        PayTool.share(0);
        MyAdActivity.showInstlStatic();
        MyAdActivity.showBannerStatic();
        MyAdActivity.requestVideoStatic();
        MyAdActivity.showVideoStatic();
        MyAdActivity.launchAppDetail("https://play.google.com/store/apps/details?id=com.example.game");
        shadowOf(getMainLooper()).idle();

        System.out.println("buyResult in Cocos2dxPrefsFile: "
                + activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getInt("buyResult", 0));
        // Takes the started intents in order until none is left. The share chooser carries an
        // EXTRA_INTENT whose action, type and text are printed; the store page carries none, so
        // its data URL is printed instead.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            Intent sent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started: " + intent.getAction() + " " + (sent == null ? intent.getDataString()
                    : sent.getAction() + " " + sent.getType() + " \"" + sent.getStringExtra(Intent.EXTRA_TEXT) + "\""));
        }
        System.out.println("interstitial: shown " + interstitial.shown + " time(s), next loaded " + interstitial.a());
        System.out.println("banner: in " + MyAdActivity.mBannerAd.getParent().getClass().getSimpleName()
                + ", loaded " + MyAdActivity.mBannerAd.loaded + ", visible " + MyAdActivity.mBannerAd.isShown());
        System.out.println("rewarded video: shown " + video.shown + " time(s), next loaded " + MyAdActivity.mRewardedVideoAd.a());
    }
}
