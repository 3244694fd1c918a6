package color.dialogs.michaelflisar.com.dialogs_color.utils;

// Stand-in for the maker's colour dialog library (ColorUtil): colour helpers and the small
// material palette the colour dialog offers.

import android.content.Context;
import android.graphics.Color;

public class ColorUtil {

    // colour groups: red, pink, purple, blue, green, yellow, orange, grey; shades 100, 300, 500, 700, 900
    public static final int[][] COLOR_GROUPS = {
            {0xFFFFCDD2, 0xFFE57373, 0xFFF44336, 0xFFD32F2F, 0xFFB71C1C},
            {0xFFF8BBD0, 0xFFF06292, 0xFFE91E63, 0xFFC2185B, 0xFF880E4F},
            {0xFFE1BEE7, 0xFFBA68C8, 0xFF9C27B0, 0xFF7B1FA2, 0xFF4A148C},
            {0xFFBBDEFB, 0xFF64B5F6, 0xFF2196F3, 0xFF1976D2, 0xFF0D47A1},
            {0xFFC8E6C9, 0xFF81C784, 0xFF4CAF50, 0xFF388E3C, 0xFF1B5E20},
            {0xFFFFF9C4, 0xFFFFF176, 0xFFFFEB3B, 0xFFFBC02D, 0xFFF57F17},
            {0xFFFFE0B2, 0xFFFFB74D, 0xFFFF9800, 0xFFF57C00, 0xFFE65100},
            {0xFFF5F5F5, 0xFFE0E0E0, 0xFF9E9E9E, 0xFF616161, 0xFF212121}
    };

    // index of the 500 shade, the one that stands for its group
    public static final int MAIN_SHADE = 2;

    // inverts red, green and blue, keeps alpha
    public static final float[] COLOR_FILTER_NEGATIVE = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0
    };

    // 0 for white .. 1 for black, from the perceived brightness
    public static float getDarknessFactor(int color) {
        return 1f - (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
    }

    // alpha 0 (transparent) .. 255 (opaque)
    public static int setTransparency(int color, int alpha) {
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    // the group holding the palette colour closest to the given colour
    public static int getNearestColorGroup(Context context, int color) {
        int nearest = 0;
        int minDistance = Integer.MAX_VALUE;
        for (int group = 0; group < COLOR_GROUPS.length; group++) {
            for (int shade : COLOR_GROUPS[group]) {
                int r = Color.red(shade) - Color.red(color);
                int g = Color.green(shade) - Color.green(color);
                int b = Color.blue(shade) - Color.blue(color);
                int distance = r * r + g * g + b * b;
                if (distance < minDistance) {
                    minDistance = distance;
                    nearest = group;
                }
            }
        }
        return nearest;
    }
}
