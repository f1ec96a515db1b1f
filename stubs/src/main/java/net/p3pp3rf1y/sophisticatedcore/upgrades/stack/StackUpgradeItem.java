// Stand-in for Sophisticated Core's StackUpgradeItem: its upgrade group.
package net.p3pp3rf1y.sophisticatedcore.upgrades.stack;

public final class StackUpgradeItem {
    public static final String UPGRADE_GROUP = "stack_upgrades";

    private StackUpgradeItem() {
    }
}
