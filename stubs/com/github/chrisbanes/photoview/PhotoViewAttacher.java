// Stand-in for PhotoView 2's PhotoViewAttacher (not served here): hands on to the served
// PhotoView 1.2.4 attacher, which makes the image view zoomable.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {
    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
