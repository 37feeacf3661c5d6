/*
 * Runs a sliding-tile match board: the player drags a whole row or column, which scrolls pixel by
 * pixel and wraps around, and connected groups of three or more same-typed tiles are scored,
 * exploded and refilled by gravity. The grid carries a one-cell border ring holding copies of the
 * opposite playable edge, so a line scrolled past its end shows the wrapped tile; most changes to
 * playable cells are followed by rebuilding that ring. onTouch and update drive a drag state
 * machine in dragMode and feed tiles into the shared pendingMatches queue, which processMatches
 * drains each frame. During a live drag, matches are only previewed; they are removed, scored and
 * refilled once dragMode is back to 0, and a drag that makes no match is animated back.
 * hasPossibleMove decides game over and also records the move that the blinking hint arrow in draw
 * points at.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;
import java.util.Random;
import java.util.Vector;

public class GameBoard
{
  /**
   * Net pixels the dragged line has scrolled since the press; positive means right or down.
   * update() counts it back to zero when sliding a move with no match back.
   */
  private int dragDistance;
  /**
   * Tile pressed on the last touch-down; null when no drag is in progress. Scrolling replaces grid
   * cells with copies, so this reference is used only for its slot position through rowOf and
   * colOf, which stays on the pressed line.
   */
  Sprite selected;
  /**
   * Holds the pressed tile's slot coordinates; after a drag with no match its phase stores the
   * slide-back case read by update(): 0 row with negative distance, 1 column negative, 2 column
   * positive, 3 row positive.
   */
  private Button selection;
  /**
   * Playable rows plus the two border rows.
   */
  private int rowCount;
  private int colCount;
  /**
   * Pixel position of border cell [0][0]; every cell's slot is this origin plus its index times
   * tileSize.
   */
  private int originX;
  private int originY;
  /**
   * Side of one square cell in pixels; static, so it is shared by all boards and rewritten by each
   * constructor.
   */
  public static int tileSize;
  /**
   * Base per-frame step for sliding a move back, a quarter of a tile.
   */
  private int slideStep;
  /**
   * Indexed [row][col]; index 0 and the last index on each axis form the wrap-around border ring,
   * the rest are playable cells. Entries are null until startGame fills them, and removed cells
   * stay null until applyGravity refills them.
   */
  Sprite[][] tiles;
  /**
   * Result of the latest collectGroup flood fill; callers empty it and clear the visit marks
   * before the next fill.
   */
  Vector group;
  /**
   * Tiles drawn over the grid: matched tiles previewed during a drag, then the exploding copies
   * after removal; processMatches drops entries once their state is STATE_HIDDEN.
   */
  Vector clearedTiles;
  /**
   * Rising point labels; text is the score and phase the starting y, used to expire the label
   * after 30 pixels.
   */
  Vector scorePopups;
  /**
   * Rising combo labels; text is an index into GameAssets.textSprites and phase is the starting y.
   */
  Vector bonusPopups;
  /**
   * Time of the last drag event; update() re-queues the dragged line once this is more than a
   * second old.
   */
  static long lastDragTime = 0;
  /**
   * Static queue of tiles whose groups processMatches should test; shared through queueTile and
   * replaced by each constructor.
   */
  static Vector pendingMatches;
  /**
   * Touch-down point; drag displacements are measured from it.
   */
  int pressX = 0;
  int pressY = 0;
  /**
   * Displacement from the press seen on the previous drag event, so each event scrolls only by the
   * change since then.
   */
  int dragOffsetX = 0;
  int dragOffsetY = 0;
  /**
   * Drag state: 0 idle, 1 dragging a row, 2 dragging a column, 3 sliding a move with no match
   * back.
   */
  int dragMode = 0;
  /**
   * Extra speed added to slideStep while sliding back; starts at 20, drops by one per frame to 0,
   * and is set back to 20 when the slide ends.
   */
  int settleCounter = 20;
  /**
   * Time of the last mark placed by the timed branch of spawnSpecial.
   */
  long lastHintTime = 0;
  /**
   * Set on each release; update() runs the win or game-over check once the board is stable and
   * then clears it.
   */
  boolean checkPending = false;
  /**
   * Last move found by hasPossibleMove: [0] is 0 for a row move, 1 for a column move, -1 for none;
   * [1] is the row or column, [2] the tile's index along it and [3] the index it should slide to.
   */
  int[] matchInfo = new int[4];
  /**
   * Hint arrow blink: active for 3 seconds after shakeStart, with shakeOn flipped every 300 ms
   * using shakeToggle.
   */
  long shakeStart = 0;
  long shakeToggle = 0;
  boolean shaking = false;
  boolean shakeOn = false;
  /**
   * levelType 1: idleCount grows by one per update and drops by 24 per cleared tile; reaching
   * idleLimit places a new mark.
   */
  int idleLimit = 0;
  int idleCount = 0;
  /**
   * Move budget set for levelType 2 and lowered by each successful move.
   */
  int movesLeft = 0;
  /**
   * Points added since the last startGame, taken from committed score labels.
   */
  long roundScore = 0;
  Random random = new Random();
  /**
   * Highlighted tiles created since one was last cleared; createTile stops making them at 2.
   */
  int hintCount = 0;
  /**
   * Matches since the last touch-down, capped at 11; multiplies each match's points.
   */
  int comboCount = 0;
  /**
   * Colour each playable cell must show to complete a levelType 3 board; filled by fillBoard.
   */
  int[][] targetColors;

  /**
   * Stores x and y directly as the border origin, unlike setOrigin, and sizes the grid with two
   * extra rows and columns for the border ring; until startGame runs the grid holds only nulls.
   * For example size 40 with 6 rows gives rowCount 8 and slideStep 10.
   */
  public GameBoard(int x, int y, int size, int rows, int cols)
  {
    this.originX = x;
    this.originY = y;
    tileSize = size;
    this.rowCount = (rows + 2);
    this.colCount = (cols + 2);
    this.slideStep = (tileSize >> 2);
    this.tiles = new Sprite[this.rowCount][this.colCount];
    this.group = new Vector();
    pendingMatches = new Vector();
    this.clearedTiles = new Vector();
    this.scorePopups = new Vector();
    this.bonusPopups = new Vector();
    // -1 means no hint move has been found yet.
    this.matchInfo[0] = -1;
  }

  /**
   * Adds a tile to the shared queue so the next processMatches tests its group.
   */
  public static void queueTile(Sprite tile)
  {
    pendingMatches.addElement(tile);
  }

  /**
   * Uses the slot position, not the scrolled offset, so the result stays fixed while a drag moves
   * the drawing; it counts the border row, e.g. originY 0, tileSize 40 and posY 120 give 3.
   */
  public int rowOf(Sprite tile)
  {
    return (tile.getPosY() - this.originY) / tileSize;
  }

  /**
   * Creates a tile of a random type below computeDelay(reward). Outside levelType 3, with reward
   * above 5 and fewer than two highlighted tiles made since hintCount was reset, it becomes
   * highlighted with chance 1 in (1000 - reward) / 30; reward 400 gives 1 in 20. Highlighted tiles
   * score 80 extra and clear their neighbours when removed.
   */
  public Sprite createTile()
  {
    int num = Game.levelScreen.computeDelay(Game.levelScreen.reward);
    Sprite sprite = new Sprite(0, 0, this.random.nextInt(num));
    if ( (Game.levelScreen.levelType != 3) && (this.hintCount < 2) &&
        (Game.levelScreen.reward > 5) &&
        (this.random.nextInt((1000 - Game.levelScreen.reward) / 30) == 5))
    {
      System.out.println("BBBBBBBBBBBBBBBBBBBBBB");
      sprite.setHighlight(1);
      this.hintCount += 1;
    }
    return sprite;
  }

  /**
   * Moves every cell of the row one slot right once the row has scrolled past half a tile. Copies
   * keep their drawn offset but take the new slot position, so the image does not jump, and the
   * old right border is dropped. The new left border copies the new last playable cell, placed one
   * tile left of cell 1's offset so it scrolls in line.
   */
  public void shiftRowRight(int row)
  {
    for (int i = this.colCount - 1; i > 0; i--)
    {
      this.tiles[row][i] = new Sprite(this.tiles[row][(i - 1)]);
      this.tiles[row][i].setPosition(tileSize * i + this.originX, tileSize * row + this.originY);
    }
    Sprite wrapped = new Sprite(this.tiles[row][(this.colCount - 2)]);
    wrapped.setOffset(this.tiles[row][1].getOffsetX() - tileSize, wrapped.getOffsetY());
    this.tiles[row][0] = wrapped;
    this.tiles[row][0].setPosition(this.originX, tileSize * row + this.originY);
  }

  /**
   * Takes the top-left of the first playable cell and stores the border origin one tile up and
   * left of it, e.g. (40, 80) with tileSize 40 gives origin (0, 40).
   */
  public void setOrigin(int x, int y)
  {
    this.originX = x;
    this.originY = y;
    this.originX -= tileSize;
    this.originY -= tileSize;
  }

  /**
   * Handles action 0 press, 1 release and 2 drag, and ignores all of them while tiles fall or a
   * move slides back. A release either commits a move that creates a match or hands the line to
   * update() to slide back.
   */
  public void onTouch(int x, int y, int action)
  {
    if (( isStable()))
    {
      switch(action)
      {
        case 0:
          // Only playable cells can be picked; a press on the border or exactly on a tile edge
          // selects nothing, so the following drag and release do nothing.
          this.selected = tileAt(x, y);
          if (this.selected != null)
          {
            // A new touch starts a new combo chain.
            this.comboCount = 0;
            this.selection = new Button(this.selected.getPosX(), this.selected.getPosY());
            this.pressX = x;
            this.pressY = y;
            this.dragOffsetX = 0;
            this.dragOffsetY = 0;
            this.dragDistance = 0;
            this.shaking = false;
          }
          break;
        case 1:
          // A tap without movement leaves dragMode 0, so release does nothing.
          if ((this.selected != null) && (this.dragMode != 0)) {
            // Puzzle boards keep the line wherever it was dropped: snap it to the grid, rebuild
            // the border and let update() test the target.
            if (Game.levelScreen.levelType == 3)
            {
              resetLine(this.selected);
              this.dragMode = 0;
              this.checkPending = true;
            }
            else
            {
              // Drops the drag preview so the match test below sees previewed tiles as static
              // again; collectGroup skips exploding tiles.
              resetSelection();
              
              // Queues every playable tile of the dragged line, so a group through any of them
              // counts as a match.
              slideAlong(this.selected);
              int i = 0;
              if (pendingMatches.size() > 0)
              {
                System.out.println("RRRRRRRRRRRRRRRRRRR__" + this.dragMode);
                // Stops at the first tile whose group has three or more members; group and visit
                // marks are cleared between tests so each fill starts fresh.
                for (int j = 0; j < pendingMatches.size(); j++)
                {
                  collectGroup((Sprite)pendingMatches.elementAt(j));
                  if (hasBigGroup())
                  {
                    i = 1;
                    break;
                  }
                  this.group.removeAllElements();
                  clearGroupMarks();
                }
                this.group.removeAllElements();
                pendingMatches.removeAllElements();
              }
              clearGroupMarks();
              // Matched: snap the line to the grid and queue it again so the next processMatches,
              // now with dragMode 0, removes and scores the groups, then use up one move.
              if (i != 0)
              {
                System.out.println("KKKKKKKKKKKKKKKKKKKK");
                resetLine(this.selected);
                slideAlong(this.selected);
                System.out.println("HHHHHHHHHHHHHHHHHH");
                this.dragMode = 0;
                this.movesLeft -= 1;
                this.selected = null;
                System.out.println("AFTER");
              }
              else
              {
                // No match: remember the direction so update() can slide the line back
                if (this.dragMode == 1)
                {
                  // A row dragged right (positive distance) becomes phase 3, which slides it back
                  // left; dragged left it becomes phase 0.
                  if (this.dragDistance > 0) {
                    this.selection.phase = 3;
                  } else {
                    this.selection.phase = 0;
                  }
                }
                else if (this.dragMode == 2)
                {
                  // A column dragged down becomes phase 2, dragged up phase 1.
                  if (this.dragDistance > 0) {
                    this.selection.phase = 2;
                  } else {
                    this.selection.phase = 1;
                  }
                }
                // update() reads dragMode 3 and selection.phase to animate dragDistance back to
                // zero, after which finishSlide restores the grid.
                this.dragMode = 3;
                resetSelection();
              }
              // Handled by update() once tiles stop falling.
              this.checkPending = true;
            }
          }
          break;
        case 2:
          if (this.selected != null)
          {
            // Clears the previous match preview on every drag event; update() builds a new one
            // only after the line is held still.
            resetSelection();
            System.out.println("DRAG");
            lastDragTime = System.currentTimeMillis();
            // Positive when the finger has moved left or up from the press point.
            int j = this.pressX - x;
            int i = this.pressY - y;
            
            // The axis is fixed once the finger moves more than 5 pixels; the larger component
            // wins, e.g. dx 8 and dy 3 picks a row drag.
            if ((this.dragMode == 0) && ((Math.abs(j) > 5) || (Math.abs(i) > 5))) {
              if (Math.abs(j) > Math.abs(i)) {
                this.dragMode = 1;
              } else {
                this.dragMode = 2;
              }
            }
            if (this.dragMode == 1)
            {
              // A row holding a marked tile can only be nudged a quarter tile either way, with
              // sound 12 as feedback; with tileSize 40 the offset is clamped to 10 pixels.
              if ((rowHasMark(rowOf(this.selected))) && (Math.abs(j) > tileSize >> 2))
              {
                Game.soundManager.playSound(12, SoundManager.channelSfx2, 1);
                if (j > 0) {
                  j = tileSize >> 2;
                } else {
                  j = -(tileSize >> 2);
                }
              }
              // Scrolls by the change since the last event: press at x 100 then x 110 gives j -10
              // and a delta of 10 pixels right; a further move to 115 gives 5 more.
              scrollRow(rowOf(this.selected), this.dragOffsetX - j);
            }
            else if (this.dragMode == 2)
            {
              if ((colHasMark(colOf(this.selected))) && (Math.abs(i) > tileSize >> 2))
              {
                Game.soundManager.playSound(12, SoundManager.channelSfx2, 1);
                if (i > 0) {
                  i = tileSize >> 2;
                } else {
                  i = -(tileSize >> 2);
                }
              }
              scrollColumn(colOf(this.selected), this.dragOffsetY - i);
            }
            this.dragOffsetX = j;
            this.dragOffsetY = i;
          }
          break;
      }
    }
  }

  /**
   * Draws the grid, the cleared tiles, both label lists (moving and expiring them as a side
   * effect) and, while the hint is active, a blinking arrow between the two cells recorded in
   * matchInfo.
   */
  public void draw(Graphics g)
  {
    // Clipped to the playable area so border copies only show as they scroll in.
    g.setClip(this.originX + tileSize, this.originY + tileSize, tileSize * (this.rowCount - 2), tileSize * (this.colCount - 2));
    for (int i = 0; i < this.rowCount; i++) {
      for (int j = 0; j < this.colCount; j++) {
        if ((this.tiles[i][j] != null) && (this.tiles[i][j] != null)) {
          this.tiles[i][j].draw(g);
        }
      }
    }
    for (int i = 0; i < this.clearedTiles.size(); i++) {
      ((Sprite)this.clearedTiles.elementAt(i)).draw(g);
    }
    // Walks backwards so removeElementAt does not skip the next label; each label rises one pixel
    // per frame and is removed once more than 30 pixels above its start, i.e. after 31 frames.
    for (int i = this.scorePopups.size() - 1; (i >= 0) && (this.scorePopups.size() >= 0); i--)
    {
      Button popup = (Button)this.scorePopups.elementAt(i);
      GameAssets.fonts[1].drawString(g, popup.text, popup.x, popup.y, 3);
      popup.y -= 1;
      if (popup.phase - popup.y > 30) {
        this.scorePopups.removeElementAt(i);
      }
    }

    // Combo labels rise two pixels per frame and expire past 40 pixels; the text selects which
    // text sprite is drawn.
    for (int i = this.bonusPopups.size() - 1; (i >= 0) && (this.bonusPopups.size() >= 0); i--)
    {
      Button popup = (Button)this.bonusPopups.elementAt(i);
      GameAssets.textSprites[Integer.parseInt(popup.text)].setOriginX(popup.x);
      GameAssets.textSprites[Integer.parseInt(popup.text)].setOriginY(popup.y);
      GameAssets.textSprites[Integer.parseInt(popup.text)].drawSequenceAt(g, 0);
      popup.y -= 2;
      if (popup.phase - popup.y > 40) {
        this.bonusPopups.removeElementAt(i);
      }
    }
    // The hint blinks for 3 seconds after onTileBreak; puzzle boards never show it.
    if ((this.shaking) && (Game.levelScreen.levelType != 3))
    {
      if (System.currentTimeMillis() - this.shakeStart > 3000L) {
        this.shaking = false;
      }
      if (System.currentTimeMillis() - this.shakeToggle > 300L)
      {
        this.shakeOn = (!this.shakeOn);
        this.shakeToggle = System.currentTimeMillis();
      }
      if (this.shakeOn)
      {
        // Hint arrow between the two tiles of the move found by hasPossibleMove()
        int markX = 0;
        int markY = 0;
        int headX = 0;
        int headY = 0;
        int[] markRect = GameAssets.toolsSprites[2].findAnchor(0, 0);
        int shaftX = 0;
        int shaftY = 0;
        int shaftWidth = 0;
        int shaftHeight = 0;
        int headFrame = 0;
        int shaftFrame = 0;
        // Row hint: the marker sits on the tile to move, the head on the target column and the
        // shaft fills the gap between them; anchor arrays are read as x, y, width and height.
        if (this.matchInfo[0] == 0)
        {
          markX = this.tiles[this.matchInfo[1]][this.matchInfo[2]].getPosX();
          markY = this.tiles[this.matchInfo[1]][this.matchInfo[2]].getPosY();
          headX = this.tiles[this.matchInfo[1]][this.matchInfo[3]].getPosX();
          shaftY = this.tiles[this.matchInfo[1]][this.matchInfo[3]].getPosY();
          shaftFrame = 5;
          // Target left of the tile: head frame 1, and the shaft runs from the head's right edge
          // to the marker's left edge.
          if (this.matchInfo[2] > this.matchInfo[3])
          {
            headFrame = 1;
            int[] headRect = GameAssets.toolsSprites[2].findAnchor(1, 0);
            shaftX = headX + headRect[2] + headRect[0];
            shaftWidth = markX + markRect[0] - (headX + headRect[0] + headRect[2]);
            shaftHeight = markRect[3];
            headY = shaftY;
          }
          else
          {
            // Target right of the tile: head frame 2, and the shaft runs from the marker's right
            // edge to the head's left edge.
            headFrame = 2;
            int[] headRect = GameAssets.toolsSprites[2].findAnchor(2, 0);
            shaftX = markX + markRect[2] + markRect[0];
            shaftWidth = headX + headRect[0] - (markX + markRect[0] + markRect[2]);
            shaftHeight = markRect[3];
            headY = shaftY;
          }
        }
        else if (this.matchInfo[0] == 1)
        {
          markX = this.tiles[this.matchInfo[2]][this.matchInfo[1]].getPosX();
          markY = this.tiles[this.matchInfo[2]][this.matchInfo[1]].getPosY();
          
          shaftX = this.tiles[this.matchInfo[3]][this.matchInfo[1]].getPosX();
          
          headY = this.tiles[this.matchInfo[3]][this.matchInfo[1]].getPosY();
          
          shaftFrame = 6;
          if (this.matchInfo[2] > this.matchInfo[3])
          {
            headFrame = 3;
            int[] headRect = GameAssets.toolsSprites[2].findAnchor(3, 0);
            
            shaftY = headY + headRect[1] + headRect[3];
            shaftWidth = markRect[2];
            shaftHeight = markY + markRect[1] - (headY + headRect[1] + headRect[3]);
            headX = shaftX;
          }
          else
          {
            headFrame = 4;
            int[] headRect = GameAssets.toolsSprites[2].findAnchor(4, 0);
            shaftY = markY + markRect[1] + markRect[3];
            shaftWidth = markRect[2];
            shaftHeight = headRect[1] + headY - (markRect[1] + markY + markRect[3]);
            
            headX = shaftX;
            shaftX = markX;
          }
        }
        GameAssets.toolsSprites[2].setOriginX(markX);GameAssets.toolsSprites[2].setOriginY(markY);
        GameAssets.toolsSprites[2].drawSequenceAt(g, 0);
        
        GameAssets.toolsSprites[2].setOriginX(headX);GameAssets.toolsSprites[2].setOriginY(headY);
        GameAssets.toolsSprites[2].drawSequenceAt(g, headFrame);
        
        // The clip limits the shaft frame to the computed gap.
        g.setClip(shaftX, shaftY, shaftWidth, shaftHeight);
        GameAssets.toolsSprites[2].setOriginX(shaftX);GameAssets.toolsSprites[2].setOriginY(shaftY);
        GameAssets.toolsSprites[2].drawSequenceAt(g, shaftFrame);
      }
    }
  }

  /**
   * Puts a tile in a cell with slot position and drawn offset both set to that cell and state
   * static, replacing whatever was there; border rebuilding relies on this to clear any scroll
   * offset.
   */
  public void placeTile(Sprite tile, int row, int col)
  {
    tile.setPosition(tileSize * col + this.originX, tileSize * row + this.originY);
    tile.setOffset(tileSize * col + this.originX, tileSize * row + this.originY);
    tile.setState(Sprite.STATE_STATIC);
    this.tiles[row][col] = tile;
  }

  /**
   * Explodes up to eight playable neighbours of a highlighted tile, skipping empty cells and tiles
   * flagged exploding. Each one is set to STATE_EXPLODE, a copy goes into cleared for drawing, its
   * cell is emptied and timeLeft gains one; in levelType 1 idleCount drops by 24 per tile without
   * the floor at zero that processMatches applies.
   */
  public void clearNeighbors(Sprite tile, Vector cleared)
  {
    int i = rowOf(tile);
    int j = colOf(tile);
    // Bound tests keep to playable cells, so border copies are never cleared.
    if (j - 1 > 0)
    {
      if ((this.tiles[i][(j - 1)] != null) && (!this.tiles[i][(j - 1)].exploding))
      {
        this.tiles[i][(j - 1)].exploding = false;
        this.tiles[i][(j - 1)].setState(Sprite.STATE_EXPLODE);
        cleared.addElement(new Sprite(this.tiles[i][(j - 1)]));
        this.tiles[i][(j - 1)] = null;LevelScreen.timeLeft += 1;
        if (Game.levelScreen.levelType == 1) {
          this.idleCount -= 24;
        }
      }
      if ((i - 1 > 0) && (this.tiles[(i - 1)][(j - 1)] != null) && (!this.tiles[(i - 1)][(j - 1)].exploding))
      {
        this.tiles[(i - 1)][(j - 1)].exploding = false;
        this.tiles[(i - 1)][(j - 1)].setState(Sprite.STATE_EXPLODE);
        cleared.addElement(new Sprite(this.tiles[(i - 1)][(j - 1)]));
        this.tiles[(i - 1)][(j - 1)] = null;LevelScreen.timeLeft += 1;
        if (Game.levelScreen.levelType == 1) {
          this.idleCount -= 24;
        }
      }
      if ((i + 1 < this.rowCount - 1) && (this.tiles[(i + 1)][(j - 1)] != null) && (!this.tiles[(i + 1)][(j - 1)].exploding))
      {
        this.tiles[(i + 1)][(j - 1)].exploding = false;
        this.tiles[(i + 1)][(j - 1)].setState(Sprite.STATE_EXPLODE);
        cleared.addElement(new Sprite(this.tiles[(i + 1)][(j - 1)]));
        this.tiles[(i + 1)][(j - 1)] = null;LevelScreen.timeLeft += 1;
        if (Game.levelScreen.levelType == 1) {
          this.idleCount -= 24;
        }
      }
    }
    if (j + 1 < this.colCount - 1)
    {
      if ((this.tiles[i][(j + 1)] != null) && (!this.tiles[i][(j + 1)].exploding))
      {
        this.tiles[i][(j + 1)].exploding = false;
        this.tiles[i][(j + 1)].setState(Sprite.STATE_EXPLODE);
        cleared.addElement(new Sprite(this.tiles[i][(j + 1)]));
        this.tiles[i][(j + 1)] = null;LevelScreen.timeLeft += 1;
        if (Game.levelScreen.levelType == 1) {
          this.idleCount -= 24;
        }
      }
      if ((i - 1 > 0) && (this.tiles[(i - 1)][(j + 1)] != null) && (!this.tiles[(i - 1)][(j + 1)].exploding))
      {
        this.tiles[(i - 1)][(j + 1)].exploding = false;
        this.tiles[(i - 1)][(j + 1)].setState(Sprite.STATE_EXPLODE);
        cleared.addElement(new Sprite(this.tiles[(i - 1)][(j + 1)]));
        this.tiles[(i - 1)][(j + 1)] = null;LevelScreen.timeLeft += 1;
        if (Game.levelScreen.levelType == 1) {
          this.idleCount -= 24;
        }
      }
      if ((i + 1 < this.rowCount - 1) && (this.tiles[(i + 1)][(j + 1)] != null) && (!this.tiles[(i + 1)][(j + 1)].exploding))
      {
        this.tiles[(i + 1)][(j + 1)].exploding = false;
        this.tiles[(i + 1)][(j + 1)].setState(Sprite.STATE_EXPLODE);
        cleared.addElement(new Sprite(this.tiles[(i + 1)][(j + 1)]));
        this.tiles[(i + 1)][(j + 1)] = null;LevelScreen.timeLeft += 1;
        if (Game.levelScreen.levelType == 1) {
          this.idleCount -= 24;
        }
      }
    }
    if ((i - 1 > 0) && (this.tiles[(i - 1)][j] != null) && (!this.tiles[(i - 1)][j].exploding))
    {
      this.tiles[(i - 1)][j].exploding = false;
      this.tiles[(i - 1)][j].setState(Sprite.STATE_EXPLODE);
      cleared.addElement(new Sprite(this.tiles[(i - 1)][j]));
      this.tiles[(i - 1)][j] = null;LevelScreen.timeLeft += 1;
      if (Game.levelScreen.levelType == 1) {
        this.idleCount -= 24;
      }
    }
    if ((i + 1 < this.rowCount - 1) && (this.tiles[(i + 1)][j] != null) && (!this.tiles[(i + 1)][j].exploding))
    {
      this.tiles[(i + 1)][j].exploding = false;
      this.tiles[(i + 1)][j].setState(Sprite.STATE_EXPLODE);
      cleared.addElement(new Sprite(this.tiles[(i + 1)][j]));
      this.tiles[(i + 1)][j] = null;LevelScreen.timeLeft += 1;
      if (Game.levelScreen.levelType == 1) {
        this.idleCount -= 24;
      }
    }
  }

  /**
   * Column index from slot x, counting the border column, e.g. originX 0, tileSize 40 and posX 80
   * give 2.
   */
  public int colOf(Sprite tile)
  {
    return (tile.getPosX() - this.originX) / tileSize;
  }

  /**
   * Builds a levelType 3 board from the level design sprite selected by reward: for each playable
   * cell, anchor 0's width minus 4 gives the target colour and anchor 1's the starting tile. The
   * frame index (i - 1) * (colCount - 2) + j numbers cells row by row from 1, e.g. with six
   * playable columns row 2 column 1 is 7.
   */
  public void fillBoard()
  {
    for (int i = 1; i < this.rowCount - 1; i++) {
      for (int j = 1; j < this.colCount - 1; j++) {
        this.tiles[i][j] = null;
      }
    }
    this.targetColors = null;
    this.targetColors = new int[this.rowCount][this.colCount];
    GameAssets.setLevelDesignFrame(Game.levelScreen.reward);
    for (int i = 1; i < this.rowCount - 1; i++) {
      for (int j = 1; j < this.colCount - 1; j++)
      {
        int k = GameAssets.levelDesignSprite.findAnchor(0, (i - 1) * (this.colCount - 2) + j)[2] - 4;
        this.targetColors[i][j] = k;
        
        int m = GameAssets.levelDesignSprite.findAnchor(1, (i - 1) * (this.colCount - 2) + j)[2] - 4;
        placeTile(new Sprite(0, 0, m), i, j);
      }
    }
    // Border cells mirror the opposite edge so rows and columns wrap around
    for (int j = 1; j < this.colCount - 1; j++)
    {
      placeTile(new Sprite(this.tiles[(this.colCount - 2)][j]), 0, j);
      placeTile(new Sprite(this.tiles[1][j]), this.colCount - 1, j);
    }
    for (int i = 1; i < this.rowCount - 1; i++)
    {
      placeTile(new Sprite(this.tiles[i][(this.rowCount - 2)]), i, 0);
      placeTile(new Sprite(this.tiles[i][1]), i, this.rowCount - 1);
    }
  }

  /**
   * Mirror of shiftRowRight: each cell takes its right neighbour, the old left border is dropped,
   * and the new right border copies cell 1 placed one tile right of the last playable cell's
   * offset.
   */
  public void shiftRowLeft(int row)
  {
    for (int i = 0; i < this.colCount - 1; i++)
    {
      this.tiles[row][i] = new Sprite(this.tiles[row][(i + 1)]);
      this.tiles[row][i].setPosition(tileSize * i + this.originX, tileSize * row + this.originY);
    }
    Sprite wrapped = new Sprite(this.tiles[row][1]);
    wrapped.setOffset(this.tiles[row][(this.colCount - 2)].getOffsetX() + tileSize, wrapped.getOffsetY());
    this.tiles[row][(this.colCount - 1)] = wrapped;
    this.tiles[row][(this.colCount - 1)].setPosition((this.colCount - 1) * tileSize + this.originX, tileSize * row + this.originY);
  }

  /**
   * Moves the row's drawn offsets by delta pixels, laying cells out one tile apart from the left
   * border cell. Each call shifts at most one slot once the row passes half a tile; offsets are
   * kept, so a move past another half tile is handled by the next call. With originX 0 and
   * tileSize 40, a border offset of 21 gives 21 + 20 > 40, so shiftRowRight runs.
   */
  public void scrollRow(int row, int delta)
  {
    if (delta == 0) {
      return;
    }
    int i = this.tiles[row][0].getOffsetX() + delta;
    // dragDistance only follows live drags; the slide-back in update() adjusts it itself.
    if (this.dragMode == 1) {
      this.dragDistance += delta;
    }
    this.tiles[row][0].setOffset(i, this.tiles[row][0].getOffsetY());
    for (int j = 1; j < this.colCount; j++)
    {
      i += tileSize;
      this.tiles[row][j].setOffset(i, this.tiles[row][j].getOffsetY());
    }
    if (this.tiles[row][0].getOffsetX() + tileSize / 2 > this.originX + tileSize)
    {
      shiftRowRight(row);
      return;
    }
    if (this.tiles[row][(this.colCount - 1)].getOffsetX() + tileSize / 2 < this.originX + tileSize * (this.colCount - 2) + tileSize)
    {
      shiftRowLeft(row);
      return;
    }
  }

  /**
   * Outside levelType 3, deals a random board with no ready-made groups, mirrors it into the
   * border and deals again until hasPossibleMove finds a move, then sets the timed or move limits.
   * Puzzle boards load through fillBoard, and any exception there is swallowed, leaving whatever
   * was placed.
   */
  public void startGame()
  {
    if (Game.levelScreen.levelType != 3)
    {
      this.hintCount = 0;
      this.roundScore = 0;
      for (int i = 1; i < this.rowCount - 1; i++) {
        for (int j = 1; j < this.colCount - 1; j++) {
          this.tiles[i][j] = null;
        }
      }
      for (int i = 1; i < this.rowCount - 1; i++) {
        for (int j = 1; j < this.colCount - 1; j++) {
          placeTile(createTile(), i, j);
        }
      }
      fillRandom();
      for (int j = 1; j < this.colCount - 1; j++)
      {
        placeTile(new Sprite(this.tiles[(this.colCount - 2)][j]), 0, j);
        placeTile(new Sprite(this.tiles[1][j]), this.colCount - 1, j);
      }
      for (int i = 1; i < this.rowCount - 1; i++)
      {
        placeTile(new Sprite(this.tiles[i][(this.rowCount - 2)]), i, 0);
        placeTile(new Sprite(this.tiles[i][1]), i, this.rowCount - 1);
      }
      // Retries recursively; the inner call sets the limits below and the outer call then sets the
      // same values again.
      if (!hasPossibleMove()) {
        startGame();
      }
      if (Game.levelScreen.levelType == 1)
      {
        this.idleCount = 0;
        this.idleLimit = Game.levelScreen.computeSpeed(Game.levelScreen.reward);
      }
      // Move-limited mode takes its move budget from timeBonus(reward).
      if (Game.levelScreen.levelType == 2) {
        this.movesLeft = Game.levelScreen.timeBonus(Game.levelScreen.reward);
      }
    }
    else
    {
      try
      {
        fillBoard();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Column version of shiftRowRight: each cell takes the one above, and the new top border copies
   * the last playable cell, one tile above cell 1's offset.
   */
  public void shiftColumnDown(int col)
  {
    for (int i = this.rowCount - 1; i > 0; i--)
    {
      this.tiles[i][col] = new Sprite(this.tiles[(i - 1)][col]);
      this.tiles[i][col].setPosition(tileSize * col + this.originX, tileSize * i + this.originY);
    }
    Sprite wrapped = new Sprite(this.tiles[(this.rowCount - 2)][col]);
    wrapped.setOffset(wrapped.getOffsetX(), this.tiles[1][col].getOffsetY() - tileSize);
    this.tiles[0][col] = wrapped;
    this.tiles[0][col].setPosition(tileSize * col + this.originX, this.originY);
  }

  /**
   * Column version of scrollRow with the same half-tile shift test; it has no early return for a
   * zero delta.
   */
  public void scrollColumn(int col, int delta)
  {
    int i = this.tiles[0][col].getOffsetY();
    int j = this.tiles[0][col].getOffsetY() + delta;
    this.tiles[0][col].setOffset(this.tiles[0][col].getOffsetX(), j);
    for (int k = 1; k < this.rowCount; k++)
    {
      j += tileSize;
      this.tiles[k][col].setOffset(this.tiles[k][col].getOffsetX(), j);
    }
    // The top border's offset changes by exactly delta, so this adds delta to dragDistance just as
    // scrollRow does.
    if (this.dragMode == 2) {
      this.dragDistance -= i - this.tiles[0][col].getOffsetY();
    }
    System.out.println("KKKKKKK__" + this.dragDistance);
    if (this.tiles[0][col].getOffsetY() + tileSize / 2 > this.originY + tileSize)
    {
      shiftColumnDown(col);
      return;
    }
    if (this.tiles[(this.rowCount - 1)][col].getOffsetY() + tileSize / 2 < this.originY + tileSize * (this.rowCount - 2) + tileSize)
    {
      shiftColumnUp(col);
      return;
    }
  }

  /**
   * Queues the playable tiles of the dragged line for processMatches; does nothing outside
   * dragMode 1 and 2.
   */
  public void slideAlong(Sprite tile)
  {
    if (this.dragMode == 1) {
      queueRow(rowOf(tile));
    } else if (this.dragMode == 2) {
      queueColumn(colOf(tile));
    }
  }

  /**
   * Hit test on the slot positions of playable cells with exclusive edges, so a point exactly on a
   * boundary hits nothing. onTouch calls it only after isStable has scanned every playable cell
   * without error.
   */
  public Sprite tileAt(int x, int y)
  {
    for (int i = 1; i < this.rowCount - 1; i++) {
      for (int j = 1; j < this.colCount - 1; j++)
      {
        int k = this.tiles[i][j].getPosX();
        int m = this.tiles[i][j].getPosY();
        if ((x > k) && (x < k + tileSize) && (y > m) && (y < m + tileSize)) {
          return this.tiles[i][j];
        }
      }
    }
    return null;
  }

  /**
   * Re-rolls tiles in reading order until the group through each cell has at most two members.
   * Each cell is tested with the cells before it already settled, and only that cell is re-rolled.
   */
  public void fillRandom()
  {
    int num = Game.levelScreen.computeDelay(Game.levelScreen.reward);
    for (int i = 1; i < this.rowCount - 1; i++) {
      for (int j = 1; j < this.colCount - 1; j++)
      {
        clearGroupMarks();
        collectGroup(this.tiles[i][j]);
        // Re-roll the tile until it no longer starts a ready-made match
        while (hasBigGroup())
        {
          clearGroupMarks();
          
          this.tiles[i][j].setType(this.random.nextInt(num));
          this.group.removeAllElements();
          collectGroup(this.tiles[i][j]);
        }
        this.group.removeAllElements();
      }
    }
  }

  /**
   * Column version of shiftRowLeft: each cell takes the one below, and the new bottom border
   * copies cell 1, one tile below the last playable cell's offset.
   */
  public void shiftColumnUp(int col)
  {
    for (int i = 0; i < this.rowCount - 1; i++)
    {
      this.tiles[i][col] = new Sprite(this.tiles[(i + 1)][col]);
      this.tiles[i][col].setPosition(tileSize * col + this.originX, tileSize * i + this.originY);
    }
    Sprite wrapped = new Sprite(this.tiles[1][col]);
    wrapped.setOffset(wrapped.getOffsetX(), this.tiles[(this.rowCount - 2)][col].getOffsetY() + tileSize);
    this.tiles[(this.rowCount - 1)][col] = wrapped;
    this.tiles[(this.rowCount - 1)][col].setPosition(tileSize * col + this.originX, (this.rowCount - 1) * tileSize + this.originY);
  }

  /**
   * Snaps the dragged line's playable cells back onto their slots, rebuilds the whole border ring
   * from the playable cells and settles dragDistance. i is the leftover scroll read from the
   * line's first border cell before the rebuild resets it; outside levelType 3 it is subtracted
   * from dragDistance, while puzzle boards zero dragDistance and play sound 29 if dragMode is 1 or
   * 2.
   */
  public void resetLine(Sprite tile)
  {
    int i = 0;
    if (this.dragMode == 1)
    {
      int j = rowOf(tile);
      
      i = this.tiles[j][0].getOffsetX() - this.tiles[j][0].getPosX();
      for (int m = 1; m < this.colCount - 1; m++) {
        this.tiles[j][m].setOffset(this.tiles[j][m].getPosX(), this.tiles[j][m].getPosY());
      }
    }
    else
    {
      if (this.dragMode == 2)
      {
        int k = colOf(tile);
        
        i = this.tiles[0][k].getOffsetY() - this.tiles[0][k].getPosY();
        System.out.println("LLLLLLLLLLLLL__" + this.dragDistance + "____" + i);
        for (int m = 1; m < this.rowCount - 1; m++) {
          this.tiles[m][k].setOffset(this.tiles[m][k].getPosX(), this.tiles[m][k].getPosY());
        }
      }
    }
    for (int j = 1; j < this.colCount - 1; j++)
    {
      placeTile(new Sprite(this.tiles[(this.colCount - 2)][j]), 0, j);
      placeTile(new Sprite(this.tiles[1][j]), this.colCount - 1, j);
    }
    for (int k = 1; k < this.rowCount - 1; k++)
    {
      placeTile(new Sprite(this.tiles[k][(this.rowCount - 2)]), k, 0);
      placeTile(new Sprite(this.tiles[k][1]), k, this.rowCount - 1);
    }
    if (Game.levelScreen.levelType == 3)
    {
      if ((this.dragMode == 1) || (this.dragMode == 2)) {
        Game.soundManager.playSound(29, SoundManager.channelSfx2, 1);
      }
      this.dragDistance = 0;
    }
    else
    {
      this.dragDistance -= i;
    }
  }

  /**
   * Queues the row's playable tiles for the next match test.
   */
  public void queueRow(int row)
  {
    for (int i = 1; i < this.colCount - 1; i++) {
      pendingMatches.addElement(this.tiles[row][i]);
    }
  }

  /**
   * Same snap and border rebuild as resetLine, used when a slide-back ends; it always zeros
   * dragDistance and plays no sound.
   */
  public void finishSlide(Sprite tile)
  {
    int i = 0;
    if (this.dragMode == 1)
    {
      int j = rowOf(tile);
      
      i = this.tiles[j][0].getOffsetX() - this.tiles[j][0].getPosX();
      for (int m = 1; m < this.colCount - 1; m++) {
        this.tiles[j][m].setOffset(this.tiles[j][m].getPosX(), this.tiles[j][m].getPosY());
      }
    }
    else if (this.dragMode == 2)
    {
      int k = colOf(tile);
      i = this.tiles[0][k].getOffsetY() - this.tiles[0][k].getPosY();
      System.out.println("LLLLLLLLLLLLL__" + this.dragDistance + "____" + i);
      for (int n = 1; n < this.rowCount - 1; n++) {
        this.tiles[n][k].setOffset(this.tiles[n][k].getPosX(), this.tiles[n][k].getPosY());
      }
    }
    for (int j = 1; j < this.colCount - 1; j++)
    {
      placeTile(new Sprite(this.tiles[(this.colCount - 2)][j]), 0, j);
      placeTile(new Sprite(this.tiles[1][j]), this.colCount - 1, j);
    }
    for (int k = 1; k < this.rowCount - 1; k++)
    {
      placeTile(new Sprite(this.tiles[k][(this.rowCount - 2)]), k, 0);
      placeTile(new Sprite(this.tiles[k][1]), k, this.rowCount - 1);
    }
    this.dragDistance = 0;
  }

  /**
   * True only when no slide-back is running and no playable tile is STATE_FALLING; an exception
   * during the scan, such as from a null cell left by a removal, also counts as unstable.
   */
  public boolean isStable()
  {
    if (this.dragMode != 3) {
      try
      {
        for (int i = 1; i < this.rowCount - 1; i++) {
          for (int j = 1; j < this.colCount - 1; j++) {
            if (this.tiles[i][j].getState() == Sprite.STATE_FALLING) {
              return false;
            }
          }
        }
        return true;
      }
      catch (Exception e)
      {
      }
    }
    return false;
  }

  /**
   * Places marks (comboCount 1) on tiles; a marked tile limits its row and column to quarter-tile
   * nudges and drops them from the hint search, so a mark can end the game. levelType 1 marks once
   * idleCount reaches idleLimit; types 0 and 2 try on a timer.
   */
  public void spawnSpecial()
  {
    if ((Game.levelScreen.levelType != 0) && (Game.levelScreen.levelType != 2))
    {
      // The timed mode acts only between drags on a settled board.
      if ((Game.levelScreen.levelType == 1) && (this.idleCount >= this.idleLimit) && (this.dragMode == 0) && (isStable()))
      {
        int i = 0;
        int j;
        int k;
        // Draws random playable cells until one is static and unmarked; idleCount then restarts.
        do
        {
          j = this.random.nextInt(this.rowCount - 2) + 1;
          k = this.random.nextInt(this.colCount - 2) + 1;
          if ((this.tiles[j][k].getState() == Sprite.STATE_STATIC) && (this.tiles[j][k].getComboCount() == 0))
          {
            this.tiles[j][k].setComboCount(1);
            i = 1;
          }
        } while (i == 0);
        this.idleCount = 0;
        // A new mark can block the last move, so the board is checked again.
        if (!hasPossibleMove()) {
          onGameOver();
        }
      }
    }
    else
    {
      // Interval by reward: below 5 never, below 100 60 s, below 300 55 s, below 500 50 s, below
      // 700 45 s, otherwise the 60 s default.
      int i = 60000;
      if (Game.levelScreen.reward < 5) {
        return;
      }
      if (Game.levelScreen.reward < 100) {
        i = 60000;
      } else if (Game.levelScreen.reward < 300) {
        i = 55000;
      } else if (Game.levelScreen.reward < 500) {
        i = 50000;
      } else if (Game.levelScreen.reward < 700) {
        i = 45000;
      }
      if (System.currentTimeMillis() - this.lastHintTime > i)
      {
        int j = this.random.nextInt(this.rowCount - 2) + 1;
        int k = this.random.nextInt(this.colCount - 2) + 1;
        if ((this.tiles[j][k].getState() == Sprite.STATE_STATIC) && (this.dragMode == 0) && (isStable()))
        {
          // An attempt marks the cell when random.nextInt(m) equals m / 2: 1 in 8 below reward
          // 100, down to 1 in 4 from 700 on.
          int m = 4;
          if (Game.levelScreen.reward < 100) {
            m = 8;
          } else if (Game.levelScreen.reward < 300) {
            m = 7;
          } else if (Game.levelScreen.reward < 500) {
            m = 6;
          } else if (Game.levelScreen.reward < 700) {
            m = 5;
          }
          if ((this.random.nextInt(m) == (m >> 1)) && (this.tiles[j][k].getComboCount() == 0))
          {
            this.tiles[j][k].setComboCount(1);
            this.lastHintTime = System.currentTimeMillis();
            if (!hasPossibleMove()) {
              onGameOver();
            }
          }
        }
        // Above reward 300 the timer restarts after every attempt, hit or miss; at or below it, a
        // miss is retried on each later update until a mark lands.
        if (Game.levelScreen.reward > 300) {
          this.lastHintTime = System.currentTimeMillis();
        }
      }
    }
  }

  /**
   * Queues the column's playable tiles for the next match test.
   */
  public void queueColumn(int col)
  {
    System.out.println("__________" + col);
    for (int i = 1; i < this.rowCount - 1; i++)
    {
      System.out.println("______DDD____" + i);
      pendingMatches.addElement(this.tiles[i][col]);
    }
  }

  /**
   * Per-frame step: advances the timed counter and marks, ticks every sprite with occasional idle
   * image changes, queues a held line for preview, animates a failed move back, runs match
   * processing, and last checks for a finished puzzle or a stuck board.
   */
  public void update()
  {
    if (Game.levelScreen.levelType == 1) {
      this.idleCount += 1;
    }
    if (Game.levelScreen.levelType != 3) {
      spawnSpecial();
    }
    for (int i = 0; i < this.rowCount; i++) {
      for (int j = 0; j < this.colCount; j++) {
        if ((this.tiles[i][j] != null) && (this.tiles[i][j] != null))
        {
          // A static tile untouched for 3 seconds gets a 1 in 40 chance per frame of switching to
          // image 0 or 1.
          if ((System.currentTimeMillis() - this.tiles[i][j].lastMoveTime > 3000L) && (this.tiles[i][j].getState() == Sprite.STATE_STATIC) && (this.random.nextInt(40) == 20))
          {
            this.tiles[i][j].setImageIndex(this.random.nextInt(2) + 0);
            this.tiles[i][j].lastMoveTime = System.currentTimeMillis();
          }
          this.tiles[i][j].tick();
        }
      }
    }
    // A line held still for over a second is queued so processMatches previews its matches; the
    // next drag event clears that preview again.
    if (((this.dragMode == 2) || (this.dragMode == 1)) && (System.currentTimeMillis() - lastDragTime > 1000L) && (this.selected != null))
    {
      slideAlong(this.selected);
      lastDragTime = System.currentTimeMillis();
    }
    // Slide the dragged line back after a move without a match
    if (this.dragMode == 3)
    {
      // The step shrinks from slideStep + 19 toward slideStep, so the line returns fast and then
      // eases. With tileSize 40 and dragDistance -50 in phase 0, the first frame steps 29 to -21;
      // the next step of 28 would overshoot, so the last 21 pixels are scrolled exactly and
      // dragDistance becomes 0.
      this.settleCounter -= 1;
      if (this.settleCounter < 0) {
        this.settleCounter = 0;
      }
      if (this.dragDistance != 0)
      {
        if (this.selection != null)
        {
          switch(this.selection.phase)
          {
            case 0: 
              if (this.dragDistance + this.slideStep + this.settleCounter >= 0)
              {
                scrollRow(rowOf(this.selected), -this.dragDistance);
                this.dragDistance = 0;
              }
              else
              {
                this.dragDistance += this.slideStep + this.settleCounter;
                scrollRow(rowOf(this.selected), this.slideStep + this.settleCounter);
              }
              break;
            case 1: 
              if (this.dragDistance + this.slideStep + this.settleCounter >= 0)
              {
                scrollColumn(colOf(this.selected), -this.dragDistance);
                this.dragDistance = 0;
              }
              else
              {
                this.dragDistance += this.slideStep + this.settleCounter;
                scrollColumn(colOf(this.selected), this.slideStep + this.settleCounter);
              }
              break;
            case 2: 
              if (this.dragDistance - this.slideStep - this.settleCounter <= 0)
              {
                scrollColumn(colOf(this.selected), -this.dragDistance);
                this.dragDistance = 0;
              }
              else
              {
                this.dragDistance -= this.slideStep + this.settleCounter;
                scrollColumn(colOf(this.selected), -this.slideStep - this.settleCounter);
              }
              break;
            case 3: 
              if (this.dragDistance - this.slideStep - this.settleCounter <= 0)
              {
                scrollRow(rowOf(this.selected), -this.dragDistance);
                this.dragDistance = 0;
              }
              else
              {
                this.dragDistance -= this.slideStep + this.settleCounter;
                scrollRow(rowOf(this.selected), -this.slideStep - this.settleCounter);
              }
              break;
          }
          // Once the line is home, snap it to the grid and return to idle.
          if (this.dragDistance == 0)
          {
            finishSlide(this.selected);
            this.selected = null;
            this.selection = null;
            this.settleCounter = 20;
            this.dragMode = 0;
          }
        }
        else
        {
          // Without a recorded direction the line is snapped at once.
          finishSlide(this.selected);
          this.selected = null;
          this.selection = null;
          this.settleCounter = 20;
          this.dragMode = 0;
        }
      }
      else
      {
        // Nothing left to slide, so only the drag state is reset.
        this.selected = null;
        this.selection = null;
        this.settleCounter = 20;
        this.dragMode = 0;
      }
    }
    if (Game.levelScreen.levelType != 3) {
      processMatches();
    }
    // Runs once per release after the board settles: puzzle boards compare against targetColors,
    // others end the game when hasPossibleMove finds nothing.
    if ((isStable()) && (this.checkPending))
    {
      System.out.println("START CHECK");
      this.checkPending = false;
      if (Game.levelScreen.levelType == 3)
      {
        if (matchesTarget())
        {
          System.out.println("FINISH LEVEL");
          Game.levelScreen.restartLevel();
        }
      }
      else if (!hasPossibleMove()) {
        onGameOver();
      }
    }
  }
  
  /**
   * Recursive flood fill adding to group every static tile reachable through same-typed playable
   * neighbours; exploding and falling tiles stop the spread. The hidden flag serves as the visit
   * mark, so clearGroupMarks must run before another fill. The starting tile is marked even when
   * not static, but is then neither added nor spread from.
   */
  public void collectGroup(Sprite tile)
  {
    int i = colOf(tile);
    int k = rowOf(tile);
    
    tile.hidden = true;
    if (tile.getState() == Sprite.STATE_STATIC)
    {
      this.group.addElement(tile);
      // Bound tests keep the fill inside playable cells, so border copies never join a group.
      if ((i - 1 > 0) && (this.tiles[k][(i - 1)] != null) && (this.tiles[k][(i - 1)].getType() == tile.getType()) && (!this.tiles[k][(i - 1)].hidden) && (!this.tiles[k][(i - 1)].exploding) && (this.tiles[k][(i - 1)].getState() != Sprite.STATE_FALLING)) {
        collectGroup(this.tiles[k][(i - 1)]);
      }
      if ((i + 1 < this.colCount - 1) && (this.tiles[k][(i + 1)] != null) && (this.tiles[k][(i + 1)].getType() == tile.getType()) && (!this.tiles[k][(i + 1)].hidden) && (!this.tiles[k][(i + 1)].exploding) && (this.tiles[k][(i + 1)].getState() != Sprite.STATE_FALLING)) {
        collectGroup(this.tiles[k][(i + 1)]);
      }
      if ((k - 1 > 0) && (this.tiles[(k - 1)][i] != null) && (this.tiles[(k - 1)][i].getType() == tile.getType()) && (!this.tiles[(k - 1)][i].hidden) && (!this.tiles[(k - 1)][i].exploding) && (this.tiles[(k - 1)][i].getState() != Sprite.STATE_FALLING)) {
        collectGroup(this.tiles[(k - 1)][i]);
      }
      if ((k + 1 < this.rowCount - 1) && (this.tiles[(k + 1)][i] != null) && (this.tiles[(k + 1)][i].getType() == tile.getType()) && (!this.tiles[(k + 1)][i].hidden) && (!this.tiles[(k + 1)][i].exploding) && (this.tiles[(k + 1)][i].getState() != Sprite.STATE_FALLING)) {
        collectGroup(this.tiles[(k + 1)][i]);
      }
    }
  }

  /**
   * True when any playable tile in the row carries a spawnSpecial mark.
   */
  public boolean rowHasMark(int row)
  {
    for (int i = 1; i < this.colCount - 1; i++) {
      if (this.tiles[row][i].getComboCount() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Ends the level by setting forceAdvance on the level screen and requesting an interstitial from
   * AdManager.
   */
  public void onGameOver()
  {
    Game.levelScreen.forceAdvance = true;
    AdManager.getInstance().showInterstitial();
  }

  public boolean colHasMark(int col)
  {
    for (int i = 1; i < this.rowCount - 1; i++) {
      if (this.tiles[i][col].getComboCount() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Plays sound 10, refreshes matchInfo through hasPossibleMove (its result is not used here),
   * starts the 3-second blinking hint and takes 10 from timeLeft, floored at 0.
   */
  public void onTileBreak()
  {
    Game.soundManager.playSound(10, SoundManager.channelSfx2, 1);
    hasPossibleMove();
    this.shaking = true;
    this.shakeStart = System.currentTimeMillis();
    LevelScreen.timeLeft -= 10;
    if (LevelScreen.timeLeft < 0)
    {
      LevelScreen.timeLeft = 0;
    }
  }

  /**
   * Drains the match queue: each queued tile whose group has three or more members scores
   * comboCount times the group's points and is added to clearedTiles. During a live drag the
   * groups are only previewed and their labels discarded; otherwise matched tiles explode, their
   * cells empty, gravity refills the grid, the new labels' points join the score and trophy
   * thresholds are checked. Finished explosion copies are pruned at the end either way.
   */
  public void processMatches()
  {
    if (pendingMatches.size() > 0)
    {
      // Labels from this index on are made by this call; only they are added to the score below.
      int counted = this.scorePopups.size();
      for (int i = 0; i < pendingMatches.size(); i++)
      {
        Sprite tile = (Sprite)pendingMatches.elementAt(i);
        collectGroup(tile);
        if (hasBigGroup())
        {
          this.comboCount += 1;
          // The multiplier never exceeds 11.
          if (this.comboCount > 11) {
            this.comboCount = 11;
          }
          // resetLine snaps the dragged line when dragMode is 1 or 2 and otherwise only rebuilds
          // the border ring.
          resetLine(tile);
          int j = 0;
          Button popup;
          // Points per member: 10, plus 5 more per position past the third, plus 80 for a
          // highlighted tile. A plain five-tile group gives 10+10+10+15+20 = 65, shown as 130 at
          // comboCount 2.
          for (int m = 0; m < this.group.size(); m++)
          {
            j += 10;
            if (m > 2) {
              j += (m - 2) * 5;
            }
            Sprite member = (Sprite)this.group.elementAt(m);
            if (member.getHighlight() == 1) {
              j += 80;
            }
            // During a live drag members are flagged exploding, which keeps them out of later
            // fills until resetSelection clears the flag.
            if ((this.dragMode == 1) || (this.dragMode == 2)) {
              member.exploding = true;
            }
            this.clearedTiles.addElement(member);
          }
          if (this.group.size() > 0)
          {
            int k = this.comboCount * j;
            Sprite centre = (Sprite)this.group.elementAt(this.group.size() >> 1);
            popup = new Button(centre.getPosX() + (tileSize >> 1), centre.getPosY() + (tileSize >> 1), "" + k);
            
            // phase keeps the starting y so draw can expire the label by distance travelled.
            popup.phase = popup.y;
            this.scorePopups.addElement(popup);
            if (this.comboCount > 1)
            {
              // Combo label: the text comboCount + 2 selects a text sprite, e.g. the second match
              // picks sprite 4.
              popup = new Button(centre.getPosX() + (tileSize >> 1) + 30, centre.getPosY() + (tileSize >> 1) + 50, "" + (this.comboCount + 4 - 2));
              
              popup.phase = popup.y;
              this.bonusPopups.addElement(popup);
            }
          }
        }
        this.group.removeAllElements();
        clearGroupMarks();
      }
      this.group.removeAllElements();
      pendingMatches.removeAllElements();
      System.out.println("STATUS=" + this.dragMode);
      // Matched tiles are only removed once the drag has ended
      if ((this.dragMode != 1) && (this.dragMode != 2))
      {
        Vector neighbours = new Vector();
        boolean bool = false;
        for (int k = 0; k < this.clearedTiles.size(); k++)
        {
          Sprite cleared = (Sprite)this.clearedTiles.elementAt(k);
          // Only tiles still static are removed; a group member already exploded by a highlighted
          // tile's clearNeighbors is the same grid object, so it is skipped rather than counted
          // twice.
          if (cleared.getState() == Sprite.STATE_STATIC)
          {
            cleared.exploding = false;
            cleared.setState(Sprite.STATE_EXPLODE);
            if (cleared.getComboCount() != 0) {
              bool = true;
            }
            // A copy goes to the explosion list because the grid cell is emptied below.
            neighbours.addElement(new Sprite(cleared));
            if (cleared.getHighlight() == 1)
            {
              clearNeighbors(cleared, neighbours);
              this.hintCount = 0;
            }
            this.tiles[rowOf(cleared)][colOf(cleared)] = null;
            LevelScreen.timeLeft += 1;
            if (Game.levelScreen.levelType == 1) {
              this.idleCount -= 24;
              if (this.idleCount < 0) {
                this.idleCount = 0;
              }
            }
          }
        }
        // The clear sound id comes from Game.sizeForLevel of the number of exploding copies; sound
        // 17 is added when a marked tile was among them.
        Game.soundManager.playSound(Game.sizeForLevel(neighbours.size()), SoundManager.channelSfx2, 1);
       
        if (bool) {
          Game.soundManager.playSound(17, SoundManager.channelSfx2, 1);
        }
       
        Game.soundManager.playSound(Game.randomTile(), SoundManager.channelSfx2, 1);
        for (int m = 0; m < neighbours.size(); m++) {
          this.clearedTiles.addElement(neighbours.elementAt(m));
        }
        // Gravity runs after every removed cell is null, so one pass fills all gaps.
        applyGravity();
        for (int m = counted; m < this.scorePopups.size(); m++)
        {
          Button popup = (Button)this.scorePopups.elementAt(m);
          // Score is counted from the popups this call added, when the removal is committed.
          Game.levelScreen.totalScore += Integer.parseInt(popup.text);
          this.roundScore += Integer.parseInt(popup.text);
        }
        // Trophies are checked against comboCount thresholds above 15, 10 and 5; each is saved and
        // unlocked only while its status is not 1.
        if ((this.comboCount > 15) && (TrophyScreen.trophyStatus[2] != 1))
        {
          LevelScreen.lastIndex = 2;
          System.out.println("SAVE TROPHY");
          ScoreRecords.saveTrophies();
          TrophyScreen.trophyStatus[2] = 1;
          Game.levelScreen.unlockTrophy(2);
        }
        if (this.comboCount > 10)
        {
          if (TrophyScreen.trophyStatus[1] != 1)
          {
            LevelScreen.lastIndex = 1;
            System.out.println("SAVE TROPHY");
            ScoreRecords.saveTrophies();
            TrophyScreen.trophyStatus[1] = 1;
            Game.levelScreen.unlockTrophy(1);
          }
        }
        else if ((this.comboCount > 5) && (TrophyScreen.trophyStatus[0] != 1))
        {
          LevelScreen.lastIndex = 0;
          ScoreRecords.saveTrophies();
          TrophyScreen.trophyStatus[0] = 1;
          Game.levelScreen.unlockTrophy(0);
        }
      }
      else
      {
        // A live drag keeps no labels, so preview points never reach the total.
        System.out.println("REMOVE LIST DESTROY");
        this.scorePopups.removeAllElements();
        this.bonusPopups.removeAllElements();
      }
    }
    // Walking backwards keeps indices valid while copies whose explosion has reached STATE_HIDDEN
    // are removed.
    if (this.clearedTiles.size() > 0) {
      for (int i = this.clearedTiles.size() - 1; i >= 0; i--) {
        if (((Sprite)this.clearedTiles.elementAt(i)).getState() == Sprite.STATE_HIDDEN) {
          this.clearedTiles.removeElementAt(i);
        }
      }
    }
  }

  /**
   * Resets the collectGroup visit marks on all playable cells.
   */
  public void clearGroupMarks()
  {
    for (int i = 1; i < this.rowCount - 1; i++) {
      for (int j = 1; j < this.colCount - 1; j++) {
        this.tiles[i][j].hidden = false;
      }
    }
  }

  /**
   * Discards the drag preview: empties clearedTiles and both label lists and returns every
   * exploding playable tile to static with image 0.
   */
  public void resetSelection()
  {
    this.clearedTiles.removeAllElements();
    this.scorePopups.removeAllElements();
    this.bonusPopups.removeAllElements();
    for (int i = 1; i < this.rowCount - 1; i++) {
      for (int j = 1; j < this.colCount - 1; j++) {
        if (this.tiles[i][j].exploding)
        {
          this.tiles[i][j].hidden = false;
          this.tiles[i][j].exploding = false;
          this.tiles[i][j].setState(Sprite.STATE_STATIC);
          this.tiles[i][j].setImageIndex(0);
        }
      }
    }
  }

  /**
   * A match needs more than two tiles in the last filled group.
   */
  public boolean hasBigGroup()
  {
    return this.group.size() > 2;
  }

  /**
   * Refills each playable column from the bottom up. An empty cell takes a copy of the nearest
   * tile above, keeping that tile's drawn y so it falls from where it was, and the source cell is
   * emptied; with nothing above, a new tile enters at the top border's y and each further new tile
   * starts one tile higher. Every refilled cell is set to STATE_FALLING, then the border ring is
   * rebuilt.
   */
  public void applyGravity()
  {
    for (int i = 1; i < this.colCount - 1; i++)
    {
      int j = this.tiles[0][i].getPosY();
      for (int k = this.rowCount - 2; k > 0; k--) {
        if (this.tiles[k][i] == null)
        {
          boolean bool = false;
          for (int m = k - 1; m > 0; m--) {
            if (this.tiles[m][i] != null)
            {
              placeTile(new Sprite(this.tiles[m][i]), k, i);
              this.tiles[k][i].setOffset(this.tiles[k][i].getOffsetX(), this.tiles[m][i].getOffsetY());
              
              this.tiles[m][i] = null;
              bool = true;
              break;
            }
          }
          // Nothing left above: drop in a new tile from above the board
          if (!bool)
          {
            placeTile(createTile(), k, i);
            this.tiles[k][i].setOffset(this.tiles[k][i].getOffsetX(), j);
            // Stacks new tiles upward: with originY 0 and tileSize 40, three new tiles start at y
            // 0, -40 and -80, lowest cell first.
            j -= tileSize;
          }
          this.tiles[k][i].setState(Sprite.STATE_FALLING);
        }
      }
    }
    for (int j = 1; j < this.colCount - 1; j++)
    {
      placeTile(new Sprite(this.tiles[(this.colCount - 2)][j]), 0, j);
      placeTile(new Sprite(this.tiles[1][j]), this.colCount - 1, j);
    }
    for (int j = 1; j < this.rowCount - 1; j++)
    {
      placeTile(new Sprite(this.tiles[j][(this.rowCount - 2)]), j, 0);
      placeTile(new Sprite(this.tiles[j][1]), j, this.rowCount - 1);
    }
  }

  /**
   * Puzzle win test: every playable tile's type equals its targetColors entry.
   */
  public boolean matchesTarget()
  {
    for (int i = 1; i < this.rowCount - 1; i++) {
      for (int j = 1; j < this.colCount - 1; j++) {
        if (this.tiles[i][j].getType() != this.targetColors[i][j]) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Looks for a line slide that would put a tile beside two tiles of its type, skipping rows and
   * columns with a mark, and records the first hit in matchInfo. For row i, tile j and target
   * column k it counts matches above and below column k and beside tile j; the left side counts
   * only when k is past the first playable column, the right only before the last. A type-4 tile
   * at row 3 column 2 with type-4 tiles at rows 2 and 4 of column 5 counts at least 2 at k = 5.
   */
  public boolean hasPossibleMove()
  {
    for (int i = 1; i < this.rowCount - 1; i++) {
      if (!rowHasMark(i)) {
        for (int j = 1; j < this.colCount - 1; j++) {
          for (int k = 1; k < this.colCount - 1; k++)
          {
            int m = 0;
            if ((i > 1) && (this.tiles[i][j].getType() == this.tiles[(i - 1)][k].getType())) {
              m++;
            }
            if ((i < this.rowCount - 2) && (this.tiles[i][j].getType() == this.tiles[(i + 1)][k].getType())) {
              m++;
            }
            if ((k > 1) && (this.tiles[i][j].getType() == this.tiles[i][(j - 1)].getType())) {
              m++;
            }
            if ((k < this.colCount - 2) && (this.tiles[i][j].getType() == this.tiles[i][(j + 1)].getType())) {
              m++;
            }
            if (m >= 2)
            {
              System.out.println("ROW GGGGGGGGG__" + i + "__" + j + "___" + k);
              
              this.matchInfo[0] = 0;
              this.matchInfo[1] = i;
              this.matchInfo[2] = j;
              this.matchInfo[3] = k;
              return true;
            }
          }
        }
      }
    }
    // Column pass: the same test with rows and columns swapped, so matchInfo[1] is the column and
    // [2], [3] are rows.
    for (int j = 1; j < this.colCount - 1; j++) {
      if (!colHasMark(j)) {
        for (int k = 1; k < this.rowCount - 1; k++) {
          for (int m = 1; m < this.rowCount - 1; m++)
          {
            int n = 0;
            if ((j > 1) && (this.tiles[k][j].getType() == this.tiles[m][(j - 1)].getType())) {
              n++;
            }
            if ((j < this.colCount - 2) && (this.tiles[k][j].getType() == this.tiles[m][(j + 1)].getType())) {
              n++;
            }
            if ((m > 1) && (this.tiles[k][j].getType() == this.tiles[(k - 1)][j].getType())) {
              n++;
            }
            if ((m < this.rowCount - 2) && (this.tiles[k][j].getType() == this.tiles[(k + 1)][j].getType())) {
              n++;
            }
            if (n >= 2)
            {
              System.out.println("COL GGGGGGGGG__" + j + "__" + k + "___" + m);
              
              this.matchInfo[0] = 1;
              this.matchInfo[1] = j;
              this.matchInfo[2] = k;
              this.matchInfo[3] = m;
              return true;
            }
          }
        }
      }
    }
    System.out.println("FALSEEEEEEEEEEEEEEEE");
    // No move found: -1 clears the hint target.
    this.matchInfo[0] = -1;
    return false;
  }
}
