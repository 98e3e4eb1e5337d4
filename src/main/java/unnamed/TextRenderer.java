/*
 * Measures and draws text with a set of bitmap glyphs or, when none are set, with the medium plain
 * system font. The glyph array is kept sorted by char code for findGlyph's binary search and also
 * holds metrics in fixed entries: entry 0's value is the line height, 1 the baseline, 2 the
 * advance for characters without a glyph, and 6 chooses how drawChars measures width when
 * centring. The String methods copy into one static char buffer shared by every instance and then
 * call the char-array methods.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRenderer {
    private Font font;
    private int root;
    private boolean useColor;
    private int color;
    private Bitmap[] glyphs;
    /**
     * Mode passed to each glyph's draw; drawChars ignores it and uses 0 when no glyphs are set.
     */
    private int drawMode;
    private CharLookup cache;
    private static char[] charBuffer;

    public TextRenderer() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM);
        root = 1;
    }

    public boolean hasGlyphs() {
        return (glyphs != null);
    }

    public Bitmap[] getGlyphs() {
        return glyphs;
    }

    public void setGlyphs(Bitmap[] newGlyphs) {
        int charCode = 0;
        glyphs = newGlyphs;
        // 255 in entry 3 marks glyph codes still stored as deltas; turn them into running char codes once
        if (glyphs != null && newGlyphs[3].value == 255) {
            newGlyphs[3].value = 0;
            int max = newGlyphs.length;
            int n;

            // Each glyph's codeHigh and codeLow form a signed 16-bit step added to a running code,
            // so steps 65 and then 1 give codes 65 and 66, and the other fields move down one
            // place; entry 3 is cleared first so that a second call does not convert again.
            for (int i = 0; i < max; i++) {
                Bitmap glyph = newGlyphs[i];
                n = glyph.codeHigh;
                charCode += (short) ((n << 8) + (0xFF & glyph.codeLow));
                glyph.codeHigh = glyph.code;
                glyph.codeLow = glyph.codeAux2;
                glyph.code = (short) charCode;
            }
        }
    }

    /**
     * Tries the cache first, then binary-searches code, which must be ascending; returns null when
     * no glyph matches or no glyphs are set.
     */
    public Bitmap findGlyph(char charCode) {
        Bitmap glyph = null;
        int i = 0;
        if (glyphs != null) {
            if (cache != null)
                glyph = (Bitmap) cache.get(charCode);
            if (glyph == null) {
                int j = 0;
                int k = glyphs.length - 1;
                while (j <= k) {
                    i = j + k >> 1;
                    char c = (char) glyphs[i].code;
                    if (c < charCode) {
                        j = i + 1;
                    } else if (c > charCode) {
                        k = i - 1;
                    } else
                        return glyphs[i];
                }
            }
        }
        return glyph;
    }

    public int getBaselinePosition() {
        int j = 0;
        if (glyphs != null) {
            j = glyphs[1].value;
        } else if (font != null) {
            j = font.getBaselinePosition();
        }
        return j;
    }

    public boolean hasExtraSpacing() {
        return (getExtraSpacing() != 0);
    }

    private int getExtraSpacing() {
        int height = 0;
        if (glyphs != null)
            height = glyphs[6].value;
        return height;
    }

    public int getHeight() {
        int j = 0;
        if (glyphs != null) {
            j = glyphs[0].value;
        } else if (font != null) {
            j = font.getHeight();
        }
        return j;
    }

    /**
     * Goes through the shared buffer, replacing whatever it held.
     */
    public int charWidth(char c) {
        ensureBuffer(1);
        charBuffer[0] = c;
        return charsWidth(charBuffer, 0, 1);
    }

    public int stringWidth(String str) {
        return substringWidth(str, 0, str.length());
    }

    public int substringWidth(String str, int offset, int length) {
        copyToBuffer(str, offset, length);
        return charsWidth(charBuffer, 0, length);
    }

    /**
     * The glyph path sums each advance, using entry 2's value for characters without a glyph; the
     * font path returns 0 when count is 0.
     */
    public int charsWidth(char[] chars, int offset, int count) {
        int width = 0;
        if (glyphs != null) {
            int end = offset + count;
            for (int i = offset; i < end; i++) {
                Bitmap bmp = findGlyph(chars[i]);
                int advance = glyphs[2].value;
                if (bmp != null)
                    advance = bmp.advance;
                width += advance;
            }
            return width;
        }
        if (count != 0 && font != null)
            width = font.charsWidth(chars, offset, count);
        return width;
    }

    /**
     * codeHigh of the glyph at index, or 0 when the glyph is missing or index is past the array
     * end.
     */
    private int glyphOffsetAt(char[] chars, int index) {
        int i = 0;
        if (glyphs != null && index < chars.length) {
            Bitmap glyph = findGlyph(chars[index]);
            if (glyph != null)
                i = glyph.codeHigh;
        }
        return i;
    }

    /**
     * Unlike charsWidth, gives the right edge of the last found glyph: its pen position plus its
     * codeHigh and extra. Two glyphs advancing 5 each, the second with codeHigh 1 and extra 4,
     * give 5 + 1 + 4 = 10; a negative baseOffset is added back.
     */
    private int measureSpan(char[] chars, int offset, int count, int baseOffset) {
        int total = 0;
        if (glyphs != null) {
            int k = offset + count;
            int i = 0;
            for (int j = offset; j < k; ++j) {
                Bitmap glyph = findGlyph(chars[j]);
                if (glyph != null) {
                    total = i + glyph.codeHigh + glyph.extra;
                    i += glyph.advance;
                    continue;
                }
                i += glyphs[2].value;
            }
            if (baseOffset < 0)
                total -= baseOffset;
        } else {
            total = charsWidth(chars, offset, count);
        }
        return total;
    }

    /**
     * startIdx + count must lie within str; the shared buffer is overwritten.
     */
    public void drawString(Graphics g, String str, int startIdx, int count, int x,
                           int y, int align) {
        copyToBuffer(str, startIdx, count);
        drawChars(g, charBuffer, 0, count, x, y, align);
    }

    public void drawString(Graphics g, String str, int x,
                           int y, int align) {
        int i = str.length();
        copyToBuffer(str, 0, i);
        drawChars(g, charBuffer, 0, i, x, y, align);
    }


    public void drawChars(Graphics g, char[] chars, int offset, int count, int x, int y, int align) {
        int height = 0;
        int mode = glyphs != null ? drawMode : 0;

        boolean vertical = Bitmap.usesColumns(mode);

        // modes 3 and 6 advance backwards
        boolean reversed = ((mode == 3) || (mode == 6));

        // BASELINE lifts by the baseline and BOTTOM by the full height; the shift axis and sign
        // follow the draw mode.
        if ((align & Graphics.BASELINE) != 0)
            height = getBaselinePosition();
        else if ((align & Graphics.BOTTOM) != 0)
            height = getHeight();

        // For BOTTOM with height 12, mode 3 moves y down 12, mode 5 moves x right 12, mode 6 moves
        // x left 12, and any other mode moves y up 12.
        if (mode == 3) {
            y += height;
        } else if (mode == 5) {
            x += height;
        } else if (mode == 6) {
            x -= height;
        } else {
            y -= height;
        }

        // centred or right-aligned: shift back by half or the whole text width
        if ((align & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {
            int baseOffset = glyphOffsetAt(chars, offset);
            int charWidth;
            if (hasExtraSpacing())
                charWidth = charsWidth(chars, offset, count);
            else {
                charWidth = measureSpan(chars, offset, count, baseOffset);
            }
            // HCENTER has bit 0 set, so it shifts by half the width and RIGHT by all of it; width
            // 21 centred gives 10, which reversed modes turn into −(10 + 1) = −11, moving the
            // start the other way.
            int shift = charWidth >> (align & 0x1);
            if (reversed) {
                shift = -(shift + (charWidth & (align & 0x1)));
            }

            if (vertical) {
                y -= shift;
            } else {
                x -= shift;
            }
        }

        // The pen moves by each advance along the mode's axis; characters without a glyph draw
        // nothing but still advance by entry 2's value.
        if (glyphs != null) {
            int end = offset + count;
            for (int i = offset; i < end; i++) {
                char c = chars[i];
                Bitmap glyph = findGlyph(c);

                int step;
                if (glyph != null) {
                    glyph.draw(g, x, y, mode);
                    step = glyph.advance;
                } else {
                    step = glyphs[2].value;
                }

                if (reversed)
                    step = -step;

                if (vertical)
                    y += step;
                else
                    x += step;
            }
        } else if (count != 0 && font != null) {
            Font currentFont = g.getFont();
            if (currentFont != font)
                g.setFont(font);
            // Colour is set and restored only when useColor is true; the font stays set on g
            // afterwards.
            int previousColor = 0;
            if (this.useColor) {
                previousColor = 0xFFFFFF & g.getColor();
                if (previousColor != color)
                    g.setColor(color);
            }
            // The anchor is TOP|LEFT, since alignment was already applied to x and y above.
            g.drawChars(chars, offset, count,
                    x, y, Graphics.TOP | Graphics.LEFT);

            if (this.useColor && previousColor != color)
                g.setColor(previousColor);
        }
    }

    /**
     * Grows the buffer only when it is too small and discards its old contents.
     */
    private void ensureBuffer(int i) {
        if (charBuffer == null || charBuffer.length < i) {
            charBuffer = new char[i];
        }
    }

    private void copyToBuffer(String str, int offset, int length) {
        ensureBuffer(length);
        str.getChars(offset, offset + length, charBuffer, 0);
    }
}
