/*
 * Pairs a list of float scores with an integer color; the accessors pass the list itself, not a
 * copy.
 */
package com.edu.pbl.organization.model;

import java.util.ArrayList;
import java.util.List;

public class AblivityModel {

    private List<Float> scores;
    private int color;

    /**
     * Starts with an empty mutable list and color 0, so getScores returns non-null until a null
     * list is set.
     */
    public AblivityModel() {
        scores = new ArrayList<>();
        color = 0;
    }

    public AblivityModel(List<Float> scores, int color) {
        this.scores = scores;
        this.color = color;
    }

    public List<Float> getScores() {
        return scores;

    }

    public void setScores(List<Float> scores) {
        this.scores = scores;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
