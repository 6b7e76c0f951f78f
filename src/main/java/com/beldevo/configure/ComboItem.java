package com.beldevo.configure;

/**
 * One choice of a combined config value.
 */
public class ComboItem {
}
