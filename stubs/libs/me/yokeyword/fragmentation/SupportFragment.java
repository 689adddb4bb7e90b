// Stand-in for Fragmentation (me.yokeyword:fragmentation) SupportFragment: visibility and lazy-init callbacks.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    protected FragmentActivity _mActivity;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(!hidden);
        }
    }

    // As in Fragmentation: onSupportVisible first, then onLazyInitView on the first time only.
    private void dispatchSupportVisible(boolean visible) {
        if (supportVisible == visible) {
            return;
        }
        // Only this fragment hears of the change; Fragmentation also passes visibility changes on
        // to its child fragments.
        supportVisible = visible;
        if (!visible) {
            onSupportInvisible();
            return;
        }
        onSupportVisible();
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /**
     * This stub returns a plain FragmentAnimator; Fragmentation's SupportFragment takes its
     * activity's animator by default.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }
}
