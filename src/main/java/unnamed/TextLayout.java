package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A block of text broken into lines that fit a width, drawn one font line below another.
 */
public class TextLayout
{
	private TextRenderer font;
	private String text;
	private int[] starts = new int[0];
	private int[] lengths = new int[0];
	private int lineCount;

	/**
	 * The view is not needed: the text is measured and drawn with the renderer given to layout.
	 */
	public TextLayout(GameView view)
	{
	}

	/**
	 * Breaks at every '\n' and at the last space that keeps the line within width; a word wider
	 * than width gets a line of its own.
	 */
	public void layout(TextRenderer font, String text, int width)
	{
		this.font = font;
		this.text = text;
		this.lineCount = 0;

		int length = text.length();
		int pos = 0;
		// Empty text gives no lines. A trailing newline adds none either: "ab\n" gives one line.
		while (pos < length)
		{
			int end = pos;
			int i = pos;
			while (true)
			{
				int j = i;
				// j stops at the end of the next word.
				while (j < length && text.charAt(j) != ' ' && text.charAt(j) != '\n')
					j++;

				// The first word always stays, so every line takes at least one.
				if (end > pos && font.substringWidth(text, pos, j - pos) > width)
					break;

				end = j;
				// A newline always ends the line, and the newline belongs to no line.
				if (j >= length || text.charAt(j) == '\n')
					break;
				i = j + 1;
			}

			addLine(pos, end - pos);

			// The space or newline that ended the line is skipped. "ab ab ab" within the width of
			// "ab ab" gives lines at 0 (length 5) and 6 (length 2).
			pos = end;
			if (pos < length)
				pos++;
		}
	}

	private void addLine(int start, int length)
	{
		if (this.lineCount == this.starts.length)
		{
			// The arrays grow by eight lines at a time.
			int[] grownStarts = new int[this.lineCount + 8];
			int[] grownLengths = new int[this.lineCount + 8];
			System.arraycopy(this.starts, 0, grownStarts, 0, this.lineCount);
			System.arraycopy(this.lengths, 0, grownLengths, 0, this.lineCount);
			this.starts = grownStarts;
			this.lengths = grownLengths;
		}

		this.starts[this.lineCount] = start;
		this.lengths[this.lineCount] = length;
		this.lineCount++;
	}

	public int getLineCount()
	{
		return this.lineCount;
	}

	public int getLineHeight()
	{
		return this.font.getHeight();
	}

	public void draw(Graphics g, int x, int y, int anchor)
	{
		int lineHeight = getLineHeight();
		for (int i = 0; i < this.lineCount; i++)
		{
			// Each line is drawn with the same anchor, one font height below the last.
			this.font.drawString(g, this.text, this.starts[i], this.lengths[i], x, y + i * lineHeight, anchor);
		}
	}
}
