/*
 * Plays a sound through Android's MediaPlayer from a file in the app's private storage. The
 * constructor reuses an existing file of the given name or copies the input stream into a new one,
 * then hands the player a file descriptor. status is 0 at first, 300 after prefetch, pause or
 * completion, and 400 after start. play() prefetches only while status is below 300.
 * cleanTempFiles, which the activity runs at startup, deletes these .tmp files.
 */
package app.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.game.core.util.AppUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TempFilePlayer implements SoundPlayer {

	/**
	 * A single static 4 KB buffer, shared by every instance for copying streams.
	 */
	private final static byte[] copyBuffer = new byte[4 * 1024];

    protected boolean looping;
    private String fileName;

    public static boolean debugLogging = false;

    public MediaPlayer mediaPlayer;

    public int status; // Status playing.

    protected TempFilePlayer(String filename, InputStream songInputStream) {
        status = 0;
        mediaPlayer = null;
        looping = false;
        fileName = filename;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));


        try {
        	// If a file of this name already exists it is used as is, and the input stream is
        	// never read.
        	FileInputStream fis = AppUtils.getContext().openFileInput(filename);
            mediaPlayer.setDataSource(fis.getFD());
        } catch (Exception ex) {
        	// inizializing temp file player with input stream
        	FileOutputStream out = null;
			try {
				out = AppUtils.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
			} catch (Exception e) {
				if (AppUtils.debug) Log.d("Player ERROR", "FileOutputStream FAILED!");
			}
			
			// copy songInputStream to out
			try {
				int n;
				// Copies until read returns -1, so a zero-length read just loops again.
				while ((n = songInputStream.read(copyBuffer)) >= 0) {
					out.write(copyBuffer, 0, n);
			    }
				out.close();
			} catch (IOException e) {
				if (AppUtils.debug) Log.d("Player ERROR", "temp file creation FAILED");
			}

            loadTempFile(fileName);
        }
    }

	/**
	 * Deletes every file in the app's private files directory whose name ends with .tmp, which
	 * covers the names the factory creates. Other files are left alone.
	 */
	public static void cleanTempFiles(Context context) {
		Log.d("CLEAN", "Cleaning temp files...");

		try {
			String[] list = context.fileList();
			if (list != null) {
				String file;
				for (int i = 0; i < list.length; ++i) {
					Log.d("PlayerImpl","file found: "+list[i]);
					file = list[i];
					if (file != null && file.endsWith(".tmp"))
						if (context.deleteFile(file))
							Log.d("CLEAN", "Cleaning temp file " + file);
				}
			}
		} catch (Exception e) {
			Log.e("CLEAN ERROR", "Error while cleaning temp files: " + e);
			e.printStackTrace();
		}

		Log.d("CLEAN", "Cleaning done.");
	}

	private void loadTempFile(String tempFileName) {
		FileInputStream fis;
		try {
			fis = AppUtils.getContext().openFileInput(tempFileName);
        	// The stream is closed right after setDataSource, since the player holds its own
        	// reference to the descriptor.
        	mediaPlayer.setDataSource(fis.getFD());
        	fis.close();
		} catch (Exception e) {
			if (AppUtils.debug) Log.d("Player ERROR", "setDataSource FAILED");
		}
	}
	
	@Override
	public void release() {
	}


	/**
	 * A count of 0 or 1 means play once, and any other value, including negatives, turns looping
	 * on.
	 */
	@Override
	public void setLoopMode(int loopCount) {
		// A looping player ignores further looping counts: with looping set, -1 returns here,
		// while 1 falls through and switches looping off.
		if (looping && !(loopCount <= 1 && loopCount >= 0))
			// already looping
			return;

		if (loopCount <= 1 && loopCount >= 0) {
			looping = false;
			mediaPlayer.setLooping(false);
		} else {
			looping = true;
			mediaPlayer.setLooping(true);
		}
	}

	@Override
	public void prefetch() {
		try {
			mediaPlayer.prepare();
			// Set only when prepare succeeds. Preparing an already prepared player throws, and
			// that error is only logged.
			status = 300;
		} catch (Exception e) {
			if (AppUtils.debug) Log.d("Player ERROR", "Prefetch FAILED. don't call it more than ONCE!");
		}
	}

    @Override
    public void play() {
        if (mediaPlayer != null) {
            try {
                // Normally a player still at status 0 is prepared first. With debugLogging on,
                // every play resets the player, reloads the file and prepares it again, so
                // playback always restarts from the beginning.
                if (!debugLogging) {
					if (status < 300)
						prefetch();		
		        } else {
					mediaPlayer.reset();

					loadTempFile(fileName);
					mediaPlayer.prepare();	
			    }

                mediaPlayer.start();
                status = 400;
                
            } catch (Exception e) {
            	if (AppUtils.debug)
            		Log.e("Sound Wrapper", "Player has not been Prefetched");
            }
        } else {
        	if (AppUtils.debug)
        		Log.e("Sound Wrapper", " Trying to play a NULL PLAYER!");
        }
    }

    @Override
    public void pause() {
        // Clearing looping lets a later setLoopMode turn looping back on. A player that is not
        // playing is reset and prepared again, so status 300 lets play() start without another
        // prefetch.
        looping = false;
        if (mediaPlayer.isPlaying())
        	mediaPlayer.pause();
        else {
        	mediaPlayer.reset();
        	loadTempFile(fileName);
        	try {
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        status = 300;
        
    }

    @Override
    public int getStatus() {
        // Reports 0 when there is no MediaPlayer, whatever status holds.
        if (mediaPlayer != null) {
            return status;
        } else {
            return 0;
        }

    }    
}
