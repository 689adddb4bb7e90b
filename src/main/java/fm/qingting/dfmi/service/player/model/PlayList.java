/*
 * Keeps an ordered list of Song objects with a playback cursor (playingIndex), a separate download
 * cursor (downloadIndex) and a PlayMode that decides how last() and next() move the playback
 * cursor. LiteOrm annotations map it to the "playlist" table, with songs held through a
 * one-to-many mapping, and Parcelable lets it travel through a Parcel. numOfSongs is a stored copy
 * of the song count, which the add, remove and set methods re-sync from songs.size() after each
 * change. hasPlayIndex, hasLast and hasNext are the checks for playIndex, last and next, which
 * index songs directly and throw on an empty list.
 */
package fm.qingting.dfmi.service.player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import unnamed.PlayMode;
import unnamed.Md5Util;

@Table(value = "playlist")
public class PlayList implements Parcelable {
    /**
     * Auto-increment primary key, assigned by the database and exposed as getId/setId.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int tab_id;
    private String name;
    /**
     * Not stored by the ORM and not written to the Parcel, so after either round trip getNameMD5
     * falls back to hashing bookId.
     */
    @Ignore
    private String nameMD5;
    /**
     * Unique column; FILED_NAME holds this field's name as a string.
     */
    @Unique
    private String bookId;
    /**
     * Stored count, not read by the list logic; getItemCount reads songs.size() instead, and
     * setNumOfSongs can set it to a value that differs from the list.
     */
    private int numOfSongs;
    private Date createdAt;
    private Date updatedAt;
    @Mapping(Relation.OneToMany)
    @MapCollection(ArrayList.class)
    private List<Song> songs = new ArrayList<Song>();
    /**
     * NO_POSITION means no song is selected yet. prepare() and playIndex() move it
     * onto a real position.
     */
    private int playingIndex = NO_POSITION;
    /**
     * Moved only by setDownloadIndex and prepareDownload; none of the playback methods touch it.
     */
    private int downloadIndex = NO_POSITION;
    private boolean allDownload=false;
    /**
     * Only LIST mode bounds hasPlayIndex, hasLast and hasNext; the other modes wrap or pick at
     * random.
     */
    private PlayMode playMode = PlayMode.LIST;

    private String author;
    private String by;
    private String imgUrl;
    /**
     * getTotalTimeMillis multiplies this by 1000, so it is treated as seconds.
     */
    private long totalTime;

    /**
     * These string constants equal the names of the fields bookId, playingIndex, downloadIndex and
     * allDownload.
     */
    public static final String FILED_NAME = "bookId";
    public static final String FILED_PLAYINGINDEX = "playingIndex";
    public static final String FILED_DOWNLOADINDEX = "downloadIndex";
    public static final String FILED_ALLDOWNLOAD = "allDownload";
    public static final int NO_POSITION = -1;

    public PlayList() {
    }

    /**
     * Sets numOfSongs to 1 directly rather than from songs.size().
     */
    public PlayList(Song song) {
        songs.add(song);
        numOfSongs = 1;
    }

    public PlayList(Parcel in) {
        readFromParcel(in);
    }

    public int getId() {
        return tab_id;
    }

