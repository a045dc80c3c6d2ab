/*
 * Wraps a com.android.billingclient.api client as one shared instance for in-app and subscription
 * purchases. All state is static, so every caller shares it: client, builder, listeners and SKU
 * arrays. Callers take the instance from getInstance, which wipes every listener, then set
 * listeners and call build. build creates the client once and starts a connection; only if the
 * client already reports connected does it query SKU details for both types and the owned in-app
 * purchases. Purchase updates arrive in PurchaseUpdateListener, which can pass in-app purchases to
 * consumeAsync before reporting success. Consume outcomes go to whichever consume listener was set
 * when consumeAsync ran.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.o;
import com.android.billingclient.api.p;
import com.android.billingclient.api.q;
import com.android.billingclient.api.r;
import com.android.billingclient.api.s;
import com.android.billingclient.api.v;

import java.util.Arrays;
import java.util.List;

/**
 * 封装 google play 内购
 * （单例，每次通过getInstance获取时清空监听器）
 */


public class GoogleBillingUtil {


    //是否打印log
    private static final boolean IS_DEBUG = false;
    private static final String TAG = "GoogleBillingUtil";

    //设置支持的内购商品id

    //可内购商品的sku
    static String[] inAppSKUS = {"fightsnake_pfsp","fightsnake_fuhuo","fightsnake_kazgl","fightsnake_hlxjg",
            "fightsnake_ajxmn","fightsnake_cwlb","fightsnake_tzlb","fightsnake_xslb",
            "fightsnake_stone_6", "fightsnake_stone_12", "fightsnake_stone_30", "fightsnake_coin_30"};

	
	//可订阅商品的sku
    static String[] subsSKUS = new String[]{};

    //定义类型：获取商品时必须本商品的类型，故需维护两个类型的商品类型

    //可内购    可重复购买
    public static final String BILLING_TYPE_INAPP = "inapp";
    //自动订阅
    public static final String BILLING_TYPE_SUBS = "subs";


    //购买完成回调
    public interface OnPurchaseFinishedListener {
        /**
         * Called from PurchaseUpdateListener only when the code is 0 and the list is non-null,
         * after any auto-consume requests have been sent.
         */
        void onPurchaseSuccess(List<q> purchases);//购买成功
        /**
         * Receives the callback's non-zero code, or 0 when the code was 0 but the list was null.
         */
        void onPurchaseFail(int resultCode);//购买失败
        /**
         * Called by purchase() when there is no client or the connection is not up yet; it carries
         * no code.
         */
        void onPurchaseError();//购买异常
    }

    //消耗完成回调
    public interface OnConsumeResponseListener {
        /**
         * Receives the string the client's consume callback returned alongside code 0.
         */
        void onConsumeSuccess(String token);//消耗成功 返回消耗的token
        void onConsumeFail(int resultCode);//消耗失败
    }

    //查询完成回调
    public interface OnQueryFinishedListener {
        /**
         * type is the "inapp" or "subs" string the query was issued with, so one listener can tell
         * the two result batches apart.
         */
        void onQuerySuccess(String type, List<s> skuDetailsList);//查询成功 type:此回调所对应的商品类型
        /**
         * Also called with 0 when the code was 0 but the details list was null.
         */
        void onQueryFail(int resultCode);//查询失败
        //InApp 可内购类型商品   Subs 自动订阅类型商品
        void onQueryError();//查询异常
    }

    //初始化完成回调
    public interface OnStartSetupFinishedListener {
        /**
         * Fired from StartConnectionListener when the connection callback reports 0.
         */
        void onSetupSuccess();//初始化成功
        /**
         * Gets the callback's code, or Integer.MIN_VALUE from the t_() path.
         */
        void onSetupFail(int resultCode);//初始化失败
        /**
         * Called from build when isGooglePlayServicesAvailable reports false.
         */
        void onSetupError();//初始化异常
    }


