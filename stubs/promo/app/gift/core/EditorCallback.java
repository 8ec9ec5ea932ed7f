/* Part of the promotion-library stand-in (see AppUtils): told when the promoted-app list is ready. */
package promo.app.gift.core;

import java.util.ArrayList;

public interface EditorCallback {
    boolean onItemsReady(ArrayList<ShareItem> shareItems);
}
