package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of a stage's children. Stage sorts them by depth, paints the visible ones, and every frame
 * after loading calls onHide on the visible ones and onShow on the enabled ones.
 */
public abstract class Layer
{
	/**
	 * Taken from Game.view when the layer is built, so Game must already exist. A later change to
	 * Game.view is not seen.
	 */
	public GameView view = Game.view;
	public boolean enabled = true;
	protected boolean visible = true;
	protected int depth;

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	public int getDepth()
	{
		return this.depth;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void onShow()
	{
	}

	public void onHide()
	{
	}

	public abstract void paint(Graphics g);

	/**
	 * Must be safe to call twice: Stage releases tileMap and stage both as children and as fields.
	 */
	public abstract void release();
}
