import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays the game's sounds, one channel each. busy[channel] is 0 while the channel is idle and 1
 * while its sound is playing. Nothing plays while soundOn is false, and a device with
 * no audio only leaves every channel idle.
 */
public final class SoundManager implements PlayerListener {
    /** True while sound is on; set by the "Sound?" prompt and the sound option. */
    static boolean soundOn;

    /**
     * Indexed by channel, 0 to 9; channels 0 and 4 have no sound file and no play method.
     */
    int[] busy = new int[10];

    private Player[] players = new Player[10];

    // The sound resource of each channel: 1 a roll, 2 a fall, 3 the menu music (looped), 5 a level
    // cleared or the ending, 6 a switch, 7 a bridge, 8 the split, 9 a refused move.
    private static final String[] FILES = {null, "/sound/move.wav", "/sound/fall.wav", "/sound/music.wav", null,
            "/sound/clear.wav", "/sound/switch.wav", "/sound/bridge.wav", "/sound/split.wav", "/sound/no.wav"};

    /** Brings busy up to date: a channel whose player has ended reads 0. */
    synchronized void update() {
        for (int i = 0; i < busy.length; i++) {
            // A player's slot goes null once playerUpdate sees it end, stop or close, so a
            // non-null slot reads as playing.
            busy[i] = players[i] == null ? 0 : 1;
        }
    }

    void playMove() {
        play(1);
    }

    void playFall() {
        play(2);
    }

    void playMusic() {
        play(3);
    }

    void playLevelClear() {
        play(5);
    }

    void playSwitch() {
        play(6);
    }

    void playBridge() {
        play(7);
    }

    void playSplit() {
        play(8);
    }

    void playRefused() {
        play(9);
    }

    /** Stops and closes every channel and sets all of them idle. */
    synchronized void stop() {
        for (int i = 0; i < players.length; i++) {
            close(i);
        }
    }

    // Starts the channel's sound afresh. A sampled player plays once only, so each play opens a
    // new one.
    private synchronized void play(int channel) {
        if (!soundOn) {
            return;
        }
        // The channel's old player is closed first, so a replay restarts the sound rather than
        // overlapping it.
        close(channel);
        try {
            InputStream in = getClass().getResourceAsStream(FILES[channel]);
            Player player = Manager.createPlayer(in, "audio/x-wav");
            if (player == null) {
                return;
            }
            players[channel] = player;
            // The channel is marked busy before realize, so it reads as playing while it loads; a
            // failure below clears it again.
            busy[channel] = 1;
            // The listener is added before start, so the end of a short sound still reaches
            // playerUpdate.
            player.addPlayerListener(this);
            player.realize();
            player.prefetch();
            if (channel == 3) {
                // Must come before start, which a started player refuses; -1 loops the music until
                // the channel is closed.
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Throwable noAudio) {
            // A missing file, an unknown format or no audio leaves the channel idle, and nothing
            // is thrown to the caller.
            close(channel);
        }
    }

    private void close(int channel) {
        Player player = players[channel];
        // The slot is cleared before close, so the CLOSED event that close sends finds no channel
        // to clear.
        players[channel] = null;
        busy[channel] = 0;
        if (player != null) {
            try {
                player.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public synchronized void playerUpdate(Player player, String event, Object data) {
        if (END_OF_MEDIA.equals(event) || STOPPED.equals(event) || CLOSED.equals(event)) {
            for (int i = 0; i < players.length; i++) {
                // Compared by identity, so a late event from a replaced player leaves the
                // channel's new player alone.
                if (players[i] == player) {
                    players[i] = null;
                    busy[i] = 0;
                }
            }
        }
    }
}
