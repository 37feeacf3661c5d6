package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;

/**
 * Main gameplay screen handling board interaction, level logic, HUD, and dialogs.
 * Manages level lifecycle, player board, timers, animations, and input handling.
 */
public class LevelScreen {

    /**
     * Start Y of the current slide animation.
     */
    public int startY = 0;

    /**
     * Progress counter measured against the time limit; counted down into the score after a level.
     */
    static int timeLeft = 0;

    /**
     * Current step within the stage.
     */
    int step = 1;

    int boardX = 0;

    /**
     * Starting step for level progression.
     */
    int startStep = 1;

    /**
     * Current stage progress.
     */
    int stage = 1;

    /**
     * Starting stage for level progression.
     */
    int startStage = 1;

    int boardY = 0;

    /**
     * Screen state: 0 = playing, 1 and 2 = transition overlays.
     */
    int state = 0;

    public int volume = 1;

    /**
     * Frame counter for the slide animation.
     */
    public int animFrame = 0;

    /**
     * Level type (game mode).
     */
    int levelType = 0;

    /**
     * Maximum step reached in the level progression.
     */
    int maxStep = 1;

    int boardSize = 40;
    int rows = 20;
    int cols = 10;
    public int phase = -1;

    public boolean animDone = true;
    public boolean exitDone = true;

    /**
     * Current gameplay score.
     */
    static int score = 0;

    int maxStage = 1;

    int reward = 0;

    long totalScore = 0;

    private static Button hintArea = new Button();
    private static Button pauseArea = new Button();

    private static int touchState = -1;

    static int timeLimit;
    static Dialog dialog;
    static int lastIndex = -1;

    GameBoard board;
    int[] counts = new int[4];

    /**
     * Set when the level is failed, e.g. when no moves are left.
     */
    boolean forceAdvance = false;

    /**
     * Every layout uses a 6 x 6 board; only the board size differs, 70 for layout 0 and 100
     * otherwise.
     */
    LevelScreen() {
        if(Game.layoutIndex == 0){
            boardSize = 70;
            this.rows = 6;
            this.cols = 6;
        } else if(Game.layoutIndex == 1){
            boardSize = 100;
            this.rows = 6;
            this.cols = 6;
        } else {
            boardSize = 100;
            this.rows = 6;
            this.cols = 6;
        }
        // boardX and boardY are still 0 here.
        board = new GameBoard(boardX, boardY, boardSize, rows, cols);
        dialog = new Dialog();
    }

    /**
     * Resets the screen state, time limit and failure flag.
     */
    public void reset() {

        state = 0;
        timeLimit = 0;
        forceAdvance = false;
    }


    boolean needSave = false;

