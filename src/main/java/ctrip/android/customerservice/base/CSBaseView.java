/*
 * Minimal view contract that exposes the activity the view is attached to.
 */
package ctrip.android.customerservice.base;

import android.app.Activity;

public interface CSBaseView {
    Activity getAttachActivity();
}
