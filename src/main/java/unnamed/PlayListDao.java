/*
 * Stores playlists and songs with LiteOrm, one PlayList row per bookId and one Song row per remote
 * path, and annotates book lists from those rows. Reads load the rows into a map keyed by bookId
 * and match each BookDetail by its id, or by its album id when the id is empty. Writes first look
 * for an existing row, then either save a new one or copy the stored id across and update; a write
 * that reports nothing written becomes onError. Callers choose the thread with subscribeOn, as
 * MusicPlayer2 does with the io scheduler.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import fm.qingting.dfmi.bean.bookdetail.BookDetail;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Every method wraps its database work in Observable.create(...). Nothing is queried when the method is
 * called; the work runs inside the ObservableOnSubscribe callback, emits through emitter.onNext() and ends with
 * emitter.onComplete().
 */
class PlayListDao {

    private Context context;

    /**
     * Shared handle from DatabaseHolder, passed in by PlayListRepository.
     */
    private LiteOrm database;

    public PlayListDao(Context context, LiteOrm database) {
        this.context = context;
        this.database = database;

    }

    /**
     * Emits every row whose bookId equals the argument, possibly an empty list; the log line runs
     * when this method is called, before anyone subscribes.
     */
    public Observable<List<PlayList>> queryPlayList(final String bookId) {
        Logger.debug("playListName" + bookId);
        return Observable.create(new ObservableOnSubscribe<List<PlayList>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PlayList>> emitter) {
                QueryBuilder<PlayList> query = new QueryBuilder<>(PlayList.class);
                query.whereEquals("bookId", bookId);
                List<PlayList> playLists = database.query(query);
                emitter.onNext(playLists);
                emitter.onComplete();
            }
        });

    }

    /**
     * Sets each detail's download flag from the matching row's allDownload and emits the same
     * list, changed in place. Only four columns are loaded, which is enough to key by bookId and
     * read allDownload. Details with no matching row keep their flag, and if either list is empty
     * nothing changes. When two rows share a bookId, the later one in query order wins the map.
     */
    public Observable<List<BookDetail>> fillDownloadStatus(final List<BookDetail> details) {
        return Observable.create(new ObservableOnSubscribe<List<BookDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookDetail>> emitter) {
                QueryBuilder<PlayList> query = new QueryBuilder<>(PlayList.class);
                query.columns(new String[]{"bookId", "downloadIndex", "playingIndex", "allDownload"});
                List<PlayList> playLists = database.query(query);
                if (!playLists.isEmpty() && !details.isEmpty()) {
                    Map<String, PlayList> bookMap = new HashMap<>();
                    for (PlayList playList : playLists) {
                        bookMap.put(playList.getBookId(), playList);
                    }
                    PlayList playList;
                    for (BookDetail bookDetail : details) {
                        // Example: a detail with an empty id and album id 42 is matched against
                        // the row whose bookId is 42.
                        if (!TextUtils.isEmpty(bookDetail.getId())) {
                            playList = bookMap.get(bookDetail.getId());
                        } else {
                            playList = bookMap.get(bookDetail.getAlbumId());
                        }
                        if (playList != null) {
                            bookDetail.setDownload(playList.isAllDownload());
                        }
                    }
                    emitter.onNext(details);
                } else {
                    emitter.onNext(details);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * 获取下载完成
     */
    public Observable<List<BookDetail>> filterDownloaded(final List<BookDetail> details) {
        // Emits a new list holding only the details whose matching row has allDownload set,
        // marking each one downloaded on the way; with no rows or no details the list is empty.
        // Details left out are not changed.
        return Observable.create(new ObservableOnSubscribe<List<BookDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookDetail>> emitter) {
                QueryBuilder<PlayList> query = new QueryBuilder<>(PlayList.class);
                query.columns(new String[]{"bookId", "downloadIndex", "playingIndex", "allDownload"});
                List<PlayList> playLists = database.query(query);
                List<BookDetail> downloaded = new ArrayList<>();
                if (!playLists.isEmpty() && !details.isEmpty()) {
                    Map<String, PlayList> bookMap = new HashMap<>();
                    for (PlayList playList : playLists) {
                        bookMap.put(playList.getBookId(), playList);
                    }
                    PlayList playList;
                    for (BookDetail bookDetail : details) {
                        if (!TextUtils.isEmpty(bookDetail.getId())) {
                            playList = bookMap.get(bookDetail.getId());
                        } else {
                            playList = bookMap.get(bookDetail.getAlbumId());
                        }
                        if (playList != null && playList.isAllDownload()) {
                            bookDetail.setDownload(true);
                            downloaded.add(bookDetail);
                        }
                    }
                    emitter.onNext(downloaded);
                } else {
                    emitter.onNext(downloaded);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * 获取未播放完成
     */
    public Observable<List<BookDetail>> filterUnfinished(final List<BookDetail> details) {
        // Emits the details whose book is not at its last section: a detail is kept when no row
        // matches or the row's playingIndex differs from sectionNum - 1. Example: with sectionNum
        // 10, a row at index 9 drops the detail and a row at index 4 keeps it. If the rows or the
        // details are empty, the input list itself is emitted.
        return Observable.create(new ObservableOnSubscribe<List<BookDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookDetail>> emitter) {
                QueryBuilder<PlayList> query = new QueryBuilder<>(PlayList.class);
                query.columns(new String[]{"bookId", "downloadIndex", "playingIndex"});
                List<PlayList> playLists = database.query(query);
                if (!playLists.isEmpty() && !details.isEmpty()) {
                    Map<String, PlayList> bookMap = new HashMap<>();
                    for (PlayList playList : playLists) {
                        bookMap.put(playList.getBookId(), playList);
                    }
                    PlayList playList;
                    List<BookDetail> unfinished = new ArrayList<>();
                    for (BookDetail bookDetail : details) {
                        if (!TextUtils.isEmpty(bookDetail.getId())) {
                            playList = bookMap.get(bookDetail.getId());
                        } else {
                            playList = bookMap.get(bookDetail.getAlbumId());
                        }
                        // A book that was never played has no row, so it counts as unfinished.
                        if (playList == null || playList.getPlayingIndex() != bookDetail.getSectionNum() - 1) {
                            unfinished.add(bookDetail);
                        }
                    }
                    emitter.onNext(unfinished);
                } else {
                    emitter.onNext(details);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Updates the first row for bookId with the new download index, allDownload flag and
     * timestamp, then emits it. With no row it completes without emitting, and an update that
     * changes no rows emits onError.
     */
    public Observable<PlayList> updateDownloadIndex(final String bookId, final int index, final boolean allDownload) {
        return Observable.create(new ObservableOnSubscribe<PlayList>() {
            @Override
            public void subscribe(ObservableEmitter<PlayList> emitter) {
                QueryBuilder<PlayList> query = new QueryBuilder<>(PlayList.class);
                query.whereEquals("bookId", bookId);
                ArrayList<PlayList> playLists = database.query(query);
                if (!playLists.isEmpty()) {
                    PlayList playList = playLists.get(0);
                    playList.setDownloadIndex(index);
                    playList.setAllDownload(allDownload);
                    Logger.debug("updateDownloadIndex >>> isAllDownload>>" + allDownload + ">>downloadIndex>>" + index);
                    playList.setUpdatedAt(new Date());
                    int code = database.single().update(playList);
                    if (code > 0) {
                        emitter.onNext(playList);
                    } else {
                        emitter.onError(new Exception("updateDownloadIndex  failed"));
                    }
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Inserts the playlist if no row has its bookId; otherwise it merges with the first stored row
     * and updates under that row's id. The merge keeps the stored playing index when position is
     * negative, never lets downloadIndex go backwards, always takes allDownload from the stored
     * row, and reuses the stored songs when both lists are the same size. The object passed in is
     * changed and emitted.
     */
    public Observable<PlayList> savePlayList(final PlayList playList, final int position, final boolean isAllDownload) {
        return Observable.create(new ObservableOnSubscribe<PlayList>() {
            @Override
            public void subscribe(ObservableEmitter<PlayList> emitter) {
                // The timestamp is set on the object passed in before the query, so it is stored
                // whether this becomes a save or an update.
                playList.setUpdatedAt(new Date());
                QueryBuilder<PlayList> query = new QueryBuilder<>(PlayList.class);
                query.whereEquals("bookId", playList.getBookId());
                ArrayList<PlayList> playLists = database.query(query);
                Logger.debug("update>>>" + playList.getBookId());
                if (playLists.isEmpty()) {
                    long code = database.save(playList);
                    if (code > 0) {
                        emitter.onNext(playList);
                    } else {
                        emitter.onError(new Exception("Update save play list failed"));
                    }
                } else {
                    PlayList old = playLists.get(0);
                    if (position < 0) {
                        playList.setPlayingIndex(old.getPlayingIndex());
                    }
                    // Example: with a stored downloadIndex of 5, an incoming 3 is raised to 5,
                    // while an incoming 7 is written as 7.
                    if (playList.getDownloadIndex() < old.getDownloadIndex()) {
                        playList.setDownloadIndex(old.getDownloadIndex());
                    }

                    Logger.debug("update >>> isAllDownload>>" + old.isAllDownload() + ">>downloadIndex" + playList.getDownloadIndex());
                    // allDownload comes only from the stored row here; updateDownloadIndex is the
                    // call that changes it.
                    playList.setAllDownload(old.isAllDownload());
                    playList.setId(old.getId());
                    // Song lists of the same size are treated as the same songs, so the stored
                    // Song objects replace the incoming ones; a different size keeps the incoming
                    // list.
                    if (playList.getSongs().size() == old.getSongs().size()) {
                        playList.setSongs(old.getSongs());
                    }
                    int code = database.single().update(playList);
                    if (code > 0) {
                        emitter.onNext(playList);
                    } else {
                        emitter.onError(new Exception("Update update play list failed"));
                    }
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Saves a song keyed by its remote path, which is stored in the resourceId column. With no
     * match it saves a new row; with a match it copies that row's id onto the song and updates it.
     * Either way the song passed in is emitted, or onError when the database reports no row
     * written.
     */
    public Observable<Song> saveSong(final Song song) {
        return Observable.create(new ObservableOnSubscribe<Song>() {
            @Override
            public void subscribe(ObservableEmitter<Song> emitter) {
                QueryBuilder<Song> query = new QueryBuilder<>(Song.class);
                query.whereEquals("resourceId", song.getRemotePath());
                ArrayList<Song> songs = database.query(query);
                if (songs.isEmpty()) {
                    long code = database.save(song);
                    if (code > 0) {
                        emitter.onNext(song);
                    } else {
                        emitter.onError(new Exception("Update save song failed"));
                    }
                } else {
                    Song old = songs.get(0);
                    song.setId(old.getId());
                    int code = database.single().update(song);
                    if (code > 0) {
                        emitter.onNext(song);
                    } else {
                        emitter.onError(new Exception("Update update song failed"));
                    }
                }
                emitter.onComplete();
            }
        });
    }
}
