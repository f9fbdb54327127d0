/*
 * Decides whether an install prompt page and dialog may be shown, and builds that dialog. Page
 * showings persist in default preferences as one "count|firstShownMillis" string.
 * logInstallShowTimeAndCount writes it, canShowInstallPage and isOverNoShowTimePeriod parse it,
 * and clearInstallPageShowTimeLog empties it. Dialog permission is only an in-memory flag set by
 * callers. With ENABLE_FEATURE_1_AND_3 off, the page is always allowed and the dialog never is.
 */
package com.bralerix.plugin.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.util.SharedPreferenceUtil;
import com.bralerix.plugin.BuildConfig;
import com.santa.ikeyboard.cart_christmas.R;

public class GuideInstallKikaKeyboardManager {
    private static GuideInstallKikaKeyboardManager sInstance = null;

    // stored as "count|firstShownTimeMillis"
    private static final String SPF_KEY_INSTALL_PAGE_SHOWN_HISTORY = "key_install_page_show_history";

    /**
     * Lives only in the singleton, so it is false again in each new process.
     */
    private boolean mShowGuideInstallDialog = false;

    private GuideInstallKikaKeyboardManager() {
    }

    public synchronized static GuideInstallKikaKeyboardManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideInstallKikaKeyboardManager();
        }
        return sInstance;
    }

    /**
     * Allowed only when fewer than two showings are recorded and 24 hours have not passed since
     * the first. E.g. "1|T" at T plus 1 hour gives count+1 = 2, not over 2, so true; "2|T", or
     * "1|T" at T plus 25 hours, gives false. Missing history or a non-numeric count returns true.
     */
    public boolean canShowInstallPage(Context context) {
        if (BuildConfig.ENABLE_FEATURE_1_AND_3) {
            String[] datas = parseShowTimeCount(getShowTimeHistory(context));
            if (TextUtils.isEmpty(datas[0]) || TextUtils.isEmpty(datas[1])) {
                return true;
            }
            int count = 0;
            try {
                count = Integer.parseInt(datas[0]);
            } catch (Exception e) {
                return true;
            }
            boolean isOver = isOverNoShowTimePeriod(context, System.currentTimeMillis());
            return !(((count + 1) > 2) || isOver);
        } else {
            return true;
        }
    }

    /**
     * True when history is missing, its time cannot be parsed, or strictly more than 86,400,000 ms
     * have passed. Exactly 24 hours, or a clock set back before the stored time, gives false.
     */
    public boolean isOverNoShowTimePeriod(Context context, long now) {
        String[] datas = parseShowTimeCount(getShowTimeHistory(context));
        if (TextUtils.isEmpty(datas[0]) || TextUtils.isEmpty(datas[1])) {
            return true;
        }
        try {
            long preTime = Long.parseLong(datas[1]);
            if (now - preTime > 24 * 60 * 60 * 1000L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    private String getShowTimeHistory(Context context) {
        String ret = null;
        SharedPreferences spf = SharedPreferenceUtil.getDefault(context);
        if (spf != null) {
            ret = spf.getString(SPF_KEY_INSTALL_PAGE_SHOWN_HISTORY, null);
        }
        return ret;
    }

    public void setShowGuideInstallDialog(boolean showGuideInstallDialog) {
        mShowGuideInstallDialog = showGuideInstallDialog;
    }

    public boolean canShowGuideInstallDialog() {
        if (BuildConfig.ENABLE_FEATURE_1_AND_3) {
            return mShowGuideInstallDialog;
        }
        return false;
    }

    /**
     * Increments the count but keeps the first-shown time, so the 24-hour window runs from the
     * first showing. A missing, empty or malformed value, e.g. one with no bar, where
     * parseInt(null) throws, is replaced by "1|now". apply writes asynchronously.
     */
    public void logInstallShowTimeAndCount(Context context) {
        SharedPreferences spf = SharedPreferenceUtil.getDefault(context);
        if (spf != null) {
            long now = System.currentTimeMillis();
            String result = spf.getString(SPF_KEY_INSTALL_PAGE_SHOWN_HISTORY, null);
            if (!TextUtils.isEmpty(result)) {
                try {
                    String[] datas = parseShowTimeCount(result);
                    int count = Integer.parseInt(datas[0]);
                    count++;
                    String time = datas[1];
                    result = constructShowTimeCountData(count, time);
                } catch (Exception e) {
                    result = null;
                }
            }
            if (TextUtils.isEmpty(result)) {
                result = constructShowTimeCountData(1, Long.toString(now));
            }
            spf.edit().putString(SPF_KEY_INSTALL_PAGE_SHOWN_HISTORY, result).apply();
        }
    }

    public void clearInstallPageShowTimeLog(Context context) {
        SharedPreferences spf = SharedPreferenceUtil.getDefault(context);
        if (spf != null) {
            // An empty string parses like no history, so the next check allows the page.
            spf.edit().putString(SPF_KEY_INSTALL_PAGE_SHOWN_HISTORY, "").apply();
        }
    }

    /**
     * Splits at the first bar. k > 0 needs a character before it, so "|123" or a value with no bar
     * yields two nulls, and "5|" yields an empty time.
     */
    private String[] parseShowTimeCount(String result) {
        String[] datas = new String[]{null, null};
        if (!TextUtils.isEmpty(result)) {
            try {
                int k = result.indexOf("|");
                if (k > 0) {
                    datas[0] = result.substring(0, k);
                    datas[1] = result.substring(k + 1);
                }
            } catch (Exception e) {
                datas[0] = null;
                datas[1] = null;
            }
        }
        return datas;
    }

    private String constructShowTimeCountData(int count, String time) {
        return Integer.toString(count) + "|" + time;
    }

    /**
     * Attaches each click listener only if its view exists, and sets the message only for a
     * positive resource id, so 0 keeps the layout's text. Inflation or show errors propagate to
     * the caller, who gets the shown dialog back to dismiss.
     */
    public Dialog showGuideInstallKikaKeyboardDialog(Context context
            , DialogInterface.OnShowListener onShowListener
            , DialogInterface.OnDismissListener onDismissListener
            , View.OnClickListener imageListener
            , View.OnClickListener getListener
            , View.OnClickListener closeListener
            , int msgTextId) throws Exception {
        View contentView = View.inflate(context, R.layout.dialog_guide_install_ime_splash, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.InstallDialog);
        View btnGet = contentView.findViewById(R.id.btn_get);
        View btnClose = contentView.findViewById(R.id.btn_close);
        View img = contentView.findViewById(R.id.guide_install_img);
        TextView msgText = (TextView) contentView.findViewById(R.id.guide_install_text);
        if (btnGet != null) {
            btnGet.setOnClickListener(getListener);
        }
        if (img != null) {
            img.setOnClickListener(imageListener);
        }
        if (btnClose != null) {
            btnClose.setOnClickListener(closeListener);
        }
        if (msgText != null && msgTextId > 0) {
            msgText.setText(msgTextId);
        }
        builder.setView(contentView);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Called after setCanceledOnTouchOutside, this leaves the dialog non-cancelable, so the
        // back key does not close it.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(onDismissListener);
        dialog.setOnShowListener(onShowListener);
        dialog.show();
        return dialog;
    }
}
