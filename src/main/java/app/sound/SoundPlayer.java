/*
 * Contract for sound players, covering loop mode, playback control, release and a numeric status.
 */
package app.sound;

public interface SoundPlayer {
	void setLoopMode(int loopCount);

	void prefetch();

	void play();

	void pause();

	void release();

	int getStatus();
}
