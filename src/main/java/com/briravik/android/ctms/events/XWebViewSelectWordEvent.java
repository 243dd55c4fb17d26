/*
 * Event carrying one word string, set by the constructor and changeable through setWord,
 * unvalidated.
 */
package com.briravik.android.ctms.events;

public class XWebViewSelectWordEvent {

    private String mWord;

    public XWebViewSelectWordEvent(String word) {
        this.mWord = word;
    }

    public String getWord() {
        return mWord;
    }

    public void setWord(String word) {
        this.mWord = word;
    }
}
