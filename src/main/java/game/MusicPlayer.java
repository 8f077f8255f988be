/*
 * Plays one looping MIDI track at a time through a single shared Player. It keeps the track name
 * and a volume so a track can be stopped and started again. play replaces whatever is playing,
 * setVolume starts, stops or adjusts it, and restart replays the stored name.
 */
package game;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
    private static Player player;
    private static String currentMusic;
    private static VolumeControl volumeControl;
    private static int volume;
    public static boolean enabled;
    
    static {
        volume = 100;
    }
    
    /**
     * The name is stored before the volume check, so a track requested while muted starts later
     * when setVolume raises the volume. Loop count -1 repeats the track without end. realize and
     * prefetch come before start, and the control level is volume * 10, so 7 gives 70.
     */
    public static void play(final String soundFile) {
        try {
            MusicPlayer.currentMusic = soundFile;
            if (MusicPlayer.volume <= 0 || MusicPlayer.currentMusic == null) {
                return;
            }
            stop();
            System.out.println(new StringBuffer().append("load sound:").append(soundFile).toString());
            final InputStream stream = soundFile.getClass().getResourceAsStream(new StringBuffer().append("/").append(soundFile).toString());
            player = Manager.createPlayer(stream, "audio/midi");
            player.setLoopCount(-1);
            player.realize();
            player.prefetch();
            volumeControl = (VolumeControl)player.getControl("\u0056\u006f\u006c\u0075\u006d\u0065\u0043\u006f\u006e\u0074\u0072\u006f\u006c");
            volumeControl.setLevel(MusicPlayer.volume * 10);
            player.start();
            MusicPlayer.currentMusic = soundFile;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Clamped to 0 to 10. Leaving 0 restarts the stored track, because play did nothing while
     * muted; dropping to 0 stops it; any other change only sets the control level.
     */
    public static void setVolume(int newVolume) {
        if (newVolume < 0) {
            newVolume = 0;
        }
        else if (newVolume > 10) {
            newVolume = 10;
        }
        if (MusicPlayer.volume <= 0) {
            MusicPlayer.volume = newVolume;
            if (newVolume > 0) {
                restart();
            }
        }
        else {
            MusicPlayer.volume = newVolume;
            if (newVolume > 0) {
                if (volumeControl != null) {
                    volumeControl.setLevel(MusicPlayer.volume * 10);
                }
            }
            else {
                stop();
            }
        }
    }
    
    public static void restart() {
        stop();
        play(MusicPlayer.currentMusic);
    }
    
    /**
     * The player is set to null only after stop and close both succeed; an exception is printed
     * and leaves it set.
     */
    public static void stop() {
        if (player != null) {
            try {
                player.stop();
                player.close();
                player = null;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
