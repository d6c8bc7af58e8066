package com.bramenia.community.util;

import com.tencent.mmkv.MMKV;

/**
 * Intercom values. UUID is this install's SIP instance id, which squirrelCallImpl stores under
 * "uuid" when the service starts (read here on first use, after that).
 */
public class SquConstants {

    public static final String UUID = MMKV.defaultMMKV().getString("uuid", "");
}