    /**
     * Created only inside build and reset to null only by endConnection. The methods that use it
     * first check it for null, or run only after startConnection has returned true.
     */
    static com.android.billingclient.api.d mBillingClient;

    /**
     * Kept after the client is built so that later build calls and cleanListener can call a(...)
     * on it again.
     */
    private static com.android.billingclient.api.d.a_2 builder;

    /**
     * These are static, so a setter called through any reference replaces the listener for every
     * caller, and getInstance clears all four.
     */
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;//购买完成回调
    static OnQueryFinishedListener mOnQueryFinishedListener;//查询完成回调
    static OnStartSetupFinishedListener mOnStartSetupFinishedListener;
    private static OnConsumeResponseListener mOnConsumeResponseListener;//消耗完成回调


    /**
     * Eager singleton; getInstance, build and every setter return this same object so that calls
     * can be chained.
     */
    private static final GoogleBillingUtil mGoogleBillingUtil = new GoogleBillingUtil();

    private GoogleBillingUtil() {
    }

    //获取实例，同时清空之前设置的监听器
    public static GoogleBillingUtil getInstance() {
        // Clearing happens before the return, so listeners must be set after each getInstance call
        // and before build, or build's callbacks reach nobody.
        cleanListener();
        return mGoogleBillingUtil;
    }

    public static void cleanListener() {
        mOnPurchaseFinishedListener = null;
        mOnQueryFinishedListener = null;
        mOnStartSetupFinishedListener = null;
        mOnConsumeResponseListener = null;
        //防止内存泄漏
        if(builder != null){
            // builder is null until build has created a client, hence the check.
            builder.a(null);
        }
    }


    /**
     * When true, both PurchaseUpdateListener and queryPurchases send in-app purchases to
     * consumeAsync before handing their results on.
     */
    private boolean isAutoConsumeAsync = true;

    public boolean isAutoConsumeAsync() {
        return isAutoConsumeAsync;
    }

    public void setIsAutoConsumeAsync(boolean isAutoConsumeAsync) {
        this.isAutoConsumeAsync = isAutoConsumeAsync;
    }


    /**
     * 需要使用时都需要调用此方法进行初始化
     *
     * @param context 上下文
     *
     * @return 用于连续设置参数
     */
    public GoogleBillingUtil build(Context context) {
        //防止异常退出上个实例还在
        if(mBillingClient == null){
            // Checked again under the lock so that callers arriving together create only one
            // client.
            synchronized (mGoogleBillingUtil) {
                if (mBillingClient == null) {
                    if(isGooglePlayServicesAvailable(context)){
                        // The purchase listener is attached before builder.a() produces the
                        // client, so updates are routed from the client's first use.
                        builder = com.android.billingclient.api.d.a(context);
                        builder.a(new PurchaseUpdateListener());
                        mBillingClient = builder.a();
                    }else {
                        if(mOnStartSetupFinishedListener != null){
                            mOnStartSetupFinishedListener.onSetupError();
                        }
                    }

                }else {
					//监听器重新添加
					builder.a(new PurchaseUpdateListener());
				}
            }
        }else {
			//监听器重新添加
			builder.a(new PurchaseUpdateListener());
		}
        // On a first build, startConnection sees an unconnected client, starts connecting and
        // returns false, so the queries below are skipped and the result arrives later through the
        // setup listener. On a later build after the connection is up, it returns true and the
        // detail and purchase queries run.
        synchronized (mGoogleBillingUtil) {
            if(mGoogleBillingUtil.startConnection()){
                mGoogleBillingUtil.queryInventoryInApp();
                mGoogleBillingUtil.queryInventorySubs();
				//查询已购买的内购商品 目的是为了消耗商品
				mGoogleBillingUtil.queryPurchasesInApp();
            }
        }
        // Returns the shared instance whether or not a client could be created.
        return mGoogleBillingUtil;
    }


