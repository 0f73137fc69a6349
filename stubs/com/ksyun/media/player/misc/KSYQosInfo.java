// Stand-in for the KSY video player SDK's quality-of-service record (only held as a field type).
package com.ksyun.media.player.misc;

public class KSYQosInfo {
}
