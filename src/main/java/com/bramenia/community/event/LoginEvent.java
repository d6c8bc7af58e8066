package com.bramenia.community.event;

//用户登录成功
public class LoginEvent {
}
