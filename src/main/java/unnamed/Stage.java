/*
 * Base for a screen. It owns a growable array of child layers and loads itself in three phases,
 * each driven by a step counter. It paints the children in depth order with its own paint slotted
 * in at depth 40, and it releases them all. Loading runs either one step per update() while
 * running is true, ending with trim and sort, or all at once in init() while it is false. Each
 * subclass phase must bring its counter back to zero to end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Stage
{
	public GameView canvas;
	public GameMidlet app;
	public boolean running = false;
	public int phase;
	public int totalTime = 0;
	public int frameTime;
	public long lastTime = System.currentTimeMillis();
	public int elapsed = 0;
	public int delta;
	public int capacity = 20;
	/**
	 * growStep is copied here while capacity is still 20, so Stage(int) leaves it at 20.
	 */
	public int growStep = this.capacity;
	public Layer[] children= null;
	/**
	 * Indices into children, sorted by depth; render walks them in this order.
	 */
	public int[] order;
	public Strings strings = null;
	public boolean visible = true;
	/**
	 * Five-int buffer that subclasses reuse for bounds reads.
	 */
	public int[] scratch = new int[5];
	protected ObjectLayer tileMap;
	protected TextPanel stage;

	public int stepA;
	public int stepB;
	public int stepC;

	public Stage()
	{
		this.canvas = Game.view;
		this.app = GameMidlet.instance;
		this.strings = Game.strings;
		this.children = new Layer[this.capacity];
		this.order = new int[this.capacity];
		this.scratch = new int[5];
	}

	public Stage(int capacity)
	{
		this.canvas = Game.view;
		this.app = GameMidlet.instance;
		this.strings = Game.strings;

		this.capacity = capacity;
		this.children = new Layer[this.capacity];
		this.order = new int[this.capacity];
		this.scratch = new int[5];
	}

	public void add(Layer child)
	{
		boolean added = false;

		int index = 0;
		// Takes the first empty slot. At the end of the array it grows, and the loop then finds
		// the first new slot empty, so add never fails. Adding the same child twice fills two
		// slots.
		do
		{
			if (this.children[index] == null)
			{
				this.children[index] = child;
				added = true;
			}
			else
			{
				index++;
				if(index == this.children.length)
				{
					grow();
				}
			}
		} while(!added);
	}

	public void sortChildren()
	{
		// Needs a child in every slot; trim removes trailing gaps first. Depths 30, 20, 10 end as
		// order 2, 1, 0, and equal depths are never swapped, so they keep their add order.
		for (int i = 0; i < this.children.length; i++)
		{
			this.order[i] = i;
		}
		for (int i = 0; i < this.children.length - 1; i++)
		{
			if(this.children[this.order[i]].getDepth() > this.children[this.order[i+1]].getDepth())
			{
				int tmp = this.order[i];
				this.order[i] = this.order[i+1];
				this.order[i+1] = tmp;
				i = -1;// restart the pass from the beginning after a swap
			}
		}
	}

	protected abstract void paint(Graphics g);
	protected abstract void runPhase0();
	protected abstract void runPhase1();
	protected abstract void runPhase2();

	public void grow()
	{
		// Each grow halves the step, down to a floor of 5: from capacity 20 the sizes go 30, 35,
		// 40.
		this.growStep = (this.growStep / 2 > 5) ? this.growStep / 2 : 5;
		Layer[] grow = new Layer[this.capacity + this.growStep];
		System.arraycopy(this.children,0,grow,0,this.capacity);
		this.children = grow;
		int[] growList = new int[this.capacity + this.growStep];
		System.arraycopy(this.order,0,growList,0,this.capacity);
		this.order = growList;
		this.capacity += this.growStep;
	}

	public void trim()
	{
		// Cuts the arrays after the last filled slot, leaving earlier gaps in place. The step is
		// set to the new length, so a trim to 9 makes the next grow add 5 (9/2 = 4, raised to 5).
		int length = 0;
		for (int i = 0; i < this.children.length; i++)
		{
			if (this.children[i] != null)
			{
				length = i + 1;
			}
		}
		Layer[] trim = new Layer[length];
		System.arraycopy(this.children,0,trim,0,length);
		this.children = trim;
		int[] temp = new int[length];
		System.arraycopy(this.order,0,temp,0,length);
		this.order = temp;
		growStep = length;
		this.capacity = length;
	}

	public void onReady(){}

	public void update()
	{
		this.frameTime = this.canvas.getFrameTime();
		this.totalTime += this.frameTime;
		this.delta = GameView.parseInt(new Long(System.currentTimeMillis()-this.lastTime).toString(),0);
		this.elapsed = this.elapsed+this.delta;
		this.lastTime = System.currentTimeMillis();

		// Each call advances at most one phase. Phases 0 to 2 return early until their counter is
		// zero, phase 3 trims and sorts, and phases 3 and 4 fall through to end loading.
		if (this.running)
		{
			switch (this.phase)
			{
				case 0:
					// stepA is zero only before the first step, so the repaint and clear flags are
					// set once as loading starts.
					if(this.stepA == 0)
					{
						Game.needsRepaint = true;
						Game.needsClear = true;

					}
					runPhase0();

					if(this.stepA == 0)
					{
						this.phase++;
					}
					return;
				case 1:
					runPhase1();

					if(this.stepB == 0)
					{
						this.phase++;
					}
					return;
				case 2:
					runPhase2();

					if (this.stepC == 0)
					{
						this.phase++;
					}
					return;
				case 3:
					trim();
					sortChildren();
					this.phase++;
					break;
				case 4:
					break;
				default:
					return;
			}
			this.running = false;
			Game.needsRepaint = true;
			// The palette is reset unless the app state is 18 to 27.
			if ((this.app.state < 18) || (this.app.state > 27))
			{
				Game.palette.reset();
			}
		}
		else if (this.children != null)
		{
			// After loading, each child gets onHide while visible and onShow while enabled, on
			// every update.
			for (int i = 0; i < this.children.length; i++)
			{
				if (this.children[i] != null)
				{
					if (this.children[i].isVisible())
					{
						this.children[i].onHide();
					}
					if (this.children[i].enabled)
					{
						this.children[i].onShow();
					}
				}
			}
		}
	}

	public void setRunning(boolean bool)
	{
		this.running = bool;
		// Resets the phase but not the step counters.
		this.phase = 0;
	}

	public void init()
	{
		this.totalTime = 0;
		this.elapsed = 0;
		this.lastTime = System.currentTimeMillis();

		if(!this.running)
		{
			this.stepA = 0;
			// do-while runs each phase at least once and repeats until its counter is zero; a
			// phase that never returns to zero stalls here.
			do
			{
				runPhase0();
			} while(this.stepA != 0);

			this.stepB = 0;
			do
			{
				runPhase1();
			} while(this.stepB != 0);

			this.stepC = 0;
			do
			{
				runPhase2();
			} while(this.stepC != 0);

			if ((this.app.state < 18) || (this.app.state > 27))
			{
				Game.palette.reset();
			}
			trim();
			sortChildren();
		}
	}

	public void setClipRect(Graphics g, int x, int y, int width, int height)
	{
		g.setClip(x, y, width, height);
	}

	public void render(Graphics g)
	{
		setClipRect(g, 0, 0, 320, 240);
		if(!this.running)
		{
			boolean drawn = false;

			if (this.children != null)
			{
				// the stage itself is painted between the children below depth 40 and those at or above it
				for (int k = 0; k < this.order.length; k++)
				{
					// If the lowest layer is already at or above depth 40, the stage paints before
					// all layers.
					if((!drawn) && (k == 0))
					{
						if (this.children[this.order[k]].getDepth() >= 40)
						{
							paint(g);
							drawn = true;
						}
					}
					if (this.children[this.order[k]] != null && this.children[this.order[k]].isVisible())
					{
						this.children[this.order[k]].paint(g);
					}
					// Otherwise the stage paints after the last child below 40, or after the final
					// child: depths 10, 30, 50 paint as 10, 30, stage, 50.
					if((!drawn) && ((k + 1 >= this.order.length) || ((this.children[this.order[k]].getDepth() < 40) && (this.children[this.order[k + 1]].getDepth() >= 40))))
					{
						paint(g);
						drawn = true;
					}
				}
			}
			// Reached when children is null or order is empty.
			if(!drawn)
			{
				paint(g);
			}
		}
		// The overlay is drawn even while loading.
		this.canvas.drawOverlay(g);
	}

	public void release()
	{
		// Children are released and their slots cleared, but the array keeps its length; tileMap
		// and stage are released afterward if set.
		if (this.children != null)
		{
			for (int i = 0; i < this.children.length; i++)
			{
				if (this.children[i] != null)
				{
					this.children[i].release();
					this.children[i] = null;
				}
			}
		}
		if (this.tileMap != null)
		{
			this.tileMap.release();
			this.tileMap = null;
		}
		if (this.stage != null)
		{
			this.stage.release();
			this.stage = null;
		}
	}
}
