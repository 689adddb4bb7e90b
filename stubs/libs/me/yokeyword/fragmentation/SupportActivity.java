// Stand-in for Fragmentation (me.yokeyword:fragmentation) SupportActivity: root fragments on the support FragmentManager.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, toFragment, toFragment.getClass().getName()).commitAllowingStateLoss();
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            transaction.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            if (i != showPosition) {
                transaction.hide(toFragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment != hideFragment) {
            getSupportFragmentManager().beginTransaction().show(showFragment).hide(hideFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public final void onBackPressed() {
        onBackPressedSupport();
    }

    // Root fragments are never put on the back stack, so back leaves the activity.
    public void onBackPressedSupport() {
        finish();
    }

    /**
     * This stub returns a plain FragmentAnimator, whereas Fragmentation's SupportActivity gives a
     * DefaultVerticalAnimator unless this method is overridden.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }
}
