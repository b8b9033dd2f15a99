/*
 * Stand-in for Fabric Loader's Mixin logger (host program, not served). There is no log4j here:
 * everything goes to stderr (stdout would corrupt Surefire's fork channel), WARN and worse unless
 * -Dmixin.agent.log=INFO, DEBUG or TRACE.
 */
package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

final class AgentLogger extends LoggerAdapterAbstract {
    private static final Level MIN = Level.valueOf(System.getProperty("mixin.agent.log", "WARN"));

    AgentLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "stderr";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching {}", t, t);
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing {}", t, t);
        return t;
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        log(level, message, new Object[] {t});
    }

    @Override
    public void log(Level level, String message, Object... params) {
        if (level.compareTo(MIN) > 0) {
            return;
        }
        FormattedMessage formatted = new FormattedMessage(message, params);
        System.err.printf("[%s/%s] %s%n", getId(), level, formatted.getMessage());
        if (formatted.hasThrowable()) {
            formatted.getThrowable().printStackTrace();
        }
    }
}
