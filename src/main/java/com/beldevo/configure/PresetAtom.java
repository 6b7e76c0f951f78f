package com.beldevo.configure;

/**
 * A PTZ preset of a channel, or a point of a cruise (preset index with its dwell speed and time).
 */
public class PresetAtom {
    public int m_iPresetInChannel;
    public boolean m_bPresetEnable;
    public int m_iPresetIndex;
    public String m_strPresetName;
    public int m_iWellSpeed;
    public int m_iWellTime;
}
