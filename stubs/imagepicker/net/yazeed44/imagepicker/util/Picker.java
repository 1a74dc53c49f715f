/*
 * Stand-in for the image picker library net.yazeed44.imagepicker, which no registry here serves, with
 * only the members that the app calls. startActivity lists the image files under the device's public
 * Pictures folder in a dialog, lets the user tick up to the limit, and hands the ticked files to the
 * listener, or tells it of a cancel. The colour setters only keep the library's call shape.
 */
package net.yazeed44.imagepicker.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import net.yazeed44.imagepicker.model.ImageEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Picker {

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    private final Context context;
    private final PickListener listener;
    private final int limit;

    private Picker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        limit = builder.limit;
    }

    public void startActivity() {
        final List<File> files = new ArrayList<>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        final boolean[] checked = new boolean[names.length];
        new AlertDialog.Builder(context)
                .setTitle("Pick up to " + limit + " images")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                    int count = 0;
                    for (boolean c : checked) {
                        if (c) count++;
                    }
                    if (isChecked && count > limit) {
                        checked[which] = false;
                        ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                    }
                })
                .setPositiveButton("Done", (dialog, which) -> {
                    ArrayList<ImageEntry> picked = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) picked.add(new ImageEntry(files.get(i).getPath()));
                    }
                    listener.onPickedSuccessfully(picked);
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    private static void collectImages(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collectImages(child, files);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                files.add(child);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final PickListener listener;
        private int limit = Integer.MAX_VALUE;

        public Builder(Context context, PickListener listener, int themeResId) {
            this.context = context;
            this.listener = listener;
        }

        public Builder disableCaptureImageFromCamera() {
            return this;
        }

        public Builder setCheckIconTintColor(int color) {
            return this;
        }

        public Builder setImageBackgroundColorWhenChecked(int color) {
            return this;
        }

        public Builder setFabBackgroundColor(int color) {
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
