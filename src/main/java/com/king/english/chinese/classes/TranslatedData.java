/*
 * Public-field record of one translation result; its strings start as "" rather than null and its
 * ints at 0.
 */
package com.king.english.chinese.classes;

public class TranslatedData {
    public int status_code;
    public String original_text = "";
    public String from_language_code = "";
    public String to_language_code = "";
    public int translated_characters;
    public String translated_text = "";
}
