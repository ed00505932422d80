// Stand-in for the MaterialShowcaseView library, which no registry here serves: a sequence of hints.
// Each item shows as a plain dialog with its content text and a button labelled with its dismiss text;
// dismissing it shows the next item.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private final Activity activity;
    private final List<String> contents = new ArrayList<>();
    private final List<String> dismissTexts = new ArrayList<>();
    public ShowcaseConfig config;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        contents.add(content);
        dismissTexts.add(dismissText);
        return this;
    }

    public void start() {
        show(0);
    }

    private void show(final int index) {
        if (index >= contents.size()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(contents.get(index))
                .setPositiveButton(dismissTexts.get(index), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        show(index + 1);
                    }
                })
                .show();
    }
}
