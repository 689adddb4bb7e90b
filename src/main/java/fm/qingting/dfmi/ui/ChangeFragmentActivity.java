/*
 * Shows one fragment picked by the integer "type" extra of the launching intent. The value 11
 * loads CustomerServiceFragment into R.id.fl_content with a horizontal slide animator; any other
 * value leaves the container empty.
 */
package fm.qingting.dfmi.ui;

import android.os.Bundle;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseActivity;
import fm.qingting.dfmi.ui.fragment.CustomerServiceFragment;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ChangeFragmentActivity extends BaseActivity {
    @Override
    public void initViews() {
    }
    @Override
    public void initData( Bundle savedInstanceState){
        Bundle bundle = getIntent().getExtras();
        int type = bundle.getInt("type", -1);
        switch (type){
            case 11:
                loadRootFragment(R.id.fl_content, CustomerServiceFragment.newInstance());
                break;
        }
    }
    @Override
    public int getLayoutId(){
        // This layout must hold the R.id.fl_content container that initData loads the fragment
        // into.
        return R.layout.activity_main;
    }
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }
}
