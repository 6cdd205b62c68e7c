/*
 * On dialog OK, launches a view intent for a fixed web address from the task's context.
 */
package net.ot24.et.logic.request;

import android.content.Intent;
import android.net.Uri;

import net.ot24.et.ui.dialog.DialogOkCallback;

class OpenWebsiteListener implements DialogOkCallback {

    final BaseTask task;

    OpenWebsiteListener(BaseTask task) {
        this.task = task;
    }

    @Override
    public void ok() {

        Uri uri = Uri.parse("http://www.example");

        Intent it = new Intent(Intent.ACTION_VIEW, uri);

        // Needed because task.context need not be an Activity; starting an activity from any other
        // context without this flag throws.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        task.context.startActivity(it);
    }
}
