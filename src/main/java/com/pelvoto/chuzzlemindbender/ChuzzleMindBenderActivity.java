/*
 * Starts the game when initGame is called: the Game screen is made the first time, handed to
 * ScreenHolder, and its update thread is started. The static instance lets Game.exitGame reach
 * this activity.
 */
package com.pelvoto.chuzzlemindbender;

import app.activity.GameActivity;
import app.game.ScreenHolder;

public class ChuzzleMindBenderActivity extends GameActivity 
{
		static ChuzzleMindBenderActivity instance;

		static ScreenHolder helper; 
		Game game;
		
		public ChuzzleMindBenderActivity() {
			instance = this;
		}
		
		@Override
		public void initGame() {
			if(game ==null)
				game = new Game();
			helper = ScreenHolder.getInstance(this);
			helper.setScreen(game);
			game.start();
		}
		/**
		 * Ignores show and calls exitDemo on the static instance.
		 */
		public void showFullScreenAd(boolean show) {
			instance.exitDemo();
		}
		@Override
		public void pauseGame() {
			
		}
}
