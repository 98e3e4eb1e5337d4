package unnamed;

/**
 * Reference-counted store of the loaded resources. A resource is a pair: an image id (its frames
 * in frames[slot]) and a sprite-set type (its Level in animations[slot]). Callers keep the slot
 * numbers that load leaves behind, not the resource numbers. Slot 0 is never used, so 0 and -1
 * can mean "nothing".
 */
public class Assets
{
	public static Bitmap[][] frames = new Bitmap[64][];
	public static Level[] animations = new Level[64];

	private static int[] keys = new int[64];
	private static int[] refs = new int[64];

	private static int idSlot;
	private static int typeSlot;

	/**
	 * The art is missing, so an image holds no frames; a type reads its sprite set from its data
	 * file the first time it is loaded.
	 */
	public static void load(int id, int type)
	{
		// Each load adds one reference to each of the two slots. Passing currentId() and
		// currentType() to release undoes it.
		idSlot = acquire(id);
		// Only the first load of a key fills its slot; later loads only raise the count.
		if (refs[idSlot] == 1)
		{
			frames[idSlot] = new Bitmap[0];
		}

		typeSlot = acquire(type);
		if (refs[typeSlot] == 1)
		{
			animations[typeSlot] = Level.read(type);
		}
	}

	public static int currentId()
	{
		return idSlot;
	}

	public static int currentType()
	{
		return typeSlot;
	}

	/**
	 * Slots at or below 0 are ignored: ObjectLayer passes 0 for slots never filled and -1 for
	 * slots already released.
	 */
	public static void release(int idSlot, int typeSlot)
	{
		drop(idSlot);
		drop(typeSlot);
	}

	private static int acquire(int key)
	{
		int free = 0;
		// A matching key wins. The lowest free slot is noted on the way, so a new key takes it.
		for (int s = 1; s < keys.length; s++)
		{
			if (refs[s] > 0 && keys[s] == key)
			{
				refs[s]++;
				return s;
			}
			if (free == 0 && refs[s] == 0)
			{
				free = s;
			}
		}

		keys[free] = key;
		refs[free] = 1;
		return free;
	}

	private static void drop(int s)
	{
		if (s <= 0 || refs[s] <= 0)
			return;

		refs[s]--;
		// At zero the key, frames and Level are dropped, so the next acquire can reuse the slot.
		if (refs[s] == 0)
		{
			keys[s] = 0;
			frames[s] = null;
			animations[s] = null;
		}
	}
}
