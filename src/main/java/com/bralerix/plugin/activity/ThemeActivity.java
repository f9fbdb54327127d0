/*
 * Runs the main theme screen: a stack of swipeable preview cards, a horizontal row of recommended
 * themes, one bottom button, and banner, native and full-screen ads. ThemePresenter delivers
 * preview and recommendation lists through the two data callbacks, and setPreviewAdapter feeds
 * them to a single reused adapter. The bottom button's label and action follow whether the top
 * card is the activate placeholder, tracked in mCurrentItem by the swipe listener. mShowAlert is
 * shared by many handlers and lets onResume skip the main ad once after another screen was shown.
 * When the last activate action returned flag 142 or 144, handling is deferred from onResume to
 * onPostResume.
 */
package com.bralerix.plugin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;
import com.common.util.GooglePlay;
import com.common.util.LOG;
import com.common.util.PackageUtil;
import com.google.android.gms.ads.AdView;
import com.kikatech.theme.ImeStateManager;
import com.kikatech.theme.StateHolder;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.back.BackAd;
import com.bralerix.plugin.cleaner.BatteryOptimizeManager;
import com.bralerix.plugin.guide.GuideHelper;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.manager.StateManager;
import com.bralerix.plugin.rate.RateHelper;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.service.ActiveNotificationService;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;
import com.bralerix.plugin.ui.presenter.ThemePresenter;
import com.bralerix.plugin.view.adapter.OnActiveClickListener;
import com.bralerix.plugin.view.adapter.OnItemClickListener;
import com.bralerix.plugin.view.adapter.OnThemeItemClickListener;
import com.bralerix.plugin.view.adapter.OnThemePreviewItemClickListener;
import com.bralerix.plugin.view.adapter.SpacesItemDecoration;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;
import com.bralerix.plugin.view.swipecard.CardConfig;
import com.bralerix.plugin.view.swipecard.OnSwipeListener;
import com.bralerix.plugin.view.swipecard.OverLayCardLayoutManager;
import com.bralerix.plugin.view.swipecard.SwipeCallback;
import com.santa.ikeyboard.cart_christmas.R;
import com.smartcross.app.SmartCross;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import im.amomo.loading.LoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

