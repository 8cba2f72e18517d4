/*
 * Items and listener are held in plain fields that this class's show sets before showing.
 * onCreateDialog then reads them, so this show must be used rather than the inherited one.
 */
package com.tencent.qcloud.exyj.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog listing items; a tap on one calls the listener with its index.
 */
public class ListPickerDialog extends DialogFragment {

    private String[] items;

    private DialogInterface.OnClickListener listener;

    public void show(String[] items, FragmentManager manager, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
        show(manager, "ListPickerDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Tapping a row dismisses the dialog and passes the row index to the listener as which.
        return new AlertDialog.Builder(requireContext()).setItems(items, listener).create();
    }
}
