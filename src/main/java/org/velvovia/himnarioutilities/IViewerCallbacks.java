package org.velvovia.himnarioutilities;

/**
 * Told by the viewers' touch layers of a single tap.
 */
public interface IViewerCallbacks {
    void OnSingleTap();
}
