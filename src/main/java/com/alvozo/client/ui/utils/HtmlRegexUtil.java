package com.alvozo.client.ui.utils;

/**
 * Turns an HTML fragment into plain text.
 */
public class HtmlRegexUtil {

    /**
     * Drops scripts, styles and tags, decodes the common entities and squeezes whitespace, e.g.
     * "<p>A&nbsp;<b>B</b></p>" gives "A B".
     */
    public static String filterHtml(String html) {
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</p>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
        return text.replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll("\\s*\\n\\s*", "\n").trim();
    }
}
