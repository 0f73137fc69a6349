/*
 * Empty class with no members, state or behaviour.
 */
package com.tellalia.app.english.umhelper;

public class MfrMzMessageReceiver {}
