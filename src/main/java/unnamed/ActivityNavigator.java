package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import fm.qingting.dfmi.ui.activity.register.RegisterAgreementActivity;
import fm.qingting.dfmi.ui.activity.user.UserAgreementActivity;

/**
 * Starts screens and keeps the activities that add themselves, so returnTo can close them.
 */
public class ActivityNavigator {

    private static ActivityNavigator instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityNavigator getInstance() {
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void navigate(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    public void startActivity(Context context, Class<?> activityClass) {
        navigate(context, activityClass);
    }

    /**
     * Opens the registration agreement.
     */
    public void openRegisterAgreement(Context context) {
        navigate(context, RegisterAgreementActivity.class);
    }

    public void openUserAgreement(Context context) {
        navigate(context, UserAgreementActivity.class);
    }

    /**
     * Finishes every added activity of the given class, so the screen under them shows again.
     */
    public void returnTo(Class<?> activityClass) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }
}