    public void setId(int tab_id) {
        this.tab_id = tab_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * When nameMD5 is null or empty, the hash of bookId is computed by Md5Util.md5Hex on every
     * call and not cached.
     */
    public String getNameMD5() {
        if (TextUtils.isEmpty(nameMD5)) {
            return Md5Util.md5Hex(bookId);
        }
        return nameMD5;
    }

    public void setNameMD5(String nameMD5) {
        this.nameMD5 = nameMD5;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getNumOfSongs() {
        return numOfSongs;
    }

    public void setNumOfSongs(int numOfSongs) {
        this.numOfSongs = numOfSongs;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @NonNull
    public List<Song> getSongs() {
        if (songs == null) {
            songs = new ArrayList<Song>();
        }
        return songs;
    }

    /**
     * The given list is kept, not copied, so songs the caller adds to it later are seen here but
     * numOfSongs will not follow.
     */
    public void setSongs(@Nullable List<Song> songs) {
        this.songs = songs == null ? new ArrayList<Song>() : songs;
        this.numOfSongs = this.songs.size();
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * No bounds check; getCurrentFirstSong resets an index at or past the end to 0, while last()
     * and next() use it as given.
     */
    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public int getDownloadIndex() {
        return downloadIndex;
    }

    public void setDownloadIndex(int downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    public boolean isAllDownload() {
        return allDownload;
    }

    public void setAllDownload(boolean allDownload) {
        this.allDownload = allDownload;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Long arithmetic, so 125 seconds gives 125000 ms without int overflow.
     */
    public long getTotalTimeMillis() {
        return totalTime * 1000L;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes must match readFromParcel exactly. Null Dates are written as -1L, a null
     * playMode as -1 and allDownload as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tab_id);
        dest.writeString(name);
        dest.writeString(bookId);
        dest.writeString(author);
        dest.writeString(by);
        dest.writeString(imgUrl);
        dest.writeInt(numOfSongs);
        dest.writeLong(createdAt == null ? -1L : createdAt.getTime());
        dest.writeLong(updatedAt == null ? -1L : updatedAt.getTime());
        dest.writeTypedList(songs);
        dest.writeInt(playingIndex);
        dest.writeInt(downloadIndex);
        dest.writeInt(playMode == null ? -1 : playMode.ordinal());
        dest.writeLong(totalTime);
        dest.writeInt(allDownload?1:0);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; nameMD5 is not part of the Parcel.
     */
    public void readFromParcel(Parcel in) {
        tab_id = in.readInt();
        name = in.readString();
        bookId = in.readString();
        author = in.readString();
        by = in.readString();
        imgUrl = in.readString();
        numOfSongs = in.readInt();

        long tmLong = in.readLong();
        createdAt = tmLong == -1L ? null : new Date(tmLong);
        tmLong = in.readLong();
        updatedAt = tmLong == -1L ? null : new Date(tmLong);
        songs = in.createTypedArrayList(Song.CREATOR);

        playingIndex = in.readInt();
        downloadIndex = in.readInt();

        int ordinal = in.readInt();
        // The ordinal maps back through PlayMode.values(), so both sides need the same enum order;
        // -1 restores a null mode.
        playMode = ordinal == -1 ? null : (PlayMode.values()[ordinal]);

        totalTime = in.readLong();
        allDownload=(in.readInt() == 1);

    }

    public static final Parcelable.Creator<PlayList> CREATOR = new Parcelable.Creator<PlayList>() {
        @Override
        public PlayList createFromParcel(Parcel source) {
            return new PlayList(source);
        }

        @Override
        public PlayList[] newArray(int size) {
            return new PlayList[size];
        }
    };

    /**
     * Counts the live list, so it can differ from getNumOfSongs after setNumOfSongs.
     */
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    public void addSong(@Nullable Song song) {
        if (song == null) {
            return;
        }
        songs.add(song);
        numOfSongs = songs.size();
    }

    /**
     * List.add throws IndexOutOfBoundsException for an index outside 0..size; a null song is
     * ignored.
     */
    public void addSong(@Nullable Song song, int index) {
        if (song == null) {
            return;
        }
        songs.add(index, song);
        numOfSongs = songs.size();
    }

    /**
     * Inserts the whole list at index in its order; a null or empty list leaves everything
     * unchanged.
     */
    public void addSong(@Nullable List<Song> songList, int index) {
        if (songList == null || songList.isEmpty()) {
            return;
        }
        songs.addAll(index, songList);
        numOfSongs = songs.size();
    }

    /**
     * 删除音频，有可能此时正在播放
     */
    public boolean removeSong(Song song) {
        // First looks for the same object, then falls back to the first song with an equal path.
        // playingIndex is not adjusted, so after removing a song at or before it the cursor points
        // one song later, or past the end.
        if (song == null) {
            return false;
        }

        // Song does not override equals, so indexOf only finds this very instance.
        int songIndex = songs.indexOf(song);
        if (songIndex != -1) {
            if (songs.remove(songIndex) != null) {
                numOfSongs = songs.size();
                return true;
            }
        } else {
            // Matches a different instance of the same song by getPath(), such as one rebuilt from
            // a Parcel.
            Iterator sit = songs.iterator();
            while (sit.hasNext()) {
                Song sg = (Song) sit.next();
                if (song.getPath().equals(sg.getPath())) {
                    sit.remove();
                    numOfSongs = songs.size();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaves playingIndex and downloadIndex unchanged.
     */
    public void removeAllSongs() {
        songs.clear();
        numOfSongs = songs.size();
    }

    public boolean prepare() {
        // An empty list cannot start. An existing selection is kept; only NO_POSITION becomes 0.
        if (songs.isEmpty()) {
            return false;
        }
        if (playingIndex == NO_POSITION) {
            playingIndex = 0;
        }
        return true;
    }

    /**
     * Same rule as prepare(), applied to downloadIndex.
     */
    public boolean prepareDownload(){
        if(songs==null || songs.isEmpty()){
            return false;
        }

        if(downloadIndex == NO_POSITION){
            downloadIndex=0;
        }

        return true;
    }

    public Song getCurrentSong() {
        return getCurrentFirstSong();
    }

    public Song getCurrentFirstSong() {
        // An index past the end is reset to 0 and stored. With no selection, the first song is
        // returned and the index stays NO_POSITION. An empty list has no current song.
        if (playingIndex != NO_POSITION && !songs.isEmpty()) {
            if (playingIndex >= songs.size()) {
                playingIndex = 0;
            }
            return songs.get(playingIndex);
        }

        if (songs != null && (songs.size() > 0)) {
            return songs.get(0);
        }

        return null;
    }

    /**
     * 判断当前列表是支持该index的播放
     */
    public boolean hasPlayIndex(int playIndex) {
        // Only LIST mode rejects out-of-range indexes, since playIndex() maps them to 0. With 3
        // songs, index 5 gives false in LIST but true in LOOP, where it plays song 0.
        if (songs.isEmpty())
            return false;

        if (playMode == PlayMode.LIST && (playIndex >= songs.size() || playIndex < 0)) {
            return false;
        }

        return true;
    }

    /**
     * An out-of-range index becomes 0; on an empty list songs.get(0) throws.
     */
    public Song playIndex(int playIndex) {
        if (playIndex >= songs.size() || playIndex < 0) {
            playIndex = 0;
        }

        this.playingIndex = playIndex;
        return songs.get(playingIndex);
    }

    /**
     * 是否有上一首
     */
    public boolean hasLast() {
        // In LIST mode there is no previous song at index 0, or at NO_POSITION, since -1 - 1 < 0.
        // Other modes report one whenever the list is not empty.
        if (playMode == PlayMode.LIST && playingIndex - 1 < 0) {
            return false;
        }
        if (songs == null || (songs.size() == 0)) {
            return false;
        }
        return true;
    }

    /**
     * 播放上一首
     */
    public Song last() {
        // SINGLE steps back like LIST and LOOP. Stepping back from index 0 in a list of 4 wraps to
        // 3.
        switch (playMode) {
            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;
            case SINGLE:
            case LIST:
            case LOOP:
                playingIndex--;
                if (playingIndex < 0) {
                    playingIndex = songs.size() - 1;
                }
                break;
        }
        return songs.get(playingIndex);
    }

    public boolean hasNext(boolean autoMode) {
        if (songs.isEmpty()) {
            return false;
        }
        if (autoMode) {
            // With autoMode, LIST mode stops at the last song: with 3 songs at index 2, 3 < 3 is
            // false. Any other mode, or a call without autoMode, continues while the list is not
            // empty.
            return playMode != PlayMode.LIST || (playingIndex + 1) < songs.size();
        } else {
            return true;
        }
    }

    /**
     * 播放下一首
     */
    public Song next() {
        // Stepping from the last index wraps to 0; from NO_POSITION, -1 + 1 gives the first song.
        switch (playMode) {
            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;
            case SINGLE:
            case LIST:
            case LOOP:
                playingIndex++;
                if (playingIndex >= songs.size()) {
                    playingIndex = 0;
                }
                break;
        }
        return songs.get(playingIndex);
    }

    // Picks a random index, retrying while it repeats the current one
    private int randomPlayIndex() {
        // With one song, 0 is returned at once. With two songs playing index 0, draws repeat until
        // 1 comes up. An empty list makes nextInt(0) throw IllegalArgumentException.
        int next = new Random().nextInt(songs.size());
        if (songs.size() > 1 && next == playingIndex) {
            return randomPlayIndex();
        }
        return next;
    }
}
