package unnamed;

import org.greenrobot.eventbus.EventBus;

import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import java.util.List;

/**
 * Process-wide holder of the bound player, the bound downloader and the current book's play list.
 */
public class PlayListManager {

    private static volatile PlayListManager instance;

    private MusicPlayer player;
    private DownloadController downloadController;
    private PlayList playList;

    private PlayListManager() {
    }

    public static PlayListManager getInstance() {
        if (instance == null) {
            synchronized (PlayListManager.class) {
                if (instance == null) {
                    instance = new PlayListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null clears the player; getPlayer() then returns null until the next bind.
     */
    public void setPlaybackService(MusicPlayer player) {
        this.player = player;
    }

    public MusicPlayer getPlayer() {
        return player;
    }

    public void setDownloadService(DownloadController downloadController) {
        this.downloadController = downloadController;
    }

    public DownloadController getDownloadController() {
        return downloadController;
    }

    public PlayList getPlayList() {
        return playList;
    }

    /**
     * Only stores the list; nothing starts playing.
     */
    public void setPlayList(PlayList playList) {
        this.playList = playList;
    }

    /**
     * totalTime is in seconds.
     */
    public PlayList createPlayList(String bookId, String name, String author, String by, String imgUrl,
                                   long totalTime, List<Song> songs) {
        PlayList list = new PlayList();
        list.setBookId(bookId);
        list.setName(name);
        list.setAuthor(author);
        list.setBy(by);
        list.setImgUrl(imgUrl);
        list.setTotalTime(totalTime);
        list.setSongs(songs);
        return list;
    }

    /**
     * Hands the list to MainActivity, which saves it as the last play list and plays it.
     */
    public void playNewList(PlayList playList) {
        PlayListEntry entry = new PlayListEntry(1000008);
        entry.setPlayList(playList);
        EventBus.getDefault().post(entry);
    }
}
