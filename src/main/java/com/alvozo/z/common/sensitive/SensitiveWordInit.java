package com.alvozo.z.common.sensitive;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** Builds the sensitive-word tree (one word per line of a file) that SensitiveUtils matches against. */
public class SensitiveWordInit {

    /** A tree node: the next characters, and whether a word ends here. */
    static class Node {
        final Map<Character, Node> next = new HashMap<Character, Node>();
        boolean end;
    }

    /** Root of the most recently built tree, null before any list was loaded. */
    static volatile Node sRoot;

    /**
     * Reads the word list at path (UTF-8, one word per line, blank lines skipped) and makes it
     * the active list; an unreadable file leaves the previous list active.
     */
    public void initKeyWord(String path) {
        Node root = new Node();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                addWord(root, line.trim());
            }
            sRoot = root;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void addWord(Node root, String word) {
        if (word.isEmpty()) {
            return;
        }
        Node node = root;
        for (int i = 0; i < word.length(); i++) {
            Character c = word.charAt(i);
            Node child = node.next.get(c);
            if (child == null) {
                child = new Node();
                node.next.put(c, child);
            }
            node = child;
        }
        node.end = true;
    }
}
