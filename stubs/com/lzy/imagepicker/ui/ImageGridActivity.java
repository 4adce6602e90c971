// Stand-in for the lzy imagepicker library's gallery screen (com.lzy.imagepicker.ui.ImageGridActivity): there is no
// device gallery here; it lists the image files of the folder named by the system property valtador.galleryDir and
// returns the one picked (result code 1004, extra "extra_result_items": ArrayList<ImageItem>).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageGridActivity extends Activity {
    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dir = System.getProperty("valtador.galleryDir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        List<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // Only these extensions count, compared in lower case; no ImagePicker settings
                // such as selection limit, multi-select or crop are read, so one tap always
                // returns exactly one image.
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                    images.add(file);
                    names.add(file.getName());
                }
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = new ImageItem();
                item.path = images.get(position).getAbsolutePath();
                ArrayList<ImageItem> picked = new ArrayList<>();
                picked.add(item);
                setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
                finish();
            }
        });
        setContentView(listView);
    }
}
