/*
 * Serves as the process-wide entry point to saved playlist state: it builds one PlayListDao over
 * the shared database and forwards each call to it, returning the DAO's Observables unchanged.
 * Only getPlayLists adds behaviour, caching in a field the last query result it emits. The
 * savePlayList overloads fill in defaults, using PlayList.NO_POSITION when no position is given
 * and false for isAllDownload.
 */
package unnamed;

import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.bean.bookdetail.BookDetail;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class PlayListRepository {

    private static volatile PlayListRepository instance = null;

    /**
     * Holds the list emitted by the latest subscribed getPlayLists call, and stays null until one
     * emits.
     */
    private List<PlayList> playLists;

    private PlayListDao dao;

    public static PlayListRepository getInstance() {
        if (instance == null) {
            synchronized (PlayListRepository.class) {
                if (instance == null) {
                    instance = new PlayListRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The first getInstance() call also opens the shared database through DatabaseHolder.
     */
    private PlayListRepository() {
        dao = new PlayListDao(AndroidApplication.getAppContext(), DatabaseHolder.getDatabase());

    }

    public Observable<List<PlayList>> getPlayLists(String bookId) {
        return dao.queryPlayList(bookId).doOnNext(new Consumer<List<PlayList>>() {
            @Override
            public void accept(List<PlayList> playLists) {
                PlayListRepository.this.playLists = playLists;
            }
        });
    }

    public Observable<List<BookDetail>> fillDownloadStatus(List<BookDetail> bookDetails) {
        return dao.fillDownloadStatus(bookDetails);
    }

    public Observable<List<BookDetail>> getDownloaded(List<BookDetail> bookDetails) {
        return dao.filterDownloaded(bookDetails);
    }

    public Observable<List<BookDetail>> getUnfinished(List<BookDetail> bookDetails) {
        return dao.filterUnfinished(bookDetails);
    }

    public Observable<PlayList> updateDownloadIndex(final String bookId, final int index, boolean isAllDownload) {
        return dao.updateDownloadIndex(bookId, index, isAllDownload);
    }

    public Observable<PlayList> savePlayList(final PlayList playList) {
        // PlayListDao.savePlayList keeps an existing row's playing index only when the given
        // position is negative.
        return savePlayList(playList, PlayList.NO_POSITION);
    }

    public Observable<PlayList> savePlayList(final PlayList playList, final int position) {
        return savePlayList(playList, position, false);
    }

    /**
     * isAllDownload is passed along, but PlayListDao.savePlayList takes allDownload from an
     * existing row instead.
     */
    public Observable<PlayList> savePlayList(final PlayList playList, final int position, boolean isAllDownload) {
        return dao.savePlayList(playList, position, isAllDownload);
    }

    public Observable<Song> saveSong(final Song song) {
        return dao.saveSong(song);
    }

}
