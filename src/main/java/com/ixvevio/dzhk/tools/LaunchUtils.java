/*
 * Turns a URI string into an Intent and starts it only when some activity can resolve it. The
 * intent is reduced to an implicit, browsable intent with no URI grants. Returns true only after
 * startActivity has been called, and false on a parse error or when nothing matches.
 */
package com.ixvevio.dzhk.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.net.URISyntaxException;
import java.util.List;

public class LaunchUtils {
    public static boolean launchMZG(Context context, String url, int flags) {
        try {
            Intent intent = Intent.parseUri(url, flags);
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Adding BROWSABLE and clearing the component and selector make resolution go
                // through browsable intent filters, not a class named in the URI.
                intent.setComponent(null);
                intent.setSelector(null);
                // Strips every URI-grant flag, so the started app receives no read or write access
                // to this app's URIs.
                intent.setFlags(intent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> listInfos = packageManager.queryIntentActivities(
                        intent, 0);
                if (listInfos != null && !listInfos.isEmpty()) {
                    // NEW_TASK lets the call work from any Context, including one that is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }
}
