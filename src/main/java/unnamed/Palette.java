package unnamed;

/**
 * The current text palette index.
 */
public class Palette
{
	public int selected;

	public void select(int index)
	{
		this.selected = index;
	}

	public void reset()
	{
		// Back to index 0, as on a new instance.
		this.selected = 0;
	}
}
