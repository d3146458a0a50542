/*
 * Base fragment that builds a presenter and a view through two factory methods in onCreate,
 * connects them, and passes its lifecycle callbacks on to the presenter. Subclasses supply
 * createPresenter and createView, and onCreate throws IllegalArgumentException if either of them
 * returns null. When the presenter is a CSViewLifecycle, it is attached to the view before init
 * and detached after onDestroy, so it can reach the view between those two points.
 */
package ctrip.android.customerservice.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;

public abstract class CSBaseFragment<P extends BasePresenter, V extends CSBaseView> extends CtripBaseFragment {
    protected P mPresenter;
    protected V mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each factory is called only while its field is still null, so a subclass that sets
        // either field before super.onCreate keeps its own instance.
        if (mPresenter == null)
            mPresenter = createPresenter();
        if (mView == null)
            mView = createView();
        if (mPresenter == null || mView == null)
            throw new IllegalArgumentException("presenter and view must be not null");

        if (mPresenter != null) {
            if (mPresenter instanceof CSViewLifecycle)
                ((CSViewLifecycle) mPresenter).attachView(mView);
            mPresenter.init();
        }
    }

    protected abstract P createPresenter();

    protected abstract V createView();

    /**
     * Returns the application context, not the host activity; use getAttachActivity where an
     * activity is needed.
     */
    public Context getContext() {
        return CtripBaseApplication.getInstance().getApplicationContext();
    }

    public Activity getAttachActivity() {
        return this.getActivity();
    }

    /**
     * Pops the top entry of the host's fragment back stack; does nothing when the fragment is
     * detached or the host is not a CtripBaseActivity.
     */
    public void closeView() {
        Activity host = getAttachActivity();
        if (host != null && host instanceof CtripBaseActivity)
            ((CtripBaseActivity) host).getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null)
            mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null)
            mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null)
            mPresenter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            if (mPresenter instanceof CSViewLifecycle) {
                ((CSViewLifecycle) mPresenter).detachView();
            }
        }
    }
}
