/*
 * Stand-in for Flutter's PlatformViewsController: keeps the engine's platform-view factories; the
 * Flutter UI (or a test playing it) looks a factory up by view type.
 */
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Registry registry = new Registry();

    public Registry getRegistry() {
        return registry;
    }

    public static final class Registry implements PlatformViewRegistry {
        private final Map<String, PlatformViewFactory> factories = new HashMap<>();

        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        }

        public PlatformViewFactory getFactory(String viewTypeId) {
            return factories.get(viewTypeId);
        }
    }
}
