/*
 * Holds one edition of a Song's audio, its bitrate, size and sample rate, as a row of the
 * "song_type" table and as a Parcelable. Song keeps a list of these, and Song.getSize reads the
 * size of the first one.
 */
package fm.qingting.dfmi.service.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table(value = "song_type")
public class SongType implements Parcelable {


    /**
     * Auto-increment primary key assigned by the database.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int tab_id;
    private int bitrate;
    /**
     * An int here; Song.getSize widens it to long.
     */
    private int size;
    private int samplerate;

    public int getTab_id() {
        return tab_id;
    }

    public void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four ints are written in the same order readFromParcel reads them: tab_id, bitrate,
     * size, samplerate.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tab_id);
        dest.writeInt(bitrate);
        dest.writeInt(size);
        dest.writeInt(samplerate);
    }

    public void readFromParcel(Parcel in) {
        tab_id = in.readInt();
        bitrate = in.readInt();
        size = in.readInt();
        samplerate = in.readInt();
    }

    public SongType() {
    }

    public SongType(Parcel in) {
        readFromParcel(in);
    }
    /**
     * Song.readFromParcel passes this to createTypedArrayList to rebuild its editions list.
     */
    public static final Creator<SongType> CREATOR = new Creator<SongType>() {
        @Override
        public SongType createFromParcel(Parcel source) {
            return new SongType(source);
        }
        @Override
        public SongType[] newArray(int size) {
            return new SongType[size];
        }
    };

}
