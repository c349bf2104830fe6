package com.edu.pbl.ui.livendegree;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The data of one member's activity chart: the scenario names along the x axis, the y axis
 * ceiling (first element of value) and each scenario's count by name.
 */
public class ChartViewModel {

    private List<String> xValue;
    private LinkedList<Integer> value;
    private Map<String, Integer> yValue;

    public ChartViewModel(List<String> xValue, LinkedList<Integer> value, Map<String, Integer> yValue) {
        this.xValue = xValue;
        this.value = value;
        this.yValue = yValue;
    }

    public List<String> getxValue() {
        return xValue;
    }

    public LinkedList<Integer> getValue() {
        return value;
    }

    public Map<String, Integer> getyValue() {
        return yValue;
    }
}
