/*
 * Maps a numeric error code to the Chinese message shown to the user. Several codes share a
 * message, and unknown codes give an empty one.
 */
package unnamed;

public class ErrorCodes {

	public static String getMessage(int errcode) {
		switch (errcode) {
		case 2:
			return "下载已取消";
		case 103:
		case 105:
			return "网络连接异常";
		case 104:
		case 109:
		case 203:
			return "存储空间不足";
		case 106:
			return "数据解析错误";
		case 107:
			return "文件不存在";
		case 200:
		case 201:
		case 202:
			return "服务器错误";
		case 205:
			return "WiFi联网后该应用将自动下载";
		}
		return "";
	}
}
