/*
 * Inflates a floating guide card whose content depends on an integer type, and handles its close
 * and try buttons. The constructor order matters: views must be inflated and found before
 * initViews, because battery types 4 to 6 fill them in. Those types also start the flashing button
 * and prepare an Intent for BatteryOptimizeActivity. Both buttons remove the window through
 * GuideWindowManager and send a battery_window event tagged with the type name. Only the try
 * button, and only for a battery type, opens the activity.
 */
package com.bralerix.plugin.cleaner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;
import com.santa.ikeyboard.cart_christmas.R;

import java.util.Random;

public class GuideWindow extends FrameLayout {

    private Context context;
    private TextView titleTV;
    private ImageView contentIV;
    private TextView contentTV;
    private FlashButton tryBtn;
    private LayoutInflater layoutInflater;
    private Intent intent;
    private Random random = new Random();
    private int type;
    /**
     * Label used for tracking and as the activity's extra_source_from; set by initViews.
     */
    private String typeName;

    public GuideWindow(Context context, int type) {
        super(context);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.type = type;
        inflate();
        findViews();
        initViews();
        initListeners();
    }

    private void inflate() {
        layoutInflater.inflate(R.layout.layout_guide_window, this);
    }

    private void findViews() {
        this.titleTV = (TextView) findViewById(R.id.titleTV);
        this.contentIV = (ImageView) findViewById(R.id.contentIV);
        this.contentTV = (TextView) findViewById(R.id.contentTV);
        this.tryBtn = (FlashButton) findViewById(R.id.tryBtn);
    }


    public String getTypeName() {
        // Falls back to UNKNOW for an empty name, the same value initViews gives an unmapped type.
        if (TextUtils.isEmpty(typeName)) {
            typeName = "UNKNOW";
        }
        return typeName;
    }

    private void initViews() {
        // Types 0 to 3 only set a name, so they keep the layout as inflated and leave intent null.
        // typeName must be set before initBattery runs, because it reads the name for the extra.
        switch (type) {

            case 0:
                typeName = "type_cooler";
                break;
            case 1:
                typeName = "type_booster";
                break;
            case 2:
                typeName = "type_cleaner";
                break;
            case 3:
                typeName = "type_install";
                break;
            case 4:
                typeName = "type_battert_low";
                initBattery();
                break;
            case 5:
                typeName = "type_battert_full";
                initBattery();
                break;
            case 6:
                typeName = "type_usb_disconnected";
                initBattery();
                break;
            default:
                typeName = "UNKNOW";
                break;
        }
    }

    private void initListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.closeIV:
                        // The window is removed before tracking and before the activity starts.
                        GuideWindowManager.getInstance().destroyView(context);
                        Tracker.onEventRealTime(context, "battery_window", getTypeName(), "close", null);
                        break;
                    case R.id.tryBtn:
                        GuideWindowManager.getInstance().destroyView(context);
                        gotoResult();
                        Tracker.onEventRealTime(context, "battery_window", getTypeName(), "optimize", null);
                        break;
                }

            }
        };

        findViewById(R.id.closeIV).setOnClickListener(onClickListener);
        findViewById(R.id.tryBtn).setOnClickListener(onClickListener);
    }


    private void initBattery() {
        View topContainer = findViewById(R.id.topContainer);
        // Type 6 reuses the battery_full background but shows the power-disconnected text.
        if (type == 5) {
            topContainer.setBackgroundResource(R.drawable.battery_full);
            contentTV.setText(context.getString(R.string.battery_full));
        } else if (type == 4) {
            topContainer.setBackgroundResource(R.drawable.battery_low);
            contentTV.setText(context.getString(R.string.battery_low));
        } else if (type == 6) {
            topContainer.setBackgroundResource(R.drawable.battery_full);
            contentTV.setText(context.getString(R.string.power_disconnected));
        }

        titleTV.setText(R.string.app_name);
        contentIV.setVisibility(GONE);
        tryBtn.setText(R.string.optimize);
        tryBtn.setRepeatCount(ValueAnimator.INFINITE);
        tryBtn.startAnimation();

        // Created only here, so the try button opens BatteryOptimizeActivity just for types 4, 5
        // and 6.
        intent = new Intent(context, BatteryOptimizeActivity.class);
        intent.putExtra("extra_source_from", getTypeName());
    }



    private void gotoResult() {
        // A null intent, as for types 0 to 3, makes the try button only close the window.
        if (context != null && intent != null) {
            try {
                // NEW_TASK is required when startActivity is called from a context that is not an
                // Activity. CLEAR_TOP removes activities above an existing instance in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

}
