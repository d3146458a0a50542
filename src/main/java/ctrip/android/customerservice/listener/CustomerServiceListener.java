/*
 * Empty marker interface that the complaint, confirm, order, refresh, scene and travel-tip
 * listeners all extend.
 */
package ctrip.android.customerservice.listener;

public interface CustomerServiceListener {
}
