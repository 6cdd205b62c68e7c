/*
 * On dialog OK, opens url through WebUtils in the task's context.
 */
package net.ot24.et.logic.request;

import net.ot24.et.ui.dialog.DialogOkCallback;

import net.ot24.et.utils.Strings;
import net.ot24.et.utils.WebUtils;

class OpenUrlListener implements DialogOkCallback {
    final BaseTask task;
    final String url;

    OpenUrlListener(BaseTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void ok() {
        if (Strings.notEmpty(url) && url.length() > 8) {
            WebUtils.open(task.context, url);
        }
    }
}
