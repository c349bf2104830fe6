/*
 * Describes one image folder: its path, a display name taken from the path, the path of its first
 * image and its image count. name has no setter of its own and is only set through setDir.
 */
package com.edu.pbl.common;

import java.io.File;

//文件夹的bean
public class FolderBean {
    /**
     * 当前文件夹的路径
     */
    private String dir;
    /**
     * 第一张图片的路径
     */
    private String firstFilePath;
    /**
     * 文件夹的名称
     */
    private String name;
    /**
     * 图片的数量
     */
    private int count;


    public String getDir() {
        return dir;
    }
    public void setDir(String dir) {
        this.dir = dir;
        // The name is whatever follows the last separator: "/sdcard/DCIM/Camera" gives "Camera",
        // and a path with no separator gives lastIndexOf -1, so the whole string is the name. dir
        // must not be null.
        int lastIndexOf = dir.lastIndexOf(File.separator);
        this.name = dir.substring(lastIndexOf+1);
    }
    public String getFirstFilePath() {
        return firstFilePath;
    }
    public void setFirstFilePath(String firstFilePath) {
        this.firstFilePath = firstFilePath;
    }
    public String getName() {
        return name;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "FolderBean{" +
                "dir='" + dir + '\'' +
                ", firstFilePath='" + firstFilePath + '\'' +
                ", name='" + name + '\'' +
                ", count=" + count +
                '}';
    }
}
