package com.ss.android.uilib.carousel;

/**
 * Hears the drags of a carousel. {@code state} is one of the CarouselHelper.STATE_ values; in
 * {@link CarouselHelper#STATE_OVER_END} the offset is how far (negative, in pixels) the user pulls
 * past the last item.
 */
public interface CarouselListener {
    void onScrolled(CarouselItemHolder holder, int state, float offset);

    /** The finger left; a pull past the end is over. */
    void onReset();
}
