package ctrip.android.customerservice.model;

/**
 * Placeholder panel shown while the panels load.
 */
public class LoadingPanel extends BasePanel {
}
