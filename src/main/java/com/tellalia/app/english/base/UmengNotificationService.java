package com.tellalia.app.english.base;

import com.umeng.message.UmengMessageService;

/**
 * The service PushHelper hands to the push SDK for incoming messages.
 */
public class UmengNotificationService extends UmengMessageService {
}
