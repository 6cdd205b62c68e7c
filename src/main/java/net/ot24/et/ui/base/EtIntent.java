/*
 * Subclasses Intent with no members of its own, so it behaves as Intent.
 */
package net.ot24.et.ui.base;

import android.content.Intent;

public class EtIntent extends Intent {
}
