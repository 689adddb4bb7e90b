/*
 * Sends a request through CommonRequests with an empty parameter map. An attached ApiView is told
 * only whether it succeeded or failed, so the response body, error code and message are all
 * dropped. Results that arrive after the view is detached are ignored.
 */
package unnamed;

import java.util.HashMap;

public class ApiPresenters {
    public interface ApiView extends BaseView {
        void onSuccess();
        void onError();
    }

    /**
     * A non-static inner class, so creating one needs an enclosing ApiPresenters instance.
     */
    public class ApiPresenter extends BasePresenter<ApiView> {
        public void request(String tag) {
            CommonRequests.request(new HashMap<>(),
                    new ResponseObserver<BaseResponse>(tag) {

                        @Override
                        public void onSuccess(BaseResponse bean) {
                            if (isViewAttached()) {
                                view.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            if (isViewAttached()) {
                                view.onError();
                            }
                        }
                    });
        }
    }
}
