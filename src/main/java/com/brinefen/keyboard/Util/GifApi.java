/*
 * Builds request URLs for the GIF and sticker endpoints at BASE_URL, each ending with an api_key
 * parameter. The nested classes are plain holders shaped like a search or trending response: a
 * SearchResult holds GifResult entries, each carrying a GifUrlSet of GifImage renditions.
 */
package com.brinefen.keyboard.Util;

import java.util.Arrays;

public final class GifApi {
    private static final String BETA_KEY = "YOUR_GIPHY_BETA_KEY";
    private static final String RELEASE_KEY = "YOUR_GIPHY_API_KEY";
    private static volatile GifApi api;
    private static final String BASE_URL = "https://api.giphy.com";
    private static final String TRENDING_PATH = "/v1/gifs/trending";
    private static final String SEARCH_PATH = "/v1/gifs/search";

    /**
     * The query is inserted as given, so callers must encode spaces or ampersands;
     * getSearchUrl("cat", 25, 50) yields
     * BASE_URL/v1/gifs/search?q=cat&limit=25&offset=50&api_key=...
     */
    public static String getSearchUrl(String query, int num, int start) {
        return signUrl(BASE_URL + SEARCH_PATH + "?q=" + query + "&limit=" + num + "&offset=" + start);
    }

    /**
     * The key is appended with an ampersand because the path already opens the query string with
     * limit.
     */
    public static String getStickersUrl(int id, int num) {
        return BASE_URL + "/v1/stickers/packs/" + id + "/stickers?limit=" + num + "&api_key=" + RELEASE_KEY;
    }

    public static String getTrendingUrl(int num, int start) {
        return signUrl(BASE_URL + TRENDING_PATH + "?limit=" + num + "&offset=" + start);
    }

    /**
     * Expects the URL to already contain a query string, since the key is joined with an ampersand
     * rather than a question mark.
     */
    private static String signUrl(String url) {
        return url + "&api_key=" + RELEASE_KEY;
    }

    /**
     * Here the key is the only parameter, so it is introduced with a question mark.
     */
    public static String getTrendingStickerCategoriesUrl() {
        return BASE_URL + "/v1/stickers/packs/trending/children?api_key=" + RELEASE_KEY;
    }


    public static class GifImage {
        public String url;
        public int width;
        public int height;
        public int frames;
        public int size;
        public String mp4;

        @Override
        public String toString() {
            return "GifImage{" +
                    "url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", frames=" + frames +
                    ", size=" + size +
                    '}';
        }
    }

    public static class GifUrlSet {
        public GifImage fixed_width_downsampled;
        public GifImage fixed_width;

        @Override
        public String toString() {
            // Only the downsampled rendition appears in the text; fixed_width is left out.
            return "GifUrlSet{" +
                    "fixed_width_downsampled=" + fixed_width_downsampled +
                    '}';
        }
    }

    public static class GifResult {
        public String id;
        public String url;
        public GifUrlSet images;

        @Override
        public String toString() {
            return "GifResult{" +
                    "id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", images=" + images +
                    '}';
        }
    }

    public static class SearchResult {
        public GifResult[] data;

        @Override
        public String toString() {
            return "SearchResult{" +
                    "data=" + Arrays.toString(data) +
                    '}';
        }
    }

}
