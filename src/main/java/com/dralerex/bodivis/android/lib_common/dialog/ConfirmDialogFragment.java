/*
 * Shows a two-button confirmation dialog whose title, message and button labels are carried in the
 * fragment's argument Bundle. A newInstance factory fills the Bundle, onCreate copies it into
 * fields, and onCreateDialog builds an AlertDialog from those fields, so the texts survive when
 * the system recreates the fragment. The listener is found in onAttach, and only if the attaching
 * Context implements ConfirmListener. Each button passes the message string back to that listener,
 * and onDestroy drops the reference.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dralerex.bodivis.android.lib_common.base.BaseDialogFragment;
import com.dralerex.bodivis.android.lib_common.utils.ListUtils;

public class ConfirmDialogFragment extends BaseDialogFragment {

    /**
     * Bundle keys for the four strings. newInstance writes them and onCreate reads them, so both
     * sides must use these same constants.
     */
    private static final String KEY_TITLE = "param1";
    private static final String KEY_MESSAGE = "param2";
    private static final String KEY_POSITIVE_TEXT = "param3";
    private static final String KEY_NEGATIVE_TEXT = "param4";

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private AlertDialog dialog;
    private ConfirmListener listener;

    public ConfirmDialogFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener is set only when the host Context implements ConfirmListener; otherwise both
        // buttons do nothing beyond closing the dialog.
        if (context instanceof ConfirmListener) {
            this.listener = (ConfirmListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null, and the dialog is built with null texts.
        if (getArguments() != null) {
            title = getArguments().getString(KEY_TITLE);
            message = getArguments().getString(KEY_MESSAGE);
            positiveText = getArguments().getString(KEY_POSITIVE_TEXT);
            negativeText = getArguments().getString(KEY_NEGATIVE_TEXT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both callbacks receive the message rather than a button index, so the host can tell
        // which prompt answered. setCancelable(false) keeps the back key from closing the dialog
        // without a choice.
        dialog = new AlertDialog.Builder(getContext())
            .setPositiveButton(this.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onConfirm(message);
                    }
                }
            }).setNegativeButton(this.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancel(message);
                    }
                }
            }).setCancelable(false)
            .create();
        // Message and title are applied only when ListUtils.isEmpty reports them non-empty, so a
        // missing value leaves that part of the dialog unset.
        if (!ListUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        if (!ListUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // Together with setCancelable(false), this keeps a tap outside from closing the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener releases the host Context that has been held since onAttach.
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Fills the two button labels with fixed default texts, so callers only supply the title and
     * message.
     */
    public static ConfirmDialogFragment newInstance(final String title, final String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_TEXT, "确认");
        args.putString(KEY_NEGATIVE_TEXT, "取消");
        fragment.setArguments(args);
        return fragment;
    }

    public static ConfirmDialogFragment newInstance(final String title, final String message, final String positiveText, final String negativeText) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_TEXT, positiveText);
        args.putString(KEY_NEGATIVE_TEXT, negativeText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host Context. Both callbacks receive the message the dialog was created
     * with.
     */
    public interface ConfirmListener {

        void onConfirm(String message);

        void onCancel(String message);
    }
}
