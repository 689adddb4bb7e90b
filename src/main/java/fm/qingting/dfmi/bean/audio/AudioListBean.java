/*
 * Response whose data object wraps a list of the player's Song model under a second data field.
 */
package fm.qingting.dfmi.bean.audio;

import fm.qingting.dfmi.service.player.model.Song;

import java.util.List;

import unnamed.BaseResponse;

public class AudioListBean extends BaseResponse {
    public AudioData data;

    public static class AudioData {
        public List<Song> data;
    }
}
