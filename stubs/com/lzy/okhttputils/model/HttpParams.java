// Stand-in for com.lzy.okhttputils.model.HttpParams (okhttputils, lzy; no registry serves it): a request's
// parameters and files.
package com.lzy.okhttputils.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams implements Serializable {
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** Adds a value; it replaces the key's values unless isReplace is false (okhttputils' IS_REPLACE default). */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return;
        List<String> values = urlParamsMap.get(key);
        if (values == null) urlParamsMap.put(key, values = new ArrayList<>());
        else if (isReplace.length == 0 || isReplace[0]) values.clear();
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, File file) {
        if (key == null || file == null) return;
        List<File> files = fileParamsMap.get(key);
        if (files == null) fileParamsMap.put(key, files = new ArrayList<>());
        files.add(file);
    }

    public void put(HttpParams params) {
        if (params == null) return;
        // Every copied value goes back through put with replace on, so a key holding several
        // values keeps only its last one. The library instead copies the maps' lists whole.
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) for (String v : e.getValue()) put(e.getKey(), v);
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) for (File f : e.getValue()) put(e.getKey(), f);
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
        fileParamsMap.remove(key);
    }

    public void clear() {
        urlParamsMap.clear();
        fileParamsMap.clear();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : urlParamsMap.entrySet())
            for (String v : e.getValue()) sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(v);
        for (Map.Entry<String, List<File>> e : fileParamsMap.entrySet())
            for (File f : e.getValue()) sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(f.getName());
        return sb.toString();
    }
}
