/*
 * Shows ten trophy slots over a background, reading their states from ScoreRecords, and leaves to
 * returnScreen on the back key or through onBack. Trophies with status 1 draw frame 1 and all
 * others frame 0. returnScreen must be set before this screen is left, because its default of -1
 * is passed to Game.changeState as it is.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;

public class TrophyScreen {
    static int[] trophyStatus;
    public static int returnScreen = -1;
    public static void init(){
        // With no saved record, all ten trophies start at -1, which paint draws as frame 0.
        trophyStatus = ScoreRecords.loadTrophies();
        if(trophyStatus==null)
        {
            trophyStatus = new int[10];
            for(int i=0; i<trophyStatus.length; i++)
            {
                trophyStatus[i]=-1;
            }
        }

        InputHandler.init(-1,1);
    }
    public static void handleKey(int keycode,int keyevent){
        switch(keyevent)
        {

            case 1:
                // Keycode 4 on key event 1 leaves the screen. stopMusic has to come before the
                // music playSound, because playSound ignores a request for a busy music channel.
                if(keycode == 4 )
                {
                    Game.soundManager.playSound(8,SoundManager.channelSfx2,1);
                    Game.soundManager.	stopMusic();
                    Game.soundManager.playSound(0,SoundManager.channelMusic ,0);
                    Game.changeState(returnScreen);
                }
                break;
        }
    }

    public static void handlePointer(int x, int y, int pointerEvent){

        InputHandler.onEvent(x, y, pointerEvent);
        switch(pointerEvent)
        {

        }
    }
    public static void paint(Graphics g){
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        GameAssets.backgroundSprites[10].setOriginX(0);
        GameAssets.backgroundSprites[10].setOriginY(0);
        GameAssets.backgroundSprites[10].drawSequenceAt(g, 0);
        for(int i=0; i<10; i++)
        {
            // Anchor i+2 of the background's sequence 0 positions trophy i. trophyStatus needs at
            // least ten entries.
            int[] anchor=GameAssets.backgroundSprites[10].findAnchor(0, i+2);
            GameAssets.trophySprites[i+0].setOriginX(anchor[0]);
            GameAssets.trophySprites[i+0].setOriginY(anchor[1]);

            if(trophyStatus != null )
            {
                if(trophyStatus[i] !=1)
                    GameAssets.trophySprites[i+0].drawSequenceAt(g, 0);
            }
            if(trophyStatus != null)
            {
                System.out.println("AAAA__"+trophyStatus[i]);
                if(trophyStatus[i] == 1)
                    GameAssets.trophySprites[i+0].drawSequenceAt(g, 1);
            }
        }

        InputHandler.paint(g);
    }
    public static void onBack() {
        // Only InputHandler slot 1 acts as the back button; any other slot does nothing here.
        if(InputHandler.selectedSlot == 1) {
            Game.soundManager.playSound(8,SoundManager.channelSfx2,1);
            Game.soundManager.	stopMusic();
            Game.soundManager.playSound(0,SoundManager.channelMusic ,0);
            Game.changeState(returnScreen);
        }
    }
}
