/*
 * Holds the path, cache key, media url and index of one temporary file, where empty strings and -1
 * mean unset. hasData reports whether any field is set. clear deletes the file on disk and then
 * resets every field.
 */
package com.sina.hongweibo;

import java.io.File;

class TempFileInfo {
    private String filePath = "";
    private String cacheKey = "";
    private String mediaUrl = "";
    private int index = -1;

    public boolean hasData() {
        // True if any single field differs from its unset value; for example, only setting index 0
        // gives true. A null passed to a setter also counts as data.
        return !"".equals(filePath) ||
                !"".equals(cacheKey) ||
                !"".equals(mediaUrl) ||
                index != -1;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public void clear() {
        File file = new File(filePath);
        if (file.exists()) {
            // The delete result is not checked; the fields below are reset either way.
            file.delete();
        }
        filePath = "";
        cacheKey = "";
        mediaUrl = "";
        index = -1;
    }
}
