// Replacement for the libres library's ninegrid ImageInfo: one image of a grid and the bounds of its cell.
package com.ally.libres.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String bigImageUrl;
    public int imageViewWidth;
    public int imageViewHeight;
    public int imageViewX;
    public int imageViewY;
}
