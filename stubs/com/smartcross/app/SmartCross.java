// Stand-in for the cross-promotion library's entry point: shows a push's promoted apps in a simple
// panel built in code, each opening its store page.
package com.smartcross.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.util.PackageUtil;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

public class SmartCross {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Adds the panel over root (its FrameLayout parent, else the activity's content); nothing without apps. */
    public static void show(final Activity activity, PushMsgContentSmartCrossList content, View root) {
        if (content == null || content.apps == null || content.apps.isEmpty()) {
            return;
        }
        final ViewGroup host = root != null && root.getParent() instanceof FrameLayout
                ? (ViewGroup) root.getParent() : (ViewGroup) activity.findViewById(android.R.id.content);
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = dp(activity, 16);
        panel.setPadding(pad, pad, pad, pad);

        ImageView close = new ImageView(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.removeView(overlay);
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-2, -2);
        closeParams.gravity = Gravity.END;
        panel.addView(close, closeParams);
        panel.addView(text(activity, content.title, 18));
        panel.addView(text(activity, content.desc, 14));

        for (final PushMsgContentSmartCrossList.App app : content.apps) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, pad / 2, 0, 0);
            ImageView icon = new ImageView(activity);
            row.addView(icon, new LinearLayout.LayoutParams(dp(activity, 48), dp(activity, 48)));
            Glide.with(activity).load(app.icon).into(icon);
            row.addView(text(activity, app.title, 16), new LinearLayout.LayoutParams(0, -2, 1));
            Button get = new Button(activity);
            get.setText(R.string.download);
            row.addView(get);
            View.OnClickListener open = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageUtil.gotoGooglePlay(activity, app.pkgName, "smartcross");
                }
            };
            row.setOnClickListener(open);
            get.setOnClickListener(open);
            panel.addView(row);
        }
        overlay.addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        host.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
    }

    private static TextView text(Context context, String s, int sp) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextSize(sp);
        view.setPadding(dp(context, 8), 0, 0, 0);
        return view;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
