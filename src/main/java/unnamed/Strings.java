/*
 * Reads /strings.txt as UTF-8 and splits it at each newline into a table that get(i) indexes by
 * line number; an IOException leaves the table empty.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The string table: one entry per line of /strings.txt, looked up by line index.
 */
public class Strings
{
	private String[] table = new String[0];

	public Strings()
	{
		try
		{
			String text = new String(Level.load("/strings.txt"), "UTF-8");
			Vector lines = new Vector();
			int start = 0;
			int end;
			while ((end = text.indexOf('\n', start)) != -1)
			{
				lines.addElement(strip(text.substring(start, end)));
				start = end + 1;
			}
			// Keeps a last line with no newline; a trailing newline adds no empty entry.
			if (start < text.length())
			{
				lines.addElement(strip(text.substring(start)));
			}
			this.table = new String[lines.size()];
			lines.copyInto(this.table);
		}
		catch (IOException e)
		{
		}
	}

	private static String strip(String line)
	{
		// Drops the "\r" of CRLF line ends.
		if (line.endsWith("\r"))
		{
			return line.substring(0, line.length() - 1);
		}
		return line;
	}

	public String get(int index)
	{
		return this.table[index];
	}
}
