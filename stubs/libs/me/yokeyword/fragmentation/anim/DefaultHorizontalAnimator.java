// Stand-in for Fragmentation (me.yokeyword:fragmentation) DefaultHorizontalAnimator.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
