/*
 * A contract for turning plain bytes into encrypted bytes and back again.
 */
package com.u17.comic.util;

import java.io.Serializable;

public interface Encrypt extends Serializable {
	public abstract byte[] convertDataToEncrypt(byte[] inputBuffer);

	public abstract byte[] convertEncryptToData(byte[] inputBuffer);
}
