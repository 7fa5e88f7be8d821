/*
 * Holds process-wide static settings and shared state: the API endpoint, section keys, loaded
 * categories and news lists, the selected item, login and consent flags, ad and update settings,
 * and paging values. Other classes read and write these fields directly instead of passing them
 * around; for example, ConsentHelper reads publisherId and InterstitialLoader reads adUnitId.
 * Every field is static and mutable, so a value set by one screen is seen by every later reader.
 */
package com.torrotec.utils;

import java.io.Serializable;
import java.util.ArrayList;

import app.news.model.Category;
import app.news.model.NewsItem;
import app.news.model.User;
import app.news.model.Settings;

public class AppConfig implements Serializable{

    public static String accessToken;
    public static String apiUrl = "http://api.example/api.php";
    public static String womenSection;
    public static String trendingNews = "trending_news";
    public static String topStory = "top_story";
    public static String latestNews = "latest_news";
    /**
     * These lists start empty rather than null, so callers can add or iterate before any data has
     * been loaded.
     */
    public static ArrayList<Category> categories = new ArrayList<>();
    public static ArrayList<NewsItem> newsItems = new ArrayList<>();
    public static ArrayList<NewsItem> topNews = new ArrayList<>();
    public static NewsItem selectedItem;
    public static String languageCode;
    public static String countryCode;
    public static int selectedPosition = 0;
    public static Settings settings;
    /**
     * Starts as a User built from fixed default strings, so it is non-null before any login
     * replaces it.
     */
    public static User currentUser = new User("","","","","null","","");
    public static Boolean hasConsent = false;
    public static Boolean isLoggedIn = false;
    public static Boolean newsEdited = false;
    public static Boolean updateAvailable = true;
    public static Boolean notificationsEnabled = false;
    public static Boolean liveTvEnabled = true;
    /**
     * All three flags are declared together and all start true.
     */
    public static Boolean darkMode = true, offlineMode = true, nativeAdsEnabled = true;
    public static String userName = "";
    public static String publisherId = "";
    /** The live TV channel's stream (get_app_details live_tv_url). */
    public static String liveTvUrl = "";
    public static String adUnitId = "";
    public static String nativeAdUnitId = "";
    public static String fcmToken = "";

    public static String newVersion = "1";
    public static String updateMessage = "";
    public static String lastUpdated = "";
    public static int nativeAdInterval = 6;
    public static int maxRows = 5;
    public static String sortOrder = "0";
    public static String region = "";
    public static String themeName = "";
    public static String searchQuery = "";


    public static int startIndex = 1;
}
