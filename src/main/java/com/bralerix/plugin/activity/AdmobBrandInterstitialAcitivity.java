/*
 * Uses the Admob native interstitial screen with its own layout. Adds a skip control that closes
 * the screen, and swaps the brand icon when ImeStateManager reports one particular keyboard
 * package.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.kikatech.theme.ImeStateManager;
import com.santa.ikeyboard.cart_christmas.R;

/**
 * Branded variant of AdmobInterstitialActivity for AdmobNativeAdLoader's ad: adds a skip control
 * and the keyboard's brand icon.
 */
public class AdmobBrandInterstitialAcitivity extends AdmobInterstitialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent finishes when it could not build an ad view, so the skip control and brand
        // icon are not set up.
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.nativeAdSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if ("com.emoji.ikeyboard".equals(ImeStateManager.getInstance().getState(getApplicationContext()).getPackageName())) {
            ((ImageView) findViewById(R.id.brand_icon)).setImageResource(R.drawable.ic_ikey);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_admob_brand_interstitial;
    }
}
