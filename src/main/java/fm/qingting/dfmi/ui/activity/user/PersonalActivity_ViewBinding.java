/*
 * Butter Knife binding for the personal-info screen. The constructor looks up the four views and
 * attaches the same click handler to the back and right buttons. It also reads the four strings
 * from the source view's resources, keeping the two clickable views so that unbind can detach
 * their listeners.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds PersonalActivity's views, click handlers and strings. unbind() clears the views and listeners
 * only.
 */
public class PersonalActivity_ViewBinding implements Unbinder {
    private PersonalActivity target;

    private View rlBackView;
    private View tvRightBtnView;

    @UiThread
    public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
        this.target = target;

        View view;
        // A required view throws if the layout lacks the id, so a missing back button fails at
        // bind time, not on first click.
        view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
        target.rlBack = Utils.castView(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        rlBackView = view;
        // Both listeners call the same onViewClicked, which tells the buttons apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source0) {
                target.onViewClicked(source0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "field 'tvRightBtn' and method 'onViewClicked'");
        target.tvRightBtn = Utils.castView(view, R.id.tv_right_btn, "field 'tvRightBtn'", TextView.class);
        tvRightBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source0) {
                target.onViewClicked(source0);
            }
        });
        // These two views carry no listener, so they are only looked up and cast to the expected
        // type.
        target.etPersonalName = Utils.findRequiredViewAsType(source, R.id.et_personal_name, "field 'etPersonalName'", EditText.class);
        target.tvPersonalEmail = Utils.findRequiredViewAsType(source, R.id.tv_personal_email, "field 'tvPersonalEmail'", TextView.class);
        // The strings are resolved once at bind time from the source view's context and copied
        // into plain fields on the activity.
        Context context = source.getContext();
        Resources resources = context.getResources();
        target.edit = resources.getString(R.string.edit);
        target.submit = resources.getString(R.string.submit);
        target.nameEmptyCheck = resources.getString(R.string.name_empty_check);
        target.nameDiffCheck = resources.getString(R.string.name_diff_check);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalActivity target = this.target;
        // A second unbind throws instead of acting on fields already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The string fields are left as they are, since they hold no reference to any view.
        target.rlBack = null;
        target.tvRightBtn = null;
        target.etPersonalName = null;
        target.tvPersonalEmail = null;

        // Detaching both listeners removes the anonymous classes that capture the activity.
        rlBackView.setOnClickListener(null);
        rlBackView = null;
        tvRightBtnView.setOnClickListener(null);
        tvRightBtnView = null;
    }
}
