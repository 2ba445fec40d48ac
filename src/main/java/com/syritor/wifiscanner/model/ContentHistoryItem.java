/*
 * History record that adds the scanned text content to the id and creation time.
 */
package com.syritor.wifiscanner.model;

public class ContentHistoryItem extends HistoryItem {

    String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
