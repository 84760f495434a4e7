/*
 * Installs a home-screen shortcut by broadcasting the launcher's install-shortcut action, after
 * first checking the launcher's favorites table for an entry with the same title.
 */
package fm.muses.android.phone.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public class ShortcutUtils {
	public static void addShortcut(final Context context, final Intent intent,
			final String shortcutName, final int iconResId) {

		// The caller's intent is modified in place: it gains an EXTRA_TEXT marker before it is
		// wrapped as the shortcut's target.
		if (!ShortcutUtils.shortcutExists(context, shortcutName)) {
			// 添加快捷方式标志
			intent.putExtra(Intent.EXTRA_TEXT, "short_cut");
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			// 获取快捷方式的图标
			Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context,
					iconResId);

			shortcutIntent.putExtra("duplicate", false);// 不允许重复创建
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			context.sendBroadcast(shortcutIntent);
		}
	}

	/**
	 * @return 快捷方式是否已经存在
	 */
	public static boolean shortcutExists(final Context context,
			final String name) {
		String uriStr;
		// SDK levels below 8 query the older launcher's provider authority, and later levels query
		// the launcher2 authority.
		if (Build.VERSION.SDK_INT < 8) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final Uri CONTENT_URI = Uri.parse(uriStr);

		final Cursor c = context.getContentResolver().query(
				CONTENT_URI,
				new String[] { "title", "iconResource" },
				"title=?",
				new String[] { name },
				null);
		// A null cursor, as when the provider is unknown, counts as no shortcut; the cursor is
		// closed once it has been counted.
		if (c != null) {
			final boolean r = c.getCount() > 0;
			c.close();
			return r;
		}
		return false;
	}
}
