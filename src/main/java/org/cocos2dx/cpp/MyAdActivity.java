/*
 * Drives ads from the com.google.android.gms.ads SDK for one activity, routing SDK work through a
 * Handler on the main looper. The constructor stores the activity statically and creates that
 * handler. initAdmob records which ad kinds are enabled, then posts one init message per enabled
 * kind. The static show and request methods only post messages, mostly after checking that kind's
 * flag is 1, so they can be called from any thread. The listeners chain further loads: an
 * interstitial reloads from its c() callback and a rewarded ad from its b() callback.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.f_2;

public class MyAdActivity {

	/**
	 * Set by the constructor and read by the static methods and the handler, so constructing a
	 * second instance replaces it for everyone.
	 */
	public static Activity 	activity;

	/**
	 * Null until the constructor runs; sendHandlerMsg drops messages until then.
	 */
	public static Handler handler;

	/**
	 * handleMessage switches on these values, so they must stay distinct from each other.
	 */
	public static final int MSG_ADMOB_LOAD_INS = 0;
	public static final int MSG_ADMOB_SHOW_INS = 1;
	public static final int MSG_ADMOB_LOAD_BANNER = 2;
	public static final int MSG_ADMOB_LOAD_VIDEO = 3;
	public static final int MSG_ADMOB_SHOW_VIDEO = 4;
    public static final int MSG_MYADS_LOAD_IMAGE = 5;
	public static final int MSG_MYADS_REMOVE_ADS = 6;
	public static final int MSG_JUMP_GOOGLE = 7;
	public static final int MSG_INIT_ADS_INS = 8;
	public static final int MSG_INIT_ADS_BANNER = 9;
    public static final int MSG_INIT_ADS_VIDEO = 10;
    
    /**
     * Only dealAdmobBanner reads these; they never travel through the handler.
     */
    public static final int ON_RESUME = 1;
    public static final int ON_PAUSE = 2;
    public static final int ON_DESTROY = 3;
    
    public static com.google.android.gms.ads.i mInterstitialAd;
	public static f_2 mBannerAd;

    /**
     * Replaced with a new instance by loadRewardedAd whenever the current one is missing or its
     * a() returns false.
     */
    public static com.google.android.gms.ads.g.b_2 mRewardedVideoAd;
    public static String admobVideoKey="";


    //管理admob banner和ins的显示与否
    public static int isShowAdmobAds_Banner;
    /**
     * A flag enables its ad kind only when it is exactly 1; the show and request methods test for
     * that value.
     */
    public static int isShowAdmobAds_Ins;
    public static int isShowAdmobAds_Video;
    public static int isShowAdmobAds;


	public static int isWaiLian;

    /**
     * Set true when a rewarded load starts and false in either load callback.
     */
    public boolean isLoading = false;
	
	public MyAdActivity(Activity mainActivity) {

		activity = mainActivity;
		initHandler();

	}


	public void initAdmob(String _admobInsKey,String _admobBannerKey,String adId,int isShowAdmobAds_Ins, int isShowAdmobAds_Banner, int isShowAdmobAds_Video){
	    // Flags are stored before any message is posted, so static show calls made right after
	    // this already see them.
	    MyAdActivity.isShowAdmobAds_Ins = isShowAdmobAds_Ins;
	    MyAdActivity.isShowAdmobAds_Banner = isShowAdmobAds_Banner;
        MyAdActivity.isShowAdmobAds_Video = isShowAdmobAds_Video;

        // SDK initialisation is started, but ad creation does not wait for it; the init messages
        // below are queued immediately.
        com.google.android.gms.ads.j.a(activity, new AdsInitListener(this));

		// The init messages run later on the main thread in the order posted: interstitial, then
		// banner, then video.
		if (isShowAdmobAds_Ins == 1){
            //初始化插屏广告
            sendHandlerMsg(MSG_INIT_ADS_INS, _admobInsKey);
        }
        if (isShowAdmobAds_Banner == 1) {
            //初始化BANNER广告
            sendHandlerMsg(MSG_INIT_ADS_BANNER, _admobBannerKey);
        }
		if (isShowAdmobAds_Video == 1){
            //初始化视频广告
            admobVideoKey = adId;
            sendHandlerMsg(MSG_INIT_ADS_VIDEO,adId);
        }

	}

    public void initAdmobBanner(String _admobBannerKey){
        // Runs on the main thread through MSG_INIT_ADS_BANNER. The view spans the width at the
        // bottom-right, and showBannerStatic then posts the first load, which is handled after
        // this message, once mBannerAd exists.
        mBannerAd = new f_2(activity);
        mBannerAd.setAdSize(e_2.a);
        mBannerAd.setAdUnitId(_admobBannerKey);
        FrameLayout.LayoutParams myadsViewParam=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        myadsViewParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        activity.addContentView(mBannerAd,myadsViewParam);
        mBannerAd.setAdListener(new BannerAdListener(this));
        showBannerStatic();
    }

    public void initAdmobIns(String _admobInsKey){

        mInterstitialAd = new com.google.android.gms.ads.i(activity);
        mInterstitialAd.a(_admobInsKey);

        if (mInterstitialAd != null) {
            mInterstitialAd.a(new InterstitialAdListener(this));
        }
        // The first load is posted, not run inline, so it happens after this handler message
        // completes.
        requestInstlStatic();

    }

    public void initAdmobVideo(String adId){
        admobVideoKey = adId;
        // Already on the main thread here, so the load is called directly.
        loadRewardedAd();
    }

    public static void showInstlStatic() {
        if (isShowAdmobAds_Ins == 1){
            sendHandlerMsg(MSG_ADMOB_SHOW_INS);
        }
    }


    public static void requestInstlStatic() {
        // Not gated by a flag; the handler's null check covers the case where interstitials were
        // never created.
        sendHandlerMsg(MSG_ADMOB_LOAD_INS);
    }

    public static void showBannerStatic() {
        if (isShowAdmobAds_Banner == 1){
            sendHandlerMsg(MSG_ADMOB_LOAD_BANNER);
        }
    }
    public static void showNativeStatic() {
	}

    public static void requestVideoStatic(){
        if (isShowAdmobAds_Video == 1){
            sendHandlerMsg(MSG_ADMOB_LOAD_VIDEO);
        }
    }

    public static void showVideoStatic() {
        if (isShowAdmobAds_Video == 1){
            sendHandlerMsg(MSG_ADMOB_SHOW_VIDEO);
        }
    }


    final void loadRewardedAd() {
        // A new instance is built and loaded only when none exists or a() on the current one
        // returns false. Otherwise the existing one is kept, so repeated requests do not replace
        // it.
        if (mRewardedVideoAd == null || !mRewardedVideoAd.a()) {
            mRewardedVideoAd =
                    new com.google.android.gms.ads.g.b_2(activity, admobVideoKey);

            isLoading = true;

            mRewardedVideoAd.a(new d_2.a_2().a(),
                    new RewardedAdLoadCallback(this));
        }
    }

    final void showRewardedVideo() {
        // Does nothing unless an instance exists and its a() returns true.
        if (mRewardedVideoAd != null && mRewardedVideoAd.a()) {
            RewardedAdCallback callback = new RewardedAdCallback(this);

            mRewardedVideoAd.a(activity, callback);
        }
    }


	public static void launchAppDetail(String url) {
		
		// The URL is parsed and opened on the main thread inside the handler.
		sendHandlerMsg(MSG_JUMP_GOOGLE, url);
	}


    public void initHandler() {
		handler = new MessageHandler(this);
	}



	public static void sendHandlerMsg(int what) {
		if (handler != null) {
			// obtainMessage reuses pooled Message objects; sendMessage queues the message for the
			// main looper.
			Message msg = handler.obtainMessage();
			msg.what = what;
			handler.sendMessage(msg);
		}
	}

	public static void sendHandlerMsg(int what, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
            msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
    }

    //******************************************************************************************************************
    // admob Banner 广告按 ON_RESUME / ON_PAUSE / ON_DESTROY 处理
    public static void dealAdmobBanner(int act_type) {
        // Acts only after the banner has been created. ON_RESUME calls c(), ON_PAUSE calls b() and
        // ON_DESTROY calls a(); any other value does nothing.
        if (mBannerAd == null) {
            return;
        }
        switch (act_type) {
            case ON_RESUME:
                mBannerAd.c();
                break;
            case ON_PAUSE:
                mBannerAd.b();
                break;
            case ON_DESTROY:
                mBannerAd.a();
                break;
        }
    }

    // admob Video 广告暂不处理
    public static void dealAdmobVideo(int act_type) {
        if (mRewardedVideoAd == null) {
            return;
        }
    }

    //******************************************************************************************************************
    // 主线程中处理广告消息
    static class MessageHandler extends Handler {
        private MyAdActivity myAdActivity;

        public MessageHandler(MyAdActivity myAdActivity) {
            // Binding to the main looper makes every ad call run on the UI thread, whatever thread
            // posted the message.
            super(Looper.getMainLooper());
            this.myAdActivity = myAdActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_ADS_INS:
                    myAdActivity.initAdmobIns((String) msg.obj);
                    break;
                case MSG_INIT_ADS_BANNER:
                    myAdActivity.initAdmobBanner((String) msg.obj);
                    break;
                case MSG_INIT_ADS_VIDEO:
                    myAdActivity.initAdmobVideo((String) msg.obj);
                    break;
                case MSG_ADMOB_LOAD_INS:
                    //插屏广告未开启时没有实例
                    if (mInterstitialAd != null) {
                        mInterstitialAd.a(new d_2.a_2().a());
                    }
                    break;
                case MSG_ADMOB_SHOW_INS:
                    // b() is called only when a() on the interstitial returns true.
                    if (mInterstitialAd.a()) {
                        mInterstitialAd.b();
                    }
                    break;
                case MSG_ADMOB_LOAD_BANNER:
                    // This message is posted only by showBannerStatic, and the first post comes
                    // from initAdmobBanner after the view is assigned.
                    mBannerAd.a(new d_2.a_2().a());
                    break;
                case MSG_ADMOB_LOAD_VIDEO:
                    myAdActivity.loadRewardedAd();
                    break;
                case MSG_ADMOB_SHOW_VIDEO:
                    myAdActivity.showRewardedVideo();
                    break;
                case MSG_JUMP_GOOGLE:
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
                    break;
            }
        }
    }

    // 广告SDK初始化完成，各广告由 MSG_INIT_ADS_* 消息创建
    static class AdsInitListener implements com.google.android.gms.ads.j.a_2 {
        public AdsInitListener(MyAdActivity myAdActivity) {
        }

        @Override
        public void a() {
        }
    }

    // banner 加载成功显示，加载失败隐藏
    static class BannerAdListener extends com.google.android.gms.ads.c_2 {
        public BannerAdListener(MyAdActivity myAdActivity) {
        }

        @Override
        public void a() {
            // A successful load shows the banner, and a failure with any error code hides it.
            mBannerAd.setVisibility(View.VISIBLE);
        }

        @Override
        public void a(int errorCode) {
            mBannerAd.setVisibility(View.GONE);
        }
    }

    // 插屏关闭后加载下一个
    static class InterstitialAdListener extends com.google.android.gms.ads.c_2 {
        public InterstitialAdListener(MyAdActivity myAdActivity) {
        }

        @Override
        public void c() {
            // Posts the next interstitial load as soon as c() fires.
            requestInstlStatic();
        }
    }

    // 视频加载结束（成功或失败）
    static class RewardedAdLoadCallback extends com.google.android.gms.ads.g.c_2 {
        private MyAdActivity myAdActivity;

        public RewardedAdLoadCallback(MyAdActivity myAdActivity) {
            this.myAdActivity = myAdActivity;
        }

        @Override
        public void a() {
            // Both the success and the failure callback clear isLoading.
            myAdActivity.isLoading = false;
        }

        @Override
        public void a(int errorCode) {
            myAdActivity.isLoading = false;
        }
    }

    // 视频关闭后加载下一个
    static class RewardedAdCallback extends com.google.android.gms.ads.g.a_2 {
        private MyAdActivity myAdActivity;

        public RewardedAdCallback(MyAdActivity myAdActivity) {
            this.myAdActivity = myAdActivity;
        }

        @Override
        public void b() {
            // Requests the next rewarded ad when b() fires.
            myAdActivity.loadRewardedAd();
        }
    }

}
