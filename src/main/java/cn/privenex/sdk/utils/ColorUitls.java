package cn.privenex.sdk.utils;

public class ColorUitls {
    /**
     * Replaces the alpha of color with alpha (0 to 1).
     */
    public static int alphaColor(float alpha, int color) {
        return ((int) (alpha * 255) << 24) | (color & 0x00FFFFFF);
    }
}
