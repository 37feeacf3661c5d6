/*
 * Loads thirty WAV assets into parallel arrays indexed by sound id and plays them on ten channels,
 * each channel slot holding the player last assigned to it. loadSounds must run first, because it
 * allocates channelPlayers, which playSound, isChannelPlaying and stopMusic index directly. Ids
 * below 8 are gated by Game.musicOn and ids 8 and up by Game.soundOn. Requests on channelSfx2
 * spill over to the next free effect channel, while a busy music channel refuses a new track until
 * stopMusic clears it.
 */
package com.pelvoto.chuzzlemindbender;

import app.sound.SoundPlayer;
import app.sound.SoundPlayerFactory;
import com.game.core.util.AppUtils;
import java.io.InputStream;

public class SoundManager {
	/**
	 * Channel indices run 0 through 9; channelCount below is channelSfx9+1, so channelPlayers has
	 * ten slots.
	 */
	static int channelMusic		=0;
	static int channelSfx1		=channelMusic+1;
	static int channelSfx2		=channelSfx1+1;
	static int channelSfx3		=channelSfx2+1;
	static int channelSfx4 		=channelSfx3+1;
	static int channelSfx5 		=channelSfx4+1;
	static int channelSfx6 		=channelSfx5+1;
	static int channelSfx7 		=channelSfx6+1;
	static int channelSfx8 		=channelSfx7+1;
	static int channelSfx9 		=channelSfx8+1;
	private boolean 			soundsEnabled 		= true;
	private String[] 			soundNames;
	private int 				channelCount		= channelSfx9+1;
	private SoundPlayer[] 		channelPlayers;
	private SoundPlayer[] 		preloadedPlayers;
	private String[] 			soundMimeTypes;
	private InputStream[] 		soundStreams;
	/**
	 * Set only when a track starts on the music channel; stopMusic does not clear it.
	 */
	public int 					currentSoundId 		=-1;
	public int 					playCounter 		= 0; 	
	
