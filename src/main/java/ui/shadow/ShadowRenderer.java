/*
 * Holds paints and shared gradient tables for drawing shadows in a base color at fixed strengths.
 * setBaseColor derives strong, medium and clear versions of that color by swapping only the alpha,
 * and gives the strong one to the shadow paint.
 */
package ui.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
   /**
    * The gradient color arrays start unfilled here; their stop positions are fixed, and the spot
    * table begins with two stops at 0.
    */
   public static final int[] ambientColors = new int[3];
   public static final float[] ambientPositions = new float[]{0.0F, 0.5F, 1.0F};
   public static final int[] spotColors = new int[4];
   public static final float[] spotPositions = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
   public final Path path = new Path();
   public final Paint erasePaint;
   public int strongColor;
   public int mediumColor;
   public int clearColor;
   public final Paint shadowPaint = new Paint();
   public final Paint blurPaint;
   public final Paint spotPaint;

   public ShadowRenderer() {
      // Called before the other paints exist; this works because it only uses shadowPaint, which
      // its field initializer has already created.
      this.setBaseColor(Color.BLACK);
      this.erasePaint = new Paint();
      this.erasePaint.setColor(Color.TRANSPARENT);
      this.blurPaint = new Paint(Paint.DITHER_FLAG);
      this.blurPaint.setStyle(Paint.Style.FILL);
      // spotPaint copies blurPaint's dither flag and fill style.
      this.spotPaint = new Paint(this.blurPaint);
   }

   public final void setBaseColor(int color) {
      // Alphas 68 and 20 out of 255 keep the RGB of color; for black this gives 0x44000000,
      // 0x14000000 and fully transparent black.
      this.strongColor = ColorUtils.setAlphaComponent(color, 68);
      this.mediumColor = ColorUtils.setAlphaComponent(color, 20);
      this.clearColor = ColorUtils.setAlphaComponent(color, 0);
      this.shadowPaint.setColor(this.strongColor);
   }
}
