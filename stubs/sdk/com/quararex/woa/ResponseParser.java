package com.quararex.woa;

/**
 * Stand-in sign-in SDK: reads "key=value" pairs out of a passport answer and encodes the secrets
 * it sends with the KeyWord of the current GUID (each byte XOR a KeyWord byte, as hex).
 */
public class ResponseParser
{
	private static String keyWord;

	public static void setKeyWord(String word)
	{
		keyWord = word;
	}

	public static String getValue(String resp, String key, String separator)
	{
		if (resp == null)
			return null;
		for (String pair : StringUtils.split(resp, separator))
		{
			int index = pair.indexOf('=');
			if (index > 0 && pair.substring(0, index).equals(key))
				return pair.substring(index + 1);
		}
		return null;
	}

	public static String encode(String s) throws Exception
	{
		if (s == null || !StringUtils.isNotEmpty(keyWord))
			throw new Exception("nothing to encode with");
		byte[] bytes = s.getBytes("UTF-8");
		byte[] key = keyWord.getBytes("UTF-8");
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
			hex.append(String.format("%02x", (bytes[i] ^ key[i % key.length]) & 0xff));
		return hex.toString();
	}
}
