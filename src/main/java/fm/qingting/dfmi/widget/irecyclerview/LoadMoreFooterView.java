/*
 * Inflates the footer layout into itself and toggles one text view by status.
 */
package fm.qingting.dfmi.widget.irecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import fm.qingting.dfmi.R;

/**
 * The last row of an IRecyclerView: the list adapters' "loaded" footer, shown at THE_END.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, THE_END
    }

    public LoadMoreFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_loading_more_footer, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden until a list reaches its end.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        // Only the finished text changes; the frame stays as the list's last row either way.
        findViewById(R.id.tv_load_finished).setVisibility(status == Status.THE_END ? VISIBLE : GONE);
    }
}
