/*
 * Runs one button menu. The constructor lays out a button for each non-empty label at anchors of a
 * background sprite, and paint draws the background, buttons, a shared Dialog and the input
 * overlay. Key or touch input moves the highlight and calls activateSelected, which dispatches on
 * the upper-cased label to change game state, toggle settings, open store pages or raise a
 * confirmation dialog. While that dialog is visible it gets all input, and update polls its result
 * each frame through handleDialogResult, which carries out the confirmed action and resets the
 * dialog.
 */
package com.pelvoto.chuzzlemindbender;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import app.game.Graphics;

public class MenuScreen {
    /**
     * State returned to on back from state 4; the value 5 also selects the other anchor sequence
     * in the constructor.
     */
    int backScreen = -1;
    Dialog dialog;
    MenuButton[] items;

    /**
     * -1 means nothing is highlighted; a touch release sets it back to -1.
     */
    int selected = -1;

    /**
     * Empty labels get no button and use no anchor slot, so for labels A, empty, B the two buttons
     * take anchors 2 and 3. Layouts 3, 4 and 5 pick background sprites 1 to 3, and any other
     * layout picks sprite 0.
     */
    MenuScreen(String[] v, int back, int col, int row, int layout) {
        backScreen = back;

        // count items
        int len = 0;

        for (int i = 0; i < v.length; i++) {
            if (v[i].compareTo("") != 0) {
                len++;

            }
        }

        // Sized to the non-empty labels, so items can be shorter than v.
        items = new MenuButton[len];
        // Background
        int bgImg = 0;
        switch (layout) {

            case 3: {
                bgImg = 1;
                break;
            }
            case 4: {
                bgImg = 2;
                break;
            }
            case 5: {
                bgImg = 3;
                break;
            }
        }
        int index = 0;
        for (int i = 0; i < v.length; i++) {
            if (v[i].compareTo("") != 0) {

                int[] data = GameAssets.backgroundSprites[bgImg].findAnchor((backScreen == 5) ? 1 : 0, 2 + index);

                items[index] = new MenuButton(data[0], data[1], data[2], data[3], v[i].toString());

                index++;


            }
        }
        // The input overlay is reinitialised and a fresh hidden Dialog is created for each menu,
        // so no dialog state carries over between menus.
        InputHandler.init(-1, -1);
        dialog = new Dialog();

    }

    /**
     * Opens this app's store listing by package name; the flags keep the store out of this task's
     * history and let it open as a separate document. If no activity handles the store scheme, the
     * same listing opens through a web URL.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + ChuzzleMindBenderActivity.instance.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            ChuzzleMindBenderActivity.instance.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            ChuzzleMindBenderActivity.instance.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + ChuzzleMindBenderActivity.instance.getPackageName())));
        }
    }

    /**
     * Polls InputHandler's selected slot: slot 5 in state 3 raises the exit prompt, slot 1 in
     * state 4 goes to backScreen, and slot 1 in state 5 goes to state 2. While the dialog is
     * visible it then refreshes the dialog and acts on any result set by input since the previous
     * update.
     */
    public void update() {
        switch (Game.state) {
            case 3: {

                // Exit game
                if (InputHandler.selectedSlot == 5) {
                    AdManager.getInstance().showInterstitial();

                    Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

                    dialog.showSprites("Do You Want Exit?",
                            "Yes",
                            "No",
                            GameAssets.backgroundSprites[12], GameAssets.backgroundSprites[11]);
                    InputHandler.reset();
                }
            }

            break;
            case 4: {
                if (InputHandler.selectedSlot == 1) {
                    Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

                    Game.changeState(backScreen);
                }
            }
            break;
            case 5: {

                if (InputHandler.selectedSlot == 1) {

                    Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);


                    Game.changeState(2);
                }
            }
            break;
        }


