/*
 * Builds one TextView per item in the constructor, and each click goes through onItemClick, which
 * closes the drawer first and then passes the id on. The drawer and the listener are set
 * afterwards and may be absent, and once clearChildViews has removed the rows, nothing here
 * rebuilds them.
 */
package fm.qingting.dfmi.widget.drawer;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.qingting.dfmi.R;
import unnamed.OnDrawerItemClickListener;

/**
 * The drawer's list: the three home tabs (0, 1, 2), the user centre (10) and customer service
 * (11). A click closes the drawer and hands the item's id to the listener.
 */
public class DrawerLeftView extends LinearLayout {

    /**
     * Parallel to ITEM_TITLES: index i pairs an id with its title, so both arrays must keep the
     * same length and order.
     */
    private static final int[] ITEM_IDS = {0, 1, 2, 10, 11};
    private static final int[] ITEM_TITLES = {R.string.drawer_recommend, R.string.drawer_category,
            R.string.title_book_shelf, R.string.drawer_user_center, R.string.drawer_customer_service};

    private DrawerLayout drawerLayout;
    private OnDrawerItemClickListener listener;

    public DrawerLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16 dp in pixels; at density 3 that is 48 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // A final copy per row, because the anonymous listener captures it.
            final int itemId = ITEM_IDS[i];
            TextView item = new TextView(context);
            item.setText(ITEM_TITLES[i]);
            // TextView.setTextSize takes sp.
            item.setTextSize(16);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(itemId);
                }
            });
            addView(item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void setOnItemClickListener(OnDrawerItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the items and the references to the drawer and the listener.
     */
    public void clearChildViews() {
        removeAllViews();
        drawerLayout = null;
        listener = null;
    }

    private void onItemClick(int itemId) {
        // Each step checks for null, so a click before the setters are called only does the part
        // that is set.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        if (listener != null) {
            listener.onItemClick(itemId);
        }
    }
}
