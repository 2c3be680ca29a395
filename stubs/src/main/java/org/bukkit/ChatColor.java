// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), BOLD('l');

    private static final String CODES = "([0-9A-FK-ORX])";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    /**
     * Turns altColorChar followed by a colour or format code into the section sign form.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll("(?i)" + Pattern.quote(String.valueOf(altColorChar)) + CODES, "\u00A7$1");
    }

    public static String stripColor(String input) {
        return input.replaceAll("(?i)\u00A7" + CODES, "");
    }
}
