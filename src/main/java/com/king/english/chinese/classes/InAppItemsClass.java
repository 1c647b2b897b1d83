/*
 * Mutable record for one purchasable item, with public fields and no behaviour; its strings start
 * null and its numbers start at 0.
 */
package com.king.english.chinese.classes;

public class InAppItemsClass {
    public int id;
    public String item_name;
    public String item_price;
    public String item_sku;
    public int item_characters;
    public String item_combo;
}
