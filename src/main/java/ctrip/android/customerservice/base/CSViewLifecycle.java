/*
 * Gives presenters a view reference and empty lifecycle hooks. attachView and detachView set and
 * clear mView, and the mCreated flag ties onCreate() to the life of one view rather than of the
 * fragment.
 */
package ctrip.android.customerservice.base;

/**
 * Presenter base that holds the attached view. init() runs onCreate() once per view: it is
 * called again from onCreateView, and that second call does nothing until onDestroyView() has
 * run, so what onCreate() sets up is set up once and torn down once.
 */
public abstract class CSViewLifecycle<V extends CSBaseView> implements BasePresenter {
    protected V mView;
    /**
     * True from the init() that ran onCreate() until the next onDestroyView().
     */
    private boolean mCreated;

    public void attachView(V view) {
        mView = view;
    }

    /**
     * Any hook that runs after this sees a null mView.
     */
    public void detachView() {
        mView = null;
    }

    @Override
    public void init() {
        if (mCreated)
            return;
        mCreated = true;
        onCreate();
    }

    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
        // The next init() (a new view of the same fragment) runs onCreate() again.
        mCreated = false;
    }

    @Override
    public void onDestroy() {
    }
}
