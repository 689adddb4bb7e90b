/*
 * Loads the user's purchased books for a shelf screen and reports them to a BookShelfView. Network
 * responses are turned from TransRecord entries into BookDetail objects and passed to
 * PlayListRepository; that work runs on the io scheduler and the results arrive on the main
 * thread. fetchShelfBooks also stores the raw response as JSON under a key made of the user id
 * plus the locale code. loadCachedBooks later reads that JSON back, rebuilds the books and narrows
 * them to downloaded ones. The CompositeDisposable is created in onAttached, so attachView must be
 * called before the methods that add to it. Every view call first checks isViewAttached.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;

import fm.qingting.dfmi.bean.bookdetail.BookDetail;
import fm.qingting.dfmi.bean.bookshelf.BookShelfBean;
import fm.qingting.dfmi.bean.transrecord.TransRecord;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class BookShelfPresenters {
    public interface BookShelfView extends BaseView {
        void onBooksLoaded(List<BookDetail> books);
        void onBookIdsReplaced(List<String> ids);
        void onBookIdsAppended(List<String> ids);
        void onCachedBooksLoaded(List<BookDetail> books);
        void onNoCachedBooks();
        void onNoData();
        void onLoadError();
    }

    public static class BookShelfPresenter extends BasePresenter<BookShelfView> {
        /**
         * Null before onAttached and after destroy. Every onSubscribe here adds to it, so those
         * calls made outside that window throw a NullPointerException.
         */
        private CompositeDisposable subscriptions;

        @Override
        public void onAttached(){
            super.onAttached();
            // A fresh container for each attach, because destroy disposes and nulls the previous
            // one.
            subscriptions = new CompositeDisposable();
        }

        @Override
        public void destroy() {
            // Disposing cancels the tracked repository and cache work, so their observers receive
            // nothing after destroy. Calling destroy before attachView throws, because the
            // container is still null.
            subscriptions.dispose();
            subscriptions = null;
            super.destroy();
        }

        public void showWithDownloadStatus(List<BookDetail> books) {
            // Runs fillDownloadStatus on the io scheduler and delivers whatever list it emits to
            // onBooksLoaded on the main thread.
            PlayListRepository.getInstance()
                    .fillDownloadStatus(books)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            subscriptions.add(disposable);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleBooks((List) o);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Any error from the repository step is reported as onLoadError.
                            if(isViewAttached()){
                                view.onLoadError();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        public void handleBooks(List<BookDetail> books){
                            if (isViewAttached()) {
                                view.onBooksLoaded(books);
                            }
                        }
                    });
        }

        public void fetchShelfBooks(String sortType, String pageNum, String tag) {
            OrderRequests.loadPurchasedBooks(sortType, pageNum,
                    new ResponseObserver<BookShelfBean>(tag) {
                        @Override
                        public void onSuccess(BookShelfBean bean) {
                            // All three nested data levels must be non-null, otherwise the view
                            // gets onNoData. An empty record list passes this check and sends an
                            // empty book list on to showWithDownloadStatus.
                            if (bean.data != null
                                    && bean.data.data != null
                                    && bean.data.data.data != null) {
                                // Overwrites the cache on each successful response, whatever the
                                // page. The store name joins the user id and locale code, so an id
                                // of 42 with locale en gives store 42en.
                                PreferenceStore.of(UserSettings.getInstance().getUserId()
                                        + UserSettings.getInstance().getLocaleCode()).
                                        putString("cache_user_book_list", new Gson().toJson(bean));

                                List<BookDetail> books = new ArrayList<>();
                                // Maps orderID to orderId, productName to name, productPicUrl to
                                // imgUrl, by to podcast, productId to id, and evaluate to comment.
                                // refreshShelfBooks and loadCachedBooks repeat the same mapping,
                                // so all three must change together.
                                for (TransRecord record : bean.data.data.data) {
                                    BookDetail detail = new BookDetail();
                                    detail.setOrderId(record.getOrderID());
                                    detail.setName(record.getProductName());
                                    detail.setImgUrl(record.getProductPicUrl());
                                    detail.setAuthor(record.getAuthor());
                                    detail.setPodcast(record.getBy());
                                    detail.setId(record.getProductId());
                                    detail.setSectionNum(record.getSectionNum());
                                    detail.setComment(record.isEvaluate());
                                    detail.setTotalTime(record.getTotalTime());
                                    books.add(detail);
                                }

                                // The view hears about these books only after the repository step,
                                // through onBooksLoaded or onLoadError.
                                showWithDownloadStatus(books);

                            } else if(isViewAttached()){
                                view.onNoData();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // Only onLoadError reaches the view; the error code and message are
                            // dropped.
                            if(isViewAttached()){
                                view.onLoadError();
                            }
                        }
                    });
        }

        public void refreshShelfBooks(String sortType, String pageNum, String tag) {
            // Unlike fetchShelfBooks, this uses loadPurchasedBookPages, leaves the cache
            // untouched, and passes books through showUnfinished instead of showWithDownloadStatus.
            OrderRequests.loadPurchasedBookPages(sortType, pageNum,
                    new ResponseObserver<BookShelfBean>(tag) {
                        @Override
                        public void onSuccess(BookShelfBean bean) {
                            // Same null checks as fetchShelfBooks. A response that fails them ends
                            // in onNoData.
                            if (bean.data != null
                                    && bean.data.data != null
                                    && bean.data.data.data != null) {
                                // Same record-to-book mapping as fetchShelfBooks.
                                List<BookDetail> books = new ArrayList<>();
                                for (TransRecord record : bean.data.data.data) {
                                    BookDetail detail = new BookDetail();
                                    detail.setOrderId(record.getOrderID());
                                    detail.setName(record.getProductName());
                                    detail.setImgUrl(record.getProductPicUrl());
                                    detail.setAuthor(record.getAuthor());
                                    detail.setPodcast(record.getBy());
                                    detail.setId(record.getProductId());
                                    detail.setSectionNum(record.getSectionNum());
                                    detail.setComment(record.isEvaluate());
                                    detail.setTotalTime(record.getTotalTime());
                                    books.add(detail);
                                }

                                // The view receives the books only from showUnfinished's emission,
                                // not this list directly.
                                showUnfinished(books);

                            } else if(isViewAttached()){
                                view.onNoData();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            if(isViewAttached()){
                                view.onLoadError();
                            }
                        }
                    });
        }

        /**
         * Same flow as showWithDownloadStatus, but through getUnfinished. The emitted list goes to
         * onBooksLoaded unchanged, and errors go to onLoadError.
         */
        public void showUnfinished(List<BookDetail> books) {
            PlayListRepository.getInstance()
                    .getUnfinished(books)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            subscriptions.add(disposable);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleBooks((List) o);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if(isViewAttached()){
                                view.onLoadError();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        public void handleBooks(List<BookDetail> books){
                            if (isViewAttached()) {
                                view.onBooksLoaded(books);
                            }
                        }
                    });
        }

        public void queryBookIds(List<BookDetail> books,
                                 final boolean replace) {
            // Maps books to their ids off the main thread; replace selects onBookIdsReplaced or
            // onBookIdsAppended.
            Observable.just(books)
                    .map(new Function<List<BookDetail>, List<String>>() {
                        @Override
                        public List<String> apply(List<BookDetail> books) {
                            // Keeps book order and emits one id per book, duplicates and nulls
                            // included.
                            List<String> items = new ArrayList<>();
                            for (BookDetail book : books) {
                                items.add(book.getId());
                            }
                            return items;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<String>>() {
                        @Override
                        public void accept(List<String> ids) {
                            if (isViewAttached()) {
                                if (replace) {
                                    view.onBookIdsReplaced(ids);
                                } else {
                                    view.onBookIdsAppended(ids);
                                }
                            }
                        }
                    });
        }

        public void showDownloaded(List<BookDetail> books){
            // Filters through getDownloaded; a non-empty result goes to onCachedBooksLoaded, while an
            // empty result or an error ends in onNoCachedBooks.
            PlayListRepository.getInstance()
                    .getDownloaded(books)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            subscriptions.add(disposable);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleBooks((List) o);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Unlike the other repository calls, an error here is reported as
                            // onNoCachedBooks rather than onLoadError.
                            if(isViewAttached()){
                                view.onNoCachedBooks();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        public void handleBooks(List<BookDetail> books){
                            if (isViewAttached()) {
                                if(books.size() > 0){
                                    view.onCachedBooksLoaded(books);
                                } else {
                                    view.onNoCachedBooks();
                                }
                            }
                        }
                    });
        }

        /**
         * Reads back the JSON that fetchShelfBooks wrote under the same user-and-locale store and
         * key.
         */
        public void loadCachedBooks(){
            final String cachedBooks = PreferenceStore.of(
                    UserSettings.getInstance().getUserId()
                            + UserSettings.getInstance().getLocaleCode())
                    .getString("cache_user_book_list", "");
            // Covers a missing entry, because the default is returned when nothing was cached.
            if (TextUtils.isEmpty(cachedBooks)) {
                if(isViewAttached()){
                    view.onNoCachedBooks();
                }
            } else {
                // Parsing and mapping run inside Observable.create on the io scheduler. An
                // exception there, such as malformed JSON or a null nested level, is passed to
                // onError and ends in onNoCachedBooks.
                Observable.create(new ObservableOnSubscribe<List<BookDetail>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<BookDetail>> e) {
                        BookShelfBean bean = new Gson()
                                .fromJson(cachedBooks,
                                        BookShelfBean.class);
                        List<BookDetail> books = new ArrayList<>();
                        // There are no null checks on this path. It relies on the cache having
                        // been written only after fetchShelfBooks checked every level; otherwise
                        // the exception goes to onError.
                        for (TransRecord record : bean.data.data.data) {
                            BookDetail detail = new BookDetail();
                            detail.setOrderId(record.getOrderID());
                            detail.setName(record.getProductName());
                            detail.setImgUrl(record.getProductPicUrl());
                            detail.setAuthor(record.getAuthor());
                            detail.setPodcast(record.getBy());
                            detail.setId(record.getProductId());
                            detail.setSectionNum(record.getSectionNum());
                            detail.setComment(record.isEvaluate());
                            detail.setTotalTime(record.getTotalTime());
                            books.add(detail);
                        }
                        e.onNext(books);
                        e.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                subscriptions.add(disposable);
                            }

                            @Override
                            public void onNext(Object o) {
                                handleBooks((List) o);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if(isViewAttached()){
                                    view.onNoCachedBooks();
                                }
                            }

                            @Override
                            public void onComplete() {
                            }

                            public void handleBooks(List<BookDetail> books){
                                // A non-empty cache continues to the download filter in
                                // showDownloaded; an empty one ends with onNoCachedBooks.
                                if (books.size() > 0) {
                                    // showDownloaded starts a second subscription, which is
                                    // tracked in the same container.
                                    showDownloaded(books);
                                } else {
                                    if(isViewAttached()){
                                        view.onNoCachedBooks();
                                    }
                                }
                            }
                        });
            }
        }
    }
}
