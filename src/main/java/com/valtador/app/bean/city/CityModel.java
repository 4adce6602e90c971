/*
 * Holds one city's id, display name and three pinyin forms, and orders cities by pinyin for
 * index-style lists. compareTo looks only at the first two characters of fullSpell and then falls
 * back to a Chinese-locale collation of name. fullSpell_separator, firstSpell and initial are
 * carried along but play no part in ordering. Every string field starts as an empty string rather
 * than null, so a default-constructed instance can be compared without setting anything.
 */
package com.valtador.app.bean.city;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

public class CityModel implements Serializable, Comparable<CityModel> {

    private String id = "";
    private String name = "";
    private String fullSpell_separator = "";// 数据库查询需要加入分隔标记的拼音，用于数据库定义排序字段查询
    private String fullSpell = "";// 全拼
    private String firstSpell = "";// 简拼
    private String initial = "";// 首字母(大写)

    public CityModel() {
    }

    public CityModel(String id, String name, String fullSpell_separator, String fullSpell, String firstSpell,
                     String initial) {
        super();
        this.id = id;
        this.name = name;
        this.fullSpell_separator = fullSpell_separator;
        this.fullSpell = fullSpell;
        this.firstSpell = firstSpell;
        this.initial = initial;
    }

    /**
     * 获取简拼
     * @return  firstSpell
     */
    public String getFirstSpell() {
        return firstSpell;
    }

    /**
     * 获取全拼
     * @return  fullSpell
     */
    public String getFullSpell() {
        return fullSpell;
    }

    /**
     * 获取拼音分隔(需要加入分隔标记的拼音，用于数据库定义排序字段查询)
     * @return  fullSpell_separator
     */
    public String getFullSpell_separator() {
        return fullSpell_separator;
    }

    /**
     * 获取Id
     * @return  id
     */
    public String getId() {
        return id;
    }

    /**
     * 获取首字母(索引值)
     * @return  initial
     */
    public String getInitial() {
        return initial;
    }

    /**
     * 获取name
     * @return  name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置简拼
     * @param  firstSpell
     */
    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    /**
     * 设置全拼
     * @param  fullSpell
     */
    public void setFullSpell(String fullSpell) {
        this.fullSpell = fullSpell;
    }

    /**
     * 设置拼音分隔(需要加入分隔标记的拼音，用于数据库定义排序字段查询)
     * @param  fullSpell_separator
     */
    public void setFullSpell_separator(String fullSpell_separator) {
        this.fullSpell_separator = fullSpell_separator;
    }

    /**
     * 设置Id
     * @param  id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 设置首字母(索引值)
     * @param  initial
     */
    public void setInitial(String initial) {
        this.initial = initial;
    }

    /**
     * 设置name
     * @param  name
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(CityModel another) {
        // 先比较全拼前两个字符，再按中文名称排序
        try {
            // A new Collator for Locale.CHINA is fetched on each call, so names are ranked by
            // Chinese-locale collation rules rather than by raw char values.
            Collator collator = Collator.getInstance(Locale.CHINA);
            // An empty fullSpell yields char 0, which is below every real letter, so cities
            // without pinyin sort ahead of the rest. The comparison uses raw UTF-16 values and is
            // case-sensitive: 'B' (66) sorts before 'a' (97).
            char a1 = this.getFullSpell().length() > 0 ? this.getFullSpell().charAt(0) : 0;
            char a2 = another.getFullSpell().length() > 0 ? another.getFullSpell().charAt(0) : 0;
            if (a1 > a2) {
                return 1;
            }
            else if (a1 < a2) {
                return -1;
            }
            else {
                // Reached only when the first letters match. For example, "beijing" against
                // "baoding" gives 'e' (101) against 'a' (97), so this object sorts after the other
                // and 1 is returned.
                a1 = this.getFullSpell().length() > 1 ? this.getFullSpell().charAt(1) : 0;
                a2 = another.getFullSpell().length() > 1 ? another.getFullSpell().charAt(1) : 0;
                if (a1 > a2) {
                    return 1;
                }
                else if (a1 < a2) {
                    return -1;
                }
                else {
                    // Names are compared only when both leading pinyin characters agree; names the
                    // collator treats as equal fall through to return 0.
                    if (collator.compare(this.getName(), another.getName()) > 0) {
                        return 1;
                    }
                    else if (collator.compare(this.getName(), another.getName()) < 0) {
                        return -1;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Also reached when any step throws, for instance on a null fullSpell or name, because the
        // catch block is empty; such pairs are treated as equal.
        return 0;
    }

}
