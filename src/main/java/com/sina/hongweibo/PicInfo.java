/*
 * Serializable record of one picture's id, size, Uri and three paths, with plain getters and
 * setters for the paths. equals compares id, size, Uri, local path and remote path but not
 * filePath, so two records that differ only in filePath are equal.
 */
package com.sina.hongweibo;

import java.io.Serializable;

/**
 * 保存图片的信息，包括图片的路径、ID、Uri和尺寸。
 */
public class PicInfo implements Serializable {
    /** 图片资源的Uri */
    public String uri;
    /** 本地图片所在路径 */
    String localPath;
    /** 服务器图片路径 */
    String remotePath;
    /** 图片文件的保存路径 */
    String filePath;
    /** 图片ID */
    public String picId;
    /** 图片宽 */
    public int width = 0;
    /** 图片高 */
    public int height = 0;

    /**
     * 设置本地路径
     * @param path 本地路径
     */
    public void setLocalPath(String path) {
        localPath = path;
    }

    /**
     * 设置远程路径
     * @param path 远程路径
     */
    public void setRemotePath(String path) {
        remotePath = path;
    }

    /**
     * 设置文件路径
     * @param path 文件路径
     */
    public void setFilePath(String path) {
        filePath = path;
    }

    /**
     * 获取本地路径
     * @return 本地路径
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * 获取远程路径
     * @return 远程路径
     */
    public String getRemotePath() {
        return remotePath;
    }

    /**
     * 获取文件路径
     * @return 文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o == this) {
                result = true;
            } else {
                // Exact class match, not instanceof, so a subclass instance never equals a
                // PicInfo.
                if (o.getClass() == getClass()) {
                    final PicInfo other = (PicInfo)o;
                    // This object's picId must be non-null here; a null picId on the other side
                    // just gives false.
                    result = picId.equals(other.picId) &&
                            width == other.width &&
                            height == other.height &&
                            same(uri, other.uri) &&
                            same(localPath, other.localPath) &&
                            same(remotePath, other.remotePath);
                }
            }
        }
        return result;
    }

    private static boolean same(String a, String b) {
        // Null-safe string match: two nulls are equal, while null and a value are not.
        return a == null ? b == null : a.equals(b);
    }
}
