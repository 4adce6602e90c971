// Stand-in for the lzy imagepicker library (com.lzy.imagepicker.bean.ImageItem): a picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /**
     * Only path is kept here; the library's ImageItem also carries name, size, width, height, mime
     * type and add time.
     */
    public String path;
}
