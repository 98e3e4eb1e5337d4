package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The save: upgrade levels, ammo and money, the last round's results and the round settings, kept
 * in record 1 of one record store.
 */
public class Options
{
	public static int[] upgradeLevels = new int[7];
	public static int[] resources = new int[7];
	public static int[] results = new int[7];
	public static int points;
	public static int mode;
	public static int level;
	public static int difficulty;
	public static int damageLevel;
	public static int healthLevel;
	public static int spawnLevel;
	public static boolean hasSave;
	public static boolean loaded;

	private static final String STORE = "save";

	/**
	 * Starts from a new game's values, then reads the save if there is one; either way the save
	 * has been read for this run, so GameScreen does not read it again over unsaved choices.
	 */
	public Options()
	{
		reset();
		load();
		loaded = true;
	}

	/**
	 * A new game: weapon 0 at level 1 with ammo (it never spends it), energy level 1, no money.
	 */
	public void reset()
	{
		for (int i = 0; i < 7; i++)
		{
			upgradeLevels[i] = 0;
			resources[i] = 0;
			results[i] = 0;
		}
		upgradeLevels[0] = 1;
		resources[0] = 5;
		upgradeLevels[6] = 1;
		points = 0;
		mode = 0;
		level = 0;
		difficulty = 0;
		damageLevel = 1;
		healthLevel = 1;
		spawnLevel = 1;
	}

	/**
	 * Folds the finished round into the save; a round survived raises the level, up to 4.
	 */
	public void apply()
	{
		// Slots 0 to 5 take the round's values in place of the old ones. Slot 6 is added instead,
		// and its result is cleared, so a second apply adds nothing more.
		for (int i = 0; i < 6; i++)
		{
			resources[i] = results[i];
		}
		resources[6] += results[6];
		results[6] = 0;
		// This keeps level within 0 to 4.
		if (PlayerWeapons.energy > 0 && level < 4)
		{
			level++;
		}
	}

	public void load()
	{
		try
		{
			// With no store, this throws and is caught. The values from reset stay and hasSave
			// stays false.
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			byte[] data = null;
			if (store.getNumRecords() > 0)
			{
				// The first record added to a new store gets id 1, the id save writes to.
				data = store.getRecord(1);
			}
			store.closeRecordStore();
			if (data != null)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				// The read order must match save's write order field by field: seven triplets,
				// then seven ints. That is 28 ints, or 112 bytes.
				for (int i = 0; i < 7; i++)
				{
					upgradeLevels[i] = in.readInt();
					resources[i] = in.readInt();
					results[i] = in.readInt();
				}
				points = in.readInt();
				mode = in.readInt();
				level = in.readInt();
				difficulty = in.readInt();
				damageLevel = in.readInt();
				healthLevel = in.readInt();
				spawnLevel = in.readInt();
				// A short record throws EOFException partway through. The fields read so far keep
				// their new values and hasSave stays false.
				hasSave = true;
			}
		}
		catch (RecordStoreException e)
		{
		}
		catch (IOException e)
		{
		}
	}

	public void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 7; i++)
			{
				out.writeInt(upgradeLevels[i]);
				out.writeInt(resources[i]);
				out.writeInt(results[i]);
			}
			out.writeInt(points);
			out.writeInt(mode);
			out.writeInt(level);
			out.writeInt(difficulty);
			out.writeInt(damageLevel);
			out.writeInt(healthLevel);
			out.writeInt(spawnLevel);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			// Record 1 is rewritten in place once it exists, so load reads the latest values.
			if (store.getNumRecords() > 0)
			{
				store.setRecord(1, data, 0, data.length);
			}
			else
			{
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
		}
		catch (IOException e)
		{
		}
	}
}
