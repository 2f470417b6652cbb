/*
 * The plugin's logger.
 */
package net.ralletro.pulse.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.ralletro.pulse.library.guice.Singleton;

@Singleton
public class FLogger {

    /**
     * Logger.getLogger returns the same instance for the same name, so anything else that asks for
     * "RalletroPulse" shares this logger.
     */
    private final Logger logger = Logger.getLogger("RalletroPulse");

    public void info(String message) {
        logger.info(message);
    }

    public void warning(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }
}
