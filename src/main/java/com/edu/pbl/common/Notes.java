package com.edu.pbl.common;

/**
 * The "notes" object of a chat message's Message-Comment header (see SendMessage). Gson writes
 * the fields under these names, so they are the keys the chat server reads: {ext, length, name}.
 * A name never set is left out of the JSON.
 */
public class Notes {

    /**
     * File extension without the dot, e.g. "pdf"; "" for text.
     */
    private String ext;
    /**
     * Voice length in seconds; 0 for anything else.
     */
    private int length;
    /**
     * File name, e.g. "report.pdf".
     */
    private String name;

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }
}
