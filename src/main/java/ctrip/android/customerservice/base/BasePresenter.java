/*
 * The presenter side of a fragment's lifecycle; CSViewLifecycle gives every hook an empty default,
 * so presenters override only what they need.
 */
package ctrip.android.customerservice.base;

/**
 * Lifecycle calls a CSBaseFragment forwards to its presenter.
 */
public interface BasePresenter {
    void init();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
