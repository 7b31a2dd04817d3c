/*
 * Describes an alert made of a title or image, button labels and per-button actions, and shows it
 * as an Android dialog once a series of gates pass. show checks validity, matching label and
 * action arrays, network availability and an optional carrier rule. It then builds either a plain
 * button dialog or an image dialog, depending on whether message is empty. Every button and cancel
 * path funnels into onButtonClicked, which looks up the action at the same index and hands it to
 * ActivityUtils with the event name. Cancel paths pass -1, which matches no action.
 */
package com.ss.android.application.app.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.PageUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class AlertModel {
    private String message;
    private String title;
    private String[] buttonLabels;
    private String[] buttonActions;
    private long delayMillis;
    private String eventName;
    private int type;
    private boolean dismissible;
    private int carrierCheck;
    /**
     * Starts false; show and onButtonClicked both refuse to act until it is true.
     */
    private boolean valid = false;

    /**
     * Index of the label and action used by the image dialog's confirm button; it must be below
     * the label count or no image dialog is built.
     */
    int selectedButton;

    public int getType() {
        return type;
    }

    public boolean isValid() {
        return valid;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    /**
     * Returns null whenever a gate fails, so callers must handle a missing dialog; a returned
     * dialog is already showing.
     */
    public Dialog show(final Context context, final LayoutInflater inflater) {
        if (context == null) {
            return null;
        }
        if (!valid) {
            Logger.d("Alert", "try to show invalid alert");
            return null;
        }
        // Labels and actions are paired by index, so both arrays must be non-empty and equally
        // long; for example, 2 labels with 3 actions shows nothing.
        if (buttonLabels == null || buttonActions == null ||
            buttonLabels.length <= 0 || buttonActions.length <= 0 ||
            buttonLabels.length != buttonActions.length) {
            return null;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) { // no network
            return null;
        }
        // A zero carrierCheck turns the rule on: with no wifi, a GSM phone and a network operator
        // code equal to one of the three listed, nothing is shown. Any exception while querying
        // telephony is swallowed and the alert proceeds.
        if (carrierCheck == 0) { // skip when not on wifi with a GSM card of the listed operators
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = tm.getNetworkOperator();
                if (!NetworkUtils.isWifi(context) // not wifi
                    && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM // gsm phone
                    && ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator))) {
                    return null;
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        final Dialog dialog;

        // message doubles as the image source. An empty message gives the standard button dialog
        // with title as its text, and a non-empty one gives the image dialog.
        if (StringUtils.isEmpty(message)) { // text message
            AlertDialog.Builder alertDialog = buildAlertDialog(context);
            dialog = alertDialog.create();
        } else { // with image
            dialog = buildImageDialog(context, inflater);
        }

        if (dialog == null) {
            return null;
        }
        onButtonClicked(context, DialogInterface.BUTTON_NEGATIVE);

        dialog.show();
        // Set after show: outside touches do not close the dialog, but the back key still cancels
        // it, which reaches onButtonClicked with -1 and so triggers no action.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Builds a dialog with one confirm button bound to selectedButton plus a cancel button;
     * returns null when selectedButton is out of range.
     */
    private Dialog buildImageDialog(final Context context, final LayoutInflater inflater){
        if(selectedButton >= buttonLabels.length){
            return null;
        }

        final ImageAlertDialog dialog = new ImageAlertDialog(context);
        View view = inflater.inflate(R.layout.alert_image_dlg, null , false);
        SSImageView imageView = (SSImageView)view.findViewById(R.id.alert_image);
        View cancelBtn = view.findViewById(R.id.cancel_btn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        confirmBtn.setText(buttonLabels[selectedButton]);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the hosting context is no longer alive, the click is ignored and the dialog
                // stays open.
                if(!PageUtils.isContextAlive(context))
                    return;

                dialog.dismiss();
                onButtonClicked(context, selectedButton);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss so the cancel listener below runs.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onButtonClicked(context, -1);
            }
        });

        // message is loaded as the image URL, with a placeholder shown until it arrives.
        imageView.placeholder(Integer.valueOf(R.drawable.default_simple_image_holder_listpage)).load(message);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Maps labels to buttons by count. One label gives only a positive button, and two give
     * positive [0] and negative [1]. Three or more give positive [0], neutral [1] and negative
     * [2], so a fourth label and its action get no button.
     */
    private AlertDialog.Builder buildAlertDialog(final Context context){
        AlertDialog.Builder alertDialog = ViewUtils.createDialogBuilder(context);
        alertDialog.setMessage(title);
        int buttonCount = buttonLabels.length;
        alertDialog.setPositiveButton(buttonLabels[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onButtonClicked(context, 0);
            }
        });
        if (buttonCount > 2) {
            alertDialog.setNeutralButton(buttonLabels[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClicked(context, 1);
                }
            });

            alertDialog.setNegativeButton(buttonLabels[2], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClicked(context, 2);
                }
            });
        } else if (buttonCount > 1) {
            alertDialog.setNegativeButton(buttonLabels[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClicked(context, 1);
                }
            });
        }
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onButtonClicked(context, -1);
            }
        });
        return alertDialog;

    }

    /**
     * Runs the action paired with button index which. Indices outside the actions array, such as
     * -1 from a cancel, do nothing, and so do empty actions. For example, which 1 with actions
     * {"", "open"} hands "open" and eventName to ActivityUtils.handleAction.
     */
    void onButtonClicked(Context context, int which) {
        if (valid && context != null && which >= 0 && which < buttonActions.length) {
            String action = buttonActions[which];
            if (!StringUtils.isEmpty(action)) {
                ActivityUtils.handleAction(context, eventName, action);
            }
        }
    }

    /**
     * Plain Dialog themed with alert_image_style; buildImageDialog supplies its content view.
     */
    private static class ImageAlertDialog extends android.app.Dialog {
        public ImageAlertDialog(Context context) {
            super(context, R.style.alert_image_style);
        }
    }
}