    /**
     * 检查google play服务是否可用
     * 暂无用
     *
     * @param activity 上下文
     *
     * @return
     */
    public static boolean isGooglePlayServicesAvailable(Context activity) {
        return true;
    }


    static void log(String message) {
    }

    /**
     * 断开连接并释放BillingClient
     */
    public static void endConnection() {

        // The client is ended and cleared only when its b() returns true; otherwise it is kept and
        // a later build reuses it.
        if (mBillingClient != null && mBillingClient.b()) {
            mBillingClient.a();
            mBillingClient = null;
        }

    }

    /**
     * 维护商品集合
     *
     * @param inappskus 可内购 可重复购买
     * @param subsskus  自动订阅
     */
    public static void setSkus(String[] inappskus, String[] subsskus) {
        // A null argument leaves that list as it was, so PayTool's call with null for
        // subscriptions keeps the empty subscription array. Arrays are stored by reference and
        // read at query time, and their order defines the positions used by the index getters.
        if (inappskus != null) {
            inAppSKUS = inappskus;
        }
        if (subsskus != null) {
            subsSKUS = subsskus;
        }
    }


    /**
     * 初始化检测
     *
     * @return true 初始化完成 false 未初始化
     */
    public boolean isReady() {
        // Same test that startConnection uses: a client must exist and its b() must return true.
        if (mBillingClient == null || !mBillingClient.b()) {
            return false;
        }
        return true;
    }


