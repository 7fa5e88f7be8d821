/*
 * One checked flag per item is shared by every path. setItems resets the flags from selectAll,
 * setSelection rewrites them, and the dialog's check boxes write them through onClick. On dismiss
 * the flags are read back for the listener. showChecked rebuilds the one-row adapter after each
 * change, so setSelectAll has to come before setItems to take effect.
 */
package com.torrotec.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.torrotec.afriquemedia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that picks several items: a tap opens a list of check boxes, and when that closes the
 * listener gets the checked positions and names, and the spinner shows the names.
 */
public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface MultiSpinnerListener {
        void onItemsSelected(List<Integer> selected);

        void onItemNamesSelected(List<String> names);
    }

    private String[] items = new String[0];
    private boolean[] checked = new boolean[0];
    private boolean selectAll;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether setItems starts with every item checked.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setListener(MultiSpinnerListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items;
        // A new array of the new length keeps checked the same length as items, which onClick and
        // showChecked rely on; earlier checks are dropped.
        checked = new boolean[items.length];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = selectAll;
        }
        showChecked();
    }

    /**
     * Checks exactly the given positions (the listener is not told).
     */
    public void setSelection(int[] positions) {
        for (int i = 0; i < checked.length; i++) {
            checked[i] = false;
        }
        for (int position : positions) {
            // Positions outside the items are ignored, and a repeated position just stays checked.
            if (position >= 0 && position < checked.length) {
                checked[position] = true;
            }
        }
        showChecked();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row's index in items, and the flag changes at once, not when OK is pressed.
        checked[which] = isChecked;
    }

    @Override
    public boolean performClick() {
        // The live checked array is handed to the dialog, so it opens showing the current checks;
        // super.performClick is never called, so the spinner's own dropdown does not open.
        new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setMultiChoiceItems(items, checked, this)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        List<Integer> selected = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                selected.add(i);
                                names.add(items[i]);
                            }
                        }
                        showChecked();
                        if (listener != null) {
                            listener.onItemsSelected(selected);
                            listener.onItemNamesSelected(names);
                        }
                    }
                })
                .show();
        return true;
    }

    /**
     * The spinner's one row: the checked names, comma separated.
     */
    private void showChecked() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                // The separator goes in only after the first name; for items A, B, C with A and C
                // checked the row reads "A, C", and with none checked it is empty.
                text.append(text.length() > 0 ? ", " : "").append(items[i]);
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), R.layout.layout_spinner, new String[]{text.toString()}));
    }
}
