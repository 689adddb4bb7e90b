package fm.qingting.dfmi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import fm.qingting.dfmi.ui.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example, not a test: plays the host's part. It launches the launcher activity, grants the permissions the
 * app asks for as a user would, lets the splash countdown pass, then prints the texts of the screen it reached and
 * saves a picture of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent ask = shadowOf(splash).getNextStartedActivity();
        if (ask != null && PermissionActivity.class.getName().equals(ask.getComponent().getClassName())) {
            String[] permissions = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
            dialog.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        }
        advance(6000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The device's clock runs on while the screen loads, so what the app delays (the image loader's delivery) comes.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> {
            advance(20);
            return System.currentTimeMillis() > end;
        });
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
