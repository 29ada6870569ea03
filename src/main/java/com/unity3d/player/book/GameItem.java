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

    public GameItem(String title, String path, String icon, String pwd, int titleColor, String cover, int pageNumber) {
        this.title = title;
        this.path = path;
        this.imagePath = icon;
        this.password = pwd;
        this.pageCount = pageNumber;
    }
}
