package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fm.qingting.dfmi.application.AndroidApplication;

/**
 * Loads images from their URLs with Picasso; an empty URL
 * clears the view.
 */
public class ImageLoader {

    private static Picasso picasso;

    private static synchronized Picasso getPicasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(AndroidApplication.getAppContext()).build();
        }
        return picasso;
    }

    public static void loadImage(String url, ImageView imageView) {
        getPicasso().load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }

    /**
     * Shows the resource; a load still running for the view is cancelled so it cannot replace it.
     */
    public static void loadResource(int resId, ImageView imageView) {
        getPicasso().cancelRequest(imageView);
        imageView.setImageResource(resId);
    }
}
