/*
 * Base fragment that keeps one inflated view for its whole life and reuses it when the view is
 * recreated. Data loading waits until the fragment is both resumed and not hidden: onResume and
 * onHiddenChanged both call checkLazyLoad, which lets lazyLoad run at most once per instance.
 */
package com.base.lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Fragment skeleton: the view is inflated once per instance and initValue, initView and initEvent
 * run once with it; lazyLoad runs the first time the fragment is visible.
 */
public abstract class AbsBaseFragment extends Fragment {

    protected Context mContext;
    protected String TAG;
    /**
     * Never cleared, so a recreated view reuses the same tree and its state.
     */
    private View rootView;
    private boolean isLoaded;

    protected abstract int getLayoutId();

    protected abstract void initValue();

    protected abstract void initView();

    protected abstract void lazyLoad();

    protected void initEvent() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity rather than the given context, and the toasts use it.
        mContext = getActivity();
        TAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs the init methods; later calls first detach the
        // kept view from its old parent, since a view that has a parent cannot be added to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initValue();
            initView();
            initEvent();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkLazyLoad();
    }

    private void checkLazyLoad() {
        // Needs both conditions: with show and hide switching, hidden fragments still get
        // onResume, and onHiddenChanged catches the later reveal.
        if (!isLoaded && isResumed() && !isHidden()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    protected <T extends View> T $(int id) {
        // Searches rootView, so it works only from initValue on; before onCreateView rootView is
        // null.
        return rootView.findViewById(id);
    }

    protected void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
