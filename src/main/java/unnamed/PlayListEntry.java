/*
 * Pairs a position fixed at construction with a PlayList set later. playList stays null until
 * setPlayList is called.
 */
package unnamed;

import fm.qingting.dfmi.service.player.model.PlayList;

public class PlayListEntry {

    private PlayList playList;
    private int position;

    private PlayListEntry() {
    }

    public PlayListEntry(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public PlayList getPlayList() {
        return playList;
    }

    public void setPlayList(PlayList playList) {
        this.playList = playList;
    }
}
