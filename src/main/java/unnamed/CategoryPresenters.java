/*
 * Asks ContentRequests for one page of channels. The whole CategoryListBean goes to an attached
 * CategoryView, or the failure message goes to onCategoryError with the error code dropped.
 * Results that arrive after detach are ignored.
 */
package unnamed;

import fm.qingting.dfmi.bean.categorypagelist.CategoryListBean;

public class CategoryPresenters {
    public interface CategoryView extends BaseView {
        void onCategoriesLoaded(CategoryListBean bean);

        void onCategoryError(String msg);
    }

    public static class CategoryPresenter extends BasePresenter<CategoryView> {
        /**
         * Loads one page of channels and passes the whole response to the view.
         */
        public void loadCategories(String pageNum, String tag) {
            ContentRequests.loadChannelPage(pageNum,
                    new ResponseObserver<CategoryListBean>(tag) {

                        @Override
                        public void onSuccess(CategoryListBean bean) {
                            // The bean is passed on as received, with no check of its contents.
                            if (isViewAttached()) {
                                view.onCategoriesLoaded(bean);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            if (isViewAttached()) {
                                view.onCategoryError(msg);
                            }
                        }
                    });
        }
    }
}