	/**
	 * With soundsEnabled set, the player comes straight from preloadedPlayers, so every channel
	 * playing the same id references one player object. Any exception yields null, which playSound
	 * reports instead of playing.
	 */
	private SoundPlayer getPlayer(int id) {
		SoundPlayer player;
		try {
			if(!soundsEnabled) {
				player = SoundPlayerFactory.createPlayer(this.soundStreams[id],
						this.soundMimeTypes[id]);
				player.release();
				player.prefetch();
			}
			else {
				player = this.preloadedPlayers[id];
			}
		} catch (Exception e) {
			System.out.println("ERROR GET PLAYER");
			player =null;
		}

		return player;
	}
	public void loadSounds() {
		// The arrays below are sized by this count, and ids 0 to 29 are each filled by hand; a new
		// sound needs a higher count plus the stream, name and MIME entry at the next index.
		int numSounds 		= 30;
		try {


			this.channelPlayers = new SoundPlayer[this.channelCount];
			this.soundMimeTypes = new String[numSounds];
			this.soundStreams = new InputStream[numSounds];
			this.preloadedPlayers = new SoundPlayer[numSounds];
			this.soundNames = new String[numSounds];



			this.soundStreams[0]=AppUtils.openAsset("snd/title.wav");
			soundNames[0]		= "snd/title.wav";
			this.soundMimeTypes[0]= "audio/x-wav";

			this.soundStreams[1]=AppUtils.openAsset("snd/selectlevel.wav");
			soundNames[1]		= "snd/selectlevel.wav";
			this.soundMimeTypes[1]= "audio/x-wav";

			this.soundStreams[2]=AppUtils.openAsset("snd/bgclassic.wav");
			soundNames[2]		= "snd/bgclassic.wav";
			this.soundMimeTypes[2]= "audio/x-wav";

			this.soundStreams[3]=AppUtils.openAsset("snd/bgspeed.wav");
			soundNames[3]		= "snd/bgspeed.wav";
			this.soundMimeTypes[3]= "audio/x-wav";

			this.soundStreams[4]=AppUtils.openAsset("snd/bgzen.wav");
			soundNames[4]		= "snd/bgzen.wav";
			this.soundMimeTypes[4]= "audio/x-wav";

			this.soundStreams[5]=AppUtils.openAsset("snd/bgmindbender.wav");
			soundNames[5]		= "snd/bgmindbender.wav";
			this.soundMimeTypes[5]= "audio/x-wav";

			this.soundStreams[6]=AppUtils.openAsset("snd/bgtrophy.wav");
			soundNames[6]		= "snd/bgtrophy.wav";
			this.soundMimeTypes[6]= "audio/x-wav";

			this.soundStreams[7]=AppUtils.openAsset("snd/bgscore.wav");
			soundNames[7]		= "snd/bgscore.wav";
			this.soundMimeTypes[7]= "audio/x-wav";

			this.soundStreams[8]=AppUtils.openAsset("snd/confirm.wav");
			soundNames[8]		= "snd/confirm.wav";
			this.soundMimeTypes[8]= "audio/x-wav";

			this.soundStreams[9]=AppUtils.openAsset("snd/drag.wav");
			soundNames[9]		= "snd/drag.wav";
			this.soundMimeTypes[9]= "audio/x-wav";

			this.soundStreams[10]=AppUtils.openAsset("snd/hint.wav");
			soundNames[10]		= "snd/hint.wav";
			this.soundMimeTypes[10]= "audio/x-wav";

			this.soundStreams[11]=AppUtils.openAsset("snd/lock.wav");
			soundNames[11]		= "snd/lock.wav";
			this.soundMimeTypes[11]= "audio/x-wav";

			this.soundStreams[12]=AppUtils.openAsset("snd/lockmove.wav");
			soundNames[12]		= "snd/lockmove.wav";
			this.soundMimeTypes[12]= "audio/x-wav";

			this.soundStreams[13]=AppUtils.openAsset("snd/bonus.wav");
			soundNames[13]		= "snd/bonus.wav";
			this.soundMimeTypes[13]= "audio/x-wav";

			this.soundStreams[14]=AppUtils.openAsset("snd/levelup.wav");
			soundNames[14]		= "snd/levelup.wav";
			this.soundMimeTypes[14]= "audio/x-wav";

			this.soundStreams[15]=AppUtils.openAsset("snd/nomoves.wav");
			soundNames[15]		= "snd/nomoves.wav";
			this.soundMimeTypes[15]= "audio/x-wav";

			this.soundStreams[16]=AppUtils.openAsset("snd/unlocktrophy.wav");
			soundNames[16]		= "snd/unlocktrophy.wav";
			this.soundMimeTypes[16]= "audio/x-wav";

			this.soundStreams[17]=AppUtils.openAsset("snd/breaklock.wav");
			soundNames[17]		= "snd/breaklock.wav";
			this.soundMimeTypes[17]= "audio/x-wav";

			this.soundStreams[18]=AppUtils.openAsset("snd/pop1.wav");
			soundNames[18]		= "snd/pop1.wav";
			this.soundMimeTypes[18]= "audio/x-wav";

			this.soundStreams[19]=AppUtils.openAsset("snd/pop2.wav");
			soundNames[19]		= "snd/pop2.wav";
			this.soundMimeTypes[19]= "audio/x-wav";

			this.soundStreams[20]=AppUtils.openAsset("snd/pop3.wav");
			soundNames[20]		= "snd/pop3.wav";
			this.soundMimeTypes[20]= "audio/x-wav";

			this.soundStreams[21]=AppUtils.openAsset("snd/pop4.wav");
			soundNames[21]		= "snd/pop4.wav";
			this.soundMimeTypes[21]= "audio/x-wav";

			this.soundStreams[22]=AppUtils.openAsset("snd/pop5.wav");
			soundNames[22]		= "snd/pop5.wav";
			this.soundMimeTypes[22]= "audio/x-wav";

			this.soundStreams[23]=AppUtils.openAsset("snd/popchuzzle1.wav");
			soundNames[23]		= "snd/popchuzzle1.wav";
			this.soundMimeTypes[23]= "audio/x-wav";

			this.soundStreams[24]=AppUtils.openAsset("snd/popchuzzle2.wav");
			soundNames[24]		= "snd/popchuzzle2.wav";
			this.soundMimeTypes[24]= "audio/x-wav";

			this.soundStreams[25]=AppUtils.openAsset("snd/popchuzzle3.wav");
			soundNames[25]		= "snd/popchuzzle3.wav";
			this.soundMimeTypes[25]= "audio/x-wav";

			this.soundStreams[26]=AppUtils.openAsset("snd/popchuzzle4.wav");
			soundNames[26]		= "snd/popchuzzle4.wav";
			this.soundMimeTypes[26]= "audio/x-wav";

			this.soundStreams[27]=AppUtils.openAsset("snd/popchuzzle5.wav");
			soundNames[27]		= "snd/popchuzzle5.wav";
			this.soundMimeTypes[27]= "audio/x-wav";

			this.soundStreams[28]=AppUtils.openAsset("snd/popchuzzle6.wav");
			soundNames[28]		= "snd/popchuzzle6.wav";
			this.soundMimeTypes[28]= "audio/x-wav";

			this.soundStreams[29]=AppUtils.openAsset("snd/chuzzle.wav");
			soundNames[29]		= "snd/chuzzle.wav";
			this.soundMimeTypes[29]= "audio/x-wav";




			// An exception from any earlier openAsset jumps to the catch, leaving later ids null
			// and skipping this preload loop. Ids whose stream is null get no player, and
			// getPlayer then returns null for them.
			if(soundsEnabled) {
				for (int i = 0; i < numSounds; i++)
				{
					if(this.soundStreams[i]!=null)
						this.preloadedPlayers[i] = 
							SoundPlayerFactory.createPlayer(this.soundStreams[i], 
									this.soundMimeTypes[i]);
				}
			}
		} catch (Exception e) {
			System.out.println("CAN NOT LOAD SOUND__"+e);
		}
	}
	/**
	 * A loopCount of 0 is passed to setLoopMode as -1; any other count is passed unchanged.
	 */
	void playSound(int id, int channelId, int loopCount)
	{
		// Example: id 2 is dropped when musicOn is false even if soundOn is true, and id 8 is
		// dropped when soundOn is false.
		if(((!Game.soundOn && id>=8) || (!Game.musicOn && id<8)))
			return;
		try
		{
			// A playing music channel turns the call into a no-op, so a different track needs
			// stopMusic first, as TrophyScreen does.
			if(channelId == channelMusic)
			{
				if (isChannelPlaying(channelId))
				{
					return;
				}
			}
			else if(channelId==channelSfx2)
			{
				// switch(1) always enters case 1 and relies on fall-through: each case that finds
				// the current channel busy moves to the next one and falls into the next check,
				// while a free channel breaks out. Example: with channels 2 and 3 busy and 4 free,
				// channelId ends as 4; if 2 through 9 are all busy, the sound is dropped.
				switch(1) {
				case 1:
					if(isChannelPlaying(channelId))
						channelId=channelSfx3;
					else
						break;        			
				case 2:
					if(isChannelPlaying(channelId))
						channelId=channelSfx4;
					else
						break;
				case 3:
					if(isChannelPlaying(channelId))
						channelId=channelSfx5;
					else
						break;
				case 4:
					if(isChannelPlaying(channelId))
						channelId=channelSfx6;
					else
						break;
				case 5:
					if(isChannelPlaying(channelId))
						channelId=channelSfx7;
					else
						break;
				case 6:
					if(isChannelPlaying(channelId))
						channelId=channelSfx8;
					else
						break;
				case 7:
					if(isChannelPlaying(channelId))
						channelId=channelSfx9;
					else
						break;
				case 8:
					if(isChannelPlaying(channelId))
						return;
					else
						break;
				}

			}
			// The slot now references the preloaded player for id, so if that same player is
			// already playing on another channel, the status check below sees it and nothing
			// restarts.
			channelPlayers[channelId] = null;
			channelPlayers[channelId] = getPlayer(id);
			if (channelPlayers[channelId] == null)
			{ 
				System.out.println("GET SOUND IS NULL");
			}
			else
			{
				if (isChannelPlaying(channelId))
				{
					System.out.println("CHANNEL "+ channelId +" IS PLAYING" );
				}
				else
				{

					channelPlayers[channelId].setLoopMode(loopCount==0?-1:loopCount);
					channelPlayers[channelId].play();
					if(channelId == channelMusic)
						currentSoundId = id;
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR PLAY SOUND__"+e);
		}
	}
	public boolean isChannelPlaying(int channelId)
	{
		// The player's getStatus is compared with 400; an empty slot counts as not playing.
		return (channelPlayers[channelId] != null && channelPlayers[channelId].getStatus() == 400);
	}
	void stopMusic() {
		try
		{
			// Pausing and then nulling the slot lets the next playSound on the music channel pass
			// its busy check.
			if(channelPlayers[channelMusic] != null) {
				channelPlayers[channelMusic].pause();
				channelPlayers[channelMusic] = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