    /**
     * 初始化连接服务
     *
     */
    public boolean startConnection() {
        // Returns true only when the client is already connected. Otherwise it starts a connection
        // and returns false, and callers skip their work instead of waiting for it.
        if (mBillingClient == null) {
            log("初始化失败:mBillingClient==null");
            return false;
        } else {
            if (!mBillingClient.b()) {
                // Every call made while unconnected starts another attempt with a new
                // StartConnectionListener.
                mBillingClient.a(new StartConnectionListener(GoogleBillingUtil.this));
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化连接服务监听器
     */
    class StartConnectionListener implements com.android.billingclient.api.f {
        private GoogleBillingUtil mGoogleBillingUtil;

        public StartConnectionListener(GoogleBillingUtil mGoogleBillingUtil) {
            this.mGoogleBillingUtil = mGoogleBillingUtil;
        }

        @Override
        public void a(int billingResponse) {
            // Only 0 counts as success; any other code reaches onSetupFail unchanged.
            if (billingResponse == 0) {

                if (mOnStartSetupFinishedListener != null) {
                    mOnStartSetupFinishedListener.onSetupSuccess();
                }

                log("初始化成功");
            } else {
                if (mOnStartSetupFinishedListener != null) {
                    mOnStartSetupFinishedListener.onSetupFail(billingResponse);
                }
                log("初始化失败:" + billingResponse);
            }
        }

        @Override
        public void t_() {
            //连接断开后尝试重连
            if (mGoogleBillingUtil.startConnection()) {
                mGoogleBillingUtil.queryInventoryInApp();
            }
            log("初始化断开");

            if (mOnStartSetupFinishedListener != null) {
                mOnStartSetupFinishedListener.onSetupFail(Integer.MIN_VALUE);
            }
        }
    }


    class SkuQueryListener implements v {

        private String type;

        public SkuQueryListener(String type) {
            this.type = type;
        }

        @Override
        public void a(int responseCode, List<s> skuDetailsList) {
            // With no query listener set, results are dropped.
            if (mOnQueryFinishedListener == null) {
                return;
            }
            // A 0 code with a null list counts as a failure and reports 0.
            if (responseCode == 0 && skuDetailsList != null) {
                mOnQueryFinishedListener.onQuerySuccess(type, skuDetailsList);
            } else {
                mOnQueryFinishedListener.onQueryFail(responseCode);
            }
        }
    }

    /**
     * 查询商品详情任务
     */
    class QueryInventoryTask implements Runnable {
        private GoogleBillingUtil mGoogleBillingUtil;
        private String skuType;

        public QueryInventoryTask(GoogleBillingUtil mGoogleBillingUtil, String skuType) {
            this.mGoogleBillingUtil = mGoogleBillingUtil;
            this.skuType = skuType;
        }

        @Override
        public void run() {
            // Any type other than "subs" falls back to the in-app array, read at run time, so the
            // latest setSkus call takes effect.
            String[] skus = BILLING_TYPE_SUBS.equals(skuType) ? subsSKUS : inAppSKUS;
            // Reached only through executeServiceRequest after startConnection returned true, so
            // the client is non-null here.
            mBillingClient.a(skuType, Arrays.asList(skus), mGoogleBillingUtil.new SkuQueryListener(skuType));
        }
    }

/**
 * Attached to the builder on every build call, it turns the client's purchase updates into
 * OnPurchaseFinishedListener calls.
 */
private class PurchaseUpdateListener implements r {

	@Override
	public void a(int responseCode, List<q> purchases) {
// With no purchase listener, the update is ignored entirely, including the auto-consume step.
if (mOnPurchaseFinishedListener == null) {
            return;
        }
if (responseCode == 0 && purchases != null) {
	if(isAutoConsumeAsync){
	 //自动调用消耗
		for (q purchase : purchases) {

			// The SKU from d() goes through getSkuType. Only SKUs found in inAppSKUS have their
			// b() value sent to consumeAsync; subscription and unknown SKUs are left alone.
			String sku = purchase.d();
			if(sku != null){
				String type = getSkuType(sku);
				if(type != null){
					switch (type){
						case BILLING_TYPE_INAPP:
							consumeAsync(purchase.b());
							break;
						case BILLING_TYPE_SUBS:
							break;
						default:
							break;
					}
				}
			}
		}
	}
	// Success is reported once the consume requests have been sent, not after they finish; their
	// outcomes arrive later on the consume listener.
	mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
} else {
	mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
}
	}
}

    /**
     * 消耗监听
     */
    private class ConsumeListener implements p {
    	/**
    	 * Captured when consumeAsync runs, so changing the consume listener later does not
    	 * redirect pending consumes. A null listener discards the outcome.
    	 */
    	private OnConsumeResponseListener listener;
public ConsumeListener(OnConsumeResponseListener listener){
	this.listener = listener;
}
    	@Override
    	public void a(int responseCode, String outToken) {
    		if(responseCode == 0){
    			//消耗成功就返回
    			if(listener != null){
                    listener.onConsumeSuccess(outToken);
                }
    		}else {
    			if(listener != null){
                    listener.onConsumeFail(responseCode);
                }
    		}
    	}
    }


    /**
     * Linear scan that returns the zero-based index of the first equal entry. It returns -1 when
     * the SKU is absent or the type is neither constant. Example: with the default in-app array,
     * the first entry gives 0 and the last gives 11. A null type throws NullPointerException at
     * type.equals.
     */
    private int getPositionBySku(String sku, String type) {
        int position = 0;
        if(type.equals(GoogleBillingUtil.BILLING_TYPE_INAPP)){
            for (String item : inAppSKUS) {
                if (item.equals(sku)) {
                    return position;
                }
                position++;
            }
        }else if(type.equals(GoogleBillingUtil.BILLING_TYPE_SUBS)){
            for (String item : subsSKUS) {
                if (item.equals(sku)) {
                    return position;
                }
                position++;
            }
        }

        return -1;
    }

    public int getSubsPositionBySku(String sku) {
        return getPositionBySku(sku,GoogleBillingUtil.BILLING_TYPE_SUBS);
    }

    public int getInAppPositionBySku(String sku) {
        return getPositionBySku(sku,GoogleBillingUtil.BILLING_TYPE_INAPP);
    }

    public String getSubsSkuByPosition(int position) {
        // Out-of-range positions, negative included, give null instead of throwing.
        if (position < 0 || position >= subsSKUS.length) {
            return null;
        }
        return subsSKUS[position];
    }

    public String getInAppSkuByPosition(int position) {
        if (position < 0 || position >= inAppSKUS.length) {
            return null;
        }
        return inAppSKUS[position];
    }


    /**
     * 通过索引获取可内购商品sku
     *
     * @param position 索引（从0开始）
     * @return 商品sku
     */
    public String getItemSkuByPosition(int position){
        // There is no bounds check here, so a position outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException. PayTool.pay passes its type straight in, so those types
        // must be valid indexes.
        return inAppSKUS[position];
    }

    /**
     * 通过sku获取sku所对应的商品类型
     * <p>
     * 优先从可内购中查找，如果可内购中未找到，再从可订阅中查找
     *
     * @return 商品类型
     */
    public String getSkuType(String sku) {
        // The in-app array is checked first, so a SKU listed in both arrays is treated as "inapp".
        // A SKU in neither gives null.
        if(Arrays.asList(inAppSKUS).contains(sku)){
            return GoogleBillingUtil.BILLING_TYPE_INAPP;
        }
        if(Arrays.asList(subsSKUS).contains(sku)){
            return GoogleBillingUtil.BILLING_TYPE_SUBS;
        }
        return null;
    }
    /**
     * （同步）查询账户所拥有的商品
     *
     * @param type 类型 BILLING_TYPE_SUBS或者BILLING_TYPE_INAPP
     */
    private List<q> queryPurchases(String type) {

        // Returns null when there is no client, when it is not connected, when the result is null,
        // or when the result's b() is non-zero. In the unconnected case it has just started a
        // connection, so a later call may succeed.
        if (mBillingClient == null) {
            return null;
        } else {
            if (!mBillingClient.b()) {
                startConnection();
            } else {
                q.a_2 result = mBillingClient.a(type);
                if (result != null) {

                    if (result.b() == 0) {

                        List<q> purchases = result.a();

                        // Unlike PurchaseUpdateListener, this consumes every returned in-app
                        // purchase without checking its SKU against inAppSKUS. build triggers this
                        // path through queryPurchasesInApp once connected.
                        if (isAutoConsumeAsync && purchases != null) {

                            //自动调用消耗
                            switch (type){
                                case BILLING_TYPE_INAPP:
                                    for (q purchase : purchases) {
                                        consumeAsync(purchase.b());
                                    }
                                    break;
                                case BILLING_TYPE_SUBS:
                                    break;
                            }
                        }
                        // The consumes issued above are still pending when the list is returned.
                        return purchases;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 消耗
     * <p>
     * 为了实现同一商品多次购买的功能，需要在购买后回调中使用此方法消耗购买记录
     *
     * @param purchaseToken 消耗凭证
     */
    public void consumeAsync(String purchaseToken) {
        /*Consumable	      可以多次购买的商品
          Non-consumable	  只能购买一次的商品*/

        if (mBillingClient == null) {
            // Without a client the request is dropped and no consume listener is called.
            return;
        }

        mBillingClient.a(purchaseToken, new ConsumeListener(mOnConsumeResponseListener));
    }

    /**
     * 付款
     *
     * @param activity   上下文
     * @param itemSku    商品Sku
     * @param skuType    商品类型
     */
    private void purchase(Activity activity, String itemSku, String skuType) {

        // Both early exits report onPurchaseError. When unconnected, startConnection has just
        // begun connecting, so a retry after setup succeeds can work.
        if (mBillingClient == null) {
            if(mOnPurchaseFinishedListener != null){
                mOnPurchaseFinishedListener.onPurchaseError();
            }
            return;
        }
        if(!startConnection()){
            if(mOnPurchaseFinishedListener != null){
                mOnPurchaseFinishedListener.onPurchaseError();
            }
            return;
        }
        // The flow parameters carry only the SKU and its type. The purchase outcome never comes
        // back from this method; it arrives through PurchaseUpdateListener.
        o.a_2 builder = o.i();
        builder.a(itemSku);
        builder.b(skuType);

        o flowParams = builder.a();
        mBillingClient.a(activity, flowParams);
    }

    /**
     * 获取内购对应的商品详细信息
     * （异步）注意：必须在初始化成功后方可使用此方法。
     *
     * @param skuType 商品类型
     */
    private void queryInventory(String skuType) {

        // The detail results reach the query listener asynchronously through SkuQueryListener.
        executeServiceRequest(new QueryInventoryTask(this,skuType));

    }


    private void executeServiceRequest(Runnable runnable) {
        // The task runs synchronously on the calling thread only when already connected. Otherwise
        // it is dropped rather than queued, and only a connection attempt starts.
        if (startConnection()) {
            runnable.run();
        }
    }

    /**
     * 消耗完回调
     */
    public static OnConsumeResponseListener getmOnConsumeResponseListener() {
        return mOnConsumeResponseListener;
    }

    /**
     * 消耗完回调
     * <p>
     * 使用可内购商品时，必须设置 （购买完成后的消耗，即商品交付）
     */
    public GoogleBillingUtil setOnConsumeResponseListener(OnConsumeResponseListener listener) {
        // Affects only consumeAsync calls made after this point.
        mOnConsumeResponseListener = listener;
        return mGoogleBillingUtil;
    }

    /**
     * 初始化完成回调
     */
    public OnStartSetupFinishedListener getOnStartSetupFinishedListener() {
        return mOnStartSetupFinishedListener;
    }

    /**
     * 初始化完成回调
     */
    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        mOnStartSetupFinishedListener = listener;
        return mGoogleBillingUtil;
    }


    /**
     * 设置购买完成回调
     */
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener mOnPurchaseFinishedListener) {
        GoogleBillingUtil.mOnPurchaseFinishedListener = mOnPurchaseFinishedListener;
        return mGoogleBillingUtil;
    }

    /**
     * 设置查询完成回调
     */
    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener mOnQueryFinishedListener) {
        GoogleBillingUtil.mOnQueryFinishedListener = mOnQueryFinishedListener;
        return mGoogleBillingUtil;
    }



    /**
     * 通过sku付款可内购商品
     *
     * @param activity 上下文
     * @param sku      商品sku
     */
    public void purchaseInApp(Activity activity, String sku) {
        // purchase() checks neither this SKU nor its presence in inAppSKUS.
        purchase(activity, sku, BILLING_TYPE_INAPP);

    }

    /**
     * 通过sku付款自动订阅商品
     *
     * @param activity 上下文
     * @param sku      商品sku
     */
    public void purchaseSubs(Activity activity, String sku) {
        purchase(activity, sku, BILLING_TYPE_SUBS);

    }


    /**
     * （异步）查询可订阅商品
     */
    public void queryInventorySubs() {
        queryInventory(BILLING_TYPE_SUBS);

    }

    
    /**
     * （异步）查询可购买商品
     */
    public void queryInventoryInApp() {
        queryInventory(BILLING_TYPE_INAPP);
    }

    /**
     * （同步）查询可订阅购买记录
     *
     * 在gp数据返回前有阻塞
     */
    public int getPurchasesSizeSubs() {
        // -1 means no list came back (no client, not connected or a failure), kept apart from 0,
        // which means an empty list.
        List<q> purchasesList = queryPurchasesSubs();
        if (purchasesList != null) {
            return purchasesList.size();
        } else {
            return -1;
        }
    }

    /**
     * （同步）查询可订阅购买记录
     */
    public List<q> queryPurchasesSubs() {
        return queryPurchases(BILLING_TYPE_SUBS);
    }

    /**
     * （同步）查询可内购购买记录
     */
    public List<q> queryPurchasesInApp() {
        // With auto-consume on, this also sends every returned purchase to consumeAsync.
        return queryPurchases(BILLING_TYPE_INAPP);
    }




}
