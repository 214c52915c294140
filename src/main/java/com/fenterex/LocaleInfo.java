/*
 * Three values fixed at construction and returned exactly as given. count is passed through with
 * no range check, and the strings are not checked for null.
 */
package com.fenterex;

/**
 * The configuration of a resource type chunk: language, country and screen density.
 */
public class LocaleInfo {
    private final String language;
    private final String country;
    private final int count;

    public LocaleInfo(String language, String country, int count) {
        this.language = language;
        this.country = country;
        this.count = count;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public int getCount() {
        return count;
    }
}
