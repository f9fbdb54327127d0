/*
 * Reuses PromotionPresenter's page, button and resume check, and changes only where the package
 * and texts come from. The push message supplies both, and a different source tag tells this
 * page's store launches apart.
 */
package com.bralerix.plugin.presenter.push;

import android.content.Context;

import com.kikatech.theme.ImeStateManager;
import com.bralerix.plugin.presenter.promotion.PromotionPresenter;
import com.bralerix.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * The install page filled from a push: its title and text, and its first app's store page.
 */
public class KeyboardNotInstallPushPresenter extends PromotionPresenter {

    private final PushMsgContentSmartCrossList mPush;

    public KeyboardNotInstallPushPresenter(Context context, SplashInstallView view, PushMsgContentSmartCrossList push) {
        // With null or empty apps, the package falls back to the one ImeStateManager reports for
        // the current state.
        super(view, context, push.apps != null && !push.apps.isEmpty() ? push.apps.get(0).pkgName
                : ImeStateManager.getInstance().getState(context).getPackageName());
        mPush = push;
    }

    @Override
    public void onCreate() {
        bind(mPush.title, mPush.desc, "splash_install_push");
    }
}
