/*
 * Loads one page of transaction records through OrderRequests for a TransRecordView. A response
 * goes to onRecordsLoaded unchanged, and a failure's message goes to onRecordsError with the error
 * code dropped. Each callback first checks isViewAttached, so results that arrive after detachView
 * or destroy are ignored.
 */
package unnamed;

import fm.qingting.dfmi.bean.transrecord.TransRecordBean;

public class TransRecordPresenters {
    public interface TransRecordView extends BaseView {
        void onRecordsLoaded(TransRecordBean bean);
        void onRecordsError(String msg);
    }

    public static class TransRecordPresenter extends
            BasePresenter<TransRecordView> {
        public void loadTransRecords(String pageNum, String tag) {
            OrderRequests.loadTransactionRecords(pageNum,
                    new ResponseObserver<TransRecordBean>(tag) {

                        @Override
                        public void onSuccess(TransRecordBean bean) {
                            if (isViewAttached()) {
                                view.onRecordsLoaded(bean);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            if (isViewAttached()) {
                                view.onRecordsError(msg);
                            }
                        }
                    });
        }
    }
}
