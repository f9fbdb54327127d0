// Stand-in for the keyboard library's ThemeContext: keeps the build flags the app sets.
package com.kikatech.theme.core.config;

public class ThemeContext {
    private static boolean sTheme, sEmoji, sSound, sSticker, sKikaOrPro, sSuperTheme;

    public static void setTHEME(boolean value) {
        sTheme = value;
    }

    public static void setEMOJI(boolean value) {
        sEmoji = value;
    }

    public static void setSOUND(boolean value) {
        sSound = value;
    }

    public static void setSTICKER(boolean value) {
        sSticker = value;
    }

    public static void setKikaOrPro(boolean value) {
        sKikaOrPro = value;
    }

    public static void setSuperTheme(boolean value) {
        sSuperTheme = value;
    }
}
