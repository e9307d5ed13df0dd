/*
 * Maps a server error code to display text. Code 450 decodes the given details, and 451–455 give
 * fixed messages. Any other code, or a null decode result, falls back to a generic message.
 */
package unnamed;

public final class ErrorMessages {
	public static String getErrorMessage(int code, String details) {
		String message = null;
		switch (code) {
		case 450:
			message = ShortcutUtils.decodeString(details);
			break;
		case 451:
			message = "邮箱配置参数不够详细，请补充";
			break;
		case 452:
			message = "超过绑定限定个数";
			break;
		case 453:
			message = "没有指定的邮箱账户";
			break;
		case 454:
			message = "无法解密邮箱密码";
			break;
		case 455:
			message = "无法绑定";
			break;
		}
		if (message == null) {
			message = "互联网邮箱服务器错误";
		}
		return message;
	}
}
