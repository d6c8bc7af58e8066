package com.bramenia.community.bean;

/**
 * Reply of inviteVisitors. The message is the visitor key drawn as a QR code.
 */
public class EmpowerBean extends CommonBean {
}
