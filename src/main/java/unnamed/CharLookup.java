package unnamed;

import java.util.Hashtable;

/**
 * Glyph cache keyed by character.
 */
public class CharLookup
{
	private Hashtable table = new Hashtable();

	/**
	 * The entry for c, or null when there is none.
	 */
	public Object get(char c)
	{
		// Wrapped in a Character because Hashtable keys must be objects.
		return this.table.get(new Character(c));
	}
}
