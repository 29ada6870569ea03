/*
 * Process-wide holder of the book list, filled from a bundled asset that ServerRewardSender reads
 * and decodes into a JSON string. loadBooks replaces the list on every call, and getBooks returns
 * null until the first load.
 */
package com.unity3d.player.book;

import android.content.Context;
import android.graphics.Color;

import com.unity3d.player.ServerRewardSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BinLoader {
    private static BinLoader instance = null;

    private List<GameItem> books = null;
    private String appName = "";

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static BinLoader getInstance() {
        if (BinLoader.instance == null) {
            BinLoader.instance = new BinLoader();
        }

        return BinLoader.instance;
    }

    public void loadBooks(Context ctx, String name, String urlRoot) {
        if (this.books == null) {
            this.books = new ArrayList<>();
        }

        // Cleared before parsing, so a failed load leaves the list empty or holding only the items
        // parsed before the failure.
        this.books.clear();

        byte[] binAssets = ServerRewardSender.readAssetBytes(ctx, name);

        try {
            // The bundled file decodes to a JSON description of the book list
            String source = ServerRewardSender.decodeBytes(binAssets);
            JSONObject binObj = new JSONObject(source);
            appName = binObj.getString("app_name");
            // The single top-level pwd value is given to every item.
            String pwd = binObj.getString("pwd");

            JSONArray bookArray = binObj.getJSONArray("datas");

            if (bookArray != null) {
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject bookData = bookArray.getJSONObject(i);

                    if (bookData != null) {
                        String title = bookData.getString("title");
                        // Item paths point at HTML: a file of book1.pdf becomes book1.html.
                        String path = bookData.getString("file").replace(".pdf", ".html");
                        String icon = bookData.getString("icon");

                        String titleColorString = bookData.getString("title_color");

                        // Accepts colors with or without a leading hash: ff8800 becomes #ff8800
                        // before parsing; an invalid color throws and ends the loop.
                        if(!titleColorString.startsWith("#")) {
                            titleColorString = "#" + titleColorString;
                        }

                        int titleColor = Color.parseColor(titleColorString);

                        int pageNumber = bookData.getInt("pagenumber");
                        String cover = bookData.getString("cover");

                        // Icon and cover are joined to urlRoot by plain concatenation, so urlRoot
                        // must already carry any trailing separator.
                        GameItem item = new GameItem(title, path, urlRoot + icon, pwd, titleColor, urlRoot + cover, pageNumber);
                        this.books.add(item);
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<GameItem> getBooks() {
        return this.books;
    }

    public int getBookCount() {
        return this.books == null ? 0 : this.books.size();
    }
}
