/*
 * Stand-in for the native library "emoji-jni" that
 * com.android.inputmethod.latin.kkuirearch.utils.EmojiManager loads. The real library hands out the key of the
 * encrypted emoji assets; that key is hidden data, so this one hands out none (null), and the assets, which are
 * not shipped, stay unread.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_android_inputmethod_latin_kkuirearch_utils_EmojiManager_getEmojiCipherKeyFromJNI(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    return NULL;
}
