package com.obnonia.barcodescannerpro.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Hides or shows the fragment with the given id. Nothing happens if no such fragment is found.
     */
    public static void hideFragment(boolean hide, int id, FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentById(id);
        if (fragment == null) {
            return;
        }
        if (hide) {
            // Each call commits its own transaction, and commit() runs it later on the main
            // thread, so isHidden() changes only once that queue has run.
            fragmentManager.beginTransaction().hide(fragment).commit();
        } else {
            fragmentManager.beginTransaction().show(fragment).commit();
        }
    }

    /**
     * Shows a dialog with a title, a message and an OK button that closes it.
     */
    public static void showDialog(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Enables or disables the view and, if it is a group, every view inside it.
     */
    public static void toggleViewComponents(View view, boolean editable) {
        view.setEnabled(editable);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recursion reaches nested groups at any depth. A child disabled before is enabled
                // again when editable is true.
                toggleViewComponents(group.getChildAt(i), editable);
            }
        }
    }
}
