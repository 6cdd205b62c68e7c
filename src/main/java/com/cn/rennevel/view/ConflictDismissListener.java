/*
 * Handles the only button of the code-205 dialog from RegisterCallback; the click adds nothing
 * beyond dismissal.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class ConflictDismissListener implements DialogInterface.OnClickListener {
    final RegisterCallback owner;

    ConflictDismissListener(RegisterCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
