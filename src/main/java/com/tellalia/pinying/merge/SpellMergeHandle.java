/*
 * Static facade whose methods forward calls to the VideoBridge singleton. Some methods adapt
 * arguments first, for example turning string or int flags into booleans and choosing share
 * channel codes. The class also keeps a few static values of its own: the init and download-button
 * flags, the test user info, and constants that it returns without consulting VideoBridge. Only
 * onResume and onPause check the singleton for null; every other method calls it directly.
 */
package com.tellalia.pinying.merge;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import app.build.VideoBridge;

public class SpellMergeHandle {

	public static boolean isInvokeInit = false;

	public static boolean isShowDownloadBtn=false;

	public static void showOpeningVieoCmd(final String url, final String commonPath) {
		VideoBridge.getInstance().showOpeningVideo(url, commonPath);
	}

	public static void showVieoNoProgressCmd(final String typeId, final String videoPath, final String callbackGameObject, final String callbackFuncName, final String imagePath, final String userId) {
		VideoBridge.getInstance().showNoProgressVideo(typeId, videoPath, callbackGameObject, callbackFuncName, imagePath, userId);
	}

	public static void showVieoWithProgressCmd(final String typeId, final String videoPath, final String callbackGameObject, final String callbackFuncName, final String imagePath, final String userId) {
		VideoBridge.getInstance().showProgressVideo(typeId, videoPath, callbackGameObject, callbackFuncName, imagePath, userId);
	}

	public static void hideVieoNoProgressCmd() {
		VideoBridge.getInstance().hideNoProgressVideo();
	}

	public static void hideVieoWithProgressCmd() {
		VideoBridge.getInstance().hideProgressVideo();
	}

	public static void removeMaskView() {
		VideoBridge.getInstance().removeMask();
	}

	public static void showMaskView(String type) {
		VideoBridge.getInstance().showMask(type);
	}

	/**
	 * Returns nothing; it passes the key/value pair on to VideoBridge.setVideoInfo.
	 */
	public static void getVideoInfo(String key, String value){
		VideoBridge.getInstance().setVideoInfo(key, value);
	}

	/**
	 * True means a VideoBridge instance existed and was resumed; false means getInstance returned
	 * null and nothing happened.
	 */
	public static boolean onResume() {
		if(VideoBridge.getInstance()!=null){
			VideoBridge.getInstance().onResume();
			return true;
		}
		return false;
	}

	/**
	 * Mirrors onResume: false means no VideoBridge instance was available to pause.
	 */
	public static boolean onPause() {
		if(VideoBridge.getInstance()!=null){
			VideoBridge.getInstance().onPause();
			return true;
		}
		return false;
	}

	public static void activityInit(Activity activity, UnityPlayer unityPlayer, LocalActivityManager mainActivityManager) {
		VideoBridge.getInstance().init(activity, unityPlayer, mainActivityManager);
	}

	/**
	 * Does the same init as the three-argument overload, then registers iSpellUnity so VideoBridge
	 * can call back by method name with string arguments.
	 */
	public static void activityInit(Activity activity, UnityPlayer unityPlayer, LocalActivityManager mainActivityManager, ISpellUnity iSpellUnity) {
		VideoBridge.getInstance().init(activity, unityPlayer, mainActivityManager);
		SpellMergeHandle.genDefaultISpellUnity(iSpellUnity);
	}


	public static void LoadResComplete() {
		VideoBridge.getInstance().sendFinishMessage();
	}
	public static boolean checkEnterLessonOne() {
		return VideoBridge.getInstance().isLessonOneReady();
	}

	public static void checkIsPad(String value){
		// The returned instance is discarded; setPad is called statically.
		VideoBridge.getInstance();
		VideoBridge.setPad(value);
	}

	/**
	 * Only the exact string "1" gives true, while "0" or "true" give false; value must not be
	 * null, because equals is called on it.
	 */
	public static void setPlaySpell(String value, String games,String tablets){
		VideoBridge.getInstance().setPlaySettings(value.equals("1"), games, tablets);
	}

	public static void setCurrentScene(String scene) {
		VideoBridge.getInstance().setCurrentScene(scene);
	}

	public static void LogDebug(String msg) {
		VideoBridge.getInstance().logMessage(msg);
	}

	public static String GetUmConfigTag() {
		return VideoBridge.getInstance().getChannel();
	}
	public static void genDefaultISpellUnity(ISpellUnity iSpellUnity) {
		VideoBridge.getInstance().setSpellUnity(iSpellUnity);
	}
	/**
	 * Circle and friend sharing both pass first argument 0 and differ only in the third argument:
	 * "1" here and "0" in ShowShareWxFriend.
	 */
	public static void ShowShareWxCircle(final String base) {
		VideoBridge.getInstance().shareContent(0, base, "1");
	}
	public static void ShowShareWxFriend(final String base) {
		VideoBridge.getInstance().shareContent(0, base, "0");
	}

	/**
	 * Returns VideoBridge's result unchanged; the context is only passed through.
	 */
	public static boolean pullLinkSongApp(Context context) {
		return VideoBridge.getInstance().jumpToTxbSongApp(context);

	}

	public static void onShareResult(String type, boolean isOk) {
		VideoBridge.getInstance().notifyShareResult( type, isOk);
	}

	/**
	 * QQ sharing passes first argument 1 with an empty third argument, unlike the WeChat methods,
	 * which pass 0.
	 */
	public static void shareImageToQQ(String path) {
		VideoBridge.getInstance().shareContent(1, path, "");
	}

	public static void shareImageToQQZone(String path) {
		VideoBridge.getInstance().shareContent(1, path, "");
	}

	/**
	 * The int goes unchanged to setLayoutMode and is not stored here.
	 */
	public static void setVideoVersionCode(int version) {
		VideoBridge.getInstance().setLayoutMode(version);
	}

	public static boolean isNeedHideWhenLoading() {
		return VideoBridge.getInstance().hasStarTransition();
	}

	public static void setCommonPath(String commonPath) {
		VideoBridge.getInstance().setCommonPath(commonPath);
	}


	public static String getFrameworkVer(String commonPath) {
		return VideoBridge.getInstance().getFrameworkVersion(commonPath);
	}

	/**
	 * Always returns false; no deeplink state is consulted.
	 */
	public static boolean isTestDeeplink() {
		return false;
	}

	public static int getBackDownloadValue() {
		return VideoBridge.getInstance().getBackgroundDownloadValue();
	}

	/**
	 * Any nonzero flag counts as pending: 0 gives false, while 1 or -1 give true.
	 */
	public static void setShare(int shareFlag) {
		VideoBridge.getInstance().setSharePending(shareFlag != 0);
	}

	public static void setSpellState(boolean flag, boolean gameFlag) {
		VideoBridge.getInstance().setPlayFlags(flag,gameFlag);
	}

	//复制第一课视频数据
	public static void CopyLesson1Video(){
		VideoBridge.getInstance().copyLessonVideos();
	}

	//复制开场视频数据
	public static void CopyOpeningVideo(){
		VideoBridge.getInstance().copyOpeningVideo();
	}

	/**
	 * Returns the SpellGame constant, which is true; interface fields are static and final, so the
	 * value never changes at runtime.
	 */
	public static boolean isOpenUse() {
		return SpellGame.openUse;
	}

	/**
	 * Mutable static that starts as an empty string; getTestUserInfo returns whatever was last
	 * assigned to it.
	 */
	public static String userInfo = "";

	public static String getTestUserInfo() {
		return userInfo;
	}


	public static boolean isHideDownloadBtn() {
		return isShowDownloadBtn;
	}



}
