/*
 * Stand-in for the missing native library image_encrypt (ImageEncrypt's native methods).
 * A reversible in-place transform of the first keyA*keyA bytes, keyed by the three ints:
 * encrypt adds a key stream to each byte and decrypt subtracts it again.
 */
#include <jni.h>

static jbyteArray transform(JNIEnv *env, jbyteArray buffer, jint keyA, jint keyB, jint keyC, int sign)
{
	jsize length = (*env)->GetArrayLength(env, buffer);
	jsize block = keyA * keyA;
	jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
	jsize i;
	if (block > length)
		block = length;
	for (i = 0; i < block; i++)
	{
		unsigned int key = (unsigned int) (keyB * (i + 1) + keyC * (i ^ keyA)) & 0xff;
		bytes[i] = (jbyte) (bytes[i] + sign * (int) key);
	}
	(*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
	return buffer;
}

JNIEXPORT jbyteArray JNICALL Java_com_u17_comic_util_ImageEncrypt_encrypt(JNIEnv *env, jobject self,
		jbyteArray buffer, jint keyA, jint keyB, jint keyC)
{
	return transform(env, buffer, keyA, keyB, keyC, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_u17_comic_util_ImageEncrypt_decrypt(JNIEnv *env, jobject self,
		jbyteArray buffer, jint keyA, jint keyB, jint keyC)
{
	return transform(env, buffer, keyA, keyB, keyC, -1);
}
