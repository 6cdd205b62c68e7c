package net.ot24.et.logic.request;

import android.content.DialogInterface;

import net.ot24.et.utils.Strings;
import net.ot24.et.utils.WebUtils;

class OpenUrlListener implements DialogInterface.OnClickListener {
    final BaseTask task;
    final String url;

    OpenUrlListener(BaseTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only a non-empty URL longer than 8 characters is opened. Anything shorter makes the
        // click do nothing.
        if (Strings.notEmpty(url) && url.length() > 8) {
            WebUtils.open(task.context, url);
        }
    }
}
