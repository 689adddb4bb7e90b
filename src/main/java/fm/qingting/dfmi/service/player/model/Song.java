/*
 * Describes one audio item: a display name, a resourceId used as both its path and its remote
 * path, a length, a last-play position and a list of SongType editions. LiteOrm maps it to the
 * "song" table with editions as a one-to-many mapping, and it travels in a Parcel in a fixed field
 * order. PlayList holds these and matches them by getPath() in removeSong.
 */
package fm.qingting.dfmi.service.player.model;

import android.os.Parcel;
import android.os.Parcelable;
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
import java.util.List;

import unnamed.Md5Util;

@Table(value = "song")
public class Song implements Parcelable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int tab_id;
    private String name;
    /**
     * Unique column behind four accessors: getPath/setPath and getRemotePath/setRemotePath all
     * read or write this one field.
     */
    @Unique
    private String resourceId;
    /**
     * Not stored by the ORM but written to the Parcel; when empty, getRemotePathMd5 hashes
     * resourceId on every call.
     */
    @Ignore
    private String remotePathMd5;
    /**
     * getDuration returns this times 1000 and getMillDuration returns it as stored. For 180,
     * getDuration gives 180000; values above 2147483 overflow the int result.
     */
    private int playLength;
    private Date updatedAt;
    /**
     * Stored and parceled as given, with no unit conversion.
     */
    private int lastPlayDuration;
    @Mapping(Relation.OneToMany)
    @MapCollection(ArrayList.class)
    public List<SongType> editions;

    public static final String FILED_NAME = "resourceId";

    public Song() {
    }

    public Song(Parcel in) {
        readFromParcel(in);
    }

    public int getId() {
        return tab_id;
    }

    public void setId(int tab_id) {
        this.tab_id = tab_id;
    }

    public String getDisplayName() {
        return name;
    }

    public void setDisplayName(String name) {
        this.name = name;
    }

    public String getPath() {
        return resourceId;
    }

    public void setPath(String path) {
        this.resourceId = path;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getRemotePath() {
        return resourceId;
    }

    public void setRemotePath(String remotePath) {
        this.resourceId = remotePath;
    }

    public String getRemotePathMd5() {
        if (TextUtils.isEmpty(remotePathMd5)) {
            return Md5Util.md5Hex(resourceId);
        }
        return remotePathMd5;
    }

    public void setRemotePathMd5(String remotePathMd5) {
        this.remotePathMd5 = remotePathMd5;
    }

    public int getDuration() {
        return playLength * 1000;
    }

    public int getMillDuration() {
        return playLength;
    }

    public void setDuration(int duration) {
        this.playLength = duration;
    }

    public List<SongType> getEditions() {
        return editions;
    }

    public void setEditions(List<SongType> editions) {
        this.editions = editions;
    }

    /**
     * Reads only the first edition's size, widened to long; null or empty editions give 0.
     */
    public long getSize(){
        return editions==null||editions.size()==0?0:editions.get(0).getSize();//单音质
    }

    public int getLastPlayDuration() {
        return lastPlayDuration;
    }

    public void setLastPlayDuration(int lastPlayDuration) {
        this.lastPlayDuration = lastPlayDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match readFromParcel; a null updatedAt is written as -1L and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tab_id);
        dest.writeString(name);
        dest.writeString(resourceId);
        dest.writeString(remotePathMd5);
        dest.writeInt(playLength);

        dest.writeLong(updatedAt == null ? -1L : updatedAt.getTime());
        dest.writeInt(lastPlayDuration);
        // Parcel writes a null list as a length of -1, and createTypedArrayList then returns null,
        // so null editions stay null.
        dest.writeTypedList(editions);
    }

    public void readFromParcel(Parcel in) {
        tab_id = in.readInt();
        name = in.readString();
        resourceId = in.readString();
        remotePathMd5 = in.readString();
        playLength = in.readInt();

        long tmLong = in.readLong();
        updatedAt = tmLong == -1L ? null : new Date(tmLong);
        lastPlayDuration = in.readInt();
        editions = in.createTypedArrayList(SongType.CREATOR);
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {

        @Override
        public Song createFromParcel(Parcel source) {

            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {

            return new Song[size];
        }
    };
}
