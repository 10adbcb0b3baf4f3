package com.mobile.androidapprecharge;

/**
 * Where the backend lives. Both addresses are settings: the system properties "api.baseUrl" and
 * "api.offersUrl" (the second defaults to the "offer/" folder of the first); tests set the fields.
 */
public class ApiConfig {
    public static String baseUrl = System.getProperty("api.baseUrl", "http://localhost:8080/");
    /**
     * Read once when the class loads; setting baseUrl later does not move offersUrl.
     */
    public static String offersUrl = System.getProperty("api.offersUrl", baseUrl + "offer/");
}