        // update dialog box
        if (dialog.visible == true) {
            dialog.updateSubItems();
            handleDialogResult();


        }
    }

    /**
     * Order matters: background first, then buttons, then the dialog so it covers the menu, then
     * the input overlay on top.
     */
    public void paint(Graphics g) {
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        GameAssets.backgroundSprites[Game.getScreenIndex()].setOriginX(0);
        GameAssets.backgroundSprites[Game.getScreenIndex()].setOriginY(0);
        GameAssets.backgroundSprites[Game.getScreenIndex()].drawSequenceAt(g, 0);

        // Only the highlighted item is drawn with state 1; when selected is -1, none is.
        for (int i = 0; i < items.length; i++) {
            items[i].state = 0;
            if (selected == i) {
                items[selected].state = 1;
            }
            items[i].draw(g);
        }
        dialog.paint(g);
        InputHandler.paint(g);

    }

    /**
     * Menu keys are ignored while a dialog is open, and only action 1 is handled.
     */
    public void onKey(int keyCode, int action) {

        if (dialog.visible == true) {
            dialog.onKey(keyCode, action);
        } else {
            switch (action) {
                case 1: {

                    // Two codes move up and two move down. The clamp then keeps selected in range,
                    // so any action-1 key turns the initial -1 into 0, even one that is not a move
                    // key.
                    if (keyCode == 1
                            || keyCode == 4521984) {
                        selected--;
                    }
                    if (keyCode == 6
                            || keyCode == 5767168) {
                        selected++;
                    }
                    if (selected < 0) {
                        selected = 0;
                    }
                    if (selected > items.length - 1) {
                        selected = items.length - 1;
                    }

                    // A confirm code runs the highlighted item, which the clamp above guarantees
                    // is set when items is not empty.
                    if (keyCode == -8
                            || keyCode == 4456448) {

                        activateSelected();
                    }
                    // main MENU
                    switch (Game.state) {
                        // keyCode 4 means: exit prompt in state 3, backScreen in state 4, and
                        // main-menu prompt in state 5, where -6 does the same.
                        case 3: {

                            if (keyCode == 4) {
                                AdManager.getInstance().showInterstitial();

                                Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

                                dialog.showSprites("Do You Want Exit?",
                                        "Yes",
                                        "No",
                                        GameAssets.backgroundSprites[12], GameAssets.backgroundSprites[11]);
                            }
                        }

                        break;
                        case 4: {
                            if (keyCode == 4) {
                                Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

                                Game.changeState(backScreen);
                            }
                            break;
                        }
                        case 5: {
                            if (keyCode == 4 || keyCode == -6) {

                                Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

                                {

                                    dialog.showOptions("Do You Want Go To Main Menu?",
                                            "Ok", "No");
                                }
                                break;

                            }

                        }
                        break;
                    }

                    break;
                }
            }
        }
    }

    /**
     * While the dialog is visible it gets every touch and the menu gets none. Otherwise the
     * overlay sees the event first. Type 2 (and 0, through fall-through) highlights the button
     * under the point, playing sound 9 only when the highlight changes, and type 1 activates that
     * button.
     */
    public void onTouch(int x, int y, int eventType) {

        if (dialog.visible == true) {
            dialog.onTouch(x, y, eventType);

        } else {
            InputHandler.onEvent(x, y, eventType);

            switch (eventType) {
                // touch down is handled like a drag
                case 0: {
                }

                case 2: {
                    int index = Game.hitButton(x, y, items);
                    if (index != -1) {

                        if (selected != index) {
                            Game.soundManager.playSound(9, SoundManager.channelSfx2, 1);
                        }

                        selected = index;

                        Game.onStart();
                    }


                    break;
                }
                case 1: {

                    int index = Game.hitButton(x, y, items);
                    if (index != -1) {


                        selected = index;
                        Game.onStart();

                        activateSelected();


                    }
                    // After any release the highlight is cleared, whether or not a button was hit.
                    selected = -1;
                    break;
                }
            }
        }
    }

    /**
     * Compares the upper-cased label of items[selected] with fixed names, so labels match
     * regardless of case, and selected must be a valid index. A label with no match only runs the
     * shared tail, which resets touch state and plays sound 8 after every branch.
     */
    public void activateSelected() {
        int[] data = null;
        if (items[selected].label.toUpperCase().compareTo("EXIT") == 0) {

            // EXIT GAME
            AdManager.getInstance().showInterstitial();

            dialog.showSprites("Do You Want Exit?",
                    "Yes",
                    "No",
                    GameAssets.backgroundSprites[12], GameAssets.backgroundSprites[11]);

        } else if (items[selected].label.toUpperCase().compareTo("OPTION") == 0) {
            // OPTION SETTING
            if (Game.state == 5) {
                GameText.optionItems[2] = "";
                GameText.optionItems[3] = "";
                GameText.optionItems[4] = "";
                GameText.optionItems[5] = "";
            } else {
                GameText.optionItems[2] = "Help";
                GameText.optionItems[3] = "Score";
                GameText.optionItems[4] = "Troppy";
                GameText.optionItems[5] = "Reset";
            }
            Game.changeState(4);


        } else if (items[selected].label.toUpperCase().compareTo("MORE GAME") == 0) {
            openMoreGames();

        } else if (items[selected].label.toUpperCase().compareTo("RATE ME") == 0) {
            rateApp();

        } else if (items[selected].label.toUpperCase().compareTo("RESUME") == 0) {
            // Returns to state 2 and sets the input overlay's bounds from an anchor of background
            // sprite 4, using a different anchor when levelType is 3.
            Game.changeState(2);
            InputHandler.init(-1, 2);
            data = GameAssets.backgroundSprites[4].findAnchor(0, 10);
            if (Game.levelScreen.levelType == 3) {

                data = GameAssets.backgroundSprites[4].findAnchor(1, 3);
            }
            InputHandler.setBounds(data[0], data[1], data[2], data[3]);

        } else if (items[selected].label.toUpperCase().compareTo("RESTART") == 0) {
            AdManager.getInstance().showInterstitial();

            // Restarts with the level screen's stored step, stage and type before switching to
            // state 2.
            Game.levelScreen.startLevel(Game.levelScreen.startStep, Game.levelScreen.stage,
                    Game.levelScreen.levelType);
            InputHandler.reset();

             Game.changeState(2);

        } else if (items[selected].label.toUpperCase().compareTo("RESET") == 0) {
            dialog.showOptions("Your Score and Level will erase.\n Do You Want Reset?",
                    "Reset", "No");
        } else if (items[selected].label.toUpperCase().compareTo("MAIN MENU") == 0) {
            dialog.showOptions("Do You Want Go To Main Menu?",
                    "Ok", "No");

        } else if (items[selected].label.toUpperCase().compareTo("HELP") == 0) {
            Game.changeState(6);
            InputHandler.init(-1, 1);
        } else if (items[selected].label.toUpperCase().compareTo("CLASSIC CHUZZLE") == 0) {
            // Each mode entry loads records by mode number (classic 0, speed 1, zen 2, mind bender
            // 3), restarts music with track 1, sets up the map for that mode and opens state 7.
            ScoreRecords.loadLevel(0);
            TrophyScreen.init();


            Game.soundManager.stopMusic();
            Game.soundManager.playSound(1, SoundManager.channelMusic, 0);
            MapScreen.setupMap(0, Game.levelScreen.maxStage);
            Game.changeState(7);


        } else if (items[selected].label.toUpperCase().compareTo("ZEN CHUZZLE") == 0) {
            ScoreRecords.loadLevel(2);
            TrophyScreen.init();


            Game.soundManager.stopMusic();
            Game.soundManager.playSound(1, SoundManager.channelMusic, 0);
            MapScreen.setupMap(2, Game.levelScreen.maxStage);
            Game.changeState(7);


        } else if (items[selected].label.toUpperCase().compareTo("MIND BENDER") == 0) {
            ScoreRecords.loadLevel(3);
            TrophyScreen.init();


            Game.soundManager.stopMusic();
            Game.soundManager.playSound(1, SoundManager.channelMusic, 0);

            MapScreen.setupMap(3, Game.levelScreen.maxStage);
            Game.changeState(7);

        } else if (items[selected].label.toUpperCase().compareTo("SPEED CHUZZLE") == 0) {
            ScoreRecords.loadLevel(1);
            TrophyScreen.init();


            Game.soundManager.stopMusic();
            Game.soundManager.playSound(1, SoundManager.channelMusic, 0);

            MapScreen.setupMap(1, Game.levelScreen.maxStage);
            Game.changeState(7);

        } else if (items[selected].label.toUpperCase().compareTo("SCORE") == 0) {
            ScoreScreen.loadScores();

            Game.soundManager.stopMusic();
            Game.soundManager.playSound(7, SoundManager.channelMusic, 0);


            Game.changeState(8);


        } else if (items[selected].label.toUpperCase().compareTo("TROPPY") == 0) {

            TrophyScreen.init();


            Game.soundManager.stopMusic();
            Game.soundManager.playSound(6, SoundManager.channelMusic, 0);

            Game.changeState(9);

        } else if (items[selected].label.toUpperCase().compareTo("SOUND") == 0) {

            // Sound, music and vibrate each flip a global flag; only music also starts or stops
            // playback at once.
            Game.soundOn = !Game.soundOn;


        } else if (items[selected].label.toUpperCase().compareTo("MUSIC") == 0) {

            Game.musicOn = !Game.musicOn;
            if (Game.musicOn) {
                Game.soundManager.playSound(0, SoundManager.channelMusic, 0);
            } else {
                Game.soundManager.stopMusic();
                System.out.println("STOP SOUND");
            }
        } else if (items[selected].label.toUpperCase().compareTo("BACK") == 0) {
            // Back goes to backScreen from state 4 and to state 2 from state 5; in any other state
            // only the shared tail runs.
            switch (Game.state) {
                case 4: {
                    Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

                    Game.changeState(backScreen);

                }
                break;
                case 5: {
                    Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

                    Game.changeState(2);

                }
                break;
            }
        } else if (items[selected].label.toUpperCase().compareTo("VIBRATE") == 0) {
            Game.vibrateOn = !Game.vibrateOn;


        }
        Game.resetTouch();
        Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
    }

    /**
     * Opens a store search for the publisher's games, with the same flags and web fallback as
     * rateApp.
     */
    public void openMoreGames() {
        Uri uri = Uri.parse("market://search?q=pub:Example Publisher");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            ChuzzleMindBenderActivity.instance.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            ChuzzleMindBenderActivity.instance.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:Example Publisher")));
        }
    }

    /**
     * Matches the dialog's result, case-insensitively, against the labels offered by this class's
     * dialogs. Yes exits the game, Ok returns to state 3 with an interstitial, Reset erases the
     * records, and No and Close just dismiss the dialog. NONE matches none of these, so calls made
     * before a choice do nothing.
     */
    public void handleDialogResult() {
        // Exit Programs
        if (dialog.result.toUpperCase().compareTo("YES") == 0) {
            Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

            // Resetting sets result back to NONE, so the later checks in this call fail and the
            // action runs only once.
            dialog.reset();
            Game.exitGame();

        }

        if (dialog.result.toUpperCase().compareTo("OK") == 0) {
            Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

            dialog.reset();
            // Ok comes from the main-menu prompt; input is reset before switching to state 3, the
            // main menu.
            InputHandler.reset();


            Game.changeState(3);
            AdManager.getInstance().showInterstitial();

        }
        // DO not exit
        if (dialog.result.toUpperCase().compareTo("NO") == 0) {
            Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

            dialog.reset();

        }

        // Reset RECORDS
        if (dialog.result.toUpperCase().compareTo("RESET") == 0) {
            Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

            ScoreRecords.resetRecords();


            dialog.reset();
            AdManager.getInstance().showInterstitial();

        }
        // close
        if (dialog.result.toUpperCase().compareTo("CLOSE") == 0) {
            Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

            dialog.reset();


        }
    }
}
