/*
 * Holds one bundled book's title, page path, cover image path, password and page count in public
 * fields that any holder can change.
 */
package com.unity3d.player.book;

/**
 * One book of the bundled list.
 */
public class GameItem {
    public String title;
    public String path;
    public String imagePath;
    public String password;
    public int pageCount;

    public GameItem(String title, String path, String imagePath, String password, int titleColor, String cover, int pageCount) {
        this.title = title;
        this.path = path;
        this.imagePath = imagePath;
        this.password = password;
        this.pageCount = pageCount;
    }
}
