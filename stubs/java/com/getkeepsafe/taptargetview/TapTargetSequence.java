// Stand-in for TapTargetView's TapTargetSequence: shows its targets one after another, each as a dialog with
// the target's title and description instead of the library's circle overlay; tapping the dialog's button
// steps on (onSequenceStep), cancelling it when the target is cancelable ends the sequence
// (onSequenceCanceled), and after the last target onSequenceFinish is called. Written from the app's calls.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TapTargetSequence {

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }

    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();
    private Listener listener;
    private boolean active;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(List<TapTarget> targets) {
        this.targets.addAll(new ArrayList<>(targets));
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (targets.isEmpty() || active) {
            return;
        }
        active = true;
        showNext();
    }

    private void showNext() {
        final TapTarget target = targets.poll();
        if (target == null) {
            active = false;
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(target.title)
                .setMessage(target.description)
                .setCancelable(target.cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSequenceStep(target, true);
                        }
                        showNext();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        active = false;
                        if (listener != null) {
                            listener.onSequenceCanceled(target);
                        }
                    }
                })
                .show();
    }
}
