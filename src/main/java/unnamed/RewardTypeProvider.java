/*
 * Chooses an ad type label from the owner's ad config: rewarded_interstitial for format type 3,
 * otherwise rewarded.
 */
package unnamed;

public final class RewardTypeProvider implements Factory {
    public final Provider2 owner;

    public RewardTypeProvider(Provider2 owner) {
        this.owner = owner;
    }

    @Override
    public final Object getAdType() {
        if (((AdComponent) this.owner.get()).getAdConfig().format.type == 3) {
            return "rewarded_interstitial";
        }
        return "rewarded";
    }
}
