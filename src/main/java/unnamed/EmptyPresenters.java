/*
 * Pairs a view interface and a presenter that add nothing to BaseView and BasePresenter.
 */
package unnamed;

public class EmptyPresenters {
    public interface EmptyView extends BaseView {
    }

    public static class EmptyPresenter extends BasePresenter<EmptyView> {
    }
}
