package com.ss.android.application.article.detail.config;

/**
 * The image and ad sizes that the article detail page created last worked out for the screen, in
 * pixels; every detail page shares them.
 */
public class DetailImageSize {
    public static int imageWidth;
    public static int imageHeight;
    public static int adWidth;
    public static int adHeight;
}
