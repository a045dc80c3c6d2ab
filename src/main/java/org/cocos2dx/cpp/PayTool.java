/*
 * Bridges the game's native code to in-app billing. init, called once with the activity, sets the
 * in-app SKU list, attaches this class's listeners to the billing singleton and builds it.
 * pay(type) remembers the type and buys the SKU at that index. On success the native paySuccess
 * receives the remembered index. On failure, -1 is written under buyResult in the
 * Cocos2dxPrefsFile preferences and the remembered values are reset.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.q;
import com.android.billingclient.api.s;

import java.util.List;

public class PayTool {

    private static PayTool instance;
    private static Activity activity;
    private static SharedPreferences config;
    /**
     * Only one pending purchase can be tracked at a time; a new pay call overwrites it.
     */
    private static int toolId;
    private static String priceid = "0";

    private static GoogleBillingUtil googlePlayUtil;

    private static PurchaseListener mOnPurchaseFinishedListener = new PurchaseListener();
    private static QueryListener mOnQueryFinishedListener = new QueryListener();
    private static SetupListener mOnStartSetupFinishedListener = new SetupListener();

    public static PayTool getInstance() {
        return instance;
    }

    public static void init(Activity a_activity) {
        // Later calls are ignored, so the first activity passed in is kept.
        if (instance == null) {
            instance = new PayTool(a_activity);

            //设置支持的内购商品id
            GoogleBillingUtil.setSkus(new String[]{"fightsnake_pfsp","fightsnake_fuhuo",
                             "fightsnake_kazgl","fightsnake_hlxjg",
                            "fightsnake_ajxmn","fightsnake_cwlb",
                            "fightsnake_tzlb","fightsnake_xslb",
                    "fightsnake_stone_6",
                            "fightsnake_stone_12", "fightsnake_stone_30", "fightsnake_coin_30"}, null);

            // Listeners are set after getInstance has cleared them and before build. No consume
            // listener is set, so consume outcomes are discarded.
            googlePlayUtil = GoogleBillingUtil.getInstance().setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                    .setOnQueryFinishedListener(mOnQueryFinishedListener)
                    .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                    .build(a_activity);


            config = a_activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        }
    }

    private PayTool(Activity activity) {
        PayTool.activity = activity;
    }

    public static void pay(int type) {
        toolId = type;
        priceid = "0";
        // type is used directly as an index into the in-app array, so it must lie in 0..11 for the
        // default list.
        googlePlayUtil.purchaseInApp(activity,googlePlayUtil.getItemSkuByPosition(type));
    }

    public static void share(int type) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "快来跟我一起挑战经典跳一跳游戏吧!!! https://play.google.com/store/apps/details?id=com.example.game");
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, "Share..."));
    }

    private static void fail() {
        // 支付失败  清除数据，支付结果设置为-1
        config.edit().putInt("buyResult", -1).commit();
        toolId = 0;
        priceid = "0";
    }

    native private static void paySuccess(int type);

    private static class PurchaseListener implements GoogleBillingUtil.OnPurchaseFinishedListener {
        @Override
        public void onPurchaseSuccess(List<q> purchases) {
            //购买成功 通过jni发放商品
            paySuccess(toolId);
        }

        @Override
        public void onPurchaseFail(int resultCode) {
            fail();
        }

        @Override
        public void onPurchaseError() {
            fail();
        }
    }

    private static class QueryListener implements GoogleBillingUtil.OnQueryFinishedListener {
		 @Override
		public void onQuerySuccess(String type, List<s> skuDetails) {

		 }

		 @Override
        public void onQueryFail(int resultCode) {
        }

        @Override
        public void onQueryError() {
        }
    }
    
    private static class SetupListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

		@Override
		public void onSetupSuccess() {
			
		}

		@Override
		public void onSetupFail(int resultCode) {
		}

		@Override
		public void onSetupError() {
		}
    }
    
}
