/*
 * Drives the game's Android side under Robolectric the way the engine would. Each test starts a
 * fresh AppActivity, whose onCreate builds billing and ads. The test then calls PayTool,
 * GoogleBillingUtil and MyAdActivity and checks what comes back: the billing client's state, the
 * ad objects' flags, the activities started and the listener calls written down by Recorder. Those
 * classes keep static state, so startGame resets it before every setup. Work that MyAdActivity
 * posts to the main looper only runs when idle() is called, so tests call it before their asserts.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.billingclient.api.q;
import com.android.billingclient.api.s;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.g.b_2;
import com.google.android.gms.ads.i;

import org.cocos2dx.engine.ShadowPayTool;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the game does, each through AppActivity as the engine starts it, then the error paths that it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * A new Recorder for each test, because JUnit makes a new instance of the class for every test
     * method.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void startGame() {
        // static state outlives a test in the sandbox: start each from a new game
        GoogleBillingUtil.mBillingClient = null;
        GoogleBillingUtil.setSkus(null, new String[]{});
        // Tests switch auto-consume off to keep a bought in-app item owned, so it is switched back
        // on here.
        GoogleBillingUtil.getInstance().setIsAutoConsumeAsync(true);
        // Clears PayTool's static instance by reflection, so a PayTool tied to an earlier test's
        // activity is not reused.
        ReflectionHelpers.setStaticField(PayTool.class, "instance", null);
        // Cleared so that the rewarded ad a test reads is one loaded during this test's own setup.
        MyAdActivity.mRewardedVideoAd = null;
        // ShadowPayTool.paid is static, so the items paid for in earlier tests are dropped here.
        ShadowPayTool.paid.clear();
        // setup() runs create, start and resume, so both onCreate's billing and ad setup and
        // onResume's banner call happen here.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs every task queued on the main looper. Without it, work that MyAdActivity posts there
     * would not have run when the asserts look.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startSetsUpBillingAndAdsAndTheBannerFollowsTheActivity() {
        assertNotNull(PayTool.getInstance());
        assertTrue(GoogleBillingUtil.getInstance().isReady());
        // The banner is read through a local taken before the lifecycle calls, so its flags can
        // still be checked after destroy.
        f_2 banner = MyAdActivity.mBannerAd;
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
        // The activity has to pass through pause and stop before it can be destroyed, and that
        // order is why the pause call comes first.
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }

    @Test
    public void billingConnectsReconnectsWhenDroppedAndEnds() {
        // Ends the connection that setup opened, so the build below is recorded connecting from
        // the start.
        GoogleBillingUtil.endConnection();
        GoogleBillingUtil util = GoogleBillingUtil.getInstance().setOnStartSetupFinishedListener(recorder).build(activity);
        assertTrue(util.isReady());
        // Calling a() on the client only clears its ready flag and tells no listener, so isReady
        // turns false without any event being recorded.
        GoogleBillingUtil.mBillingClient.a();
        assertFalse(util.isReady());
        // Invokes the disconnect callback by hand. The expected events show it connecting again
        // (the second "setup ok") and then reporting a failure with Integer.MIN_VALUE.
        util.new StartConnectionListener(util).t_();
        assertTrue(util.isReady());
        assertEquals(asList("setup ok", "setup ok", "setup fail " + Integer.MIN_VALUE), recorder.events);
        GoogleBillingUtil.endConnection();
        assertFalse(util.isReady());
    }

    @Test
    public void queryAnswersTheDetailsOfEachSkuOfItsType() {
        // 12 is the number of in-app skus left in place by setup, because the client returns one
        // detail for each sku it is asked about. Subs holds only the "vip" set here, which gives
        // 1.
        GoogleBillingUtil util = GoogleBillingUtil.getInstance().setOnQueryFinishedListener(recorder);
        GoogleBillingUtil.setSkus(null, new String[]{"vip"});
        util.queryInventoryInApp();
        util.queryInventorySubs();
        assertEquals(asList("query inapp 12", "query subs 1"), recorder.events);
    }

    @Test
    public void ownedPurchasesQueryConsumesInAppItemsAndKeepsSubscriptions() {
        GoogleBillingUtil util = GoogleBillingUtil.getInstance();
        // Auto-consume is off while buying, so both purchases stay owned. It is switched back on
        // before the queries.
        util.setIsAutoConsumeAsync(false);
        GoogleBillingUtil.mBillingClient.setApprovePurchases(true);
        util.purchaseInApp(activity, "fightsnake_fuhuo");
        util.purchaseSubs(activity, "vip");
        util.setIsAutoConsumeAsync(true);
        // With auto-consume on, the first in-app query returns the one owned item and consumes it,
        // so the second query finds 0. The subscription is never consumed, so 1 remains.
        assertEquals(1, util.queryPurchasesInApp().size());
        assertEquals(0, util.queryPurchasesInApp().size());
        assertEquals(1, util.getPurchasesSizeSubs());
    }

    @Test
    public void payFailsUnpaidAndHandsAPaidItemToTheEngine() {
        // The client answers the purchase as unpaid unless approval is switched on. The failure
        // shows up as buyResult -1 in Cocos2dxPrefsFile, and nothing is handed to the engine.
        PayTool.pay(3);
        assertEquals(-1, activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getInt("buyResult", 0));
        assertEquals(asList(), ShadowPayTool.paid);

        GoogleBillingUtil.mBillingClient.setApprovePurchases(true);
        // Once approval is on, index 3 reaches paySuccess and is recorded. The item is then
        // consumed, so no in-app purchase stays owned.
        PayTool.pay(3);
        assertEquals(asList(3), ShadowPayTool.paid);
        assertEquals(0, GoogleBillingUtil.getInstance().queryPurchasesInApp().size());
    }

    @Test
    public void consumeReportsTheTokenAndFailsForAnUnknownOne() {
        GoogleBillingUtil util = GoogleBillingUtil.getInstance().setOnConsumeResponseListener(recorder);
        util.setIsAutoConsumeAsync(false);
        GoogleBillingUtil.mBillingClient.setApprovePurchases(true);
        util.purchaseInApp(activity, "fightsnake_fuhuo");
        // The token is read back from the owned purchases, because purchaseInApp returns nothing.
        String token = util.queryPurchasesInApp().get(0).b();
        util.consumeAsync(token);
        // The first consume removes the purchase. The second finds no owned purchase with that
        // token, so the client answers 8 and the listener's onConsumeFail receives it.
        util.consumeAsync(token);
        assertEquals(asList("consumed " + token, "consume fail 8"), recorder.events);
    }

    @Test
    public void purchaseWithNoConnectionOrNoClientIsAnError() {
        GoogleBillingUtil util = GoogleBillingUtil.getInstance().setOnPurchaseFinishedListener(recorder);
        // First case: the client still exists but is no longer ready. Second case, after
        // endConnection: there is no client at all. Both reach onPurchaseError and never
        // onPurchaseFail.
        GoogleBillingUtil.mBillingClient.a();
        util.purchaseInApp(activity, "fightsnake_fuhuo");
        GoogleBillingUtil.endConnection();
        util.purchaseInApp(activity, "fightsnake_fuhuo");
        assertEquals(asList("purchase error", "purchase error"), recorder.events);
    }

    @Test
    public void catalogueMapsSkusTypesAndPositions() {
        GoogleBillingUtil util = GoogleBillingUtil.getInstance();
        // setSkus replaces both lists here. Positions count from 0: "stone" is at in-app position
        // 1, and getItemSkuByPosition(0) gives the first in-app sku, "coin". A sku found in
        // neither list has no type.
        GoogleBillingUtil.setSkus(new String[]{"coin", "stone"}, new String[]{"vip"});
        assertEquals("inapp", util.getSkuType("stone"));
        assertEquals("subs", util.getSkuType("vip"));
        assertNull(util.getSkuType("gem"));
        assertEquals(1, util.getInAppPositionBySku("stone"));
        assertEquals(0, util.getSubsPositionBySku("vip"));
        assertEquals("stone", util.getInAppSkuByPosition(1));
        assertEquals("coin", util.getItemSkuByPosition(0));
        assertEquals("vip", util.getSubsSkuByPosition(0));
    }

    @Test
    public void lookUpsOutOfRangeAnswerMinusOneOrNull() {
        GoogleBillingUtil util = GoogleBillingUtil.getInstance();
        // With the lists setup leaves, "gem" is unknown, and "fightsnake_fuhuo" is an in-app sku,
        // so it is not found among the subs. Position 12 is one past the twelve in-app skus, and
        // -1 is below the range.
        assertEquals(-1, util.getInAppPositionBySku("gem"));
        assertEquals(-1, util.getSubsPositionBySku("fightsnake_fuhuo"));
        assertNull(util.getInAppSkuByPosition(12));
        assertNull(util.getSubsSkuByPosition(-1));
    }

    @Test
    public void shareOpensAChooserForPlainText() {
        // No idle() is called before the check, so the chooser has been started by the time share
        // returns. Its EXTRA_INTENT holds the plain-text ACTION_SEND.
        PayTool.share(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void adsSetUpLoadsEachAd() {
        // Setup gave each ad a non-empty unit id, which is all a load needs here to succeed.
        assertTrue(MyAdActivity.mInterstitialAd.a());
        assertTrue(MyAdActivity.mBannerAd.loaded);
        assertTrue(MyAdActivity.mRewardedVideoAd.a());
    }

    @Test
    public void interstitialShowsAndTheNextLoads() {
        // The same interstitial object is loaded again after being shown. Showing it clears its
        // loaded flag, so MyAdActivity must have started a new load after the show.
        i interstitial = MyAdActivity.mInterstitialAd;
        MyAdActivity.showInstlStatic();
        idle();
        assertEquals(1, interstitial.shown);
        assertTrue(interstitial.a());
    }

    @Test
    public void bannerShowsAtTheBottomOfTheContentOnceLoaded() {
        // An empty unit id makes the load fail, and the banner then stays GONE.
        new MyAdActivity(activity).initAdmobBanner("");
        idle();
        f_2 banner = MyAdActivity.mBannerAd;
        assertEquals(View.GONE, banner.getVisibility());
        // With a real id set, showBannerStatic loads the banner. It then becomes VISIBLE and is
        // added to the activity's content FrameLayout.
        banner.setAdUnitId(AppActivity.ADMOB_BANNER_KEY);
        MyAdActivity.showBannerStatic();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        // Only the vertical bits of gravity are compared, because horizontal flags may be combined
        // with BOTTOM.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.BOTTOM);
    }

    @Test
    public void rewardedVideoShowsAndTheNextLoads() {
        // After a show, mRewardedVideoAd is a different, newly loaded object, so the shown one is
        // kept in a local to read its count.
        b_2 video = MyAdActivity.mRewardedVideoAd;
        MyAdActivity.showVideoStatic();
        idle();
        assertEquals(1, video.shown);
        assertTrue(MyAdActivity.mRewardedVideoAd.a());
        assertNotSame(video, MyAdActivity.mRewardedVideoAd);

        // With no rewarded ad at all, requestVideoStatic still ends with a loaded one.
        MyAdActivity.mRewardedVideoAd = null;
        MyAdActivity.requestVideoStatic();
        idle();
        assertTrue(MyAdActivity.mRewardedVideoAd.a());
    }

    @Test
    public void launchAppDetailViewsTheStorePage() {
        String url = "https://play.google.com/store/apps/details?id=com.example.game";
        // The URL is passed unchanged as the data of an ACTION_VIEW intent.
        MyAdActivity.launchAppDetail(url);
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void adsSwitchedOffOrMissingShowNothing() {
        i interstitial = MyAdActivity.mInterstitialAd;
        b_2 video = MyAdActivity.mRewardedVideoAd;
        // With the show flags at 0, neither show call counts a show, even though both ads are
        // loaded.
        MyAdActivity.isShowAdmobAds_Ins = 0;
        MyAdActivity.isShowAdmobAds_Video = 0;
        MyAdActivity.showInstlStatic();
        MyAdActivity.showVideoStatic();
        idle();
        assertEquals(0, interstitial.shown);
        assertEquals(0, video.shown);

        // These calls run on null ads and have no asserts. The test passes only if
        // requestInstlStatic and dealAdmobBanner throw nothing, including in what they post to the
        // looper.
        MyAdActivity.mInterstitialAd = null;
        MyAdActivity.requestInstlStatic();
        MyAdActivity.mBannerAd = null;
        MyAdActivity.dealAdmobBanner(MyAdActivity.ON_PAUSE);
        idle();
    }

    /** Writes down what each listener of GoogleBillingUtil is told. */
    static class Recorder implements GoogleBillingUtil.OnPurchaseFinishedListener, GoogleBillingUtil.OnQueryFinishedListener,
            GoogleBillingUtil.OnStartSetupFinishedListener, GoogleBillingUtil.OnConsumeResponseListener {
        /**
         * Each callback adds one string carrying its argument, so a test can compare the order and
         * content of all calls in a single assert.
         */
        final List<String> events = new ArrayList<>();

        public void onPurchaseSuccess(List<q> purchases) { events.add("purchase ok " + purchases.size()); }
        public void onPurchaseFail(int resultCode) { events.add("purchase fail " + resultCode); }
        public void onPurchaseError() { events.add("purchase error"); }
        public void onQuerySuccess(String type, List<s> skuDetails) { events.add("query " + type + " " + skuDetails.size()); }
        public void onQueryFail(int resultCode) { events.add("query fail " + resultCode); }
        public void onQueryError() { events.add("query error"); }
        public void onSetupSuccess() { events.add("setup ok"); }
        public void onSetupFail(int resultCode) { events.add("setup fail " + resultCode); }
        public void onSetupError() { events.add("setup error"); }
        public void onConsumeSuccess(String token) { events.add("consumed " + token); }
        public void onConsumeFail(int resultCode) { events.add("consume fail " + resultCode); }
    }
}
