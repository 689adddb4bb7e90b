/*
 * Holds the view a presenter reports to. attachView sets it and then calls onAttached; detachView
 * and destroy clear it, and isViewAttached guards later callbacks.
 */
package unnamed;

public abstract class BasePresenter<V extends BaseView> {

    public V view;

    public void attachView(V view) {
        this.view = view;
        onAttached();
    }

    public void onAttached(){
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void destroy() {
        detachView();
    }
}
