package com.bramenia.community.event;

//用户登出
public class LogoutEvent {
}