    /**
     * Advances the level progression and triggers transitions.
     *
     * @param act action code: 1 = finish the current level (advance or fail), 2 = start the opening transition
     */
    public void advance(int act) {
        // Music stops on every advance; setState stops it again.
        Game.soundManager.stopMusic();
        switch (act) {
            case 1:
                if (forceAdvance == false) {


                    // Progress is recorded only when the frontier level (stage == maxStage, step
                    // == maxStep) is finished. Replaying an earlier step just moves to the next
                    // one.
                    if (stage == maxStage) {
                        if (step == maxStep) {
                            needSave = true;
                            System.out.println("AAAAAAAAAAAaa NEED SAVE");
                            maxStep = maxStep + 1;
                        }
                        // stage is used directly as the index into cellLimits. Once the frontier
                        // passes that stage's step count, progress rolls over to step 1 of a new
                        // stage.
                        if (maxStep > GameText.cellLimits[levelType][stage]) {
                            maxStep = 1;

                            step = 1;

                            maxStage += 1;
                            stage = maxStage;

                        } else {
                            // On the frontier stage, step may not pass maxStep.
                            step = step + 1;
                            if (step > maxStep) {
                                step = maxStep;
                            }
                        }
                    } else {
                        step = step + 1;

                        // When replaying an older stage, moving past its last step goes to step 1
                        // of the next stage.
                        if (step > GameText.cellLimits[levelType][stage]) {
                            stage = stage + 1;
                            step = 1;
                        }
                    }
                    if (levelType == 3) {
                        // Both branches play the same sound. Type 3 shows phase 15 instead of
                        // phase 0.
                        Game.soundManager.playSound(14, SoundManager.channelSfx2, 1);

                        setState(1, 15);
                    } else {


                        Game.soundManager.playSound(14, SoundManager.channelSfx2, 1);
                        setState(1, 0);
                    }

                } else {
                    Game.soundManager.playSound(15, SoundManager.channelSfx2, 1);
                    setState(1, 14);
                }
                break;
            case 2:
                setState(2, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Handles key events for navigation and input control of the game screen.
     *
     * @param keyCode the integer code representing the key
     * @param action  the key action
     */
    public void onKey(int keyCode, int action) {

        // An active visible dialog takes all key input.
        if (dialog.visible && dialog.isActive()) {
            dialog.onKey(keyCode, action);
        } else {
            switch (action) {
                case 1:
                    // Only action 1 with key 4 or -6 leaves to state 5.
                    if (keyCode == 4 || keyCode == -6) {
                        Game.changeState(5);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Initializes the screen for a new level based on type/stage.
     *
     * @param newStep  starting step
     * @param newStage starting stage
     * @param type     level type
     */
    public void startLevel(int newStep, int newStage, int type) {

        // Type 3 stops after step 50. Other types stop once stage passes the category count.
        // Either way it returns before any state is reset.
        if (type == 3) {
            if(newStep > 50){
                dialog.showInfo("CONGRATULATION\nYou Are Finish All Level In This Month. Check update new version with more Level in this last month!", "Ok");

                return;
            }
        } else {
            if(newStage > GameText.categoryCounts[type]){
                dialog.showInfo("CONGRATULATION\nYou Are Finish All Level In This Month. Check update new version with more Level in this last month!", "Ok");

                return;
            }
        }
        // resetLevelState sets timeLimit to 50, so it must run before setTimeLimit or the computed
        // limit would be overwritten.
        reset();
        resetLevelState();

        levelType = type;
        step = newStep;
        startStep = step;
        stage = newStage;
        startStage = stage;

        // The reward reads levelType and stage from Game.levelScreen, not the values just set.
        // Example: cellLimits entry 10, splash stage 3 and startStep 4 give 4 + 10 * 2 = 24, and
        // so a time limit of 74.
        reward = startStep + GameText.cellLimits[Game.levelScreen.levelType][1]*(Game.levelScreen.stage-1);
        setTimeLimit(reward);

        int[] c = GameAssets.backgroundSprites[4].findAnchor(0, 6);

        if(levelType == 3){
            c = GameAssets.backgroundSprites[4].findAnchor(1, 4);
        }

        board.setOrigin(c[0], c[1]);
        board.startGame();
        int[] r = GameAssets.backgroundSprites[4].findAnchor(0, 3);
        hintArea.x = r[0];
        hintArea.y = r[1];
        hintArea.width = r[2];
        hintArea.height = r[3];
    }


    private long lastTick = 0;

    /**
     * Time the current phase started, used to delay transitions.
     */
    long stateTime = 0;

    /**
     * Renders the level, background, HUD, and dialogs.
     *
     * @param g graphics context
     */
    public void render(Graphics g) {

        board.draw(g);

        // Opening transition: the two panel halves move apart from the centre. It ends when the
        // upper half passes the panel top, which starts the level music and returns to play.
        if (state == 2 && (exitDone == false)) {
            int[] panel = GameAssets.backgroundSprites[4].findAnchor(0, 6);
            if(levelType == 3){
                panel = GameAssets.backgroundSprites[4].findAnchor(1, 4);
            }
            float upperY = Game.ease(animFrame, startY, -(50.0f + (panel[3] >> 1)), 20.0f);

            g.setColor(255);
            g.fillRect(panel[0] - 3, panel[1] - 3, panel[2] + 6, (int) (upperY) - panel[1]);

            // lower half mirrors the upper half around the panel centre
            int lowerY = (panel[3] >> 1) + panel[1] + ((panel[3] >> 1) + panel[1] - (int) (upperY));
            g.fillRect(panel[0] - 3, lowerY + 3, panel[2] + 6, (panel[3] + panel[1] + 6) - (lowerY));

            GameAssets.backgroundSprites[8].setOriginX(panel[0]);
            GameAssets.backgroundSprites[8].setOriginY((int) (upperY));
            GameAssets.backgroundSprites[8].drawSequenceAt(g, 0);

            GameAssets.backgroundSprites[8].setOriginY((int) (lowerY));
            GameAssets.backgroundSprites[8].drawSequenceAt(g, 1);
            drawCounter(g, panel[0] + (panel[2] >> 1), panel[1] + (panel[3] >> 1), 10, 10);
            animFrame++;
            if (upperY < panel[1]) {
                animFrame = 0;
                exitDone = true;
                Game.soundManager.stopMusic();
                Game.soundManager.playSound(Game.getLevelIndex(), SoundManager.channelMusic, 0);
                state = 0;
            }
        }

        if (state == 1) {
            int[] panel = GameAssets.backgroundSprites[4].findAnchor(0, 6);
            float upperY = 0;
            if(levelType == 3){
                panel = GameAssets.backgroundSprites[4].findAnchor(1, 4);
            }
            if (animDone == false) {
                upperY = Game.ease(animFrame, startY, 50.0f + (panel[3] >> 1), 20.0f);
                animFrame++;

                // Closing transition: it ends once the halves pass the panel centre. The phase is
                // then picked by level type and by failure.
                if (upperY > panel[1] + (panel[3] >> 1)) {
                    System.out.println("3333333333333333333333");

                    animFrame = 0;
                    animDone = true;
                    if(levelType == 3){
                        phase = 15;
                    } else {
                        Game.soundManager.playSound(13, SoundManager.channelSfx2, 1);
                        phase = (forceAdvance)?(14):(2);
                    }

                    // The score is cleared here so the phase 2 tally starts from zero. stateTime
                    // starts the hold before the next level loads.
                    score = 0;
                    stateTime = System.currentTimeMillis();
                }
            } else {
                // While closed, the halves stay fixed at the panel centre.
                upperY = (float) (panel[1] + (panel[3] >> 1));
                if (phase == 2) {
                    // count the remaining progress down into the score
                    if (timeLeft > 0) {
                        // The tally drains progress by twice the reward each frame, so higher
                        // rewards count down in fewer frames.
                        int val = (reward * 2);
                        timeLeft -= val;
                        if (timeLeft <= 0) {
                            // When this step overshoots, val + timeLeft is what was really left.
                            // So the points added across all steps are the starting progress times
                            // 12. Example: reward 5 gives val 10; timeLeft 7 becomes -3, and (10 -
                            // 3) * 12 = 84 = 7 * 12.
                            int sc = ((val + timeLeft) * 12);
                            score = score + sc;
                            totalScore = totalScore + sc;
                            board.roundScore = board.roundScore + sc;
                            timeLeft = 0;
                            stateTime = System.currentTimeMillis();

                            if (needSave) {

                                // Hold maxStep and maxStage across loadLevel so that saveLevel
                                // stores the progress reached here, whatever the load sets them
                                // to.
                                int savedStep = maxStep;
                                int savedStage = maxStage;
                                ScoreRecords.loadLevel(levelType);
                                totalScore = totalScore + (long) board.roundScore;
                                maxStep = savedStep;
                                maxStage = savedStage;
                                ScoreRecords.saveLevel(levelType);
                                System.out.println("START SAVE LEVEL" + levelType);
                                needSave = false;
                            }

                        } else {
                            int sc = (val * 12);
                            score = score + sc;
                            totalScore = totalScore + sc;
                            board.roundScore = board.roundScore + sc;
                        }

                    } else {
                        long current = System.currentTimeMillis() - stateTime;
                        // The next level loads only 2 seconds after the tally reaches zero.
                        // advance(2) then opens the panel over it.
                        if (current > 2000) {

                            System.out.println("LOAD NEW LEVEL " + step);
                            startLevel(step, stage, levelType);

                            advance(2);
                        }
                    }
                }
                if (phase == 14) {
                    long current = System.currentTimeMillis() - stateTime;
                    if (current > 2000) {

                        // A failure reloads the same step it started from.
                        startLevel(startStep, stage, levelType);

                        advance(2);
                    }
                } else if (phase == 15) {
                    long current = System.currentTimeMillis() - stateTime;
                    if (current > 2000) {
                        // For level type 3 the save waits until the 2-second hold ends, since
                        // there is no score tally. It still runs once, because needSave is
                        // cleared.
                        if (needSave) {
                            int savedStep = maxStep;
                            int savedStage = maxStage;
                            ScoreRecords.loadLevel(levelType);
                            totalScore = maxStage;
                            maxStep = savedStep;
                            maxStage = savedStage;
                            ScoreRecords.saveLevel(levelType);
                            System.out.println("START SAVE LEVEL" + levelType);
                            needSave = false;
                        }
                        startLevel(step, stage, levelType);

                        advance(2);
                    }
                }
            }
            g.setColor(255);
            g.fillRect(panel[0] - 3, panel[1] - 3, panel[2] + 6, (int) (upperY) - panel[1]);

            // The lower half mirrors the upper one around the panel centre. Example: top 100 and
            // height 200 give centre 200; upperY = 150 puts the lower half at 250.
            int lowerY = (panel[3] >> 1) + panel[1] + ((panel[3] >> 1) + panel[1] - (int) (upperY));
            g.fillRect(panel[0] - 3, lowerY + 3, panel[2] + 6, (panel[3] + panel[1] + 6) - (lowerY));

            GameAssets.backgroundSprites[8].setOriginX(panel[0]);
            GameAssets.backgroundSprites[8].setOriginY((int) (upperY));
            GameAssets.backgroundSprites[8].drawSequenceAt(g, 0);

            GameAssets.backgroundSprites[8].setOriginY((int) (lowerY));
            GameAssets.backgroundSprites[8].drawSequenceAt(g, 1);
            drawCounter(g, panel[0] + (panel[2] >> 1), panel[1] + (panel[3] >> 1), 10, 10);
        }

        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        GameAssets.backgroundSprites[4].setOriginX(0);
        GameAssets.backgroundSprites[4].setOriginY(0);
        GameAssets.backgroundSprites[4].drawSequenceAt(g, (levelType==3)?(1):(0));
        if(levelType != 3){
            GameAssets.menuSprites[8].setOriginX(hintArea.x);
            GameAssets.menuSprites[8].setOriginY(hintArea.y);
            GameAssets.menuSprites[8].advance();
            GameAssets.menuSprites[8].drawSequence(g);

            int[] r = GameAssets.backgroundSprites[4].findAnchor(0, 7);
            GameAssets.backgroundSprites[7].setOriginX(r[0]);
            GameAssets.backgroundSprites[7].setOriginY(r[1]);
            GameAssets.backgroundSprites[7].drawSequenceAt(g, 0);
            int[] bar = GameAssets.backgroundSprites[7].findAnchor(0, 0);

            // Bar width per unit of limit. Example: width 200, timeLimit 74 and timeLeft 37 fill
            // 100 px. After startLevel, timeLimit is at least 50.
            float ratio = (float) bar[2] / (float) timeLimit;

            // progress bar clipped to the filled part
            g.setClip(r[0] + bar[0], r[1], (int) (ratio * (float) (timeLeft)), bar[3]);
            GameAssets.backgroundSprites[7].drawSequenceAt(g, 1);
        }

        if(levelType == 2){
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            int[] rect = GameAssets.backgroundSprites[4].findAnchor(0, 11);
            GameAssets.fonts[1].drawString(g, "Moves: " + board.movesLeft, rect[0], rect[1], 20);

        }

        if(levelType == 1){
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            int[] rect = GameAssets.backgroundSprites[4].findAnchor(0, 8);
            GameAssets.backgroundSprites[7].setOriginX(rect[0]);
            GameAssets.backgroundSprites[7].setOriginY(rect[1]);
            GameAssets.backgroundSprites[7].drawSequenceAt(g, 0);

            int[] bar = GameAssets.backgroundSprites[7].findAnchor(0, 0);
            // The fill follows idleCount against targetCount. setState resets idleCount to 0.
            float ratio = (float) bar[2] / board.idleLimit;
            System.out.println("AAAAAAAAAAAaa__"+board.idleLimit + "____" + (int) (board.idleCount * ratio) + "___" + ratio);
            g.setClip(rect[0] + bar[0], rect[1], (int) (ratio * board.idleCount), bar[3]);
            GameAssets.backgroundSprites[7].drawSequenceAt(g, 1);

        }

        if(levelType == 3){
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            int[] grid = GameAssets.backgroundSprites[4].findAnchor(1, 2);
            int[] cell = GameAssets.levelDesignSpriteSelected.findAnchor(0, 0);

            // Each cell is the region width divided by rows. The loops start at 1, so targetColors
            // must allow indices 1..rows and 1..cols.
            int cellSize = grid[2] / rows;
            int cellY = (grid[1]);
            for (int i = 1; i <= rows; i++) {
                int cellX = grid[0];
                for (int k = 1; k <= cols; k++) {


                    GameAssets.levelDesignSpriteSelected.setOriginX((cellSize >> 1) + cellX - (cell[2] >> 1));
                    GameAssets.levelDesignSpriteSelected.setOriginY((cellSize >> 1) + (cellY) - (cell[3] >> 1));
                    GameAssets.levelDesignSpriteSelected.drawSequenceAt(g, board.targetColors[i][k]);
                    cellX += cellSize;
                }

                cellY += cellSize;
            }
        }

        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        drawHud(g);

        dialog.paint(g);


        InputHandler.paint(g);

    }

    /**
     * Draws the label of the current phase and, in phase 2, the score.
     *
     * @param g      graphics context
     * @param x      draw x
     * @param y      draw y
     * @param page   unused
     * @param index  unused
     */
    public void drawCounter(Graphics g, int x, int y, int page, int index) {
        // phase indexes textSprites. It is -1 until setState runs, and setState always runs before
        // state 1 or 2 draws this.
        GameAssets.textSprites[phase].setOriginX(x);
        GameAssets.textSprites[phase].setOriginY(y);
        GameAssets.textSprites[phase].drawSequenceAt(g, 0);
        System.out.println("__" + phase);
        if (phase == 2) {
            int[] label = GameAssets.textSprites[2].findAnchor(0, 0);
            GameAssets.fonts[0].drawString(g, "" + score, label[0] + x + (label[2] >> 1),  label[1]  + y + (label[3] >> 1), 3);
        }
    }

    /**
     * Resets timer, score, and level-specific flags for a new level.
     */
    public void resetLevelState() {
        // 50 is only a baseline; startLevel replaces it through setTimeLimit.
        timeLimit = 50;
        timeLeft = 0;

        needSave = false;
        board.roundScore = 0;
        touchState = -1;
        dialog.reset();
    }

    /**
     * Sets the time limit for the current level.
     *
     * @param c base value; 50 is added to it
     */
    public void setTimeLimit(int c) {
        // Example: c = 24 gives a limit of 74.
        timeLimit = c + 50;
    }

    /**
     * Transitions the screen to a new state and stops the music.
     *
     * @param newState target state (0 = playing, 1 and 2 = transition overlays)
     * @param newPhase phase to show with the transition
     */
    public void setState(int newState, int newPhase) {
        state = newState;

        Game.soundManager.stopMusic();

        // Clear press and drag so that a gesture in progress does not carry across the transition.
        board.selected = null;
        board.dragMode = 0;
        board.idleCount = 0;

        int[] panel = GameAssets.backgroundSprites[4].findAnchor(0, 6);
        if(levelType == 3){
            panel = GameAssets.backgroundSprites[4].findAnchor(1, 4);
        }
        if (state == 1) {
            // Closing starts at the panel top. Opening, below, starts at the panel centre.
            startY = panel[1];
            animDone = false;
            animFrame = 0;

        } else if (state == 2) {

            startY = (panel[3] >> 1) + panel[1];
            exitDone = false;
            animFrame = 0;
        }
        phase = newPhase;

    }

    /**
     * Handles touch input for board interaction, hint, and pause areas.
     *
     * @param x   touch x coordinate
     * @param y   touch y coordinate
     * @param idx touch action
     */
    public void onTouch(int x, int y, int idx) {
        // An active visible dialog takes all touch input.
        if (dialog.visible && dialog.isActive()) {
            dialog.onTouch(x, y, idx);
        } else {
            // Every touch the dialog does not take goes to InputHandler first, whatever the state.
            forwardTouch(x, y, idx);
            switch (state) {
                case 0:

                    board.onTouch(x, y, idx);

                    if (levelType != 3) {
                        switch(idx){
                            case 1:
                                // The hint works only while playing, on action 1, and never for
                                // level type 3.
                                if (hintArea.contains(x, y)) {
                                    System.out.println("HINT");
                                    board.onTileBreak();
                                }

                                touchState = -1;
                                break;

                            default:
                                break;
                        }
                    }

                    break;

                case 1:
                case 2:
                    // During transitions, touches only record which area was pressed.
                    switch(idx){
                        case 0:
                        case 2:
                            if (pauseArea.contains(x, y)) {

                                touchState = 1;
                            } else if (hintArea.contains(x, y)) {

                                touchState = 0;
                            } else touchState = -1;
                            break;
                        default:
                            break;
                    }


                    break;
                default:
                    break;
            }

        }
    }


    public void drawHud(Graphics g) {
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

        if(levelType != 3){
            String label = "" + totalScore;
            int[] rect = GameAssets.backgroundSprites[4].findAnchor(0, 2);
            GameAssets.fonts[1].drawString(g, label, rect[0] + rect[2], rect[1] + (rect[3] >> 1), 10);

            int[] rewardRect = GameAssets.backgroundSprites[4].findAnchor(0, 9);
            GameAssets.fonts[0].drawString(g, "" + reward, rewardRect[0] + (rewardRect[2] >> 1), rewardRect[1] + (rewardRect[3] >> 1), 3);
        } else {
            int[] rect = GameAssets.backgroundSprites[4].findAnchor(1, 5);

            GameAssets.fonts[0].drawString(g, "" + reward, rect[0] + (rect[2] >> 1), rect[1] + (rect[3] >> 1), 3);

        }
    }

    /**
     * Maps a value to the range 20..40 and multiplies it by 33.
     *
     * @param v input value
     * @return computed value
     */
    public int computeSpeed(int v) {
        double max = 40;
        // Example: v = 490 gives 30, so 990. Values at or above 980 cap at 40 (1320), and negative
        // values floor at 20 (660). The fraction is dropped before multiplying.
        double i = ((double) (v) / (double) (49)) + 20;

        i = (i < 20) ? (20) : (i);
        i = (i > 40) ? (max) : (i);
        return ((int) (i)) * 33;

    }

    /**
     * Clears the failure flag and finishes the current level.
     */
    public void restartLevel() {
        forceAdvance = false;
        advance(1);

    }

    /**
     * Forwards touch event to input handler.
     *
     * @param x   touch x coordinate
     * @param y   touch y coordinate
     * @param idx touch action
     */
    public void forwardTouch(int x, int y, int idx) {
        InputHandler.onEvent(x, y, idx);
    }

    /**
     * Returns a quarter of the time limit.
     *
     * @param e unused
     * @return a quarter of the time limit
     */
    public int timeBonus(int e) {
        // Integer division: a limit of 74 gives 18.
        int efficiencyBonus = (timeLimit / 4);
        return efficiencyBonus;
    }

    /**
     * Processes dialog button result and handles navigation accordingly.
     */
    public void handleDialog() {

        if (dialog.result == "Ok") {
            dialog.reset();

            Game.changeState(7);
        } else if (dialog.result == "Close") {
            dialog.reset();

        }
    }

    /**
     * Maps a value to the range 8..12.
     *
     * @param v input value
     * @return computed value
     */
    public int computeDelay(int v) {
        double max = 12;
        // Example: v = 494 gives 10. Values at or above 988 cap at 12, and negative values floor
        // at 8.
        double i = ((double) (v) / (double) (247)) + 8;

        i = (i < 8) ? (8) : (i);
        i = (i > 12) ? (max) : (i);
        return ((int) (i));
    }

    /**
     * Main game loop update. Handles timing, level completion, dialogs and input processing.
     */
    public void update() {

        if (state == 0) {
            long now = System.currentTimeMillis();
            if ((now - lastTick) >= 1000) {
                lastTick = now;
            }

            if (!dialog.visible) {
                // Running out of moves in level type 2 counts as a failure.
                if (levelType == 2 && board.movesLeft <= 0) {
                    forceAdvance = true;
                    advance(1);
                }
                // && binds tighter than ||. The level ends when progress passes the limit on a
                // stable board, or whenever forceAdvance is set.
                else if (timeLeft > timeLimit && board.isStable() || forceAdvance) {
                    advance(1);
                }
            }
            board.update();
        }

        if (dialog.visible) {

            dialog.updateSubItems();
            handleDialog();
        }

        // Slot 2 in InputHandler leaves to state 5 in any screen state.
        if (InputHandler.selectedSlot == 2) {
            Game.changeState(5);
        }

    }

    /**
     * Shows a trophy unlock dialog and plays the unlock sound.
     *
     * @param idx index of the trophy sprite to display
     */
    public void unlockTrophy(int idx) {
        Game.soundManager.playSound(16, SoundManager.channelSfx2, 1);
        dialog.showWithSprite("You Were Unlock New Trophy!", "Close", GameAssets.trophySprites[idx], 1);
    }

}
