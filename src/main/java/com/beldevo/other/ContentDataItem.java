package com.beldevo.other;

import java.io.Serializable;

/**
 * One content entry of a device's channel list.
 */
public class ContentDataItem implements Serializable {
}
