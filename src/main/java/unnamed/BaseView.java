package unnamed;

/**
 * The view side of a presenter; BaseActivity and BaseFragment implement it.
 */
public interface BaseView {
    void showMessage(String msg);
}
