/*
 * Checks the start-up that Driver.start runs. Once the state reaches 10, every sprite table, both
 * fonts, the first screen image and each preloaded sound player must exist, and level 50's design
 * must be readable. A second test leaves the activity before any SoundManager exists and expects
 * the game to be paused.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.sound.SoundPlayer;
import app.tilemap.MovingAnimator;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game's own loading finds every asset it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingTest {

	@Test
	public void loadingEndsAtTheSoundPromptWithEveryAssetLoaded() throws Exception {
		Driver.start();
		assertEquals(10, Game.state);
		MovingAnimator[][] tables = { GameAssets.menuSprites, GameAssets.splashSprites,
				GameAssets.backgroundSprites, GameAssets.textSprites, GameAssets.helpSprites,
				GameAssets.toolsSprites, GameAssets.trophySprites, GameAssets.chuzzleLevelSprites,
				GameAssets.chuzzle1Sprites, GameAssets.chuzzle2Sprites, GameAssets.chuzzle3Sprites,
				GameAssets.chuzzle4Sprites, GameAssets.chuzzle5Sprites, GameAssets.chuzzle6Sprites,
				GameAssets.chuzzle7Sprites, GameAssets.chuzzle8Sprites, GameAssets.chuzzle9Sprites,
				GameAssets.chuzzle10Sprites, GameAssets.chuzzle11Sprites, GameAssets.chuzzle12Sprites };
		for (MovingAnimator[] table : tables) {
			for (MovingAnimator sprite : table) {
				assertNotNull(sprite);
			}
		}
		assertNotNull(GameAssets.fonts[0].font);
		assertNotNull(GameAssets.fonts[1].font);
		assertNotNull(GameAssets.getScreenImage(0));
		// preloadedPlayers is private to SoundManager, so the test reads it from Game.soundManager
		// through reflection.
		Field players = SoundManager.class.getDeclaredField("preloadedPlayers");
		players.setAccessible(true);
		for (SoundPlayer player : (SoundPlayer[]) players.get(Game.soundManager)) {
			assertNotNull(player);
		}
		// Selecting design frame 50 and finding anchor (1, 36) in it shows that level 50's start
		// was loaded, as the message says.
		GameAssets.setLevelDesignFrame(50);
		assertNotNull("level 50 has its start", GameAssets.levelDesignSprite.findAnchor(1, 36));
		Driver.frames(8);
		// After eight more frames, the two answer buttons, sampled where Driver.answerSound taps,
		// must be drawn in different colours.
		assertTrue(Play.screen.getPixel(240, 835) != Play.screen.getPixel(520, 835));
	}

	@Test
	public void leavingBeforeTheSoundsAreLoadedPausesTheGame() {
		// Game.stopped keeps the game's own loop from running, and a null soundManager is the
		// state before sounds are loaded.
		Game.stopped = true;
		Game.soundManager = null;
		Play.knowAllMedia();
		Robolectric.buildActivity(ChuzzleMindBenderActivity.class).setup().pause().windowFocusChanged(false);
		assertTrue(Game.paused);
	}
}
