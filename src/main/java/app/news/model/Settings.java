/*
 * Holds the eight app-detail strings read from the server, set once by the constructor and read
 * back through getters.
 */
package app.news.model;

/**
 * The app details from get_app_details, kept in AppConfig.settings.
 */
public class Settings {

    private String appName, appLogo, appDescription, appVersion, company, contact, email, website;

    /**
     * All eight parameters are Strings, so the caller must pass them in exactly this order.
     * Swapped arguments would still compile and silently land in the wrong fields.
     */
    public Settings(String appName, String appLogo, String appDescription, String appVersion, String company, String contact, String email, String website) {
        this.appName = appName;
        this.appLogo = appLogo;
        this.appDescription = appDescription;
        this.appVersion = appVersion;
        this.company = company;
        this.contact = contact;
        this.email = email;
        this.website = website;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCompany() {
        return company;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }
}
