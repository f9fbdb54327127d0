/*
 * Shows a sweep animation while an AdMob interstitial loads for the battery window, then finishes
 * once the ad is shown, fails or a delay runs out. At most one not-shown reason flag is set at a
 * time, because each setter clears all flags before setting its own and a successful show clears
 * them. onDestroy turns the remaining flag into a battery_opt_activity close event, so a shown ad
 * logs nothing. BatteryOptimizeManager hears when the activity and the ad appear or go away, and a
 * shared preference is true between onCreate and onDestroy.
 */
package com.bralerix.plugin.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.common.util.ResUtils;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ad.AdController;
import com.santa.ikeyboard.cart_christmas.R;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

public class BatteryOptimizeActivity extends BaseActivity {
	private String mSource;
	private boolean mIsDelayTimerUp;
	private boolean mIsBackPressed;
	private boolean mIsHomePressed;
	private boolean mIsLoadAdFailed;
	private boolean mIsAdIdNotSet;
	private boolean mIsShowAdFailed;
	private boolean mIsActivityFinishing;

	public BatteryOptimizeActivity() {
		super();
		mIsDelayTimerUp = false;
		mIsBackPressed = false;
		mIsHomePressed = false;
		mIsLoadAdFailed = false;
		mIsShowAdFailed = false;
		mIsActivityFinishing = false;
	}

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the user presses home or opens recents, so it
	 * is recorded as home_pressed. The activity is not finished here.
	 */
	private BroadcastReceiver mSystemKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			    setAdNotShowReasonHomeKeyPressed();
			}
		}
	};

	/**
	 * Timeout path. It is scheduled in onCreate and removed in onDestroy, so it cannot fire after
	 * destruction.
	 */
	protected Runnable delayFinishRunnable = new Runnable() {
		public void run() {
		    setAdNotShowReasonDelayTimerUp();
		    finish();
		}
	};

	/**
	 * Resets every reason. The setters below call it first, so a later event replaces an earlier
	 * one instead of stacking with it.
	 */
	private void clearAdNotShowReason(){
		mIsDelayTimerUp = false;
		mIsBackPressed = false;
		mIsHomePressed = false;
		mIsLoadAdFailed = false;
		mIsAdIdNotSet = false;
		mIsShowAdFailed = false;
		mIsActivityFinishing = false;
	}

	private void setAdNotShowReasonDelayTimerUp(){
		clearAdNotShowReason();
		mIsDelayTimerUp = true;
	}

	private void setAdNotShowReasonBackKeyPressed(){
		clearAdNotShowReason();
		mIsBackPressed = true;
	}

	private void setAdNotShowReasonHomeKeyPressed(){
		clearAdNotShowReason();
		mIsHomePressed = true;
	}

	private void setAdNotShowReasonLoadAdFailed(){
		clearAdNotShowReason();
		mIsLoadAdFailed = true;
	}

	private void setAdNotShowReasonAdIdNotSet(){
		clearAdNotShowReason();
		mIsAdIdNotSet = true;
	}

	private void setAdNotShowReasonShowAdFailed(){
		clearAdNotShowReason();
		mIsShowAdFailed = true;
	}

	private void setAdNotShowReasonActivityFinishing(){
		clearAdNotShowReason();
		mIsActivityFinishing = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mSystemKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		BatteryOptimizeManager.getInstance().notifyOptimizeActivityShow();
		setContentView(R.layout.activity_battery_optimize);

		// Builds the ad source tag. For example, an extra of type_battert_low gives
		// battery_window_ins_type_battert_low, and a missing or empty extra gives
		// battery_window_ins.
		mSource = getIntent().getStringExtra("extra_source_from");
		if (TextUtils.isEmpty(mSource)) {
			mSource = "battery_window_ins";
		} else {
			mSource = "battery_window_ins_" + mSource;
		}
		SharedPreferencesUtils.setBoolean(this, "pref_battery_activtity_show", true);
		startSweepAnimation();
		// Starts the timeout that finishes the activity if the ad callbacks have not closed it
		// first.
		postDelay(delayFinishRunnable, 8000);
		clearAdNotShowReason();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setAdNotShowReasonBackKeyPressed();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// An empty unit id resource means no ad can be requested, so the activity closes at once
		// with ad_id_not_set.
		final String ad_unit_id = ResUtils.getString(this,"admob_ins_unit_id_battery_window");
		if (TextUtils.isEmpty(ad_unit_id)) {
			setAdNotShowReasonAdIdNotSet();
			finish();
			return;
		}
		AdController.getInstance().getLoadAdmobInterstitialAd(this, this.mSource, ad_unit_id, false,
				new AdController.AdLoadCallBack() {
					public void AdStart() {
					}

					@Override
					public void AdLoaded(Object obj) {
						// The activity may already be closing from the timer or the back key; this
						// replaces that reason with activity_finishing.
						if (isFinishing()) {
							setAdNotShowReasonActivityFinishing();
							return;
						}

						if (AdController.getInstance().showAdmobInterstitialAd(ad_unit_id)) {
							// A shown ad is not a failure, so clearing the flags keeps onDestroy
							// from logging a close event.
							clearAdNotShowReason();
							BatteryOptimizeManager.getInstance().notifyOptimizeAdShow();
							finish();
						} else {
							setAdNotShowReasonShowAdFailed();
						}
					}

					public void AdFailed(String errCode) {
						setAdNotShowReasonLoadAdFailed();
						finish();
					}

					public void AdClosed() {
						BatteryOptimizeManager.getInstance().notifyOptimizeAdHide();
					}
				});
	}

	private void startSweepAnimation(){
		final ImageView bgImageView = (ImageView) findViewById(R.id.battery_optimize_bg);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_sweeper);
		bgImageView.setAnimation(animation);
		bgImageView.startAnimation(animation);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		removeCallbacks(delayFinishRunnable);
		unregisterReceiver(mSystemKeyReceiver);
		BatteryOptimizeManager.getInstance().notifyOptimizeActivityHide();
		SharedPreferencesUtils.setBoolean(this, "pref_battery_activtity_show", false);

		// Logs only when a reason is set. Since the setters keep at most one flag true, the
		// else-if chain just maps that flag to its label.
		if (mIsDelayTimerUp || mIsBackPressed || mIsHomePressed || mIsLoadAdFailed || mIsAdIdNotSet || mIsShowAdFailed || mIsActivityFinishing) {
			String ad_not_show_reason = "";
			if (mIsDelayTimerUp) {
				ad_not_show_reason = "timer_up";
			}else if (mIsBackPressed) {
				ad_not_show_reason = "back_pressed";
			}else if (mIsHomePressed) {
				ad_not_show_reason = "home_pressed";
			}else if (mIsLoadAdFailed) {
				ad_not_show_reason = "load_ad_failed";
			}else if(mIsAdIdNotSet) {
				ad_not_show_reason = "ad_id_not_set";
			}else if (mIsShowAdFailed) {
				ad_not_show_reason = "show_ad_failed";
			}else if(mIsActivityFinishing) {
				ad_not_show_reason = "activity_finishing";
			}

			Tracker.Extra extra = new Tracker.Extra();
			extra.put("pkgName", getPackageName());
			extra.put("ad_not_show_reason", ad_not_show_reason);
			// Fully qualified because the imported Tracker is a different class, used here only
			// for Extra.
			com.common.track.Tracker.onEvent(this, "battery_opt_activity", "close", extra);
		}
	}
}
