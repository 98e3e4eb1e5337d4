/*
 * Keeps a private ARGB copy of a bitmap region and draws it with adjustable opacity and flip.
 * Before each draw, drawAt re-flips the pixels by only the flip bits that changed and re-applies
 * opacity only when it changed. Flag bit 4 instead draws a transposed copy that is built once, on
 * first use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class AlphaImage extends Bitmap {
   
   /**
    * Signed byte: -1 means opacity 255, and 0 skips drawing.
    */
   private byte alpha = -1;
   /**
    * Opacity currently baked into pixels; 0 means alpha has not been extracted yet, since
    * applyAlpha never stores 0.
    */
   private byte lastAlpha;
   private byte flipState;
   private int[] pixels;
   private byte[] alphaChannel;
   private AlphaImage cachedCopy;
   
   AlphaImage(Bitmap source) {
      source.copyGeometryTo(this);
      loadFrom(source);
   }
   
   private AlphaImage() {
   }
   
   private void copyFrom(AlphaImage source) {
      source.copyGeometryTo(this);
      width = source.height;
      height = source.width;
      int savedAlpha = source.getAlpha();
      // Clones the source's unflipped, fully opaque pixels; the source's own later draw re-applies
      // its flip and restored opacity when they differ.
      source.setAlpha(255);
      source.applyAlpha();
      source.setFlip(0);
      pixels = Bitmap.clonePixels(source.pixels, source.width, source.height);
      Bitmap.transposePixels(pixels, width, height);
      source.setAlpha(savedAlpha);
   }
   
   private void loadFrom(Bitmap source) {
      System.gc();
      pixels = new int[width * height];
      GameView.copyRegion(source.srcPixels, pixels, 0, width,
            source.srcX, source.srcY, width, height);
   }
   
   private void applyAlpha() {
      if (alpha == 0) return;
      
      if (lastAlpha == 0) {
         if ((alpha & 0xFF) == 255) return;
         extractAlpha();
         lastAlpha = -1;
      }
      
      if (alphaChannel != null) {
         // Scales the original alpha by (alpha+1)/256, so repeated changes do not compound:
         // channel 255 at opacity 127 gives 255*128 = 32640, whose top byte is 127.
         int factor = ((alpha & 0xFF) + 1) << 16;
         for (int i = pixels.length - 1; i >= 0; --i) {
            pixels[i] = ((pixels[i] & 0xFFFFFF) |
                  (((alphaChannel[i] & 0xFF) * factor) & 0xFF000000));
         }
      }
      else {
         // Pixel alpha here is only 0xFF or the key colour, so XOR with old^new opacity sets the
         // new value directly, e.g. 0xFF ^ (0xFF ^ 0x80) = 0x80.
         int delta = (alpha ^ lastAlpha) << 24;
         for (int i = pixels.length - 1; i >= 0; --i) {
            if (pixels[i] != 0x00FF00FF) pixels[i] ^= delta;
         }
      }
      lastAlpha = alpha;
   }
   
   private void extractAlpha() {
      // Any alpha other than 0 or 255 keeps a per-pixel channel; otherwise every pixel becomes
      // opaque or the key colour.
      boolean hasPartial = false;
      int i = pixels.length - 1;
      for (; i >= 0; --i) {
         int a = pixels[i] >>> 24;
         if (a != 0 && a != 255) {
            hasPartial = true;
            break;
         }
      }
      
      if (hasPartial) {
         alphaChannel = new byte[pixels.length];
         for (i = pixels.length - 1; i >= 0; --i) {
            alphaChannel[i] = (byte)(pixels[i] >>> 24);
         }
      }
      else {
         // fully transparent pixels are marked with the magenta key colour
         for (i = pixels.length - 1; i >= 0; --i) {
            int pixel = pixels[i];
            if ((pixel & 0xFF000000) != 0) {
               pixels[i] = (0xFF << 24) | (pixel & 0xFFFFFF);
            }
            else {
               pixels[i] = 0x00FF00FF;
            }
         }
      }
   }
   
   public void draw(Graphics g, int x, int y, int flags) {
      if (alpha == 0) return;
      
      int drawX = x + getOffsetX(flags);
      int drawY = y + getOffsetY(flags);
      
      AlphaImage target = this;
      if ((flags & 4) != 0) {
         if (cachedCopy == null) {
            cachedCopy = new AlphaImage();
            cachedCopy.copyFrom(this);
         }
         target = cachedCopy;
         cachedCopy.alpha = alpha;
         flags = Bitmap.stripAxisSwap(flags);
      }
      target.drawAt(g, drawX, drawY, flags);
   }
   
   private void drawAt(Graphics g, int x, int y, int flags) {
      if (flipState != flags) setFlip(flags);
      if (alpha != lastAlpha) applyAlpha();
      GameView.drawPixels(g, pixels, 0, width, x, y, width, height, true);
   }
   
   public void setAlpha(int alpha) {
      this.alpha = (byte)alpha;
   }
   
   public int getAlpha() {
      return alpha & 0xFF;
   }
   
   public Bitmap asBase() { return this; }
   
   public final boolean isOpaque() { return true; }
   
   private void setFlip(int flags) {
      // XOR leaves only the flip bits to toggle; the alpha channel is flipped the same way so its
      // indices stay aligned with pixels.
      int delta = flipState ^ flags;
      Bitmap.flipPixels(pixels, width, height, delta);
      if (alphaChannel != null) {
         Bitmap.flipPixels(alphaChannel, width, height, delta);
      }
      flipState = (byte)flags;
   }
}
