/*
 * Builds and shows a dialog from the dialog_guide_to_keyboard layout and passes its three buttons
 * to an OnDialogListener given at construction. Each showDialog call dismisses any dialog still
 * held and builds a fresh one. It then wires cancel tracking and the optional dismiss listener,
 * shows the dialog and reports onShow. Button clicks only call the listener, so the listener
 * decides whether to call dismiss().
 */
package com.bralerix.plugin.back;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.common.track.Tracker;
import com.common.util.UiUtils;
import com.bralerix.plugin.manager.App;
import com.santa.ikeyboard.cart_christmas.R;

public class BackDialogHelper {
    /**
     * Holds the latest dialog built, so a repeat showDialog or dismiss() can close it.
     */
    private Dialog mDialog;
    private View mBackBackground, mBackTop;
    private OnDialogListener mOnDialogListener;

    public BackDialogHelper(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
    }
    /**
     * Creates the dialog and also stores it in mDialog. All three buttons share mOnClickListener,
     * which tells them apart by view id.
     */
    private Dialog getBuilder(Context context) {
        mDialog = new Dialog(context, R.style.MyDialog);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_guide_to_keyboard, null);
        mDialog.setContentView(dialogView);
        mBackBackground = dialogView.findViewById(R.id.back_background);
        mBackTop = dialogView.findViewById(R.id.back_top);
        UiUtils.setBackgroundByGlide(context,R.drawable.back_background,mBackBackground);
        UiUtils.setBackgroundByGlide( context,R.drawable.back_top,mBackTop);
        View okButton = dialogView.findViewById(R.id.btn_ok);
        View notButton = dialogView.findViewById(R.id.btn_not);
        View closeView = dialogView.findViewById(R.id.ic_delete);
        if (mOnClickListener != null) {
            okButton.setOnClickListener(mOnClickListener);
            notButton.setOnClickListener(mOnClickListener);
            closeView.setOnClickListener(mOnClickListener);
        }
        return mDialog;
    }

    public boolean showDialog(Context context, final DialogInterface.OnDismissListener onDismiss) {
        // Closes any earlier dialog first, so calling showDialog again never stacks two dialogs.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = getBuilder(context);
        mDialog.setCanceledOnTouchOutside(true);
        if (onDismiss != null) {
            mDialog.setOnDismissListener(onDismiss);
        }
        // Cancel fires on an outside touch or the back key, not on these button clicks, so only
        // those exits are counted as back_dialog_cancel.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Tracker.onEvent(App.getContext(), "back_dialog_cancel");
            }
        });
        mDialog.show();
        if (mOnDialogListener != null) {
            mOnDialogListener.onShow();
        }
        // Always true; no path reports a failure.
        return true;
    }

    /**
     * Maps each clicked view id to one listener callback; ids other than the three do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_ok:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onPositiveBtnClicked();
                    }
                    break;
                case R.id.btn_not:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onNegativeBtnClicked();
                    }
                    break;
                case R.id.ic_delete:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onCloseBtnClicked();
                    }
                    break;
            }
        }
    };

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface OnDialogListener {
        void onShow();
        void onPositiveBtnClicked();
        void onNegativeBtnClicked();
        void onCloseBtnClicked();
    }
}