@BaseActivity.PageName("page_main")
public class ThemeActivity extends BaseActivity implements View.OnClickListener,
        OnPreviewModelChangeListener, OnRecommendDataChangeListener,
        OnActiveClickListener {

    /**
     * Set to true by the battery listener, the back ad, the promotion icon, the rate dialog and
     * SmartCross intents. onResume reads it to skip the main ad and clears it in its final else
     * branch, so each setting suppresses one resume.
     */
    private boolean mShowAlert = false;
    /**
     * Held weakly so the activity does not keep the dialog alive. dismissDialog sets it back to
     * null after dismissing.
     */
    private WeakReference<Dialog> mDialog = null;

    private View mContentView;
    private RecyclerView mThemeRecommendListView, mThemePreviewListView;
    private LoadingIndicatorView mThemeRecommendLoading;
    private TextView mActive, mMore;
    private AdView mAdView;
    private ThemePreviewAdapter mPreviewAdapter;
    private ThemeRecommendAdapter mRecommendAdapter;
    /**
     * Created the first time the deck holds more than one card. Later loads only pass new data to
     * it, so one ItemTouchHelper stays attached.
     */
    private SwipeCallback<Item> mSwipeCallback;
    /**
     * Card on top of the preview stack. isActiveItem treats null as the activate placeholder, so
     * before any swipe the bottom button activates.
     */
    private Item mCurrentItem;
    private ViewStubCompat mGuideContainer;
    private FrameLayout mAdContainer;
    private ThemePresenter mThemePresenter;
    private OnSwipeListener mOnSwipeListener;
    private OnItemClickListener mThemeItemClickListener;
    private BackAd mBackAd;
    private ImageView mLockPromotionIcon;
    private boolean mPromotionIconClicked;
    /**
     * Becomes true on the first banner load result, success or failure. Until then onPostResume
     * shows the loading view and onPause hides it.
     */
    private boolean mAdLoadFinish;
    /**
     * Set by checkIfForceShowMainAd when a push or SmartCross intent arrives. The next onResume
     * uses it and then resets it, so one intent forces at most one main ad.
     */
    private boolean mForceShowMainAd = false;
    private View mAdLoadingView;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BatteryOptimizeManager.StatusListener mBatteryOptimizeStatusListener = new BatteryOptimizeManager.StatusListener() {
        @Override
        public void onStatusChanged(BatteryOptimizeManager.Status status) {
            // Only these two statuses mark another screen as shown. Any other status leaves
            // mShowAlert as it is.
            if (status == BatteryOptimizeManager.Status.OPTIMIZE_ACTIVITY_SHOW
                    || status == BatteryOptimizeManager.Status.OPTIMIZE_AD_SHOW) {
                ThemeActivity.this.mShowAlert = true;
            }
        }
    };
    /**
     * State and flag from the last activate click. Flags 142 and 144 make onPostResume, or
     * onActiveClick when ads are off, call onAdShown once and then set the flag to 146 so it is
     * not handled again.
     */
    private State mActiveActionState;
    private int mActiveActionFlag;
    /**
     * Set once the presenter delivers preview items. setPreviewThemesLayout seeds the
     * placeholder-only deck only while this is false.
     */
    private boolean mPreviewLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //status bar hide
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, so the fullscreen setup comes
        // before inflating the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // main layout
        mContentView = LayoutInflater.from(this).inflate(R.layout.main_theme, null);
        setContentView(mContentView);

        mActive = findViewById(R.id.btn_active);
        // The id comes from the SmartCross library's resources, not this app's R.
        mAdContainer = findViewById(com.smartcross.app.R.id.ad_container);

        // The "noAd" preference turns off ads here and again in onResume, onBackPressed and
        // onActiveClick.
        if (SharedPreferencesUtils.getBoolean(this, "noAd", false)) {
            mAdContainer.setVisibility(View.GONE);
        }

        mThemeRecommendListView = findViewById(R.id.theme_item_recommend);
        mThemeRecommendLoading = findViewById(R.id.theme_item_loading);
        mThemePreviewListView = findViewById(R.id.theme_item_preview);
        mMore = findViewById(R.id.more_theme);
        mGuideContainer = findViewById(R.id.guide);
        mLockPromotionIcon = findViewById(R.id.promotion_locker);
        mThemeItemClickListener = new OnThemeItemClickListener();
        mAdLoadingView = findViewById(R.id.ad_loading);
        mAdLoadingView.setVisibility(View.GONE);

        // The listener must exist before any deck with more than one card is built, because
        // setPreviewLayoutCallback passes mOnSwipeListener to SwipeCallback.
        setSwipeListener();

        // The presenter is built before the layout calls below. onStart relies on it and on the
        // preview adapter that setPreviewThemesLayout creates.
        mThemePresenter = new ThemePresenter(this, this);
        // Creates the AdView that onPostCreate later loads the main banner into.
        setBannerAd();
        setBtnBottom();
        setBtnMoreTheme();
        setRecommendThemesLayout();
        setPreviewThemesLayout();
        showGuide();
        processLockPromotionIcon(mLockPromotionIcon);
        // Passes the launch intent through onNewIntent, so SmartCross and local-push extras are
        // handled the same way at launch as when they arrive later.
        onNewIntent(getIntent());
        tryScheduleLocalPush();
        mBackAd = new BackAd(this);
        mBackAd.attach();
        if (!BuildConfig.ENABLE_FEATURE_2 && BuildConfig.SHOW_BATTERY_AD) {
            GuardService.start(getApplicationContext());
        }
        // Clears this preference on every creation of the main screen.
        SharedPreferencesUtils.setBoolean(this, "pref_battery_activtity_show", false);
        BatteryOptimizeManager.getInstance().registerListener(mBatteryOptimizeStatusListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the preview deck each time the activity becomes visible, using the adapter
        // created in onCreate.
        onThemeResetClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        StateHolder ime = ImeStateManager.getInstance().getState(getApplicationContext());
        int imeState = ime.getStatus();
        // Status 4 dismisses any open install-guide dialog with reason "keyboard_activate" and
        // clears the install page's show-time log.
        if (imeState == 4) {
            dismissDialog("keyboard_activate");
            GuideInstallKikaKeyboardManager.getInstance().clearInstallPageShowTimeLog(this);
        }
        boolean canInstall = GuideInstallKikaKeyboardManager.getInstance().canShowInstallPage(this);
        // Checks in order: a main ad forced by a push intent (unless ads are off), then a redirect
        // to SplashActivity when the install page is allowed and the IME status is 1, then the
        // regular main-ad logic.
        if (BuildConfig.ENABLE_FEATURE_1_AND_3 && mForceShowMainAd) {
            if (!SharedPreferencesUtils.getBoolean(this, "noAd", false)) {
                mShowAlert = AdManager.getInstance().forceShowMainAd(null, true);
            }
        } else if (canInstall && imeState == 1) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // Flags 142 and 144 are left for onPostResume, which runs after this resume completes.
            if (mActiveActionState != null && (mActiveActionFlag == 142 || mActiveActionFlag == 144)) {
                // handled in onPostResume
            } else if (!mShowAlert && !SharedPreferencesUtils.getBoolean(this, "noAd", false)) {
                if (AdManager.getInstance().isOpeningAdReady()) {
                    // The return value is stored, so a shown ad also suppresses the main ad on the
                    // next resume.
                    mShowAlert = AdManager.getInstance().showMainAd(null, true);
                } else if (AdManager.getInstance().isBackToMainAdEnabled()) {
                    // If not start from SplashActivity, Then show application open ad
                    boolean isSkipSplash = false;
                    Intent intent = getIntent();
                    if (intent != null) {
                        isSkipSplash = intent.getBooleanExtra("skip_splash", false);
                    }
                    // The "skip_splash" extra keeps this screen from sending the user back through
                    // SplashActivity.
                    if (!isSkipSplash) {
                        startLoadingAdSplash();
                    }
                }
            } else {
                mShowAlert = false;
            }
        }
        // Reset on every path, so a forced ad never carries over to a later resume.
        mForceShowMainAd = false;
    }

    /**
     * Starts SplashActivity with request code 101 on a cleared top and finishes this activity, so
     * the splash screen replaces this one.
     */
    private void startLoadingAdSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 101);
        finish();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (mActiveActionState != null) {
            // The state's onAdShown runs once here. Setting the flag to 146 stops later resumes
            // from matching 142 or 144 again.
            if (mActiveActionFlag == 142 || mActiveActionFlag == 144) {
                mActiveActionState.onAdShown();
                mActiveActionFlag = 146;
            }
        }
        // Shows the loading placeholder until the banner callback in onPostCreate sets
        // mAdLoadFinish.
        if (!mAdLoadFinish) {
            mAdLoadingView.setVisibility(View.VISIBLE);
        }
        // Restarts the icon's view animation on each resume until the icon has been clicked.
        // onPause cancels it.
        if (!mPromotionIconClicked) {
            final Animation animation = mLockPromotionIcon.getAnimation();
            if (animation != null) {
                animation.start();
            }
        }
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOB_AD) {
            // Preloads the theme-apply native ad on every post-resume. Only a load failure has a
            // handler, and it retries once with the default unit.
            AdManager.getInstance().loadSingleRefAdmobNativeAd(this, AdConstants.AdUnit.Native_Theme_Apply.ordinal(), new SimpleAdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoadFailed() {
                    // Uses the application context for the fallback load. All of its callbacks are
                    // empty, so a second failure ends the chain.
                    AdManager.getInstance().loadSingleRefAdmobNativeAd(App.getContext(), AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal(), new SimpleAdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdStartLoad(boolean isNewLoad) {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLoadFailed() {
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdClosed() {
                        }
                    });
                }

                @Override
                public void onAdStartLoad(boolean isNewLoad) {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loads into the AdView from setBannerAd. Success and failure both end the loading state,
        // and the mAdLoadFinish guard lets only the first callback hide the view.
        AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_main.ordinal(), mAdView, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!mAdLoadFinish) {
                    mAdLoadFinish = true;
                    if (mAdLoadingView != null) {
                        mAdLoadingView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAdLoadFailed() {
                super.onAdLoadFailed();
                if (!mAdLoadFinish) {
                    mAdLoadFinish = true;
                    if (mAdLoadingView != null) {
                        mAdLoadingView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // When native ads are not used for theme apply, the Ins_active full-screen unit is
        // preloaded instead.
        if (!BuildConfig.THEME_APPLY_USE_NATIVE_ADMOB_AD) {
            AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_active.ordinal(), null);
        }
    }

    private void tryScheduleLocalPush() {
        try {
            ActiveNotificationService.trySchedule();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == intent) {
            return;
        }
        String openType = intent.getStringExtra("openType");
        boolean isLocalPush = intent.getBooleanExtra("IS_LOCAL_PUSH", false);

        // A SmartCross open type shows the parsed content over the root view and takes mShowAlert
        // from the "showAlert" extra, which defaults to true. A local push only checks for a
        // forced ad.
        if (!TextUtils.isEmpty(openType) && "SmartCross".equals(openType)) {
            mShowAlert = intent.getBooleanExtra("showAlert", true);
            String data = intent.getStringExtra("data");
            // A missing or malformed "data" extra gives null content. What SmartCross.show does
            // with the result is up to it.
            PushMsgContentSmartCrossList content = DataCenter.getInstance().parsePush(data);
            SmartCross.show(this, content, mContentView);
            checkIfForceShowMainAd();
        } else if (isLocalPush) {
            checkIfForceShowMainAd();
        }
    }

    /**
     * Acts only in builds with feature 1 and 3 and when the install page cannot be shown. It
     * clears mShowAlert and sets the force flag, so the next onResume calls forceShowMainAd.
     */
    private void checkIfForceShowMainAd() {
        if (BuildConfig.ENABLE_FEATURE_1_AND_3) {
            if (!GuideInstallKikaKeyboardManager.getInstance().canShowInstallPage(App.getContext())) {
                mShowAlert = false;
                mForceShowMainAd = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any tracked dialog with reason "activity_destroy" before the rest of the
        // teardown.
        dismissDialog("activity_destroy");
        BatteryOptimizeManager.getInstance().unregisterListener(mBatteryOptimizeStatusListener);
        if (mAdView != null) {
            mAdView.destroy();
        }
        mBackAd.detach();
        if (mLockPromotionIcon != null) {
            mLockPromotionIcon.clearAnimation();
        }
        // Detaching the adapters lets the RecyclerViews drop them before the references are
        // cleared and the presenter is unbound.
        mThemePreviewListView.setAdapter(null);
        mThemeRecommendListView.setAdapter(null);
        mPreviewAdapter = null;
        mRecommendAdapter = null;
        mThemePresenter.unbind();
    }

    @Override
    public void onBackPressed() {
        Tracker.onEvent(getApplicationContext(), "back_click");
        if (SharedPreferencesUtils.getBoolean(this, "noAd", false)) {
            super.onBackPressed();
        } else if (mBackAd.onBackPressed(ImeStateManager.getInstance().getState(getApplicationContext()).getPackageName())) {
            mShowAlert = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_active:
                onBtnBottomClicked();
                break;
            case R.id.more_theme:
                onMoreThemeClick();
                break;
            default:
                break;
        }
    }

    /**
     * The presenter rebuilds the list from the adapter's current data. CardConfig is sized to the
     * count and the last element becomes the top card. For example, a 3-item list gives
     * initConfig(…, 3) and mCurrentItem = item 2. The list must not be empty. The button is reset
     * to activate whatever the top card is.
     */
    public void onThemeResetClick() {
        List<Item> itemList = mThemePresenter.resetPreviewData(mPreviewAdapter.getDatas());
        CardConfig.initConfig(this, itemList.size());
        setPreviewAdapter(itemList);
        mCurrentItem = itemList.get(itemList.size() - 1);
        setBtnAsActive();
        Tracker.onEvent(this, "theme_reset");
    }

    public void setBannerAd() {
        mAdView = new AdView(getBaseContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Inserted at child index 1 and anchored to the bottom. This needs the container to
        // already hold at least one child.
        mAdContainer.addView(mAdView, 1, params);
    }

    private void setSwipeListener() {
        mOnSwipeListener = new OnSwipeListener() {
            @Override
            public void onFling(double time, int clickType, Item item, int position, RecyclerView.ViewHolder viewHolder) {
            }

            // Four cases: placeholder to theme sets download and logs a banner show; theme to
            // theme only logs; theme to placeholder sets activate; placeholder to placeholder does
            // nothing. Logging is skipped in EMOJI builds. Every swipe updates mCurrentItem and
            // logs "rotation_slide".
            @Override
            public void onSwipe(int index, Item item, int clickType,
                                RecyclerView.ViewHolder viewHolder) {
                if (isActiveItem(mCurrentItem) && !isActiveItem(item)) {
                    LOG.e("setBtnAsDownload");
                    setBtnAsDownload();
                    if (!BuildConfig.EMOJI) {
                        com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
                        extra.put("name", item.pkgName);
                        extra.put("position", item.mOriginPosition + "");
                        extra.put("groupid", DataCenter.getInstance().groupId);
                        Tracker.onCountEvent(App.getContext(), "theme_banner_show", extra);
                    }
                } else if (!isActiveItem(mCurrentItem)) {
                    if (!isActiveItem(item)) {
                        if (!BuildConfig.EMOJI) {
                            com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
                            extra.put("name", item.pkgName);
                            extra.put("position", item.mOriginPosition + "");
                            extra.put("groupid", DataCenter.getInstance().groupId);
                            Tracker.onCountEvent(App.getContext(), "theme_banner_show", extra);
                        }
                    } else {
                        LOG.e("setBtnAsActive");
                        setBtnAsActive();
                    }
                }
                mCurrentItem = item;
                Tracker.onEvent(getApplicationContext(), "rotation_slide");
            }
        };
    }

    private boolean isActiveItem(Item item) {
        // The placeholder is recognised only by its key. A null item also counts as active.
        return item != null ? ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key) : true;
    }

    private void setBtnBottom() {
        mActive.setOnClickListener(this);
        setBtnAsActive();
    }

    private void setBtnAsActive() {
        mActive.setText(R.string.activate_theme);
        mActive.setBackgroundResource(R.drawable.btn_active);
        mActive.setTextColor(getResources().getColor(R.color.active_text_color));
    }

    private void setBtnAsDownload() {
        mActive.setText(com.smartcross.app.R.string.download);
        mActive.setTextColor(getResources().getColor(R.color.download_text_color));
        mActive.setBackgroundResource(R.drawable.btn_preview_download);
    }

    /**
     * A null item is ignored. Otherwise the opening ad is preloaded before leaving for the Play
     * Store listing, with source "bottom_button".
     */
    private void onThemeItemClick(final Item item) {
        if (item != null) {
            AdManager.getInstance().loadOpeningAdIfNeeded(null);
            PackageUtil.gotoGooglePlay(getApplicationContext(), item.pkgName, "bottom_button");
        }
    }

    private void showGuide() {
        new GuideHelper().show(mGuideContainer);
    }

    private void setBtnMoreTheme() {
        mMore.setOnClickListener(this);
    }

    private void setRecommendThemesLayout() {
        // A one-row horizontal grid, so recommendations scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        mThemeRecommendListView.setLayoutManager(layoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration((int) getResources().getDimension(R.dimen.theme_item_margin));
        mThemeRecommendListView.addItemDecoration(decoration);
    }

    private void setRecommendThemesData(List<Item> itemList) {
        // Each non-empty list gets a new adapter and hides the loading indicator. A null or empty
        // list keeps the indicator visible and leaves any earlier adapter in place.
        if (itemList != null && itemList.size() != 0) {
            mRecommendAdapter = new ThemeRecommendAdapter();
            mRecommendAdapter.setItems(itemList);
            mThemeRecommendListView.setAdapter(mRecommendAdapter);
            mRecommendAdapter.setOnItemClickListener(mThemeItemClickListener);
            mThemeRecommendLoading.setVisibility(View.GONE);
        } else {
            mThemeRecommendLoading.setVisibility(View.VISIBLE);
        }
    }

    private void setPreviewThemesLayout() {
        OverLayCardLayoutManager layoutManager = new OverLayCardLayoutManager();
        mThemePreviewListView.setLayoutManager(layoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration((int) getResources().getDimension(R.dimen.theme_item_preview_margin));
        mThemePreviewListView.addItemDecoration(decoration);
        // Seeds a placeholder deck only if the presenter has not already delivered preview items.
        if (!mPreviewLoaded) {
            setPreviewThemesData();
        }
    }

    private void setPreviewThemesData() {
        // A deck holding just the placeholder. CardConfig is sized to 1, and setPreviewAdapter
        // attaches no swipe helper for it.
        List<Item> itemList = new LinkedList<>();
        itemList.add(getEmptyItem());
        CardConfig.initConfig(this, itemList.size());
        setPreviewAdapter(itemList);
    }

    /**
     * Synchronized on the activity. The adapter and its click listener are created once and
     * reused. The swipe helper is attached or updated only for more than one card, so a
     * placeholder-only deck has no swipe handling.
     */
    synchronized private void setPreviewAdapter(List<Item> itemList) {
        LOG.e("preview data");
        if (mPreviewAdapter == null) {
            mPreviewAdapter = new ThemePreviewAdapter(getApplicationContext(), itemList, R.layout.item_theme_preview);
            mThemePreviewListView.setAdapter(mPreviewAdapter);
            mPreviewAdapter.setOnItemClickListener(new OnThemePreviewItemClickListener(this));
        }
        LOG.e(itemList.size());
        mPreviewAdapter.setDatas(itemList);
        if (itemList.size() > 1) {
            setPreviewLayoutCallback(itemList, mPreviewAdapter);
        }
        mPreviewAdapter.notifyDataSetChanged();
    }

    private void setPreviewLayoutCallback(List<Item> data, CommonAdapter<Item> adapter) {
        // The first call builds the SwipeCallback around the list and attaches one
        // ItemTouchHelper. Later calls only replace the callback's data, so a second helper is
        // never attached.
        if (null == mSwipeCallback) {
            LOG.e("preview data");
            mSwipeCallback = new SwipeCallback<>(mThemePreviewListView, adapter, data, mOnSwipeListener);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSwipeCallback);
            itemTouchHelper.attachToRecyclerView(mThemePreviewListView);
        } else {
            LOG.e("update data");
            mSwipeCallback.updateData(data);
        }
    }

    /**
     * The placeholder card is marked only by its key, which is what isActiveItem tests.
     */
    private Item getEmptyItem() {
        Item item = new Item();
        item.key = ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW;
        return item;
    }

    private void dismissDialog(String dismissReason) {
        // Does nothing when no dialog is tracked or the reference has been collected. Otherwise it
        // dismisses the dialog, drops the reference and logs the reason, adding the package name
        // when a context exists.
        if (mDialog != null && mDialog.get() != null) {
            mDialog.get().dismiss();
            mDialog = null;
            com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
            extra.put("dismiss_reason", dismissReason);
            if (App.getContext() != null) {
                extra.put("pkgName", App.getContext().getPackageName());
            }
            Tracker.onEvent(App.getContext(), "store_page_guide_install_dialog", "dismiss", extra);
        }
    }

    private void onBtnBottomClicked() {
        // Closes any tracked dialog first, so at most one is referenced.
        dismissDialog("");
        final StateHolder ime = ImeStateManager.getInstance().getState(ThemeActivity.this);
        // When the guide dialog is allowed and the IME status is 1, the click shows the install
        // dialog instead of the normal action and returns. An exception while showing it is
        // swallowed and mDialog is left unchanged.
        if (GuideInstallKikaKeyboardManager.getInstance().canShowGuideInstallDialog() && ime != null && ime.getStatus() == 1) {
            View.OnClickListener onInstallClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the state again at click time, since it may have changed while the
                    // dialog was open.
                    final StateHolder ime = ImeStateManager.getInstance().getState(ThemeActivity.this);
                    if (ime != null) {
                        GooglePlay.startGooglePlayByKochava(ime.getPackageName(), ThemeActivity.this, "kikatheme");
                    }
                    dismissDialog("get_it_now");
                }
            };
            View.OnClickListener onCloseClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog("close");
                }
            };
            DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
                    if (App.getContext() != null) {
                        extra.put("pkgName", App.getContext().getPackageName());
                    }
                    Tracker.onEvent(App.getContext(), "store_page_guide_install_dialog", "show", extra);
                }
            };
            try {
                Dialog dialog = GuideInstallKikaKeyboardManager.getInstance().showGuideInstallKikaKeyboardDialog(ThemeActivity.this, onShowListener, null, null, onInstallClickListener, onCloseClickListener, R.string.tap_to_install_kika);
                mDialog = new WeakReference<>(dialog);
            } catch (Exception ignore) {
            }
            return;
        }
        // The top card picks the action: the placeholder activates, and a theme card opens its
        // store page.
        if (isActiveItem(mCurrentItem)) {
            onActiveClick();
            Tracker.onEvent(App.getContext(), "active_click", "item_button");
        } else {
            onThemeItemClick(mCurrentItem);
            Tracker.onEvent(App.getContext(), "guess_click", "item_button");
        }
    }

    private void onMoreThemeClick() {
        try {
            AdManager.getInstance().loadOpeningAdIfNeeded(null);
            // Any exception falls to the catch, including the one setFlags throws when the package
            // has no launch intent. The catch then opens a store developer page and logs the URL
            // variant.
            Intent intent = getPackageManager().getLaunchIntentForPackage(ImeStateManager.getInstance().getState(getApplicationContext()).getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_source", "theme");
            startActivity(intent);
            Tracker.onEvent(getApplicationContext(), "more_click", "item_more_open_app");
        } catch (Exception e) {
            e.printStackTrace();
            PackageUtil.gotoGP(getApplicationContext(), "https://play.google.com/store/apps/developer?id=Sample+Studio");
            Tracker.onEvent(getApplicationContext(), "more_click", "item_more_url");
        }
    }

    @Override
    public void onActiveClick() {
        // Runs the current state's action and keeps its flag for the resume handlers. When ads are
        // off, 142 and 144 are handled at once and set to 146 so onPostResume does not repeat it.
        mActiveActionState = StateManager.getState(null);
        mActiveActionFlag = mActiveActionState.action(this);
        ActiveNotificationService.cancel(true);
        if (SharedPreferencesUtils.getBoolean(this, "noAd", false) && mActiveActionState != null && (mActiveActionFlag == 142 || mActiveActionFlag == 144)) {
            mActiveActionState.onAdShown();
            mActiveActionFlag = 146;
        }
    }

    @Override
    public void onPreviewItemLoadSuccess(List<Item> list) {
        // Changes the caller's list by adding the placeholder at the end. For example, 5 loaded
        // themes give 6 cards and initConfig(…, 6).
        list.add(getEmptyItem());
        CardConfig.initConfig(this, list.size());
        setPreviewAdapter(list);
        mPreviewLoaded = true;
    }

    @Override
    public void onRecommendDataLoadSuccess(List<Item> list) {
        setRecommendThemesData(list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 102 with result 2 shows the rate dialog. If it appears, mShowAlert skips
        // the next main ad.
        if (requestCode == 102 && resultCode == 2) {
            RateHelper rateHelper = new RateHelper(getApplicationContext());
            if (rateHelper.show(this, null)) {
                mShowAlert = true;
            }
        }
    }

    private void processLockPromotionIcon(final ImageView view) {
        // The icon is shown even if the drawable check below returns early. The frame animation
        // starts at once.
        view.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) App.getContext().getResources().getDrawable(R.drawable.anim_promotion_lock_unlock);
        if (drawable == null) {
            return;
        }
        view.setImageDrawable(drawable);
        drawable.start();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockPromotionManager.showPromotionPage();
                mShowAlert = true;
                view.clearAnimation();
                view.setImageResource(R.drawable.promotion_icon);
                mPromotionIconClicked = true;
                AdManager.getInstance().loadOpeningAdIfNeeded(null);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onPostResume: the loading view is hidden while paused if the banner has not
        // finished, and the icon animation is cancelled.
        if (!mAdLoadFinish) {
            mAdLoadingView.setVisibility(View.GONE);
        }
        Animation animation = mLockPromotionIcon.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }
}
