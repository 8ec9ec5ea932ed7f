/* Part of the cross-promotion stand-in (see AppUtils): one entry of the promoted-app list. */
package promotion.sdk.apps.core;

public class ShareItem {
}
