/*
 * Shows a Yes/No dialog about sound, and on each update applies the answer to both Game.soundOn
 * and Game.musicOn before switching to game state 3.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;

/**
 * Holds one shared dialog. showPrompt must run before paint, input or update, because each of
 * them dereferences it.
 */
class SoundPrompt {
    private static Dialog prompt;

    public static void showPrompt() {
        prompt=new Dialog();
        prompt.showOptions("Do You Want Play Sound?","Yes","No");

    }
    public static void paint(Graphics g){
        prompt.paint(g);
    }
    public static void handleKey(int keycode, int keyevent){
        prompt.onKey(keycode,keyevent);
    }
    public static void handlePointer(int x, int y, int pointerEvent){
        prompt.onTouch(x,y,pointerEvent);
    }
    public static void update(){
        prompt.updateSubItems();
        applyChoice();

    }
    /**
     * Does nothing until the dialog's result matches "Yes" or "No", so calling it every update
     * while the dialog is open is a no-op.
     */
    public static void applyChoice() {
        if(prompt.result =="No"){
            Game.soundOn=false;
            Game.musicOn=false;
            prompt.reset();
          Game.changeState(3);

        }else if(prompt.result =="Yes"){
            prompt.reset();
            // The flags are set before the confirm sound because playSound drops id 8 while
            // Game.soundOn is false.
            Game.soundOn=true;
            Game.musicOn=true;
            Game.soundManager.playSound(8,SoundManager.channelSfx2,1);
            Game.changeState(3);

        }

    }

}
