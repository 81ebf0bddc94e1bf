/*
 * Holds two public static int arrays in ascending order; the hex entries of themeIdsExtra are
 * smaller than its decimal ones, so that order holds.
 */
package app.ui.theme;

public abstract class ThemeAttrs
{
    public static final int[] themeIds = {
        2130968618, 2130968782, 2130968783, 2130969281, 2130969353, 2130969354, 2130969569
    };

    public static final int[] themeIdsExtra = {
        0x10100f4, 0x10100f5, 0x10100f6, 0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa,
        2130969068, 2130969069, 2130969070, 2130969122, 2130969127, 2130969128, 2130969129
    };
}
