// Stand-in for Fragmentation (me.yokeyword:fragmentation) FragmentAnimator; no transition here is animated.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
