/*
 * Stand-in for Fabric Loader's launcher (host program, not served): the part that applies mixins.
 * A java agent, the Premain-Class of the stubs jar, boots the real Mixin library, adds every mixin config
 * that a fabric.mod.json on the class path names, and hands each class's bytes to Mixin's transformer as
 * the class loads. Start with -javaagent:<stubs jar>; -Dmixin.agent.log=DEBUG shows what Mixin does.
 */
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** Classes never handed to Mixin: this agent, Mixin and its libraries, the JDK, test and build tools. */
    private static final String[] EXCLUDED = {
        "net/fabricmc/loader/impl/launch/", "org/spongepowered/", "com/google/", "org/objectweb/asm/",
        "java/", "jdk/", "sun/", "io/netty/", "org/junit/", "org/apache/maven/"
    };

    private MixinAgent() {
    }

    /**
     * Runs before main. Loads no class of the game or the mods: a class loaded before the transformer
     * is installed would stay unmixed, silently.
     */
    public static void premain(String args, Instrumentation inst) {
        try {
            MixinBootstrap.init(); // finds AgentMixinService, offers it the transformer factory
            for (String config : mixinConfigs()) {
                Mixins.addConfiguration(config);
            }
            // Mixin applies configs only from the DEFAULT phase on; gotoPhase is package-private.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, Phase.INIT);
            gotoPhase.invoke(null, Phase.DEFAULT);
            inst.addTransformer(new Transformer(AgentMixinService.createTransformer()));
        } catch (Throwable t) {
            fail("could not start Mixin", t);
        }
    }

    /** The mixin config names of every fabric.mod.json on the class path, in class-path order. */
    static Set<String> mixinConfigs() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> urls = ClassLoader.getSystemResources("fabric.mod.json");
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                if (!mod.has("mixins")) {
                    continue;
                }
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    configs.add(entry.isJsonObject()
                        ? entry.getAsJsonObject().get("config").getAsString()
                        : entry.getAsString());
                }
            } catch (RuntimeException e) {
                throw new IllegalStateException("Bad fabric.mod.json at " + url, e);
            }
        }
        return configs;
    }

    /**
     * The JVM swallows exceptions thrown by a ClassFileTransformer and loads the class unmixed, so a
     * failure is printed and the JVM halted (exit would run shutdown hooks in the middle of a class load).
     */
    static void fail(String message, Throwable t) {
        System.err.println("[mixin-agent] FATAL: " + message);
        t.printStackTrace();
        System.err.flush();
        Runtime.getRuntime().halt(1);
    }

    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer mixin;

        Transformer(IMixinTransformer mixin) {
            this.mixin = mixin;
        }

        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || loader == ClassLoader.getPlatformClassLoader() || redefined != null
                    || internalName == null || isExcluded(internalName)) {
                return null;
            }
            String name = internalName.replace('/', '.');
            try {
                byte[] out = mixin.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                fail("could not transform " + name, t);
                return null;
            }
        }

        private static boolean isExcluded(String internalName) {
            for (String prefix : EXCLUDED) {
                if (internalName.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }
}
