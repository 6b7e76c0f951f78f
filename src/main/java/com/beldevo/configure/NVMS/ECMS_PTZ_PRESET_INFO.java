package com.beldevo.configure.NVMS;

/**
 * A PTZ preset as a device lists it.
 */
public class ECMS_PTZ_PRESET_INFO {
}
