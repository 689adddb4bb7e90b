/*
 * A screen with a left drawer menu over a content frame, whose root fragment is chosen by the
 * "type" extra that start() writes. initData registers the activity with ActivityNavigator, wires
 * the drawer and loads the fragment for the type. Drawer taps post a QueryParams event on EventBus
 * and then finish the activity, so other screens act on the choice. onDestroy undoes the navigator
 * registration. The back key closes an open drawer before it leaves the screen.
 */
package fm.qingting.dfmi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.FrameLayout;

import butterknife.BindView;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseActivity;
import fm.qingting.dfmi.ui.demo.DemoFragment;
import fm.qingting.dfmi.ui.fragment.BookDetailFragment;
import fm.qingting.dfmi.ui.fragment.CustomerServiceFragment;
import fm.qingting.dfmi.ui.fragment.UserCenterFragment;
import fm.qingting.dfmi.widget.drawer.DrawerLeftView;

import unnamed.QueryParams;
import unnamed.OnDrawerItemClickListener;
import unnamed.ActivityNavigator;
import unnamed.Logger;
import unnamed.KeyboardUtils;
import org.greenrobot.eventbus.EventBus;

public class DrawerActivity extends BaseActivity {
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;
    @BindView(R.id.fl_content)
    FrameLayout  fl_content;
    @BindView(R.id.drawer_view)
    DrawerLeftView drawer_view;
    /**
     * Page type this instance shows, kept so a drawer tap on the current page can be ignored. It
     * stays -1 when the intent has no extras.
     */
    private int type = -1;
    /**
     * The caller's bundle is reused, so "type" is written into that same object; null gets a fresh
     * bundle. Other keys travel along, which matters for type 20, where BookDetailFragment
     * receives the whole bundle (for example "book_detail_id" from SearchActivity).
     */
    public static void start( Context context, int type,  Bundle bundle) {
        Intent starter = new Intent(context, DrawerActivity.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("type", type);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }
    @Override
    public void beforeSetContentView() {
        KeyboardUtils.hideKeyboard(this);
    }
    @Override
    public void initViews() {
    }
    @Override
    public void initData( Bundle savedInstanceState) {
        ActivityNavigator.getInstance().addActivity(this);
        initDrawer();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", -1);
            // Handled types: 0 demo, 10 user center, 11 customer service, 20 book detail. Any
            // other value leaves fl_content empty.
            switch (type) {
                case 0:
                    loadRootFragment(R.id.fl_content, DemoFragment.newInstance());
                    break;
                case 10:
                    loadRootFragment(R.id.fl_content, UserCenterFragment.newInstance());
                    break;
                case 11:
                    loadRootFragment(R.id.fl_content, CustomerServiceFragment.newInstance());
                    break;
                case 20:
                    loadRootFragment(R.id.fl_content, BookDetailFragment.newInstance(bundle));
                    break;

            }
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_drawer;
    }
    /**
     * The null checks cover calls after unbind, which sets drawer_layout to null.
     */
    public void openDrawer() {
        if (drawer_layout != null) {
            drawer_layout.openDrawer(Gravity.LEFT);
        }
    }
    public void closeDrawer() {
        if (drawer_layout != null) {
            drawer_layout.closeDrawer(Gravity.LEFT);
        }
    }
    private void initDrawer() {
        drawer_view.setDrawerLayout(drawer_layout);
        drawer_view.setOnItemClickListener(new OnDrawerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions below 3 always post code 1000000 with the index and close the screen;
                // for example, tapping 1 posts QueryParams(1000000).setIndex(1). Positions 10 and
                // 11 post code 1000001 only when they differ from the page shown, so tapping the
                // current page does nothing. Other positions are ignored.
                if (position < 3) {
                    EventBus.getDefault().post(new QueryParams(1000000).setIndex(position));
                    Logger.log("post  drawer");
                    finish();
                    Logger.log("finish  drawer");
                } else if (position != type) {
                    switch (position) {
                        case 10:
                        case 11:
                            EventBus.getDefault().post(new QueryParams(1000001).setIndex(position));
                            finish();
                            break;
                    }
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        Logger.log("onResume  drawer");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log("onRestart  drawer");
    }
    @Override
    public void onPause() {
        super.onPause();
        Logger.log("onPause  drawer");
    }
    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onStop  drawer");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.log("onSaveInstanceState  drawer");
    }
    @Override
    public void onDestroy() {
        // This pairs with addActivity in initData and runs before super.onDestroy, while
        // drawer_view is still bound.
        ActivityNavigator.getInstance().removeActivity(this);
        drawer_view.clearChildViews();
        super.onDestroy();
        Logger.log("onDestroy  drawer");
    }
    @Override
    public void onBackPressedSupport() {
        // One back press closes an open drawer. Only a press with the drawer closed reaches the
        // default back handling.
        if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
            closeDrawer();
        } else {
            super.onBackPressedSupport();
        }
    }
}
