/*
 * Immutable value naming the screen the product shell shows: a tab with its AI workspace, plus
 * flags for extra pages. Equality and hashing cover all nine fields, so two destinations match
 * only when every field matches. getOrder maps a destination to an integer rank that places every
 * flagged page after all tabs.
 */
package app.quamemex.keyboard.product.ui;

public final class ProductShellDestination {
    public final AiWorkspace aiWorkspace;
    public final boolean more;
    public final ProductTab tab;
    public final boolean keyboardSkin;
    public final boolean privacyPolicy;
    public final boolean userAgreement;
    public final boolean abuseReport;
    public final boolean profileKeyboardSettings;
    public final boolean accountManage;

    public ProductShellDestination(ProductTab tab, AiWorkspace aiWorkspace, boolean more, boolean keyboardSkin,
            boolean privacyPolicy, boolean userAgreement, boolean abuseReport, boolean profileKeyboardSettings,
            boolean accountManage) {
        // getClass() makes a null tab or workspace fail with a NullPointerException at
        // construction.
        tab.getClass();
        aiWorkspace.getClass();
        this.tab = tab;
        this.aiWorkspace = aiWorkspace;
        this.more = more;
        this.keyboardSkin = keyboardSkin;
        this.privacyPolicy = privacyPolicy;
        this.userAgreement = userAgreement;
        this.abuseReport = abuseReport;
        this.profileKeyboardSettings = profileKeyboardSettings;
        this.accountManage = accountManage;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductShellDestination)) {
            return false;
        }
        ProductShellDestination productShellDestination = (ProductShellDestination) obj;
        // ProductTab is an enum, so != compares its constants by identity.
        if (this.tab != productShellDestination.tab || this.aiWorkspace != productShellDestination.aiWorkspace || this.more != productShellDestination.more || this.keyboardSkin != productShellDestination.keyboardSkin || this.privacyPolicy != productShellDestination.privacyPolicy || this.userAgreement != productShellDestination.userAgreement || this.abuseReport != productShellDestination.abuseReport || this.profileKeyboardSettings != productShellDestination.profileKeyboardSettings || this.accountManage != productShellDestination.accountManage) {
            return false;
        }
        return true;
    }

    /**
     * Flags are checked from accountManage down to more, so when several are set the
     * highest-ranked one decides. With N tab entries, more is N, keyboardSkin N+1, up to
     * accountManage at N+6, all above any tab ordinal. Example: 4 tabs with privacyPolicy set
     * gives 6.
     */
    public final int getOrder() {
        if (this.accountManage) {
            return ProductTab.getEntries().size() + 6;
        }
        if (this.profileKeyboardSettings) {
            return ProductTab.getEntries().size() + 5;
        }
        if (this.abuseReport) {
            return ProductTab.getEntries().size() + 4;
        }
        if (this.userAgreement) {
            return ProductTab.getEntries().size() + 3;
        }
        if (this.privacyPolicy) {
            return ProductTab.getEntries().size() + 2;
        }
        if (this.keyboardSkin) {
            return ProductTab.getEntries().size() + 1;
        }
        if (this.more) {
            return ProductTab.getEntries().size();
        }
        // The AI tab in the keyboard workspace ranks one above the AI ordinal, which is the same
        // rank as the next tab if one follows it.
        if (this.tab == ProductTab.AI && this.aiWorkspace == AiWorkspace.KEYBOARD) {
            return ProductTab.AI.ordinal() + 1;
        }
        // Any other tab and workspace pair ranks by tab ordinal alone, so the workspace does not
        // change the rank.
        return this.tab.ordinal();
    }

    public final int hashCode() {
        // Folds the fields in the order equals checks them, multiplying by 31 after each;
        // accountManage is added last without a further multiply.
        int hash = (this.aiWorkspace.hashCode() + (this.tab.hashCode() * 31)) * 31;
        for (boolean flag : new boolean[]{this.more, this.keyboardSkin, this.privacyPolicy, this.userAgreement, this.abuseReport, this.profileKeyboardSettings}) {
            hash = (hash + Boolean.hashCode(flag)) * 31;
        }
        return Boolean.hashCode(this.accountManage) + hash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ProductShellDestination(tab=");
        sb.append(this.tab);
        sb.append(", aiWorkspace=");
        sb.append(this.aiWorkspace);
        sb.append(", more=");
        sb.append(this.more);
        sb.append(", keyboardSkin=");
        sb.append(this.keyboardSkin);
        sb.append(", privacyPolicy=");
        sb.append(this.privacyPolicy);
        sb.append(", userAgreement=");
        sb.append(this.userAgreement);
        sb.append(", abuseReport=");
        sb.append(this.abuseReport);
        sb.append(", profileKeyboardSettings=");
        sb.append(this.profileKeyboardSettings);
        sb.append(", accountManage=");
        sb.append(this.accountManage);
        sb.append(")");
        return sb.toString();
    }
}
