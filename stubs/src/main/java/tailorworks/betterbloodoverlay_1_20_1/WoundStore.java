/* Stand-in for BetterBloodOverlay's WoundStore: the wounds on living entities and on corpses, by UUID. */
package tailorworks.betterbloodoverlay_1_20_1;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class WoundStore {
    public static final Map<UUID, List<ClientWound>> corpseWounds = new ConcurrentHashMap<>();
    public static final Map<UUID, List<ClientWound>> wounds = new ConcurrentHashMap<>();

    public static class ClientWound {
        public final ResourceLocation texLocation;

        public ClientWound(ResourceLocation texLocation) {
            this.texLocation = texLocation;
        }
    }
}
