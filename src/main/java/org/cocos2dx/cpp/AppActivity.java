/*
 * Hosts the game on Android: on create it sets up payment through PayTool and the three AdMob
 * slots (interstitial, banner, rewarded video) through a new MyAdActivity, then passes each
 * resume, pause and destroy to the banner so that it follows the activity's lifecycle.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

public class AppActivity extends Activity {

    //admob 广告位id（Google 的测试广告位）
    static final String ADMOB_INS_KEY = "ca-app-pub-3940256099942544/1033173712";
    static final String ADMOB_BANNER_KEY = "ca-app-pub-3940256099942544/6300978111";
    static final String ADMOB_VIDEO_KEY = "ca-app-pub-3940256099942544/5224354917";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayTool.init(this);
        new MyAdActivity(this).initAdmob(ADMOB_INS_KEY, ADMOB_BANNER_KEY, ADMOB_VIDEO_KEY, 1, 1, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyAdActivity.dealAdmobBanner(MyAdActivity.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // The banner is told before super.onPause, the reverse of onResume's order, so it pauses
        // while the activity is still in the foreground.
        MyAdActivity.dealAdmobBanner(MyAdActivity.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MyAdActivity.dealAdmobBanner(MyAdActivity.ON_DESTROY);
        super.onDestroy();
    }
}
