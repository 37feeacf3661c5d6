/*
 * Creates sound players and gives each stream a unique temp file name, SndDmp0.tmp, SndDmp1.tmp
 * and so on, taken from a shared atomic counter.
 */
package app.sound;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public final class SoundPlayerFactory {
	static AtomicInteger counter = new AtomicInteger(0);
    public static SoundPlayer createPlayer(InputStream inputStream,
            String contentType) throws IOException {
        TempFilePlayer player = null;
        // A stream that reports nothing available returns null instead of a player and does not
        // advance the counter.
        if(inputStream.available() > 0) {
            int counterValue = counter.getAndIncrement();
            String tempname = new String("SndDmp" + counterValue + ".tmp");
            player = new TempFilePlayer(tempname, inputStream);

            Log.d("Player createPlayer", "created temp file '" + 
            		tempname + "' for sound");
        }
        return player;
    }
}
