/*
 * Holds an ordered list of color pairs and returns one by number, wrapping around the list.
 * initColors adds six pairs in which each color is paired with the next, and the last pair wraps
 * back to the first color.
 */
package com.ss.android.application.article.category;

import android.graphics.Color;
import android.util.Pair;

import java.util.ArrayList;

public class ColorPalette {
    private ArrayList<Pair<Integer, Integer>> colors = new ArrayList<>();

    ColorPalette() {
    }

    /**
     * Picks number modulo the list size, so with six pairs the number 7 gives index 1. An empty
     * list gives (-1, -1).
     */
    public Pair<Integer, Integer> getColorPair(int number) {
        if (colors.size() > 0) {
            int valueNo = number % colors.size();
            return colors.get(valueNo);
        }
        return new Pair<>(-1, -1);
    }

    void addColorPair(int startColor, int nextColor) {
        colors.add(new Pair<>(startColor, nextColor));
    }

    void initColors() {
        int buzzColor = Color.parseColor("#E64D3D");
        int postsColor = Color.parseColor("#FF9100");
        int videoColor = Color.parseColor("#00BFA5");
        int movmentColor = Color.parseColor("#0091EA");
        int colorsColor = Color.parseColor("#304FFE");
        int gamesColor = Color.parseColor("#9132FF");

        colors.add(new Pair<>(buzzColor, postsColor));
        colors.add(new Pair<>(postsColor, videoColor));
        colors.add(new Pair<>(videoColor, movmentColor));
        colors.add(new Pair<>(movmentColor, colorsColor));
        colors.add(new Pair<>(colorsColor, gamesColor));
        colors.add(new Pair<>(gamesColor, buzzColor));
    }
}
