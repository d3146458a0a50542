package ctrip.android.customerservice.model;

/**
 * Common type of every panel of the home screen; the panel kind is told by its class.
 */
public abstract class BasePanel {
}
