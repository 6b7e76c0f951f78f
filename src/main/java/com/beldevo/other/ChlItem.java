package com.beldevo.other;

/**
 * A channel to play: its device's address, the channel number (from 1), and its place in the view.
 */
public class ChlItem {
    public String m_strServerAddress;
    public int m_iChannel;
    public boolean m_bPlayStatus;
    public int m_iPosition;
}
