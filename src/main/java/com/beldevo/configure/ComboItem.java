package com.beldevo.configure;

/**
 * One choice of a combined config value: its value, its text value, its label and whether it is
 * checked; a temperature choice also carries its range.
 */
public class ComboItem {
    public int iItemValue;
    public String iStrOtherValue;
    public String iItemString;
    public boolean bchecked;
    public String minTemperature;
    public String maxTemperature;
}
