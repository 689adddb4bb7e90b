/*
 * Shows a String array in an AdapterView, one row per element, and uses the position as the item
 * id. getView reuses convertView when one is given, otherwise inflates the row layout, then puts
 * the string into its R.id.text TextView. setItems replaces the whole array and notifies observers
 * so the list redraws.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fm.qingting.dfmi.R;

public class StringArrayAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    @Override
    @Nullable
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public StringArrayAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array throws here, so items must be non-null whenever the adapter is queried.
        return items.length;
    }

    @Nullable
    public String getItemAt(int position) {
        // Returns null only for a null element. A position outside 0 to length minus 1 throws
        // ArrayIndexOutOfBoundsException.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = items[position];
        View view = convertView;
        if (view == null) {
            // list item layout
            view = View.inflate(context, 2131427439, null);
        }
        // Assumes every row view, reused or new, contains a TextView with id text.
        TextView textView = view.findViewById(R.id.text);
        textView.setText(item);
        return view;
    }

    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
