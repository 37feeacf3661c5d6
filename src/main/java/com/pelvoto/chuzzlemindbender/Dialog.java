/*
 * Draws and drives a modal choice panel with one or two buttons, optionally showing one animated
 * sprite or a pair that swaps with the highlighted button. A show method fills in the message and
 * option labels, builds the two-slot button array and picks a mode. paint then grows the panel
 * open over several frames, lays out and draws the buttons, and clips text and sprites to the
 * opened width. onKey or onTouch move selectedIndex and copy the chosen option's label into
 * result. The owner reads the public visible and result fields and calls reset to hide the panel
 * and put result back to NONE.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;
import app.tilemap.MovingAnimator;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////
////////////////////////DIALOG SCREEn//////////////////////////////////
/////////////////////////////////////////////////////////////////////
public class Dialog {
    /**
     * Text drawn at the top of the panel by paint, wrapped to the panel width less margins.
     */
    private String message;
    /**
     * The option labels copied into result on selection; single-button dialogs set both to the
     * same text, so either index yields that label.
     */
    private String firstOption;
    private String secondOption;


    /**
     * Two entries after any show method; paint rewrites their position and size from anchor data
     * on every frame, so coordinates set elsewhere do not last.
     */
    private MenuButton[] buttons;
    private Vector subItems;
    /**
     * In modeOneSprite the only sprite, drawn with sequence spriteIndex; in modeTwoSprites the one
     * shown while index 0 is highlighted.
     */
    private MovingAnimator leftSprite;
    private MovingAnimator rightSprite;
    /**
     * The side passed to showWithSprite; used both to look up the sprite's anchor width and to
     * choose the drawn sequence.
     */
    private int spriteIndex;

    /**
     * Modes 3 to 5 add 100 pixels to the panel height and, like mode 2, get one centred button;
     * any other mode except 6 lays out two buttons side by side.
     */
    private final int modeInfo = 3;
    private final int modeOneSprite = 4;
    private final int modeTwoSprites = 5;

    /**
     * Mode 6 hides the buttons, ignores touches and switches the message font; isActive reports
     * false only for it.
     */
    private int mode = 0;

    /**
     * Second text block drawn around the panel's vertical middle; each show method clears it.
     */
    private String extraText = "";

    public boolean visible = false;
    /**
     * Holds NONE until a button is chosen, then that button's label; MenuScreen compares it
     * case-insensitively against fixed labels.
     */
    public String result = "NONE";

    /**
     * Highlighted button index, kept within 0..buttons.length-1 by onKey; reset does not clear it,
     * so a new dialog opens with the previous highlight.
     */
    private int selectedIndex = 0;

    private boolean fullyShown = false;

    /**
     * Opening animation state: currentWidth is the width drawn this frame and expandSpeed the
     * percentage of full width it stands for; paint raises both until fullyShown is set.
     */
    private int currentWidth = 10;
    private int expandSpeed = 2;
    private int frameCount = 4;
    private int state = 0;


    /**
     * Copies the label for selectedIndex into result; any index other than 0 or 1 leaves result
     * unchanged.
     */
    private void selectResult() {
        switch (selectedIndex) {
            case 0: {
                result = firstOption;
                break;
            }
            case 1: {
                result = secondOption;
                break;
            }
        }
    }

    /**
     * Hides the dialog and sets result back to NONE so an already handled choice is not acted on
     * again; it also rewinds the opening animation so the next show starts narrow.
     */
    public void reset() {
        visible = false;
        result = "NONE";
        state = 1;
        fullyShown = false;
        currentWidth = 10;
        expandSpeed = 2;
        frameCount = 4;

    }

    /**
     * Only action 1 is handled. Two codes move the highlight back and two forward, and the clamp
     * then keeps it in range, so pressing forward twice from 0 still ends at 1. A confirm code
     * plays sound 8 and records the highlighted option.
     */
    public void onKey(int keyCode, int action) {
        if (visible == true) {
            switch (action) {
                case 1: {
                    if (keyCode == 2
                            || keyCode == 5439488) {
                        selectedIndex--;
                    }
                    if (keyCode == 5
                            || keyCode == 4587520) {
                        selectedIndex++;
                    }
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    if (selectedIndex > buttons.length - 1) {
                        selectedIndex = buttons.length - 1;
                    }


                    if (keyCode == -8
                            || keyCode == 4456448) {


                        Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);

                        selectResult();

                    }
                    // keyCode 4 always picks the second option, for example "No".
                    if (keyCode == 4) {
                        selectedIndex = 1;

                        selectResult();


                    }

                    break;
                }
            }
        }
    }


    /**
     * Event type 2 (and 0, which falls into it) only moves the highlight to the button under the
     * point. Type 1 also plays the click and records that button's option as result. Points
     * outside every button change nothing, because hitButton then returns -1.
     */
    public void onTouch(int x, int y, int eventType) {
        if (visible == true) {
            if (mode == 6) {
                return;
            }
            switch (eventType) {
                // touch down is handled like a drag
                case 0: {


                }
                case 2: {
                    int index = Game.hitButton(x, y, buttons);

                    if (index != -1) {

                        selectedIndex = index;


                        Game.onStart();
                    }
                    break;
                }

                case 1: {

                    int index = Game.hitButton(x, y, buttons);
                    if (index != -1) {
                        {

                            selectedIndex = index;
                            Game.onStart();
                            Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);


                            selectResult();
                        }


                    }
                    break;
                }
            }
            // In mode 1 every sub item also gets the raw touch, whether or not a button was hit.
            if (mode == 1) {
                for (int i = 0; i < subItems.size(); i++) {
                    ((TextBox) subItems.elementAt(i)).handleMouse(x, y, eventType);
                }
            }
        }
    }

    /**
     * Called by the owner on each update while the dialog is visible, so mode 1 sub items can
     * refresh their labels; other modes do nothing here.
     */
    public void updateSubItems() {
        if (mode == 1) {
            for (int i = 0; i < subItems.size(); i++) {
                ((TextBox) subItems.elementAt(i)).refreshLabel();

            }
        }
    }

    /**
     * Single-button dialog: only the first slot gets a label, and mode 2 centres it at the bottom
     * of the panel.
     */
    public void showSingleButton(String msg, String option) {
        reset();
        message = msg;
        extraText = "";
        firstOption = option;
        secondOption = option;

        visible = true;

        // Two slots even with one option, so index 1 stays valid for the key clamp and for
        // keyCode 4. The second slot has no label.
        buttons = new MenuButton[2];
        {
            for (int i = 0; i < 2; i++) {
                buttons[i] = new MenuButton();
            }
        }
        buttons[0].label = firstOption;

        fullyShown = false;
        currentWidth = 10;
        expandSpeed = 2;
        frameCount = 4;
        state = 0;
        mode = 2;

    }

    /**
     * Two-button choice in mode 0: option1 sits left of centre at index 0, and option2 sits right
     * of centre at index 1.
     */
    public void showOptions(String msg, String option1, String option2) {
        reset();
        message = msg;
        extraText = "";
        firstOption = option1;
        secondOption = option2;

        visible = true;

        buttons = new MenuButton[2];
        {
            for (int i = 0; i < 2; i++) {
                buttons[i] = new MenuButton();
            }
        }
        buttons[0].label = firstOption;
        buttons[1].label = secondOption;

        fullyShown = false;
        currentWidth = 10;
        expandSpeed = 2;
        frameCount = 4;
        state = 0;
        mode = 0;

    }

    /**
     * Like showOptions, but paint also draws sprite1 while the first button is highlighted and
     * sprite2 while the second is.
     */
    public void showSprites(String msg, String option1, String option2, MovingAnimator sprite1, MovingAnimator sprite2) {
        reset();
        message = msg;
        extraText = "";
        firstOption = option1;
        secondOption = option2;

        visible = true;

        buttons = new MenuButton[2];
        {
            for (int i = 0; i < 2; i++) {
                buttons[i] = new MenuButton();
            }
        }
        buttons[0].label = firstOption;
        buttons[1].label = secondOption;

        fullyShown = false;
        currentWidth = 10;
        expandSpeed = 2;
        frameCount = 4;
        state = 0;
        mode = 0;
        // The mode 0 above is overwritten, so this dialog always paints as modeTwoSprites.
        mode = modeTwoSprites;
        this.leftSprite = sprite1;
        this.rightSprite = sprite2;
        this.leftSprite.setLoopFrame(0);
        this.rightSprite.setLoopFrame(0);
        System.out.println("SSSSSSSSSSSSSSSs");
    }


    /**
     * One button plus one sprite. side picks which sequence of the sprite is drawn, centred
     * horizontally 100 pixels below the panel top.
     */
    public void showWithSprite(String msg, String option1, MovingAnimator sprite, int side) {
        reset();
        message = msg;
        extraText = "";
        firstOption = option1;
        secondOption = option1;

        visible = true;

        buttons = new MenuButton[2];
        {
            for (int i = 0; i < 2; i++) {
                buttons[i] = new MenuButton();
            }
        }
        buttons[0].label = firstOption;

        fullyShown = false;
        currentWidth = 10;
        expandSpeed = 2;
        frameCount = 4;
        state = 0;
        mode = modeOneSprite;
        this.leftSprite = sprite;
        this.spriteIndex = side;

    }

    /**
     * One button in the taller mode 3 layout, with no sprite.
     */
    public void showInfo(String msg, String option1) {
        reset();
        message = msg;
        extraText = "";
        firstOption = option1;
        secondOption = option1;

        visible = true;

        buttons = new MenuButton[2];
        {
            for (int i = 0; i < 2; i++) {
                buttons[i] = new MenuButton();
            }
        }
        buttons[0].label = firstOption;

        fullyShown = false;
        currentWidth = 10;
        expandSpeed = 2;
        frameCount = 4;
        state = 0;
        mode = modeInfo;

    }


    /**
     * Draws nothing while the dialog is hidden. Each call recomputes the panel geometry, advances
     * the opening animation, and places the buttons using an anchor of the first menu sprite set,
     * whose data[2] and data[3] serve as button width and height. It then draws the text, buttons
     * and sprites inside a clip that matches the current panel width.
     */
    public void paint(Graphics g) {
        if (!visible) {

            return;
        }

        int[] data = GameAssets.menuSprites[0].findAnchor(2, 0);

        // Height example: 250 on layout 0 and 500 on layouts 1 and 2; modes 1 and 3 to 5 add 100,
        // so showSprites on layout 1 gives 600.
        int height = 250;
        int width = Game.screenWidth - 40;
        if ((Game.layoutIndex == 1) || (Game.layoutIndex == 2)) {

            height = 500;
        }
        if (mode == 1) {

            height += 100;
        }
        if ((mode == modeInfo) || (mode == modeOneSprite) || (mode == modeTwoSprites)) {

            height += 100;
        }

        // x1, y1 is the top-left corner of the centred panel and x, y its centre. With
        // screenWidth 480: width 440, x1 20, x 240.
        int x1 = (Game.screenWidth >> 1) - (width >> 1);
        int y1 = (Game.screenHeight >> 1) - (height >> 1);
        int x = x1 + (width >> 1);
        int y = y1 + (height >> 1);
        if (mode == 1) {
            for (int i = 0; i < subItems.size(); i++) {
                height += ((TextBox) subItems.elementAt(i)).height;
            }
            x1 = (Game.screenWidth >> 1) - (width >> 1);
            y1 = (Game.screenHeight >> 1) - (height >> 1);
            x = x1 + (width >> 1);
            y = y1 + (height >> 1);

            int totalHeight = 0;
            for (int i = 0; i < subItems.size(); i++) {
                totalHeight += ((TextBox) subItems.elementAt(i)).height + 4;
            }
            int yy = y - (totalHeight >> 1);

            // wrapText's return is treated as an offset from y1, which gives the y just below the
            // wrapped message.
            int messageY = y1;
            messageY = GameAssets.fonts[1].wrapText(g, message, (x1 + x1 + width) >> 1, y1 + 10, width > Game.screenWidth ? Game.screenWidth - 10 : width - 20, height, 17, true);
            messageY += y1;


            // keep the sub items below the message text
            if (yy < messageY + GameAssets.fonts[1].getCharHeight('A')) {
                yy = messageY + GameAssets.fonts[1].getCharHeight('A') + 3;
            }

            for (int i = 0; i < subItems.size(); i++) {
                TextBox btn = (TextBox) subItems.elementAt(i);
                btn.setPosition(x - (btn.width >> 1), yy);
                yy += (btn.height + 4);

            }


        }
        // panel opens by growing its width until it reaches the full width
        if (!fullyShown) {
            // The percentage grows faster each frame because frameCount rises. With width 440 the
            // drawn widths are 8, 52, 105, 167, 237, 316, 404 and then 501, so fullyShown is set
            // on the eighth paint. Since expandSpeed is a percentage, any positive width takes
            // eight paints.
            frameCount++;
            currentWidth = (width * expandSpeed) / 100;
            Game.drawPanel(g, x, y, currentWidth, height, true, 3);

            expandSpeed += frameCount * 2;

            if (currentWidth >= width) {
                fullyShown = true;
            }
        } else {
            Game.drawPanel(g, x, y, width, height, true, 3);
        }
        // Clips to the current panel width less 20 pixels on each side, so text and buttons appear
        // only as the panel opens; once it is open, currentWidth keeps its last value.
        g.setClip(x - (currentWidth >> 1) + 20, y1, currentWidth - 40, height);

        if (mode != 6) {
            // Single-button modes centre button 0 at the panel bottom. The other modes place
            // button 0 so it ends 10 pixels left of screen centre and button 1 so it starts 10
            // pixels right of it.
            if ((mode == 2) || (mode == modeInfo) || (mode == modeOneSprite)) {
                if (buttons[0] != null) {
                    buttons[0].x = (Game.screenWidth >> 1) - (data[2] >> 1);
                    buttons[0].y = y1 + height - data[3];
                    buttons[0].width = data[2];
                    buttons[0].height = data[3] - 10;

                }

            } else {
                if (buttons != null) {
                    if (buttons[0] != null) {
                        buttons[0].x = (Game.screenWidth >> 1) - (data[2]) - 10;
                        buttons[0].y = y1 + height - data[3] - 10;
                        buttons[0].width = data[2];
                        buttons[0].height = data[3];

                    }
                    if (buttons[1] != null) {

                        buttons[1].x = (Game.screenWidth >> 1) + 10;
                        buttons[1].y = buttons[0].y;
                        buttons[1].width = data[2];
                        buttons[1].height = data[3];

                    }
                }
            }
        }

        if (mode == 6) {
            GameAssets.fonts[0].drawWrapped(g, message, (x1 + x1 + width) >> 1, y1 + 10, width > Game.screenWidth ? Game.screenWidth - 20 : width - 20, height, 17);

        } else {
            GameAssets.fonts[1].drawWrapped(g, message, (x1 + x1 + width) >> 1, y1 + 10, width > Game.screenWidth ? Game.screenWidth - 20 : width - 20, height, 17);

        }
        if (extraText != "") {
            GameAssets.fonts[1].drawWrapped(g, extraText, (x1 + x1 + width) >> 1, y1 + (height >> 1), width > Game.screenWidth ? Game.screenWidth - 20 : width - 20, height, 3);
        }

        if (mode != 6) {
            // The highlighted button is drawn with state 1 and the other with state 0; both slots
            // are drawn even when only the first has a label.
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].state = 0;
                if (selectedIndex == i) {
                    buttons[selectedIndex].state = 1;
                }
                buttons[i].draw(g);
            }
        }


        if (mode == 1) {
            for (int i = 0; i < subItems.size(); i++) {
                ((TextBox) subItems.elementAt(i)).paint(g);
            }
        }
        if (mode == modeOneSprite) {
            int[] data1 = leftSprite.findAnchor(spriteIndex, 0);

            leftSprite.setOriginX(((x1 + x1 + width) >> 1) - (data1[2] >> 1));
            leftSprite.setOriginY(y1 + 100);
            leftSprite.drawSequenceAt(g, spriteIndex);
        }
        if (mode == modeTwoSprites) {
            // The sprite origin is the panel centre minus x2/2; for example 240 - 125 = 115 on a
            // 480-wide screen with layout 0.
            int x2 = 250;
            if ((Game.layoutIndex == 1) || (Game.layoutIndex == 2)) {

                x2 = 440;

            }
            // Only the sprite that matches the highlighted button is advanced and drawn, so moving
            // the highlight swaps the picture.
            if (selectedIndex == 0) {

                leftSprite.setOriginX(((x1 + x1 + width) >> 1) - (x2 >> 1));
                leftSprite.setOriginY(y1 + 50);
                leftSprite.advance();
                leftSprite.drawSequence(g);
                System.out.println("DRAW_______" + leftSprite.getFrame());
            } else {

                rightSprite.setOriginX(((x1 + x1 + width) >> 1) - (x2 >> 1));
                rightSprite.setOriginY(y1 + 50);
                rightSprite.advance();
                rightSprite.drawSequence(g);
            }

        }

        // Restores a full-screen clip so later painting is not confined to the panel.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /**
     * False only in mode 6, which none of the show methods sets.
     */
    public boolean isActive() {
        return (mode != 6);
    }

}
