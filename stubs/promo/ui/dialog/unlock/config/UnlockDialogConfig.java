/* Part of the promotion-library stand-in: what the rewarded-unlock dialog would show (type, label, icon). */
package promo.ui.dialog.unlock.config;

public class UnlockDialogConfig {
    public int type;
    public String label;
    public int icon;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public static class Builder {
        private int type;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public UnlockDialogConfig build() {
            UnlockDialogConfig config = new UnlockDialogConfig();
            config.type = type;
            return config;
        }
    }
}
