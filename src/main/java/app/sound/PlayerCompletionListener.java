/*
 * Completion hook for a TempFilePlayer: when playback ends it sets the player's status to 300 and
 * rewinds, so the next play() skips prefetch and starts from the beginning.
 */
package app.sound;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final TempFilePlayer player;
    
    PlayerCompletionListener(TempFilePlayer player) {
    	this.player = player;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        player.status = 300;
        mp.seekTo(0);
    }
}
