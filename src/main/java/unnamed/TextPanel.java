/*
 * Draws a fixed number of short text entries at set points, optionally over a box or image holding
 * a word-wrapped body that can scroll and show a scrollbar. allocate sizes the entries and addText
 * fills them. load fetches the box image and takes the body area, and the boxes for one or two
 * entries, from it. setText or setTextArea lays out the body. onUp and onDown either move a frame
 * cursor or scroll the body, and release frees the loaded images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel extends Layer
{
	private boolean initialized;

	
	/**
	 * entryCount is the allocated capacity and entryAdded is how many entries addText has filled;
	 * paint draws only the filled ones.
	 */
	private int entryCount = 0;
	private int entryAdded = 0;
	private int[][] positions;
	private String[] texts;
	/**
	 * A width or height of zero means the entry is not centred on that axis.
	 */
	private int[] widths;
	private int[] heights;
	/**
	 * Palette index selected before each entry is drawn.
	 */
	private int[] pageIds;

	protected boolean active = false;
	protected boolean unused = false;

	protected int originX;//x
	protected int originY;//y
	protected int width;  //width
	protected int height; //height

	protected int textX;
	protected int textY;
	protected int textWidth;
	protected int textHeight;
	protected TextLayout textLayout;

	protected int stageId;

	private int lineCount;
	private int visibleLines;
	private int scrollOffset;
	protected int baseX;
	protected int baseY;

	private int imageHandle;
	private int imageIndex;
	protected SpriteBox image;

	protected boolean held = false;
	protected boolean pressed = false;

	protected boolean scrollable = false;

	/**
	 * Clip box kept by setBounds; it starts as the full 320 by 240 screen.
	 */
	protected int clipX = 0;
	protected int clipY = 0;
	protected int clipWidth = 320;
	protected int clipHeight = 240;

	protected int spare1 = 0;
	protected int spare2 = 0;
	protected int frameLimit;
	protected int imageHandle2;
	protected int imageIndex2;
	protected SpriteBox image2;

	/**
	 * frameIndex is a cursor kept below frameLimit, and frameBase is the first index of a window
	 * frameWindow wide that follows it.
	 */
	protected int frameTicks;
	protected int frameBase;
	protected int idleTicks;
	protected int frameWindow;
	protected int frameIndex;


	public TextPanel()
	{
		this.initialized = true;
		this.frameTicks = 0;
		this.stageId = 0;
	}

	/**
	 * Replaces every entry array, so entries added before are lost and counting restarts at zero.
	 */
	public void allocate(int count)
	{
		this.entryCount = count;

		this.positions = new int[this.entryCount][2];
		this.texts = new String[this.entryCount];

		this.widths = new int[this.entryCount];
		this.heights = new int[this.entryCount];
		this.pageIds = new int[this.entryCount];

		for (int i = 0; i < this.entryCount; i++)
		{
			this.widths[i] = 0;
			this.heights[i] = 0;
			this.pageIds[i] = 0;
		}

		this.entryAdded = 0;
	}

	public void addText(String text, int x, int y)
	{
		// A full panel ignores further entries.
		if (this.entryAdded < this.entryCount)
		{
			this.texts[this.entryAdded] = text;
			this.positions[this.entryAdded][0] = x;
			this.positions[this.entryAdded][1] = y;
			this.entryAdded++;
		}
	}

	public void addText(String text, int x, int y, int width)
	{
		if (this.entryAdded < this.entryCount)
		{
			// Width and height are stored before the three-argument call increments entryAdded, so
			// they land at the same index as the text.
			this.widths[this.entryAdded] = width;
			addText(text, x, y);
		}
	}

	public void addText(String text, int x, int y, int width, int height)
	{
		if (this.entryAdded < this.entryCount)
		{
			this.heights[this.entryAdded] = height;
			addText(text, x, y, width);
		}
	}

	public void setPageId(int index,int pageId)
	{
		// No range check: the index must be below the allocated count, or Java throws.
		this.pageIds[index] = pageId;
	}

	public void setTextAt(int index, String text)
	{
		// Indices past the allocation are ignored; a slot not yet added can be set but stays
		// undrawn until added.
		if (index < this.entryCount)
		{
			this.texts[index] = text;
		}
	}

	public void load(int groupIdx)
	{
		// The image asset is loaded only once, and its handle and type are kept for release; later
		// calls just fetch the drawable for the new group.
		if (this.image == null)
		{
			Assets.load(19457, 19456);

			this.imageHandle = Assets.currentId();
			this.imageIndex = Assets.currentType();
			this.image = Assets.animations[this.imageIndex].getDrawable(groupIdx);
		}
		this.image = Assets.animations[this.imageIndex].getDrawable(groupIdx);
		int[] rect = new int[5];
		this.image.getRect(0, rect, 1);
		this.width = this.image.getWidth(0);
		this.height = this.image.getHeight(0);
		this.originX = 160;
		this.originY = 120;
		this.active = true;

		// Box 1 of the image, offset by the origin, becomes both the text area and the stored
		// clip.
		this.textX = rect[0] + this.originX;
		this.textY = rect[1] + this.originY;
		this.textWidth = rect[2];
		this.textHeight = rect[3];

		setBounds(this.textX, this.textY, this.textWidth, this.textHeight);

		// With one or two entries, their points and sizes come from boxes 0 and 1 and overwrite
		// what addText gave; other counts keep their own. entryAdded is not changed.
		if (this.entryCount == 1)
		{
			this.image.getRect(0, rect, 0);
			this.positions[0][0] = this.originX + rect[0];
			this.positions[0][1] = this.originY + rect[1];
			this.widths[0] = rect[2];
			this.heights[0] = rect[3];
		}
		else if (this.entryCount == 2)
		{
			this.image.getRect(0, rect, 0);

			this.positions[0][0] = this.originX + rect[0];
			this.positions[0][1] = this.originY + rect[1];
			this.widths[0] = rect[2];
			this.heights[0] = rect[3];

			this.image.getRect(0, rect, 1);

			this.positions[1][0] = this.originX + rect[0];
			this.positions[1][1] = this.originY + rect[1];
			this.widths[1] = rect[2];
			this.heights[1] = rect[3];
		}
	}

	public void setStageId(int id)
	{
		this.stageId = id;
	}

	public void setText(String text)
	{
		this.baseX = this.textX;
		this.baseY = this.textY;

		this.scrollOffset = 0;

		Game.palette.select(this.stageId);
		this.textLayout = new TextLayout(view);
		// Wraps 5 pixels short of the area, leaving room for the scrollbar that paint draws at the
		// right edge.
		this.textLayout.layout(Game.font, text, this.textWidth - 5);
		this.lineCount = this.textLayout.getLineCount();
		// visibleLines is the lesser of the line count and the lines that fit: a 100-pixel area
		// with 12-pixel lines fits 8, so 20 lines give 8 and 5 lines give 5.
		this.visibleLines = (this.textLayout.getLineCount() >= this.textHeight / this.textLayout.getLineHeight()) ? this.textHeight / this.textLayout.getLineHeight() : this.lineCount;
	}

	/**
	 * Like setText but sets a new area first; the clip kept by setBounds is unchanged.
	 */
	public void setTextArea(String text, int x, int y, int width, int height)
	{
		this.textX = x;
		this.textY = y;
		this.textWidth = width;
		this.textHeight = height;

		this.baseX = this.textX;
		this.baseY = this.textY;

		this.scrollOffset = 0;

		Game.palette.select(this.stageId);
		this.textLayout = new TextLayout(view);
		this.textLayout.layout(Game.font, text, this.textWidth - 5);
		this.lineCount = this.textLayout.getLineCount();
		this.visibleLines = (this.textLayout.getLineCount() >= this.textHeight / this.textLayout.getLineHeight()) ? this.textHeight / this.textLayout.getLineHeight() : this.lineCount;
	}

	public void paintText(Graphics g)
	{
		Game.palette.select(this.stageId);
		if (this.textLayout != null)
		{
			if (this.scrollable)
			{
				// Each offset step moves the text up one font height, and the clip hides lines
				// above the area.
				this.textLayout.draw(g, this.textX, this.textY - this.scrollOffset * Game.font.getHeight(), Graphics.LEFT);
			}
			else
			{
				this.textLayout.draw(g, this.textX, this.textY, Graphics.LEFT);
			}
		}
	}

	public void setBounds(int clipX, int clipY, int clipWidth, int clipHeight)
	{
		this.clipX = clipX;
		this.clipY = clipY;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
	}

	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}

	public void onUp()
	{
		if (this.enabled)
		{
			this.idleTicks = 0;

			// Held or pressed moves the frame cursor; otherwise the body scrolls if there is a box
			// or laid-out text.
			if(this.held || this.pressed)
			{
				retreatFrame();
			}
			else if (this.active || this.textLayout != null)
			{
				scrollUp();
			}
		}
	}

	public void onDown()
	{
		if (this.enabled)
		{
			this.idleTicks = 0;

			if(this.held || this.pressed)
			{
				advanceFrame();
			}
			else if(this.active || this.textLayout != null)
			{
				scrollDown();
			}
		}
	}

	public void scrollUp()
	{
		if (this.enabled && this.scrollOffset > 0)
		{
			this.scrollOffset--;
		}
	}

	public void scrollDown()
	{
		// Stops once the last line is shown: 20 lines with 8 visible allow offsets 0 to 12.
		if (this.enabled && this.scrollOffset + this.visibleLines + 1 <= this.lineCount)
		{
			this.scrollOffset++;
		}
	}

	public void advanceFrame()
	{
		if (this.enabled)
		{
			int i = this.frameIndex;
			i++;
			int j = i;
			// Moves the cursor up to frameLimit - 1. When it gets frameWindow ahead of frameBase,
			// the window moves: window 3, base 0, index 2 to 3 gives base 1.
			if(j < this.frameLimit)
			{
				this.frameIndex = j;
				if (this.frameIndex - this.frameBase >= this.frameWindow)
				{
					this.frameBase++;
				}
			}
		}
	}

	public void retreatFrame()
	{
		if (this.enabled)
		{
			int i = this.frameIndex;
			i--;
			int j = i;
			// At 0, the cursor and window stay at 0. At the window start both step back, so base
			// and index 2 become 1. Otherwise only the cursor moves.
			if (j < 0)
			{
				j++;
				this.frameIndex = j;
				this.frameBase = j;
			}
			else if (this.frameIndex == this.frameBase)
			{
				this.frameIndex = j;
				this.frameBase = j;
			}
			else
			{
				this.frameIndex = j;
			}
		}
	}

	public void onShow()
	{
	}

	public void onHide()
	{
	}

	public void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		// A box without an image is drawn as a white fill with an outline.
		if (active)
		{
			if (this.image == null)
			{
				g.setColor(0xFFFFFF);
				g.fillRect(this.originX, this.originY, this.width, this.height);
				g.setColor(0xE3CA83);
				g.drawRect(this.originX, this.originY, this.width, this.height);
			}
			else
			{
				this.image.draw(g, this.originX, this.originY, 0);
			}
			setClipRect(g, this.textX, this.textY, this.textWidth, this.textHeight);
			g.setColor(0xFFFFFF);
			paintText(g);
			paintOverlay(g);
			if (this.scrollable)
			{
				if (this.lineCount > this.visibleLines)
				{
					g.setColor(0xFFFFFF);
					// Each line gets textHeight / lineCount pixels: 100 pixels and 20 lines give
					// 5, a 100-pixel track and a 40-pixel thumb placed at 5 times the offset.
					// lineCount is above visibleLines here, so it is at least 1.
					int i = this.textHeight / this.lineCount;
					g.drawRect(this.textX + this.textWidth - 5, this.textY, 5, i * this.lineCount);
					g.fillRect(this.textX + this.textWidth - 5, this.textY + i * this.scrollOffset, 5, i * this.visibleLines);
				}
			}
		}
		else if (this.textLayout != null)
		{
			setClipRect(g, this.textX, this.textY, this.textWidth, this.textHeight);
			g.setColor(0xFFFFFF);
			paintText(g);
			paintOverlay(g);
			if (this.scrollable)
			{
				if (this.lineCount > this.visibleLines)
				{
					g.setColor(0xFFFFFF);
					int i = this.textHeight / this.lineCount;
					g.drawRect(this.textX + this.textWidth - 5, this.textY, 5, i * this.lineCount);
					g.fillRect(this.textX + this.textWidth - 5, this.textY + i * this.scrollOffset, 5, i * this.visibleLines);
				}
			}
		}

		// When a body was drawn, its clip is still set here, so entries outside that area are cut.
		for (int j = 0; j < this.entryAdded; j++)
		{
			Game.palette.select(this.pageIds[j]);
			g.setColor(0xFFFFFF);

			if(this.heights[j] > 0)
			{
				if(this.widths[j] > 0)
				{
					// Centres within the entry's box: width 100 and a 40-pixel string start 30
					// pixels in.
					Game.font.drawString(g, this.texts[j], this.positions[j][0] + (this.widths[j] - Game.font.stringWidth(this.texts[j])) / 2, this.positions[j][1] + (this.heights[j] - Game.font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					Game.font.drawString(g, this.texts[j], this.positions[j][0], this.positions[j][1] + (this.heights[j] - Game.font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
				}
			}
			else if(this.widths[j] > 0)
			{
				Game.font.drawString(g, this.texts[j], this.positions[j][0] + (this.widths[j] - Game.font.stringWidth(this.texts[j])) / 2, this.positions[j][1], Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				Game.font.drawString(g, this.texts[j], this.positions[j][0], this.positions[j][1], Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public void setClipRect(Graphics g, int x, int y, int width, int height)
	{
		g.setClip(x, y, width, height);
	}

	public void paintOverlay(Graphics g)
	{
		view.drawOverlay(g);
	}

	public void release()
	{
		// Releases through the handle and type kept by load and marks them -1; the texts and
		// entries stay.
		if (this.image != null)
		{
			this.image = null;
			Assets.release(this.imageHandle, this.imageIndex);
			this.imageHandle = -1;
			this.imageIndex = -1;
		}

		if (this.image2 != null)
		{
			this.image2 = null;
			Assets.release(this.imageHandle2, this.imageIndex2);
			this.imageHandle2 = -1;
			this.imageIndex2 = -1;
		}
	}
}
