/*
 * Shows the cover and texts of the current playlist, with a list of its songs below where the
 * playing row is marked. onActivityCreated builds the adapter and fills the header once. Each
 * onSupportVisible fetches the player from PlayListManager, registers for its events and loads its
 * songs into the list. Row clicks and play-state changes both go through updatePlayingSong, which
 * reads the playing index and redraws only the old row and the new one. playingIndex is shared
 * with the adapter's bind code, so it must be set before a row is redrawn.
 */
package fm.qingting.dfmi.ui.fragment.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.adapter.JoneBaseAdapter;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import unnamed.ImageLoader;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import unnamed.MusicPlayer;
import unnamed.PlayListManager;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import unnamed.TimeFormatter;

/**
 * Lists the songs of the player's current playlist and highlights the one playing. It listens to
 * the player only while visible, between onSupportVisible and onSupportInvisible.
 */
public class PlayerChaptersFragment extends BaseFragment implements MusicPlayer.SongListener {

    @BindView(R.id.iv_chapter_show)
    AppCompatImageView iv_chapter_show;
    @BindView(R.id.tv_chapter_songname)
    TextView tv_chapter_songname;
    @BindView(R.id.tv_chapter_songauthor)
    TextView tv_chapter_songauthor;
    @BindView(R.id.tv_chapter_songby)
    TextView tv_chapter_songby;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    @BindString(R.string.play_song_no_name)
    String play_song_no_name;
    @BindString(R.string.play_song_no_singer)
    String play_song_no_singer;
    @BindString(R.string.play_song_no_by)
    String play_song_no_by;


    /**
     * Built in initRecyclerView, so it is null before onActivityCreated; updatePlayingSong checks
     * for that.
     */
    private JoneBaseAdapter<Song> chapterAdapter;
    /**
     * Row drawn as playing, copied from the player's playlist. While it is -1, no position
     * matches, so no row shows the marker.
     */
    private int playingIndex = -1;
    /**
     * Row last redrawn as playing, kept so the next update can redraw it and clear its marker.
     * Example: a move from row 2 to row 5 notifies rows 2 and 5, and this becomes 5.
     */
    private int lastNotifiedIndex = -1;
    /**
     * Set again on every onSupportVisible and never cleared, so it keeps the last player after the
     * fragment is hidden.
     */
    private MusicPlayer player;

    /**
     * Creates the fragment with an empty argument bundle; nothing is read from it.
     */
    public static PlayerChaptersFragment newInstance() {
        PlayerChaptersFragment fragment = new PlayerChaptersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return 2131427425;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
        refreshPlaylistInfo();
    }

    private void initRecyclerView() {
        chapterAdapter = new JoneBaseAdapter<Song>(recycler_view, 2131427371) {
            @Override
            public void bindItem(BGAViewHolderHelper holder, int position, Song item) {
                bindSong(holder, position, item);
            }

            // Fills one row from its position and song. The marker's visibility depends on
            // playingIndex as it stands when the row is bound.
            public void bindSong(BGAViewHolderHelper holder, int position, Song song) {
                // Rows are numbered from one: position 0 shows "1".
                holder.setText(2131296709, String.valueOf(position + 1));
                holder.setText(2131296672, song.getDisplayName());
                holder.setText(2131296671, TimeFormatter.format(song.getDuration(), 1));
                // INVISIBLE rather than GONE keeps the marker's space, so the row's layout stays
                // the same whether or not it is playing.
                holder.setVisibility(2131296428, position == playingIndex ? View.VISIBLE : View.INVISIBLE);
            }

        };
        chapterAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                // A click on the row already playing does nothing. player stays null until the
                // first onSupportVisible.
                if (playingIndex != position && player != null) {
                    // After playAt, the row marker is redrawn from the index the playlist now
                    // reports.
                    player.playAt(position);
                    updatePlayingSong(null);
                }
            }
        });
        // A vertical list that is not reversed, so position 0 is at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity,
                LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the adapter's contents don't change the
        // RecyclerView's own size.
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(chapterAdapter);
    }

    /**
     * Setup is done in onActivityCreated, so this stays empty.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The player is fetched again on each show, so the list follows whatever player
        // PlayListManager holds at that moment.
        player = PlayListManager.getInstance().getPlayer();
        bindPlayer();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        unbindPlayer();
    }

    /**
     * The order is: register the listener, replace the list with the playlist's songs, then mark
     * the playing row. With no player, nothing happens and the list keeps its old rows.
     */
    public void bindPlayer() {
        if (player != null) {
            player.addSongListener(this);
            chapterAdapter.setData(player.getPlayList().getSongs());
            updatePlayingSong(player.getCurrentSong());
        }
    }

    /**
     * Only stops events. The player field and the list data stay, so the rows remain as they were
     * while the fragment is hidden.
     */
    public void unbindPlayer() {
        if (player != null) {
            player.removeSongListener(this);
        }
    }


    @Override
    public void onPlayStateChanged(boolean playing) {
        // Any play or pause re-reads the index; the boolean itself is not used.
        updatePlayingSong(player.getCurrentSong());
    }

    /**
     * Prepare, start and end events leave the list as it is; only onPlayStateChanged moves the
     * marker.
     */
    @Override
    public void onSongPrepared(@Nullable Song song) {

    }

    @Override
    public void onSongStart(@Nullable Song song) {

    }

    @Override
    public void onSongEnd(@Nullable Song song) {

    }


    // Redraws the previously highlighted row and the one now playing
    public void updatePlayingSong(@Nullable Song song) {
        // The song argument is not read. chapterAdapter is null until onActivityCreated has run.
        if (chapterAdapter != null) {
            // With no playlist, playingIndex keeps its old value and the marker stays where it
            // was.
            if (player.getPlayList() != null) {
                playingIndex = player.getPlayList().getPlayingIndex();
            }
            // The old row is skipped when nothing was marked (-1) or when it is the same row, so a
            // repeated update notifies that row only once. Example: the first update after
            // binding, with index 3, notifies only row 3.
            if (lastNotifiedIndex != -1 && lastNotifiedIndex != playingIndex) {
                chapterAdapter.notifyItemChanged(lastNotifiedIndex);
            }
            chapterAdapter.notifyItemChanged(playingIndex);
            lastNotifiedIndex = playingIndex;
        }
    }

    public void refreshPlaylistInfo() {
        // Reads PlayListManager's playlist, not the player's, and runs only from onActivityCreated.
        PlayList playList = PlayListManager.getInstance().getPlayList();
        // With no playlist, the resource placeholder strings are shown, and the cover keeps
        // whatever image it had.
        if (playList != null) {
            ImageLoader.loadImage(playList.getImgUrl(), iv_chapter_show);
            tv_chapter_songname.setText(playList.getName());
            tv_chapter_songauthor.setText(playList.getAuthor());
            tv_chapter_songby.setText(playList.getBy());
        } else {
            tv_chapter_songname.setText(play_song_no_name);
            tv_chapter_songauthor.setText(play_song_no_singer);
            tv_chapter_songby.setText(play_song_no_by);
        }
    }
}
