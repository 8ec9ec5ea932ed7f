/* Part of the cross-promotion stand-in (see AppUtils): told when the promoted-app list is ready. */
package promotion.sdk.apps.core;

import java.util.ArrayList;

public interface EditorCallback {
    boolean onAppListLoaded(ArrayList<ShareItem> shareItems);
}
