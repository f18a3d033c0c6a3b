package config;

public class Constants {
    /** The backend's base URL, set by BaseApplication from the app's settings. */
    public static String BASE_URL = "";
}
