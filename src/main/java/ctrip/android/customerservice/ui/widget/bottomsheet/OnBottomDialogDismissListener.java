/*
 * Callback run after a bottom dialog closes and the dimming is undone.
 */
package ctrip.android.customerservice.ui.widget.bottomsheet;

public interface OnBottomDialogDismissListener {
    public void onDismiss();
}
