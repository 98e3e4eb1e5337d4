/*
 * Keeps a fixed-capacity table of sprites and paints them in slot order under a scrolling camera.
 * Each slot holds a Drawable plus its resource id and type, variant, transform state, position and
 * optional clip. allocate must size the parallel arrays before placeDrawable or placeMover fills a
 * slot, and the add variants append at objectCount. A slot whose drawable reports state 2 is read
 * through movers, which carry their own coordinates and are advanced each tick by
 * updateAnimations; other slots use positions. In paint the background fill comes first and the
 * setBoundsArray rectangles come last, above every object.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ObjectLayer extends Layer {
  protected AnimTimer[] movers;
  protected int bgColorBottom;
  protected int[] variants;
  protected boolean backgroundEnabled;
  /**
   * Per-slot transform passed to draw and to the hit-box and bounds fills; placement resets it to
   * 0.
   */
  protected int animStates[];
  protected Drawable[] drawables;
  protected int objectCount = 0;
  protected int capacity = 0;
  protected int[] resourceIds;
  protected int bgColorTop;
  protected int[] resourceTypes;
  /**
   * Five-int scratch buffer shared by paint, which saves the caller's clip in it, and hitTestArea,
   * which builds the rotated box in it.
   */
  protected int[] tmpClip;
  /**
   * World coordinates of the view's top-left; paint subtracts it from every position, clip and
   * fill rectangle, so camera (40,0) draws an object at (100,30) at (60,30).
   */
  protected int[] cameraOffset;
  /**
   * Optional per-slot variant sequence; the matching seqTimers row holds a countdown per step and
   * must be at least as long, and seqIndices is the current step.
   */
  protected int[][] frameSeqs;
  protected int[][] seqTimers;
  protected int[] seqIndices;
  protected int[][] fillRects;
  protected int[] fillColors;
  /**
   * Per-slot clip in world coordinates; paint clips only when both width and height are nonzero,
   * so allocate's zeros mean unclipped.
   */
  protected int[][] clipRects;
  /**
   * Draw offset of non-mover slots; mover slots keep it at zero and carry their own x and y.
   */
  protected int[][] positions;
  protected boolean paused;

  public ObjectLayer()
  {
    // Both colors are equal, so paint uses the solid fill rather than the gradient once the
    // background is enabled.
    backgroundEnabled = false;
    bgColorTop = 14928515;
    bgColorBottom = 14928515;
    tmpClip = new int[5];
    // Creates cameraOffset, which setCameraOffset and paint index without a null check.
    resetCamera();
  }

  public void setCameraOffset(int xx, int yy)
  {
    cameraOffset[0] = xx;
    cameraOffset[1] = yy;
  }

  public int getCameraX()
  {
    return cameraOffset == null ? 0 : cameraOffset[0];
  }

  public void resetCamera()
  {
    if (cameraOffset == null)
      cameraOffset = new int[2];

    for (int i = 0; i < 2; i++)
      cameraOffset[i] = 0;
  }

  public void allocateBounds(int cnt)
  {
    // Replaces any earlier fill rectangles; entries left null are skipped in paint.
    fillRects = new int[cnt][];
    fillColors = new int[cnt];
  }

  public void setBoundsArray(int index, int[] rect, int color)
  {
    // Copies the rectangle, so later changes to the caller's array do not move the fill; paint
    // reads entries 0 to 3 as x, y, width and height.
    fillRects[index] = new int[rect.length];

    for (int r = 0; r < fillRects[index].length; r++)
      fillRects[index][r] = rect[r];

    fillColors[index] = color;
  }

  public void allocate(int size)
  {
    // Sizes every per-slot array to the same length and drops earlier slots; objectCount is left
    // as it is, so add calls continue from the current count.
    capacity = size;

    drawables = new Drawable[capacity];
    animStates = new int[capacity];

    resourceIds = new int[capacity];
    resourceTypes = new int[capacity];

    movers = new AnimTimer[capacity];
    positions = new int[capacity][2];

    variants = new int[capacity];

    clipRects = new int[capacity][5];

    seqTimers = new int[capacity][];
    frameSeqs = new int[capacity][];
    seqIndices = new int[capacity];

    for (int i = 0; i < capacity; i++)
    {
      clipRects[i][0] = 0;
      clipRects[i][1] = 0;
      clipRects[i][2] = 0;
      clipRects[i][3] = 0;
    }
  }

  public int getObjectCount()
  {
    return objectCount;
  }

  public void placeDrawable(int index, int resourceId, int resourceType, int variant, int xx, int yy)
  {
    // The index must be below capacity; any earlier occupant is handed back to Assets before the
    // new load.
    releaseObject(index);

    Assets.load(resourceId, resourceType);

    // Stores what Assets reports after the load, not the arguments; later lookups into
    // Assets.frames and Assets.animations use these.
    resourceIds[index] = Assets.currentId();
    resourceTypes[index] = Assets.currentType();

    drawables[index] = Assets.animations[resourceTypes[index]].getDrawable(variant);

    animStates[index] = 0;

    positions[index][0] = xx;
    positions[index][1] = yy;

    variants[index] = variant;
  }

  public void addDrawable(int resourceId, int resourceType, int variant, int xx, int yy)
  {
    // There is no capacity check, so adding past allocate's size throws
    // ArrayIndexOutOfBoundsException.
    placeDrawable(objectCount, resourceId, resourceType, variant, xx, yy);

    objectCount++;
  }

  public void placeMover(int index, int resourceId, int resourceType, int variant, int xx, int yy)
  {
    releaseObject(index);

    Assets.load(resourceId, resourceType);

    resourceIds[index] = Assets.currentId();
    resourceTypes[index] = Assets.currentType();

    // A fresh AnimTimer per placement; the slot's drawable is this timer, and later code reaches
    // it through movers[index] when the drawable reports state 2.
    movers[index] = new AnimTimer();
    movers[index].setAnimation(Assets.animations[resourceTypes[index]]);
    movers[index].setIndex(variant);
    movers[index].setX(xx);
    movers[index].setY(yy);

    drawables[index] = movers[index];

    animStates[index] = 0;

    // Zeroed because getHitBox and getBoundsArray add both the mover's coordinates and positions.
    positions[index][0] = 0;
    positions[index][1] = 0;

    variants[index] = variant;
  }

  public void addMover(int resourceId, int resourceType, int variant, int xx, int yy)
  {
    placeMover(objectCount, resourceId, resourceType, variant, xx, yy);

    objectCount++;
  }

  public void toggleMirror(int index)
  {
    // Combines the stored transform with transform 2 through Bitmap.combineTransform; empty or
    // out-of-range slots are ignored.
    if (drawables.length > index)
      if (drawables[index] != null)
        animStates[index] = Bitmap.combineTransform(animStates[index], 2);
  }

  public int getAnimState(int index)
  {
    if (drawables.length > index)
      if (drawables[index] != null)
        return animStates[index];

    // -1 marks an empty slot or an index at or past capacity.
    return -1;
  }

  public void setPosition(int index, int xx, int yy)
  {
    if (drawables.length > index)
      if (drawables[index] != null)
      {
        // Movers keep their own coordinates; writing positions for them would shift their hit box
        // and draw offset instead of moving the timer.
        switch (drawables[index].getState())
        {
        case 2:
          movers[index].setX(xx);
          movers[index].setY(yy);
          break;
        default:
          positions[index][0] = xx;
          positions[index][1] = yy;
        }
      }
  }

  public void setFrame(int index, int variant)
  {
    if (drawables.length > index)
      if (drawables[index] != null)
        if (variants[index] != variant)
          switch (drawables[index].getState())
          {
          case 0:
            // State 0 swaps in a frame of the slot's resource and state 1 a drawable from its
            // animation; state 2 keeps the same timer and only changes its index.
            drawables[index] = Assets.frames[resourceIds[index]][variant];
            variants[index] = variant;
            break;
          case 1:
            drawables[index] = Assets.animations[resourceTypes[index]].getDrawable(variant);
            variants[index] = variant;
            break;
          case 2:
            movers[index].setIndex(variant);
            variants[index] = variant;
          }
  }

  public int getPosX(int index)
  {
    if (drawables.length > index)
      if (drawables[index] != null)
        if (drawables[index].getState() == 2)
          return movers[index].getX();
        else
          return positions[index][0];

    return 0;
  }

  public int getPosY(int index)
  {
    if (drawables.length > index)
      if (drawables[index] != null)
        if (drawables[index].getState() == 2)
          return movers[index].getY();
        else
          return positions[index][1];

    return 0;
  }

  public int getBoundsWidth(int index)
  {
    if (drawables.length > index)
      if (drawables[index] != null)
        return drawables[index].getWidth(0);

    return 0;
  }

  public int getBoundsHeight(int index)
  {
    if (drawables.length > index)
      if (drawables[index] != null)
        return drawables[index].getHeight(0);

    return 0;
  }

  public int getFrame(int index)
  {
    if (drawables.length > index)
      if (drawables[index] != null)
        switch (drawables[index].getState())
        {
        case 0:
          return variants[index];
        case 1:
          return variants[index];
        case 2:
          return variants[index];
        }

    return -1;
  }

  /**
   * Treats rect as centre x, centre y, width and height, and tests its four corners as 1 by 1
   * rectangles against the slot's hit box, stopping at the first hit. For rect {100,50,20,10} the
   * corners are (90,45), (110,45), (90,55) and (110,55). Only corners are tested, so a hit box
   * lying wholly inside the area without covering a corner is not reported.
   */
  public boolean hitTestArea(int index, int variant, int[] rect)
  {
    switch (getAnimState(index))
    {
    case 4:
    case 5:
    case 6:
    case 7:
      // rotated transforms swap the box's width and height around its center
      Point box = new Point(rect[0], rect[1], rect[2], rect[3], 3);
      int xx = box.x + box.width / 2;
      int yy = box.y + box.height / 2;
      tmpClip[0] = xx;
      tmpClip[1] = yy;
      tmpClip[2] = box.height;
      tmpClip[3] = box.width;
      // a copy, so the caller's rect is left as it was
      rect = new int[4];
      rect[0] = tmpClip[0];
      rect[1] = tmpClip[1];
      rect[2] = tmpClip[2];
      rect[3] = tmpClip[3];
    }

    int[] tmpRect = new int[4];
    tmpRect[2] = 1;
    tmpRect[3] = 1;
    tmpRect[0] = rect[0] - rect[2] / 2;
    tmpRect[1] = rect[1] - rect[3] / 2;

    if (hitTestRect(index, variant, tmpRect))
      return true;

    tmpRect[0] = rect[0] + rect[2] / 2;
    tmpRect[1] = rect[1] - rect[3] / 2;

    if (hitTestRect(index, variant, tmpRect))
      return true;

    tmpRect[0] = rect[0] - rect[2] / 2;
    tmpRect[1] = rect[1] + rect[3] / 2;

    if (hitTestRect(index, variant, tmpRect))
      return true;

    tmpRect[0] = rect[0] + rect[2] / 2;
    tmpRect[1] = rect[1] + rect[3] / 2;

    if (hitTestRect(index, variant, tmpRect))
      return true;

    return false;
  }

  public boolean hitTestRect(int index, int variant, int[] rect)
  {
    Point box = getHitBox(index, variant);

    // A zero width or height turns this into a point test of rect's x and y; otherwise the full
    // rectangle goes to Point.intersects.
    if ((rect[2] != 0) && (rect[3] != 0))
      return box.intersects(rect[0], rect[1], rect[2], rect[3]);

    return box.contains(rect[0], rect[1]);
  }

  /**
   * Writes through a one-element array because the animation and mover fill methods take a Point
   * array; an empty or out-of-range slot returns the new Point untouched.
   */
  public Point getHitBox(int index, int variant)
  {
    Point[] boxes = new Point[1];
    boxes[0] = new Point();

    if (drawables.length > index)
      if (drawables[index] != null)
      {
        switch (drawables[index].getState())
        {
        case 0:
          // State 0 reads the box of frame 0 of the resource whatever variant the slot shows, with
          // base plus offset as its corner.
          boxes[0].x = Assets.frames[resourceIds[index]][0].baseX + Assets.frames[resourceIds[index]][0].offsetX;
          boxes[0].y = Assets.frames[resourceIds[index]][0].baseY + Assets.frames[resourceIds[index]][0].offsetY;
          boxes[0].width = Assets.frames[resourceIds[index]][0].boxWidth;
          boxes[0].height = Assets.frames[resourceIds[index]][0].boxHeight;
          break;
        case 1:
          Assets.animations[resourceTypes[index]].fillHitBox(variants[index], getAnimState(index), boxes, variant);
          break;
        case 2:
          movers[index].fillHitBox(getAnimState(index), boxes, variant);
          // Mover boxes are relative to the timer, so its x and y are added; positions, added
          // below, is zero for movers.
          boxes[0].x += movers[index].getX();
          boxes[0].y += movers[index].getY();
        }

        boxes[0].x += positions[index][0];
        boxes[0].y += positions[index][1];
      }

    return boxes[0];
  }

  /**
   * Same derivation as getHitBox but into a five-int array for the fill methods; an empty slot
   * yields all zeros.
   */
  public int[] getBoundsArray(int index, int variant)
  {
    int[] rect = new int[5];

    if (drawables.length > index)
      if (drawables[index] != null)
      {
        switch (drawables[index].getState())
        {
        case 0:
          rect[0] = Assets.frames[resourceIds[index]][0].baseX + Assets.frames[resourceIds[index]][0].offsetX;
          rect[1] = Assets.frames[resourceIds[index]][0].baseY + Assets.frames[resourceIds[index]][0].offsetY;
          rect[2] = Assets.frames[resourceIds[index]][0].boxWidth;
          rect[3] = Assets.frames[resourceIds[index]][0].boxHeight;
          break;
        case 1:
          Assets.animations[resourceTypes[index]].fillBounds(variants[index], getAnimState(index), rect, variant);
          break;
        case 2:
          movers[index].fillBounds(getAnimState(index), rect, variant);
          rect[0] += movers[index].getX();
          rect[1] += movers[index].getY();
        }

        rect[0] += positions[index][0];
        rect[1] += positions[index][1];
      }

    return rect;
  }

  public void setBackgroundEnabled(boolean state)
  {
    backgroundEnabled = state;
  }

  public void setBackgroundColor(int color)
  {
    bgColorTop = color;
    // Both ends get one color, which makes paint choose the solid fill.
    bgColorBottom = bgColorTop;
  }

  public void paint(Graphics g)
  {
    if (backgroundEnabled)
    {
      // The background covers the 320 by 240 area at the origin and replaces whatever clip was
      // set.
      g.setClip(0, 0, 320, 240);
      if (bgColorTop == bgColorBottom)
      {
        g.setColor(bgColorTop);
        g.fillRect(0, 0, 320, 240);
      }
      else
      {
        // The gradient starts at the current translation, unlike the solid fill at 0,0.
        Gradient.fillGradient(g, g.getTranslateX(), g.getTranslateY(), 320, 240, bgColorTop, bgColorBottom);
      }

    }

    // Slots paint in index order, so a higher slot draws over a lower one; slots at or past
    // objectCount are never drawn.
    for (int i = 0; i < objectCount; i++)
    {
      if (drawables[i] != null)
      {
        if ((clipRects[i][2] != 0) && (clipRects[i][3] != 0))
        {
          // Saves the current clip in tmpClip and restores it after the draw; setClip replaces
          // rather than intersects, so the slot clip is not limited by the outer one.
          tmpClip[0] = g.getClipX();
          tmpClip[1] = g.getClipY();
          tmpClip[2] = g.getClipWidth();
          tmpClip[3] = g.getClipHeight();

          g.setClip(clipRects[i][0] - cameraOffset[0], 
            clipRects[i][1] - cameraOffset[1], 
            clipRects[i][2], 
            clipRects[i][3]);

          drawables[i].draw(g, positions[i][0] - cameraOffset[0], positions[i][1] - cameraOffset[1], animStates[i]);

          g.setClip(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
        }
        else
        {
          drawables[i].draw(g, positions[i][0] - cameraOffset[0], positions[i][1] - cameraOffset[1], animStates[i]);
        }
      }
    }

    // The clip is reset before the fill rectangles, so they draw over all objects and ignore any
    // slot clip.
    g.setClip(0, 0, 320, 240);
    if (fillRects != null)
      for (int i = 0; i < fillRects.length; i++)
        if (fillRects[i] != null)
        {
          g.setColor(fillColors[i]);
          g.fillRect(fillRects[i][0] - cameraOffset[0], fillRects[i][1] - cameraOffset[1], fillRects[i][2], fillRects[i][3]);
        }
  }

  public void onEnter()
  {
  }

  /**
   * The per-frame hook: Stage calls it on every visible layer, so each mover advances once a frame.
   */
  public void onHide()
  {
    updateAnimations();
  }

  public void setPaused(boolean paused)
  {
    this.paused = paused;
  }

  public boolean isPaused()
  {
    return paused;
  }

  /**
   * With a frame sequence, a mismatching variant is first switched in and the timers wait until
   * the next tick. A step then ends when the mover finishes, or else when its timer drops below
   * zero, so one tick ends at most one step. Without a sequence, a finished mover restarts at its
   * stored variant, which loops it.
   */
  public void updateAnimations()
  {
    // A paused layer keeps all timers and sequence steps where they are.
    if (isPaused())
      return;

    for (int i = 0; i < objectCount; i++)
    {
      if (drawables[i] != null)
        if ((frameSeqs[i] != null) && (seqIndices[i] >= 0) && (seqIndices[i] < frameSeqs[i].length))
        {
          if (variants[i] != frameSeqs[i][seqIndices[i]])
          {
            setFrame(i, frameSeqs[i][seqIndices[i]]);
          }
          else
          {
            if (drawables[i].getState() == 2)
            {
              movers[i].advance(Game.midlet.stage.frameTime);

              if (movers[i].getRemaining() == 0)
              {
                seqIndices[i] += 1;
                continue;
              }
            }

            // With a step time of 100 and a frameTime of 50, the timer reads 50, 0 and then -50
            // after the switch tick, so the step ends on the third timed tick; timers are not
            // refilled, so replaying a sequence needs new values.
            seqTimers[i][seqIndices[i]] -= Game.midlet.stage.frameTime;
            if (seqTimers[i][seqIndices[i]] < 0)
            {
              seqIndices[i] += 1;
            }
          }

        }
        else if (drawables[i].getState() == 2)
        {
          movers[i].advance(Game.midlet.stage.frameTime);

          if (movers[i].getRemaining() == 0)
            movers[i].setIndex(variants[i]);
        }
    }
  }

  public void release()
  {
    // Clears every slot up to capacity, not just objectCount, and calls Assets.release for each
    // whatever it holds; objectCount is not changed.
    if (drawables != null)
      for (int i = 0; i < drawables.length; i++)
        drawables[i] = null;

    if (movers != null)
      for (int i = 0; i < movers.length; i++)
        movers[i] = null;

    if ((resourceTypes != null) && (resourceIds != null))
      for (int i = 0; i < resourceIds.length; i++)
      {
        Assets.release(resourceIds[i], resourceTypes[i]);

        resourceTypes[i] = -1;
        resourceIds[i] = -1;
      }
  }

  public void releaseObject(int index)
  {
    // Hands the slot's resource back to Assets and empties it; an empty slot is left alone.
    if (drawables[index] != null)
    {
      Assets.release(resourceIds[index], resourceTypes[index]);

      switch (drawables[index].getState())
      {
      // Case 2 falls through into 0 and 1, so a mover slot drops its timer and then clears its
      // ids; other states keep their ids.
      case 2:
        movers[index] = null;
      case 0:
      case 1:
        resourceTypes[index] = -1;
        resourceIds[index] = -1;
        break;
      default:
        break;
      }

      drawables[index] = null;
    }
  }

  public void setMoverFrame(int index, int variant)
  {
    // Unlike setFrame, this sets the index even when the variant is unchanged and does not check
    // the state; the slot must hold a mover or this throws NullPointerException.
    variants[index] = variant;
    movers[index].setIndex(variant);
  }
}
